/*
 * Shows and edits the auto-reply templates of one live room as a step in a multi-screen setup
 * flow. onCreate reads the room and voice-actor extras from the launching intent and starts an
 * asynchronous XiaoZhiApiDemo query for the room. The reply list is then filled from the room's
 * own templates or from a local draft kept by SharedViewModelDao. Picking replies goes through
 * AddSReplyActivity, whose result replaces the list. Both navigation buttons store the list in the
 * draft (unless start_live is 1), pass the extras on to the next screen and finish this one.
 */
package com.sydavo.live.smallai.ui.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.db.SharedViewModelDao;
import com.sydavo.live.smallai.ui.live.smartreply.AddSReplyActivity;
import com.sydavo.live.smallai.ui.live.smartreply.SmartReplyViewAdapter;
import com.sydavo.live.smallai.utils.ReplyTemplateComparator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SceneResponseManagementActivity extends AppCompatActivity {

    /**
     * Links the add button's startActivityForResult call to the check in onActivityResult; both
     * must use the same value or the picked replies are ignored.
     */
    private static final int REQUEST_CODE_ADD_HAUSHU = 1;
    /**
     * Copy of the templates stored on the queried room. It is rebuilt on every onNext in every
     * mode, so the navigation buttons always compare the edited list against the room's templates,
     * not against the local draft.
     */
    private List<CAgentReply> originReplyList = new ArrayList<>();
    private ProgressBar progressBar;
    /**
     * Holds at most the one room returned by the query. The adapter gets this same instance, so it
     * is cleared and refilled in place and never reassigned.
     */
    private List<CLiveRoom> cLiveRoomList = new ArrayList<>();
    /**
     * Kept so onDestroy can cancel a query that is still running.
     */
    private Disposable liveRoomDisposable;

    /**
     * The list being edited, shared by reference with the adapter. Every update clears and refills
     * it in place and then calls notifyDataSetChanged so the adapter sees the change.
     */
    private List<CAgentReply> autoReplyList;
    private SmartReplyViewAdapter adapter;
    private RecyclerView recyclerViewHaushu;
    private SharedViewModelDao dao;
    /**
     * 0 means unchanged and 1 means changed. Only a positive value is copied into the saved
     * draft's status.
     */
    private int editStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_scene_response_management);
        // 布局延伸到状态栏下方，状态栏透明
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        Intent intent = getIntent();
        // A value of 1 selects view mode: the list comes from the room, the add and next buttons
        // and the voice-actor section are hidden, and nothing is saved to the draft. A missing
        // extra gives 0.
        int start_live = intent.getIntExtra("start_live", 0);

        // 初始化 Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_auto_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // 设置 ActionBar
        if (getSupportActionBar() != null) {
            // Only in view mode does the toolbar show a back arrow, which routes to onBackPressed.
            if (start_live == 1) {
                // 显示返回按钮
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                setSupportActionBar(toolbar);
                toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24);
                toolbar.setNavigationOnClickListener(v -> {
                    // 执行返回操作
                    onBackPressed();
                });
            } else {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                setSupportActionBar(toolbar);
            }
        }

        dao = new SharedViewModelDao(this);
        // 获取传的参数
        String liveName = intent.getStringExtra("liveName");
        long liveId = intent.getLongExtra("liveId", 0L);
        int vip = intent.getIntExtra("vip", 0);
        // Looks up the local draft for this scene. It may be null, and fetchLiveData then falls
        // back to the room's templates. A missing liveId gives 0, which makes fetchLiveData skip
        // the query entirely.
        SharedViewModel sharedViewModel = dao.getSharedViewModelBySceneId(liveId);

        // 主播信息
        String voiceName = intent.getStringExtra("voiceName");
        long voiceId = intent.getLongExtra("voiceId", 0L);

        if (!TextUtils.isEmpty(liveName))
            ((TextView) this.findViewById(R.id.toolbar_title_live_home)).setText(liveName);

        // Extra voice actors arrive under paired keys "voiceName#i" and "voiceId#i" for i from 1
        // to 9. A pair is kept only if the id is above 0 and the name is present. For example,
        // "voiceName#2" with "voiceId#2" = 5 is stored under key "2".
        Map<String, VoiceActorAdapter.Kv> selectedVoiceActorMap = new HashMap<>();
        int maxVoiceActorSize = 10;
        int defaultVoiceActorSize = 1;
        for (int i = defaultVoiceActorSize; i < maxVoiceActorSize; i++) {
            String nameMore = intent.getStringExtra("voiceName#" + i);
            long idMore = intent.getLongExtra("voiceId#" + i, 0L);
            if (idMore > 0 && nameMore != null) {
                selectedVoiceActorMap.put("" + i, new VoiceActorAdapter.Kv("" + i, nameMore, idMore));
            }
        }


        progressBar = findViewById(R.id.progress_bar);
        // 话术管理
        recyclerViewHaushu = findViewById(R.id.recycler_view);
        autoReplyList = new ArrayList<>();

        // The adapter receives the same list instances that the query and the picker later mutate.
        adapter = new SmartReplyViewAdapter(this, cLiveRoomList, autoReplyList, start_live);
        recyclerViewHaushu.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewHaushu.setAdapter(adapter);

        Button buttonAddHaushu = findViewById(R.id.live_manager_reply_add);
        buttonAddHaushu.setOnClickListener(v -> {
            Intent intentAddSReply = new Intent(SceneResponseManagementActivity.this, AddSReplyActivity.class);
            // Sends the ids of the replies already chosen, as strings, to the picker. For example,
            // ids 7 and 12 become ["7", "12"].
            intentAddSReply.putStringArrayListExtra("autoResIdList", new ArrayList<>(autoReplyList.stream()
                    .map(CAgentReply::getId)
                    .map(String::valueOf)
                    .collect(Collectors.toList())));

            startActivityForResult(intentAddSReply, REQUEST_CODE_ADD_HAUSHU);
        });


        setTitle(liveName);
        // The query is asynchronous, so both lists stay empty until onNext runs on the main
        // thread.
        fetchLiveData(liveId, sharedViewModel, start_live);

        View buttonSceneNext = this.findViewById(R.id.scene_next_button_reply);
        View buttonScenePre = this.findViewById(R.id.scene_pre_button_reply);
        if (start_live == 1) {
            findViewById(R.id.pei_yin_yuan).setVisibility(View.GONE);
            buttonAddHaushu.setVisibility(View.GONE);
            // 不显示 下一步
            buttonSceneNext.setVisibility(View.GONE);
        }


        // Saves the draft, then opens SceneManagementActivity with every extra, including the
        // valid "voiceName#i" pairs. It finishes this screen so it does not remain on the back
        // stack.
        buttonScenePre.setOnClickListener(v -> {
            // 与改变前进行对比
            if (start_live != 1) {
                // Recomputed on every tap, which overrides the flag set in onActivityResult. If
                // the picker returns a list equal to the room's templates, it counts as unchanged.
                if (ReplyTemplateComparator.areListsEqual(originReplyList, autoReplyList)) {
                    editStatus = 0;
                } else {
                    editStatus = 1;
                }

                List<String> autoResIdList = autoReplyList.stream()
                        .map(CAgentReply::getId)
                        .map(String::valueOf)
                        .collect(Collectors.toList());

                SharedViewModel sharedViewModelUpdate = new SharedViewModel();
                sharedViewModelUpdate.setAutoResIdList(autoResIdList);
                sharedViewModelUpdate.setcAgentReplyList(autoReplyList);
                sharedViewModelUpdate.setSceneId(liveId);
                // When the list is unchanged, no status is set on the update object.
                if (editStatus > 0) {
                    sharedViewModelUpdate.setStatus(editStatus);
                }
                // 更新
                dao.updateSharedViewModel(sharedViewModelUpdate);
            }

            Intent intentNext = new Intent(SceneResponseManagementActivity.this, SceneManagementActivity.class);
            intentNext.putExtra("liveName", liveName);
            intentNext.putExtra("liveId", liveId);
            intentNext.putExtra("start_live", start_live);
            intentNext.putExtra("voiceName", voiceName);
            intentNext.putExtra("voiceId", voiceId);
            intentNext.putExtra("vip", vip);
            // Reads the extras again from getIntent instead of the map built earlier, and forwards
            // only pairs with a positive id and a non-null name.
            for (int i = defaultVoiceActorSize; i < maxVoiceActorSize; i++) {
                String nameMore = getIntent().getStringExtra("voiceName#" + i);
                long idMore = getIntent().getLongExtra("voiceId#" + i, 0L);
                if (idMore > 0 && nameMore != null) {
                    intentNext.putExtra("voiceName#" + i, nameMore);
                    intentNext.putExtra("voiceId#" + i, idMore);
                }
            }
            startActivity(intentNext);
            // 添加过渡动画
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        });

        // Saves the draft the same way, then opens SceneVoiceActorManagementActivity with the
        // opposite slide animation. Unlike the other button, it does not pass on the "voiceName#i"
        // and "voiceId#i" extras.
        buttonSceneNext.setOnClickListener(v -> {
            // 与改变前进行对比
            if (start_live != 1) {
                if (ReplyTemplateComparator.areListsEqual(originReplyList, autoReplyList)) {
                    editStatus = 0;
                } else {
                    editStatus = 1;
                }

                List<String> autoResIdList = autoReplyList.stream()
                        .map(CAgentReply::getId)
                        .map(String::valueOf)
                        .collect(Collectors.toList());

                SharedViewModel sharedViewModelUpdate = new SharedViewModel();
                sharedViewModelUpdate.setAutoResIdList(autoResIdList);
                sharedViewModelUpdate.setcAgentReplyList(autoReplyList);
                sharedViewModelUpdate.setSceneId(liveId);
                if (editStatus > 0) {
                    sharedViewModelUpdate.setStatus(editStatus);
                }
                // 更新
                dao.updateSharedViewModel(sharedViewModelUpdate);
            }

            Intent intentPre = new Intent(SceneResponseManagementActivity.this, SceneVoiceActorManagementActivity.class);
            intentPre.putExtra("liveName", liveName);
            intentPre.putExtra("liveId", liveId);
            intentPre.putExtra("start_live", start_live);
            intentPre.putExtra("voiceName", voiceName);
            intentPre.putExtra("voiceId", voiceId);
            intentPre.putExtra("vip", vip);
            startActivity(intentPre);
            // 添加过渡动画
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        });


    }

    /**
     * Does nothing when the id is null or 0 or below. In that case the progress bar never shows
     * and both lists stay empty. The query asks for the room limited to statuses 1 and 3.
     */
    private void fetchLiveData(Long cLiveRoomListId
            , SharedViewModel sharedViewModel, int start_live) {
        if (cLiveRoomListId != null && cLiveRoomListId > 0) {
            progressBar.setVisibility(View.VISIBLE);

            // 查询的直播间状态
            List<Integer> statusList = new ArrayList<>();
            statusList.add(1);
            statusList.add(3);
            // fromCallable runs the blocking query on an IO thread and delivers the result on the
            // main thread. In RxJava 2 a null return is reported to onError as a
            // NullPointerException.
            liveRoomDisposable = Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).queryOneLiveRoom(cLiveRoomListId, statusList))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<CLiveRoom>() {

                        @Override
                        public void onNext(CLiveRoom cLiveRoom) {
                            // The list is replaced rather than appended to, so it never holds more
                            // than one room.
                            cLiveRoomList.clear();
                            cLiveRoomList.add(cLiveRoom);

                            originReplyList.clear();
                            List<CAgentReply> checkAutoReplyList = cLiveRoom.getReplyTemplateList();
                            if (checkAutoReplyList != null && !checkAutoReplyList.isEmpty()) {
                                for (CAgentReply aReply : checkAutoReplyList) {
                                    originReplyList.add(aReply);
                                }
                            }

                            // 如果是已创建的直播间，则显示已选择的填充
                            if (start_live == 1) {
                                // 填充主界面的 回复话术列表
                                List<CAgentReply> cAgentReplyList = cLiveRoom.getReplyTemplateList();
                                if (cAgentReplyList != null && !cAgentReplyList.isEmpty()) {
                                    autoReplyList.clear();
                                    for (CAgentReply aReply : cAgentReplyList) {
                                        autoReplyList.add(aReply);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // 本地数据
                                if (sharedViewModel != null) {
                                    List<CAgentReply> cAgentReplyList = sharedViewModel.getcAgentReplyList();
                                    if (cAgentReplyList != null && !cAgentReplyList.isEmpty()) {
                                        autoReplyList.clear();
                                        for (CAgentReply aReply : cAgentReplyList) {
                                            autoReplyList.add(aReply);
                                        }
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        // 填充主界面的 回复话术列表
                                        List<CAgentReply> cAgentReplyListOnline = cLiveRoom.getReplyTemplateList();
                                        if (cAgentReplyListOnline != null && !cAgentReplyListOnline.isEmpty()) {
                                            autoReplyList.clear();
                                            for (CAgentReply aReply : cAgentReplyListOnline) {
                                                autoReplyList.add(aReply);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    // 填充主界面的 回复话术列表
                                    List<CAgentReply> cAgentReplyList = cLiveRoom.getReplyTemplateList();
                                    if (cAgentReplyList != null && !cAgentReplyList.isEmpty()) {
                                        autoReplyList.clear();
                                        for (CAgentReply aReply : cAgentReplyList) {
                                            autoReplyList.add(aReply);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure the lists keep their current contents, which after a
                            // first load are empty.
                            progressBar.setVisibility(View.GONE); // 加载失败，隐藏进度条
                            Toast.makeText(SceneResponseManagementActivity.this, "查询直播信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onComplete() {
                            // fromCallable emits a single item and then completes, so on success
                            // the progress bar is hidden here.
                            progressBar.setVisibility(View.GONE);
                        }
                    });

            // Runs right after subscribing, before any result arrives, so it only redraws the
            // current, usually empty, list.
            recyclerViewHaushu.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps late callbacks from touching views and adapters after the activity is
        // gone.
        if (liveRoomDisposable != null) {
            liveRoomDisposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_HAUSHU && resultCode == RESULT_OK && data != null) {
            // The list is cleared before the null check. An OK result without "selectedItems"
            // therefore empties the list and leaves editStatus unchanged.
            autoReplyList.clear();
            ArrayList<String> selectedItems = data.getStringArrayListExtra("selectedItems");
            if (selectedItems != null) {
                for (String items : selectedItems) {
                    CAgentReply cAgentReply = new CAgentReply();
                    // Each item has the form "group>keywords>id". For example, "Greeting>hello>42"
                    // gives group "Greeting", keywords "hello" and id 42. An item with fewer than
                    // three parts throws ArrayIndexOutOfBoundsException, and a non-numeric id
                    // throws NumberFormatException.
                    String[] split = items.split(">");
                    cAgentReply.setGroupName(split[0]);
                    cAgentReply.setKeyWords(split[1]);
                    cAgentReply.setId(Long.parseLong(split[2]));
                    autoReplyList.add(cAgentReply);
                }
                adapter.notifyDataSetChanged();
                // Marks the list as edited. The navigation buttons still recompute this flag by
                // comparison before they save.
                editStatus = 1;
            }

            recyclerViewHaushu.getAdapter().notifyDataSetChanged();
        }
    }

}
