/*
 * Shows the voice template list in a dialog, downloads any template sample not yet stored locally,
 * lets the user preview samples, and reports a pick through OnVoiceActorSelectedListener without
 * closing. onCreateView starts fetchSounds, then creates the mp3Files list and the adapter that
 * shares it. The fetch runs on an IO thread, downloads the missing .wav files into template_sounds
 * one after another, and fills mp3Files on the main thread. The adapter and the fragment share one
 * MediaPlayer, which onDestroyView releases together with the pending fetch.
 */
package com.sydavo.live.smallai.ui.live;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CVoiceTemplate;
import com.sydavo.live.smallai.ui.bean.SoundItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class VoiceActorDialogFragment extends DialogFragment {

    /**
     * While this is null, selecting a row only shows a toast.
     */
    private OnVoiceActorSelectedListener listener;

    public interface OnVoiceActorSelectedListener {
        void onVoiceActorSelected(String voiceActorName, String code, String value);
    }

    public void setOnVoiceActorSelectedListener(OnVoiceActorSelectedListener listener) {
        this.listener = listener;
    }

    private Mp3FileAdapter adapter;
    private List<CVoiceTemplate> mp3Files;
    private MediaPlayer mediaPlayer;
    private String selectedMp3Name;
    /**
     * The subscription made by fetchSounds; it is disposed and cleared in onDestroyView.
     */
    private DisposableObserver<List<CVoiceTemplate>> fetchObserver;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so CustomDialogStyle applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 设置自定义布局
        View view = inflater.inflate(R.layout.dialog_voice_actor, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view_mp3_files);

        // 获取 MP3 文件名列表
        fetchSounds();
        mp3Files = new ArrayList<>();
        adapter = new Mp3FileAdapter(mp3Files);
        // 设置 RecyclerView
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        return view;
    }


    @Override
    public void onDestroyView() {
        // Disposing means no result is delivered to the adapter after the view is gone; the
        // preview player is released as well.
        if (fetchObserver != null) {
            fetchObserver.dispose();
            fetchObserver = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroyView();
    }

    /**
     * Lists the .mp3 files in the external "data" directory as SoundItems. listFiles returns null
     * when the directory is missing or unreadable, which gives an empty list.
     */
    private List<SoundItem> getMp3Files() {
        List<SoundItem> mp3Files = new ArrayList<>();
        File directory = new File(getContext().getExternalFilesDir(null), "data");
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".mp3"));
        if (files != null && files.length > 0) {
            for (File file : files) {
                mp3Files.add(new SoundItem(file.getName(), file.getPath()));
            }
        }
        return mp3Files;
    }


    /**
     * currentlyPlayingPosition records which row owns mediaPlayer, with -1 meaning none; unlike
     * the activity's adapter, rows here do not change their look while playing.
     */
    private class Mp3FileAdapter extends RecyclerView.Adapter<Mp3FileAdapter.ViewHolder> {

        private List<CVoiceTemplate> mp3Files;
        private int currentlyPlayingPosition = -1;

        Mp3FileAdapter(List<CVoiceTemplate> mp3Files) {
            this.mp3Files = mp3Files;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_mp3_file, parent, false);
            return new ViewHolder(view);
        }

        @SuppressLint("ResourceType")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final CVoiceTemplate currentItem = mp3Files.get(position);
            holder.textViewFileName.setText(currentItem.getTemplateTitle());

            // 播放按钮事件
            holder.buttonPlay.setOnClickListener(v -> {
                // Play toggles. For example, if row 2 is playing, tapping play on row 5 releases
                // row 2's player and starts row 5, setting the position to 5; tapping play on row
                // 5 again stops it and sets the position back to -1.
                if (mediaPlayer != null && currentlyPlayingPosition == position) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    currentlyPlayingPosition = -1;
                } else {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        currentlyPlayingPosition = -1;
                    }
                    mediaPlayer = new MediaPlayer();
                    try {
                        mediaPlayer.setDataSource(currentItem.getTemplateVoiceStorePath());
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // The position is set only after start succeeds; on an IOException the
                        // player is released and the position stays -1.
                        currentlyPlayingPosition = position;
                    } catch (IOException e) {
                        e.printStackTrace();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            });

            // 停止按钮事件
            holder.buttonStop.setOnClickListener(v -> {
                // Stop acts only on the row that owns the player; tapping stop on any other row
                // does nothing.
                if (mediaPlayer != null && currentlyPlayingPosition == position) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer = null;
                    currentlyPlayingPosition = -1;
                }
            });

            // 选择按钮事件
            holder.buttonSelect.setOnClickListener(v -> {
                // 处理选择操作
                selectedMp3Name = currentItem.getTemplateTitle();
                // The host gets the title, the template id as the code and the local sample as
                // the value; the toast shows the title.
                if (listener != null) {
                    listener.onVoiceActorSelected(selectedMp3Name, String.valueOf(currentItem.getId()), currentItem.getTemplateVoiceStorePath());
                }
                Toast.makeText(getContext(), "选择: " + currentItem.getTemplateTitle(), Toast.LENGTH_SHORT).show();
            });
        }

        @Override
        public int getItemCount() {
            return mp3Files.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView textViewFileName;
            ImageButton buttonPlay;
            ImageButton buttonStop;
            Button buttonSelect;

            ViewHolder(View itemView) {
                super(itemView);
                textViewFileName = itemView.findViewById(R.id.text_view_file_name);
                buttonPlay = itemView.findViewById(R.id.button_play);
                buttonStop = itemView.findViewById(R.id.button_stop);
                buttonSelect = itemView.findViewById(R.id.button_select);
            }
        }
    }

    /**
     * Same check as in the activity: the canonical file path must start with the canonical
     * directory plus a separator, and an IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, File file) {
        try {
            String base = new File(dir == null ? "" : dir).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads getContext, so the fragment must be attached; the context is captured for use on the
     * background thread.
     */
    private void fetchSounds() {
        Context context = getContext();

        File storeDir = context.getExternalFilesDir(null);
        String soundStoreDir = null;
        // 存储路径
        if (storeDir != null) {
            String dirPath = storeDir.getAbsolutePath() + "/template_sounds/";
            File direct = new File(dirPath);
            soundStoreDir = dirPath;
            if (!direct.exists()) {
                boolean createDirsSuccess = direct.mkdirs();
                if (!createDirsSuccess) {
                    // 创建目录失败的处理逻辑
                    Log.e("SoundLibraryActivity", "failed to create file storage directory.");
                }
            }
        }

        String finalSoundStoreDir = soundStoreDir;
        Observable<List<CVoiceTemplate>> observable =
                Observable.fromCallable(new Callable<List<CVoiceTemplate>>() {
                    @Override
                    public List<CVoiceTemplate> call() {
                        // Null age and gender and a vip of 0 are passed, so no filters are applied
                        // here.
                        List<CVoiceTemplate> templateList = XiaoZhiApiDemo.getInstance(context).queryVoiceTemplateList(null, null,  0,100);
                        List<CVoiceTemplate> result = new ArrayList<>();
                        for (int i = 0; i < templateList.size(); i++) {
                            CVoiceTemplate voiceTemplate = templateList.get(i);
                            // 音频文件路径名称
                            String newSoundStoreFileName = finalSoundStoreDir + voiceTemplate.getTemplateTitle() + ".wav";
                            File newSoundStoreFile = new File(newSoundStoreFileName);
                            if (!isInsideDir(finalSoundStoreDir, newSoundStoreFile)) {
                                continue;
                            }
                            // The template is added before its file is checked, so it is listed
                            // even if the download below fails; the stored path lets the adapter
                            // play the file later.
                            result.add(voiceTemplate);
                            voiceTemplate.setTemplateVoiceStorePath(newSoundStoreFileName);
                            // 已下载到本地的无需再下载
                            if (newSoundStoreFile.exists()){
                                continue;
                            }
                            // 源音频地址
                            String sourceUrl = voiceTemplate.getTemplateVoiceUrl().replace("127.0.0.1", "203.0.113.10");
                            try {
                                // Each download runs synchronously on the IO thread, one after
                                // another, so the list appears only after every missing file has
                                // been tried. A failure is logged and the loop goes on to the next
                                // template.
                                XiaoZhiApiDemo.getInstance(context).download(sourceUrl, newSoundStoreFileName);
                            } catch (Exception e) {
                                // 记录详细的错误信息
                                Log.d("error download {} ", sourceUrl, e);
                            }
                        }
                        return result;
                    }
                });

        fetchObserver = observable.subscribeOn(Schedulers.io()) // 在IO线程中执行
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理结果
                .subscribeWith(new DisposableObserver<List<CVoiceTemplate>>() {
                    @Override
                    public void onNext(List<CVoiceTemplate> result) {
                        // Filled in place because the adapter holds this same list.
                        mp3Files.clear();
                        mp3Files.addAll(result);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 处理错误
                        Toast.makeText(getContext(), "查询配音失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
