/*
 * Lists the smart replies of the current scene, reading the scene id and an edit status from the
 * activity-scoped SharedViewModel. Status 1 hides the host activity's add button and pulls the
 * list up. The live room is fetched on an IO thread, and its reply templates fill autoReplyList in
 * place; that list and cLiveRoomList are the same objects passed to SmartReplyViewAdapter,
 * followed by notifyDataSetChanged. The add button starts AddSmartReplyActivity with the current
 * ids, and its result is parsed and appended. The host's next and previous buttons switch panels,
 * and next publishes the current reply ids to the view model.
 */
package com.sydavo.live.smallai.ui.live.smartreply;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.ui.live.SceneManagementActivity;
import com.sydavo.live.smallai.ui.live.SharedViewModel;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SmartReplyFragment extends Fragment {

    /**
     * Created once in onCreateView and then only cleared and appended to, never reassigned,
     * because the adapter holds this same reference.
     */
    private List<CAgentReply> autoReplyList;
    private RecyclerView recyclerViewHaushu;
    private Button buttonAddHaushu;
    private SmartReplyViewAdapter adapter;
    private SharedViewModel sharedViewModel;
    /**
     * Holds the fetch subscription; it is cleared in onDestroyView so that results arriving later
     * do not touch a destroyed view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private static final int REQUEST_CODE_ADD_HAUSHU = 1;

    private List<CLiveRoom> cLiveRoomList = new ArrayList<>();

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_live_manager_smart_reply, container, false);
        sharedViewModel = new ViewModelProvider(requireActivity()).get(SharedViewModel.class);
        // The add button is looked up in the host activity's layout, not in this fragment's root,
        // so that layout must contain it.
        buttonAddHaushu = getActivity().findViewById(R.id.live_manager_reply_add);
        recyclerViewHaushu = root.findViewById(R.id.live_manager_reply_recycler_view);
        int status = sharedViewModel.getStatus();
        autoReplyList = new ArrayList<>();
        if (status == 1) {
            buttonAddHaushu.setVisibility(View.GONE);
            adjustRecyclerViewMarginTop(15);
        }
        adapter = new SmartReplyViewAdapter(getContext(), cLiveRoomList, autoReplyList,status);
        recyclerViewHaushu.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerViewHaushu.setAdapter(adapter);

        buttonAddHaushu.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AddSmartReplyActivity.class);
            // Ids are sent as strings, e.g. 42L becomes "42", so the add screen receives the
            // replies already in the list.
            List<String> autoResIdList = autoReplyList.stream().map(CAgentReply::getId).map(String::valueOf).collect(Collectors.toList());
            intent.putStringArrayListExtra("autoResIdList", new ArrayList<>(autoResIdList));
            startActivityForResult(intent, REQUEST_CODE_ADD_HAUSHU);
        });

        // The scene id is used as the live room id for the query.
        fetchLiveData(sharedViewModel.getSceneId());

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires SceneManagementActivity as host; any other host throws
        // ClassCastException here.
        SceneManagementActivity sceneManagementActivity = (SceneManagementActivity)getActivity();
        if(sceneManagementActivity != null) {
            View sceneManagerOne = sceneManagementActivity.findViewById(R.id.scene_button_manager_one);
            View sceneButtonManagerThree = sceneManagementActivity.findViewById(R.id.scene_button_manager_three);
            View sceneNextButtonReply = sceneManagementActivity.findViewById(R.id.scene_next_button_reply);
            View scenePreButtonReply = sceneManagementActivity.findViewById(R.id.scene_pre_button_reply);
            View liveManagerHaushuAdd = sceneManagementActivity.findViewById(R.id.live_manager_haushu_add);
            View liveManagerReplyAdd = sceneManagementActivity.findViewById(R.id.live_manager_reply_add);

            sceneNextButtonReply.setOnClickListener(v -> {
                liveManagerHaushuAdd.setVisibility(View.GONE);
                liveManagerReplyAdd.setVisibility(View.GONE);
                sceneManagerOne.setVisibility(View.GONE);
                sceneButtonManagerThree.setVisibility(View.VISIBLE);
                // Publishes the ids at click time, so replies added or loaded after this fragment
                // was created are included.
                List<String> autoResIdList = autoReplyList.stream().map(CAgentReply::getId).map(String::valueOf).collect(Collectors.toList());
                sharedViewModel.setAutoResIdList(autoResIdList);
            });
            scenePreButtonReply.setOnClickListener(v -> {
                if(sceneManagementActivity != null) {
                    liveManagerHaushuAdd.setVisibility(View.VISIBLE);
                    liveManagerReplyAdd.setVisibility(View.GONE);
                    sceneManagerOne.setVisibility(View.VISIBLE);
                    sceneButtonManagerThree.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Truncates instead of rounding, e.g. 15dp at density 2.75 gives 41.25, stored as 41px.
     */
    private void adjustRecyclerViewMarginTop(int marginTopDp) {
        // 将dp值转换为px
        int marginTopPx = (int) (marginTopDp * getResources().getDisplayMetrics().density);

        // 获取RecyclerView的LayoutParams
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerViewHaushu.getLayoutParams();

        // 设置新的marginTop
        params.topMargin = marginTopPx;

        // 应用新的LayoutParams
        recyclerViewHaushu.setLayoutParams(params);
    }
    private void fetchLiveData(Long liveId) {
        // A null or non-positive id skips the request entirely, leaving both lists empty.
        if (liveId != null && liveId > 0) {
            List<Integer> vsList = new ArrayList<>();
            vsList.add(1);
            vsList.add(3);
            // The query runs on an IO thread and results arrive on the main thread, so the lists
            // and the adapter are changed only on the main thread.
            disposables.add(Observable.fromCallable(() -> {
                return XiaoZhiApiDemo.getInstance(getContext()).queryOneLiveRoom(liveId, vsList);
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<CLiveRoom>() {
                        @Override
                        public void onNext(@NonNull CLiveRoom cLiveRoom) {
                            // The room list is reduced to the single fetched room.
                            cLiveRoomList.clear();
                            cLiveRoomList.add(cLiveRoom);
                            List<CAgentReply> cAgentReplies = cLiveRoom.getReplyTemplateList();
                            // A null or empty template list leaves the current replies and the
                            // adapter untouched.
                            if (cAgentReplies != null && !cAgentReplies.isEmpty()) {
                                autoReplyList.clear();
                                for (CAgentReply cAgentReply : cAgentReplies) {
                                    autoReplyList.add(cAgentReply);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            Toast.makeText(getActivity(), "查询直播信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
            // Runs right after subscribing, before the query returns, so it only redraws the
            // current contents.
            recyclerViewHaushu.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // clear disposes the pending fetch but keeps the container usable, so a recreated view can
        // add new subscriptions.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_HAUSHU) {
            Activity activity = getActivity();
            if (resultCode == Activity.RESULT_OK && data != null) {

                ArrayList<String> selectedItems = data.getStringArrayListExtra("selectedItems");
                if (selectedItems != null) {
                    for (String item : selectedItems) {
                        CAgentReply cAgentReply = new CAgentReply();
                        // Each entry is split on '>' as group, keywords and id, e.g.
                        // "Greeting>hello>42" gives group "Greeting", keywords "hello" and id 42;
                        // entries are appended without checking for duplicates.
                        String[] parts = item.split(">");
                        cAgentReply.setGroupName(parts[0]);
                        cAgentReply.setKeyWords(parts[1]);
                        cAgentReply.setId(Long.parseLong(parts[2]));
                        autoReplyList.add(cAgentReply);
                    }
                    adapter.notifyDataSetChanged();
                }
                recyclerViewHaushu.getAdapter().notifyDataSetChanged();
            }
        }
    }
}
