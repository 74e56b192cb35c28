/*
 * Shows and edits the ordered list of talk templates for one live scene, identified by the liveId
 * extra. The list is loaded once from a remote room query. It is drawn by HuaShuViewAdapter, which
 * shares the same haushuList instance, so every edit is followed by a notifyDataSetChanged call.
 * Users can reorder templates by long-press drag, replace them through AddHaushuActivity, or edit
 * one through a result keyed by id. On back or next, the list is written to a local
 * SharedViewModel record, updated if one exists for the scene and inserted otherwise, and next
 * moves on to SceneResponseManagementActivity. When start_live is 1 the screen is view-only: the
 * add button and voice section are hidden and nothing is saved.
 */
package com.sydavo.live.smallai.ui.live;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.db.CTalkTemplateDao;
import com.sydavo.live.smallai.db.SharedViewModelDao;
import com.sydavo.live.smallai.utils.PromotionValidator;
import com.sydavo.live.smallai.utils.TalkTemplateComparator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

public class SceneManagementActivity extends AppCompatActivity {
    /**
     * Cleared and refilled with the single room from each successful fetch, and handed to the
     * adapter by reference.
     */
    private List<CLiveRoom> cLiveRoomList = new ArrayList<>();

    private CTalkTemplateDao cTalkTemplateDao;
    private ProgressBar progressBar;
    private RecyclerView recyclerViewHaushu;
    private HuaShuViewAdapter adapter;
    /**
     * Created once and passed to the adapter, so it must be mutated in place and never reassigned;
     * otherwise the adapter would keep drawing the old list.
     */
    private List<CTalkTemplate> haushuList;
    public VoiceActorFragment voiceActorFragment;
    /**
     * 0 means the list matches the server snapshot and 1 means it was changed; the value actually
     * saved is recomputed from originList at save time.
     */
    private int editStatus = 0;
    /**
     * A snapshot holding only id and random mark for each template from the server response;
     * TalkTemplateComparator checks the working list against it to decide editStatus.
     */
    private List<CTalkTemplate> originList = new ArrayList<>();
    private Disposable fetchDisposable;
    SharedViewModelDao dao;
    /**
     * Public so other classes can start an edit screen with it; the edited title and content come
     * back through onActivityResult.
     */
    public static final int EDIT_HUASHU_REQUEST_CODE = 1001;
    private static final int REQUEST_CODE_ADD_HAUSHU = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_scene_management);
        // Draws the layout under the status bar, which is made transparent on the next line.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        dao = new SharedViewModelDao(this);
        String liveName = getIntent().getStringExtra("liveName");
        // With the default of 0, fetchLiveData skips the query because it only runs for ids above
        // 0.
        long liveId = getIntent().getLongExtra("liveId", 0);
        // A locally saved record for this scene; every branch below treats null as "no record
        // yet".
        SharedViewModel sharedViewModelBySceneId = dao.getSharedViewModelBySceneId(liveId);
        cTalkTemplateDao = new CTalkTemplateDao(this);
        String voiceName = getIntent().getStringExtra("voiceName");
        long voiceId = getIntent().getLongExtra("voiceId", 0);
        int startLive = getIntent().getIntExtra("start_live", 0);
        int vip = getIntent().getIntExtra("vip", 0);
        Map<String, VoiceActorAdapter.Kv> voiceMap = new HashMap<>();
        // Gathers up to nine extra voices from numbered extras, keyed "1" to "9". Slots with no
        // name or an id of 0 or less are skipped; for example voiceName#3 "A" with voiceId#3 42
        // becomes key "3" mapped to Kv("3", "A", 42).
        for (int i = 1; i < 10; i++) {
            String voiceNameTemp = getIntent().getStringExtra("voiceName#" + i);
            long voiceIdTemp = getIntent().getLongExtra("voiceId#" + i, 0);
            if (voiceIdTemp > 0 && voiceNameTemp != null) {
                voiceMap.put((i + ""), new VoiceActorAdapter.Kv((i + ""), voiceNameTemp, voiceIdTemp));
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar_auto_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24);
            // Back navigation saves the scene the same way the next button does, then leaves
            // through onBackPressed.
            toolbar.setNavigationOnClickListener(v -> {
                List<String> list = convertListToString(haushuList);

                // In view-only mode the record is left untouched.
                if (startLive != 1) {
                    if (TalkTemplateComparator.areListsEqual(originList, haushuList)) {
                        editStatus = 0;
                    } else {
                        editStatus = 1;
                    }

                    // Only used by the insert branch; the update branch changes the existing
                    // record in place.
                    SharedViewModel sharedViewModel = new SharedViewModel();
                    if (sharedViewModelBySceneId != null) {
                        sharedViewModelBySceneId.setVoiceActorTitle(voiceName);
                        sharedViewModelBySceneId.setVoiceActorId(voiceId);
                        sharedViewModelBySceneId.setStatus(editStatus);
                        sharedViewModelBySceneId.setSceneId(liveId);
                        sharedViewModelBySceneId.setLiveName(liveName);
                        sharedViewModelBySceneId.setHaushuIdList(list);
                        sharedViewModelBySceneId.setAssistType(convertListToSet(haushuList));
                        sharedViewModelBySceneId.setTalkTemplateList(haushuList);
                        dao.updateSharedViewModel(sharedViewModelBySceneId);
                    } else {
                        // Only a new record gets the voice map; an existing record keeps the one
                        // it already has.
                        sharedViewModel.setVoiceMap(voiceMap);

                        sharedViewModel.setStatus(editStatus);
                        sharedViewModel.setVoiceActorTitle(voiceName);
                        sharedViewModel.setVoiceActorId(voiceId);
                        sharedViewModel.setSceneId(liveId);
                        sharedViewModel.setLiveName(liveName);
                        sharedViewModel.setHaushuIdList(list);
                        sharedViewModel.setAssistType(convertListToSet(haushuList));
                        sharedViewModel.setTalkTemplateList(haushuList);
                        dao.insertSharedViewModel(sharedViewModel);
                    }
                }
                onBackPressed();
            });

        }
        Button button = findViewById(R.id.live_manager_haushu_add);
        // View-only mode hides the voice-actor section and the add button, so the list can only be
        // reordered, not replaced.
        if (startLive == 1) {
            findViewById(R.id.pei_yin_yuan).setVisibility(View.GONE);
            button.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(liveName)) {
            ((TextView) findViewById(R.id.toolbar_title_live_home)).setText(liveName);
        }
        progressBar = findViewById(R.id.progress_bar);
        recyclerViewHaushu = findViewById(R.id.recycler_view);
        haushuList = new ArrayList<>();
        // The adapter gets the live lists, the view-only flag, the DAO and the vip level, so row
        // rendering can depend on both the mode and vip.
        adapter = new HuaShuViewAdapter(SceneManagementActivity.this, cLiveRoomList, haushuList, startLive, cTalkTemplateDao, vip);
        recyclerViewHaushu.setLayoutManager(new LinearLayoutManager(this));

        recyclerViewHaushu.setAdapter(adapter);
        button.setOnClickListener(v -> {
            Intent intent = new Intent(SceneManagementActivity.this, AddHaushuActivity.class);
            // Sends the current template ids as strings to the picker. Its result replaces the
            // whole list, not just the added part.
            List<String> childIdNames = haushuList.stream()
                    .map(CTalkTemplate::getId)
                    .map(String::valueOf)
                    .collect(Collectors.toList());
            intent.putStringArrayListExtra("haushuIdList", new ArrayList<>(childIdNames));
            startActivityForResult(intent, REQUEST_CODE_ADD_HAUSHU);
        });
        setTitle(liveName);

        // Asynchronous: the list is still empty when this returns and is filled later in onNext.
        fetchLiveData(liveId, sharedViewModelBySceneId, startLive);
        ItemTouchHelper itemTouchHelper = getItemTouchHelper();
        itemTouchHelper.attachToRecyclerView(recyclerViewHaushu);
        // Refuses to continue with an empty list, saves exactly as back navigation does, then
        // forwards the scene and voice extras. It calls finish so this screen leaves the back
        // stack.
        findViewById(R.id.scene_next_button).setOnClickListener(v -> {
            if (haushuList == null || haushuList.isEmpty()) {
                Toast.makeText(this, "话术不能为空，请添加", Toast.LENGTH_SHORT).show();
                return;
            }

            List<String> list = convertListToString(haushuList);

            if (startLive != 1) {
                if (TalkTemplateComparator.areListsEqual(originList, haushuList)) {
                    editStatus = 0;
                } else {
                    editStatus = 1;
                }

                SharedViewModel sharedViewModel = new SharedViewModel();
                if (sharedViewModelBySceneId != null) {
                    sharedViewModelBySceneId.setVoiceActorTitle(voiceName);
                    sharedViewModelBySceneId.setVoiceActorId(voiceId);
                    sharedViewModelBySceneId.setStatus(editStatus);
                    sharedViewModelBySceneId.setSceneId(liveId);
                    sharedViewModelBySceneId.setLiveName(liveName);
                    sharedViewModelBySceneId.setHaushuIdList(list);
                    sharedViewModelBySceneId.setAssistType(convertListToSet(haushuList));
                    sharedViewModelBySceneId.setTalkTemplateList(haushuList);
                    dao.updateSharedViewModel(sharedViewModelBySceneId);
                } else {
                    sharedViewModel.setVoiceMap(voiceMap);
                    sharedViewModel.setStatus(editStatus);
                    sharedViewModel.setVoiceActorTitle(voiceName);
                    sharedViewModel.setVoiceActorId(voiceId);
                    sharedViewModel.setSceneId(liveId);
                    sharedViewModel.setLiveName(liveName);
                    sharedViewModel.setHaushuIdList(list);
                    sharedViewModel.setAssistType(convertListToSet(haushuList));
                    sharedViewModel.setTalkTemplateList(haushuList);
                    dao.insertSharedViewModel(sharedViewModel);
                }
            }

            Intent intent = new Intent(SceneManagementActivity.this, SceneResponseManagementActivity.class);
            intent.putExtra("liveName", liveName);
            intent.putExtra("liveId", liveId);
            intent.putExtra("start_live", startLive);
            intent.putExtra("voiceName", voiceName);
            intent.putExtra("voiceId", voiceId);
            intent.putExtra("vip", vip);
            // Copies the numbered voice extras again from the incoming intent, applying the same
            // filter used to build voiceMap.
            for (int i = 1; i < 10; i++) {
                String voiceNameTemp = getIntent().getStringExtra("voiceName#" + i);
                long voiceIdTemp = getIntent().getLongExtra("voiceId#" + i, 0);
                if (voiceIdTemp > 0 && voiceNameTemp != null) {
                    intent.putExtra(("voiceName#" + i), voiceNameTemp);
                    intent.putExtra(("voiceId#" + i), voiceIdTemp);
                }
            }
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();
        });
    }

    /**
     * Orders templates by creation time, oldest first, using Long.compare so large values cannot
     * overflow.
     */
    public static Comparator<CTalkTemplate> comparable = new Comparator<CTalkTemplate>() {
        @Override
        public int compare(CTalkTemplate o1, CTalkTemplate o2) {
            return Long.compare(o1.getCreateTime(), o2.getCreateTime());
        }
    };

    /**
     * Collects the promotion strings found in each template's content. The TreeSet keeps them
     * sorted and drops duplicates, so two templates naming the same promotion add it once, and an
     * empty list gives an empty set.
     */
    public static Set<String> convertListToSet(List<CTalkTemplate> haushuList) {
        Set<String> set = new TreeSet<>();
        for (int i = 0; i < haushuList.size(); i++) {
            String talkContent = haushuList.get(i).getTalkContent();
            set.addAll(PromotionValidator.getPromotionString(talkContent));
        }
        return set;
    }

    /**
     * Encodes each template as "id:canRandomMark", in list order and keeping duplicates; for
     * example id 15 with mark 1 becomes "15:1".
     */
    public static List<String> convertListToString(List<CTalkTemplate> haushuList) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < haushuList.size(); i++) {
            CTalkTemplate cTalkTemplate = haushuList.get(i);
            StringBuffer sb = new StringBuffer();
            sb.append(cTalkTemplate.getId()).append(":").append(cTalkTemplate.getCanRandomMark());
            list.add(sb.toString());
        }
        return list;
    }
    /**
     * Reverses that encoding for ids only, parsing the text before the first colon, so "15:1"
     * gives 15. A null list gives an empty set, and a non-numeric prefix throws
     * NumberFormatException.
     */
    public static Set<Long> convertListToSetLong(List<String> haushuIdList) {
        Set<Long> set = new HashSet<>();
        if (haushuIdList != null) {
            for (int i = 0; i < haushuIdList.size(); i++) {
                String s = haushuIdList.get(i);
                String hId = s.split(":")[0];
                set.add(Long.valueOf(hId));
            }
        }
        return set;
    }
    /**
     * Builds a helper that allows vertical drag after a long press and no swiping.
     */
    private ItemTouchHelper getItemTouchHelper() {
        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                return true;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Allows dragging up and down and sets no swipe directions.
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Dropping a row back onto its own position does not mark the list as changed.
                if (fromPosition != toPosition) {
                    editStatus = 1;
                }
                // Hands the move to the adapter; returning true tells ItemTouchHelper the move was
                // applied, so the drag can continue from the new slot.
                adapter.swapItems(fromPosition, toPosition);
                return true;
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Rebinds every row once the drag ends, so any position-dependent content is
                // refreshed after the moves.
                adapter.notifyDataSetChanged();
            }

            // Never called, because swiping is disabled above and no swipe flags are set.
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        };
        return new ItemTouchHelper(callback);
    }

    @SuppressLint("CheckResult")
    private void fetchLiveData(Long liveId, SharedViewModel sharedViewModelBySceneId, int startLive) {
        // A null or non-positive id fetches nothing, leaving the list empty and the progress bar
        // hidden.
        if (liveId != null && liveId > 0) {
            progressBar.setVisibility(View.VISIBLE);
            // 使用 RxJava 进行网络请求
            List<Integer> tp = new ArrayList<>();
            // The two type values 1 and 2 are passed as-is to queryOneLiveRoom.
            tp.add(1);
            tp.add(2);
            // The query runs on an IO thread and its result is delivered on the main thread. The
            // disposable is kept so onDestroy can cancel a request still in flight.
            fetchDisposable = Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).queryOneLiveRoom(liveId, tp))
                    .subscribeOn(Schedulers.io()) // 在 IO 线程执行网络请求
                    .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
                    .subscribeWith(new DisposableObserver<CLiveRoom>() {
                        @Override
                        public void onNext(@NonNull CLiveRoom cLiveRoom) {
                            // 处理成功情况
                            cLiveRoomList.clear();
                            cLiveRoomList.add(cLiveRoom);
                            // The snapshot is always rebuilt from the server list, even when the
                            // working list comes from the local record, so a saved but unsynced
                            // edit still compares as changed.
                            originList.clear();
                            List<CTalkTemplate> talkTemplateList = cLiveRoom.getTalkTemplateList();
                            if (talkTemplateList != null && !talkTemplateList.isEmpty()) {
                                for (CTalkTemplate cTalkTemplate : talkTemplateList) {
                                    CTalkTemplate origin = new CTalkTemplate();
                                    origin.setId(cTalkTemplate.getId());
                                    origin.setCanRandomMark(cTalkTemplate.getCanRandomMark());
                                    originList.add(origin);
                                }
                            }
                            // Chooses the source of the working list. View-only mode uses the
                            // server list; otherwise a local record wins if one exists. A record
                            // with an empty list adds nothing and does not fall back to the
                            // server.
                            if (startLive==1){
                                List<CTalkTemplate> talkTemplates = cLiveRoom.getTalkTemplateList();
                                if (talkTemplates != null && !talkTemplates.isEmpty()) {
                                    for (CTalkTemplate cTalkTemplate : talkTemplates) {
                                        haushuList.add(cTalkTemplate);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                            }else{
                                if (sharedViewModelBySceneId != null) {
                                    List<CTalkTemplate> talkTemplateList1 = sharedViewModelBySceneId.getTalkTemplateList();
                                    if (talkTemplateList1 != null && !talkTemplateList1.isEmpty()) {
                                        for (CTalkTemplate cTalkTemplate : talkTemplateList1) {
                                            haushuList.add(cTalkTemplate);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    List<CTalkTemplate> talkTemplates = cLiveRoom.getTalkTemplateList();
                                    if (talkTemplates!=null&&!talkTemplates.isEmpty()) {
                                        // 将获取到的数据添加到 haushuList 中
                                        for (CTalkTemplate cTalkTemplate : talkTemplates) {
                                            haushuList.add(cTalkTemplate);
                                        }

                                        // 通知 adapter 数据发生变化
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }




                        }

                        // Closes the screen and tells the user the room query failed.
                        @Override
                        public void onError(@NonNull Throwable e) {
                            // 处理失败情况
                            finish();
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(SceneManagementActivity.this, "查询直播信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }

                        // onComplete only follows a successful onNext, which is the only place the
                        // progress bar is hidden on success.
                        @Override
                        public void onComplete() {
                            // 请求完成，隐藏进度条
                            progressBar.setVisibility(View.GONE);
                        }
                    });
            // Runs right after subscribing, before the result can arrive on the main thread, so it
            // only redraws the list as it stands now; onNext does its own refresh.
            recyclerViewHaushu.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker result replaces the whole working list, including any drag order made earlier.
        if (requestCode == REQUEST_CODE_ADD_HAUSHU && resultCode == RESULT_OK && data != null) {
            ArrayList<String> selectedItems = data.getStringArrayListExtra("selectedItems");
            haushuList.clear();
            if (selectedItems != null) {
                List<CTalkTemplate> tempList = new ArrayList<>();
                for (String listener1 : selectedItems) {
                    CTalkTemplate cTalkTemplate = new CTalkTemplate();
                    // Each entry has the form "group>title>id>createTime>content". The limit of 5
                    // keeps any further '>' inside the content, so "G>T>7>100>a>b" gives id 7,
                    // time 100 and content "a>b". Fewer than five parts, or a non-numeric id or
                    // time, throws.
                    String[] split = listener1.split(">", 5);
                    cTalkTemplate.setGroupName(split[0]);
                    cTalkTemplate.setTalkTitle(split[1]);
                    cTalkTemplate.setId(Long.parseLong(split[2]));
                    cTalkTemplate.setCreateTime(Long.parseLong(split[3]));
                    cTalkTemplate.setTalkContent(split[4]);
                    tempList.add(cTalkTemplate);
                }
                // Marks the list as changed, though the saved status is recomputed against
                // originList when leaving.
                editStatus = 1;
                // Sorting by creation time means the order in which items were picked is not kept.
                Collections.sort(tempList, comparable);
                haushuList.addAll(tempList);
                adapter.notifyDataSetChanged();
            }

        }
        // Applies an edited title and content to the first template whose id matches keyId, in
        // place. The default of -1 matches only a template with that id.
        if (requestCode == EDIT_HUASHU_REQUEST_CODE && resultCode == RESULT_OK) {
            String keywordsName = data.getStringExtra("keyWordsName");
            String reply = data.getStringExtra("replyContent");
            Long keyId = data.getLongExtra("keyId", -1L);

            for (CTalkTemplate cTalkTemplate : haushuList) {
                if (cTalkTemplate.getId().equals(keyId)) {
                    cTalkTemplate.setTalkTitle(keywordsName);
                    cTalkTemplate.setTalkContent(reply);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending room query so its callbacks do not touch views after destruction.
        if (fetchDisposable != null) {
            fetchDisposable.dispose();
        }
        if (cTalkTemplateDao != null) {
            // Closes the template DAO that this activity opened and shared with the adapter.
            cTalkTemplateDao.close();
        }
        // Detaching the adapter releases its player.
        recyclerViewHaushu.setAdapter(null);
    }
}
