/*
 * Builds the home screen and turns each tile into an entry point that opens one activity: smart
 * reply groups, the speech library, the live room list, the sound library, or assistant settings.
 * While the view is created it also locks the hosting activity to portrait, draws content behind a
 * transparent status bar, and schedules the background download work through DownloadWorker. Every
 * launch uses a plain intent without extras.
 */
package com.sydavo.live.smallai.ui.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.ui.assistance.LiveStreamingAssistanceSettingsActivity;
import com.sydavo.live.smallai.ui.home.voice_lib.VoiceLibActivity;
import com.sydavo.live.smallai.ui.live.LiveRoomListActivity;
import com.sydavo.live.smallai.ui.runlive.DownloadWorker;
import com.sydavo.live.smallai.ui.soundlib.SoundLibraryActivity;

public class HomeFragment extends Fragment {


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // 获取 Activity
        if (getActivity() != null) {
            // 设置屏幕方向为竖屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // 设置状态栏为沉浸式
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // 设置状态栏颜色为透明
            getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        //自动回复
        View autoResponse = view.findViewById(R.id.auto_response);
        // The listeners use getActivity() as the intent context, so they assume the fragment is
        // still attached when a tile is tapped.
        autoResponse.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SmartReplyActivity.class);
            startActivity(intent);
        });

        //话术库
        View speech_skills_library = view.findViewById(R.id.speech_skills_library);

        // Opens the speech library screen, VoiceLibActivity.
        speech_skills_library.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), VoiceLibActivity.class);
            startActivity(intent);
        });


        //直播间
        View liveHome = view.findViewById(R.id.live_home);

        // This runs on every onCreateView call, so each recreation of the fragment's view, such as
        // a return from the back stack, calls scheduleDownload again.
        DownloadWorker.scheduleDownload(getActivity());
        liveHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the list of live rooms.
                Intent intent = new Intent(getActivity(), LiveRoomListActivity.class);
                startActivity(intent);
            }
        });

        //语音库
        View soundLib = view.findViewById(R.id.voice_library);

        // Opens the sound library screen, SoundLibraryActivity.
        soundLib.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SoundLibraryActivity.class);
            startActivity(intent);
        });

        //直播助手设置
        View liveAssistance = view.findViewById(R.id.live_assistance_settings);

        // Opens the live streaming assistant settings.
        liveAssistance.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), LiveStreamingAssistanceSettingsActivity.class);
            startActivity(intent);
        });

        //直播数字人
        View liveDigitalHumans = view.findViewById(R.id.live_digital_hulman);

        liveDigitalHumans.setOnClickListener(v -> {
        });



        return view;
    }





    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
}
