/*
 * Lets the user review and change the voice assigned to the main host (row num "0") and to each
 * assistant slot of one scene. It works on a draft SharedViewModel that SharedViewModelDao loads
 * by the scene id from the intent. onCreate builds voiceActorList from that draft and hands it to
 * VoiceActorAdapter; results returned with REQUEST_CODE_ADD_HAUSHU arrive in onActivityResult,
 * which edits the rows and the draft in place. The back button saves a rebuilt draft and opens
 * SceneResponseManagementActivity. The submit button checks every row, sends the scene to the
 * server off the main thread and, on success, deletes the draft and returns to
 * LiveRoomListActivity.
 */
package com.sydavo.live.smallai.ui.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.db.CTalkTemplateDao;
import com.sydavo.live.smallai.db.LiveDownloadDataDao;
import com.sydavo.live.smallai.db.SharedViewModelDao;
import com.sydavo.live.smallai.db.meta.LiveDownloadData;
import com.sydavo.live.smallai.ui.login.LoginActivity;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SceneVoiceActorManagementActivity extends AppCompatActivity {

    /**
     * Preferences store, read once in onCreate for the isAiRtOpen flag.
     */
    SharedPreferencesManager instance = null;
    /**
     * Loads, saves and deletes the per-scene draft that this screen edits.
     */
    SharedViewModelDao dao;

    /**
     * Opened in onCreate only when isAiRtOpen is 1 and vip is above 0, otherwise left null; the
     * submit handler uses it under that same condition, and onDestroy closes it only if it was
     * set.
     */
    private LiveDownloadDataDao liveDownloadDataDao;
    /**
     * Opened and closed under the same rule as liveDownloadDataDao.
     */
    private CTalkTemplateDao cTalkTemplateDao;

    /**
     * Draft for this scene; as built in onCreate, row 0 of voiceActorList mirrors its main voice
     * id and title, and onActivityResult writes main-voice changes back into it.
     */
    private SharedViewModel sharedViewModel;

    // 列表配置
    private RecyclerView voiceActorRecyclerView;

    /**
     * Request code expected back in onActivityResult, together with the extras selectedItems,
     * selectedItemId and recycle_code.
     */
    public static final int REQUEST_CODE_ADD_HAUSHU = 1;

    private VoiceActorAdapter voiceActorAdapter;

    /**
     * As built in onCreate, index 0 is the main voice with num "0" and indexes from 1 are
     * assistant slots in the iteration order of the draft's assistType. The adapter holds this
     * same list, so edits to its entries show after notifyDataSetChanged.
     */
    private List<VoiceActorAdapter.Kv> voiceActorList;
    // 判断是否需要更新
    private int editStatus = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_scene_voice_management);

        // Draws the content behind the status bar, which the next line makes transparent.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        Toolbar toolbar = findViewById(R.id.toolbar_auto_back);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            setSupportActionBar(toolbar);
        }

        dao = new SharedViewModelDao(this);
        instance = SharedPreferencesManager.getInstance(this);
        // Only the value 1, together with vip above 0, opens the local DAOs below and enables the
        // local cleanup on submit.
        int isAiRtOpen = instance.getInt(getString(R.string.isAiRtOpen));

        // 获取标题直播间
        String liveName = getIntent().getStringExtra("liveName");
        // Defaults to 0 when the extra is missing; this id is the key for loading the draft.
        long id = getIntent().getLongExtra("liveId", 0L);
        int vip = getIntent().getIntExtra("vip", 0);

        // The submit handler checks this same condition before using the DAOs, so they are open
        // whenever it reaches them.
        if (isAiRtOpen == 1 && vip > 0) {
            liveDownloadDataDao = new LiveDownloadDataDao(this);
            liveDownloadDataDao.open();
            cTalkTemplateDao = new CTalkTemplateDao(this);
            cTalkTemplateDao.open();
        }

        // A missing draft is treated as a lost session: the user goes to LoginActivity with action
        // logout and onCreate returns before any view is wired, so no button handler can run.
        sharedViewModel = dao.getSharedViewModelBySceneId(id);
        if (sharedViewModel == null) {
            Toast.makeText(this, "账号未登录，请重新登录哦", Toast.LENGTH_SHORT).show();
            Intent intentRefresh = new Intent(this, LoginActivity.class);
            intentRefresh.putExtra("action", "logout");
            startActivity(intentRefresh);
            finish();
            return;
        }

        // 将map中key更新到list中
        Map<String, VoiceActorAdapter.Kv> voiceMap = sharedViewModel.getVoiceMap();

        // 将数据赋值到vo中
        voiceActorList = new ArrayList<>();
        // Row 0 uses num "0", and the submit handler sends the main voice under that same key in
        // the voiceActor map.
        VoiceActorAdapter.Kv firstKv = new VoiceActorAdapter.Kv("0");
        firstKv.setKey(sharedViewModel.getVoiceActorTitle());
        firstKv.setValue(sharedViewModel.getVoiceActorId());
        voiceActorList.add(firstKv);

        // An assist number with no voiceMap entry still gets a row, with null key and value, so
        // submit rejects it until a voice is chosen.
        Set<String> assistType = sharedViewModel.getAssistType();
        if (assistType != null && assistType.size() > 0) {
            for (String itemNum : assistType) {
                VoiceActorAdapter.Kv other = new VoiceActorAdapter.Kv(itemNum);
                VoiceActorAdapter.Kv objectKv = voiceMap.get(itemNum);
                if (objectKv != null) {
                    other.setKey(objectKv.getKey());
                    other.setValue(objectKv.getValue());
                }
                voiceActorList.add(other);
            }
        }

        // 设置标题
        if (!TextUtils.isEmpty(liveName)) {
            TextView liveTitle = findViewById(R.id.toolbar_title_live_home);
            liveTitle.setText(liveName);
        }

        voiceActorRecyclerView = findViewById(R.id.live_manager_voice_actor_list);
        voiceActorRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The modify callback only shows a toast naming the row; vip is passed on to the adapter.
        voiceActorAdapter =
                new VoiceActorAdapter(
                        this,
                        voiceActorList,
                        new VoiceActorAdapter.OnVoiceActorModifyListener() {
                            @Override
                            public void onModifyClick(int position) {
                                Toast.makeText(
                                                SceneVoiceActorManagementActivity.this,
                                                "修改 " + voiceActorList.get(position),
                                                Toast.LENGTH_SHORT)
                                        .show();
                            }
                        },
                        vip);
        voiceActorRecyclerView.setAdapter(voiceActorAdapter);

        setTitle(liveName);

        Button preButton = findViewById(R.id.scene_pre_button_voice);

        Button submitButton = findViewById(R.id.scene_submit_button);

        // Saves the rows as the draft through updateSharedViewModel before leaving, then opens
        // SceneResponseManagementActivity with start_live 0.
        preButton.setOnClickListener(
                v -> {
                    // This local shadows the field; it is the rebuilt copy from
                    // getSharedViewModel, and its main voice title and id come from the field.
                    SharedViewModel sharedViewModel = getSharedViewModel(id);
                    dao.updateSharedViewModel(sharedViewModel);
                    Intent intentManager =
                            new Intent(
                                    SceneVoiceActorManagementActivity.this,
                                    SceneResponseManagementActivity.class);
                    intentManager.putExtra("liveName", liveName);
                    intentManager.putExtra("liveId", id);
                    intentManager.putExtra("start_live", 0);
                    intentManager.putExtra("vip", vip);
                    intentManager.putExtra("voiceName", sharedViewModel.getVoiceActorTitle());
                    intentManager.putExtra("voiceId", sharedViewModel.getVoiceActorId());

                    // Forwards up to nine assistant pairs, voiceName#1 to voiceName#9 with
                    // voiceId#1 to voiceId#9, copied from the intent that opened this screen
                    // rather than from the current rows. A pair is passed on only when its id is
                    // above 0 and its name is present; for example, voiceId#3 = 0 drops slot 3.
                    for (int i = 1; i < 10; i++) {
                        String keyOfValue = "voiceName#" + i;
                        String stringValue = getIntent().getStringExtra(keyOfValue);
                        long numberValue = getIntent().getLongExtra("voiceId#" + i, 0L);
                        if (numberValue > 0 && stringValue != null) {
                            intentManager.putExtra(keyOfValue, stringValue);
                            intentManager.putExtra("voiceId#" + i, numberValue);
                        }
                    }
                    startActivity(intentManager);

                    // 自定义动画
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    finish();
                });

        submitButton.setOnClickListener(
                v -> {
                    // Reads the field, so a main voice picked in onActivityResult is already here;
                    // null or 0 blocks the submit.
                    Long voiceActorId = sharedViewModel.getVoiceActorId();
                    if (voiceActorId == null || voiceActorId == 0L) {
                        Toast.makeText(this, "主播配音不能为空，请添加", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 设置配音信息
                    Map<String, Long> voiceActor = new HashMap<>();
                    // Row 0 is included, so the map carries the main voice under "0" beside each
                    // assistant number. The first row with no voice stops the submit with a toast
                    // naming its num.
                    for (VoiceActorAdapter.Kv item : voiceActorList) {
                        if (item.getValue() == null) {
                            Toast.makeText(
                                            this,
                                            "助播" + item.getNum() + " 配音不能为空，请添加",
                                            Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        voiceActor.put(item.getNum(), item.getValue());
                    }

                    // Disabled before the request so a second tap cannot send it again; onError
                    // and onComplete enable it again.
                    submitButton.setEnabled(false);
                    List<String> autoRteses = sharedViewModel.getAutoResIdList();
                    List<String> haushuIds = sharedViewModel.getHaushuIdList();
                    Long sceneId = sharedViewModel.getSceneId();
                    // Ids are sent as one comma-separated string, so [4, 9] becomes "4,9".
                    String haushuIdStr = String.join(",", haushuIds);
                    // Stays null, not an empty string, when there are no auto-response ids.
                    String autoResStr = null;
                    if (autoRteses != null && !autoRteses.isEmpty()) {
                        autoResStr = String.join(",", autoRteses);
                    }

                    // Deletes every local download record for this scene, and the talk templates
                    // for each record's version and room, before the edit is sent. This happens
                    // whether or not the request later succeeds.
                    if (isAiRtOpen == 1 && vip > 0) {
                        List<LiveDownloadData> liveDownloadData =
                                liveDownloadDataDao.queryByRoomId(sceneId);

                        if (liveDownloadData != null && liveDownloadData.size() > 0) {
                            // 删除本地文件配置
                            for (LiveDownloadData downloadData : liveDownloadData) {
                                // 删除本版本配置
                                cTalkTemplateDao.deleteByVersion(
                                        downloadData.getVersion(), downloadData.getLiveRoomId());

                                liveDownloadDataDao.delete(downloadData.getUkId());
                            }
                        }
                    }

                    // autoResStr is reassigned above, so the lambda below needs this effectively
                    // final copy to capture it.
                    String finalAutoResStr = autoResStr;
                    // The server call runs on the io scheduler, and the callbacks run on the main
                    // thread because they touch views and start activities.
                    Observable.fromCallable(
                                    () -> {
                                        return XiaoZhiApiDemo.getInstance(getApplicationContext())
                                                .editorLiveRoom(
                                                        sceneId,
                                                        liveName,
                                                        haushuIdStr,
                                                        voiceActorId,
                                                        finalAutoResStr,
                                                        voiceActor);
                                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                    new DisposableObserver<Boolean>() {
                                        @Override
                                        public void onNext(@NonNull Boolean aBoolean) {
                                            // The emitted Boolean is not read here. Any emitted
                                            // value clears the task back to LiveRoomListActivity,
                                            // deletes this scene's draft and finishes this screen.
                                            Intent intentManager =
                                                    new Intent(
                                                            SceneVoiceActorManagementActivity.this,
                                                            LiveRoomListActivity.class);
                                            intentManager.addFlags(
                                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intentManager);

                                            // 修改完了则直接删除
                                            dao.deleteSharedViewModelBySceneId(sceneId);
                                            finish();
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable e) {
                                            // Re-enables the button so the user can retry; the
                                            // draft and the rows are kept.
                                            submitButton.setEnabled(true);
                                            Toast.makeText(
                                                            SceneVoiceActorManagementActivity.this,
                                                            "提交失败，请稍后重试 :"
                                                                    + e.getMessage(),
                                                            Toast.LENGTH_SHORT)
                                                    .show();
                                        }

                                        @Override
                                        public void onComplete() {
                                            // Runs after onNext for the single value from
                                            // fromCallable.
                                            submitButton.setEnabled(true);
                                        }
                                    });
                });
    }

    /**
     * Builds a new draft from the field's main voice and assistType, plus the rows from index 1
     * that have a voice, keyed by their num in voiceMap; rows with no voice are left out. Fields
     * not set here, such as the haushu and auto-response id lists, keep their defaults. status is
     * set only when editStatus is above 0, so a recorded change gives status 1 and otherwise it
     * stays 0.
     */
    private SharedViewModel getSharedViewModel(long sceneId) {
        SharedViewModel sharedViewModel = new SharedViewModel();
        sharedViewModel.setVoiceActorTitle(this.sharedViewModel.getVoiceActorTitle());
        sharedViewModel.setVoiceActorId(this.sharedViewModel.getVoiceActorId());
        sharedViewModel.setAssistType(this.sharedViewModel.getAssistType());
        Map<String, VoiceActorAdapter.Kv> actorMap = new HashMap<>();
        for (int i = 1; i < voiceActorList.size(); i++) {
            VoiceActorAdapter.Kv kv = voiceActorList.get(i);
            if (kv.getValue() != null) {
                actorMap.put(kv.getNum(), kv);
            }
        }
        sharedViewModel.setVoiceMap(actorMap);
        sharedViewModel.setSceneId(sceneId);

        if (editStatus > 0) {
            sharedViewModel.setStatus(editStatus);
        }

        return sharedViewModel;
    }

    /**
     * Rebuilds the list in place from the draft's assistType and voiceMap, so the adapter, which
     * holds the same list, sees the result. Unlike onCreate, it adds no row for the main voice, so
     * after this call index 0 is the first assistant.
     */
    public void updateVoiceActorList() {
        // 获取选中的项并更新显示
        if (voiceActorList != null) {
            // 先将数据清空
            voiceActorList.clear();

            // 将数据重新加载到list中
            // 设置辅助口相关设置
            Set<String> assistType = sharedViewModel.getAssistType();
            Map<String, VoiceActorAdapter.Kv> voiceMap = sharedViewModel.getVoiceMap();
            if (assistType != null && assistType.size() > 0) {
                for (String itemNum : assistType) {
                    VoiceActorAdapter.Kv other = new VoiceActorAdapter.Kv(itemNum);
                    VoiceActorAdapter.Kv objectKv = voiceMap.get(itemNum);
                    if (objectKv != null) {
                        other.setKey(objectKv.getKey());
                        other.setValue(objectKv.getValue());
                    }
                    voiceActorList.add(other);
                }
            }

            voiceActorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * recycle_code is the row index. 0 changes the main voice in both the draft and row 0; a
     * higher index changes only that assistant row. In both branches editStatus becomes 1 when the
     * old voice was missing or differs from the new one, and a duplicate check then warns with a
     * toast without undoing the choice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选择配音
        if (requestCode == REQUEST_CODE_ADD_HAUSHU && resultCode == RESULT_OK && data != null) {
            String selectedItems = data.getStringExtra("selectedItems");
            long selectedItemId = data.getLongExtra("selectedItemId", 0L);
            int recycleCode = data.getIntExtra("recycle_code", -1);

            // Read before the branch, so recycle_code must be a valid index into voiceActorList.
            VoiceActorAdapter.Kv kv = voiceActorList.get(recycleCode);

            if (recycleCode > 0) {
                if (kv.getValue() == null) {
                    editStatus = 1;
                } else if (kv.getValue() != null && kv.getValue() != selectedItemId) {
                    editStatus = 1;
                }
                // 更新列表
                kv.setKey(selectedItems);
                kv.setValue(selectedItemId);
                voiceActorAdapter.notifyDataSetChanged();

                // 如果存在相同的配音，则直接提示出来
                if (voiceActorList != null && voiceActorList.size() > 1) {
                    // 0 位置是主播配音，从第二个位置开始判断
                    Set<Long> set = new HashSet<>();
                    // The set is seeded with the main voice so an assistant that matches it is
                    // caught. With main 5 and rows 7, 5, the second row finds 5 already present
                    // and the main-voice toast is shown.
                    if (sharedViewModel.getVoiceActorId() != null) {
                        set.add(sharedViewModel.getVoiceActorId());
                    }

                    for (int i = 1; i < voiceActorList.size(); i++) {
                        kv = voiceActorList.get(i);
                        if (kv.getValue() == null) {
                            continue;
                        }
                        if (set.contains(kv.getValue())) {
                            // 判断当前是否是助播和主播配音相同
                            if (sharedViewModel.getVoiceActorId() != null
                                    && sharedViewModel.getVoiceActorId().longValue()
                                            == kv.getValue().longValue()) {
                                Toast.makeText(this, "提示：当前助播和主播声音相同，不易区分哦", Toast.LENGTH_LONG)
                                        .show();
                            } else {
                                Toast.makeText(this, "提示：当前存在相同助播声音，不易区分哦", Toast.LENGTH_LONG).show();
                            }
                            // Only the first duplicate found is reported.
                            return;
                        }
                        set.add(kv.getValue());
                    }
                }
            } else {
                // Main-voice branch; the same missing-or-different rule sets editStatus, again
                // comparing numerically after unboxing.
                if (sharedViewModel.getVoiceActorId() == null) {
                    editStatus = 1;
                } else if (sharedViewModel.getVoiceActorId() != null
                        && sharedViewModel.getVoiceActorId() != selectedItemId) {
                    editStatus = 1;
                }

                // Stored in the draft as well as in row 0, because submit reads the main voice id
                // from the draft.
                sharedViewModel.setVoiceActorId(selectedItemId);
                sharedViewModel.setVoiceActorTitle(selectedItems);

                // 更新显示
                kv.setKey(selectedItems);
                kv.setValue(selectedItemId);

                voiceActorAdapter.notifyDataSetChanged();

                // 如果存在相同的配音，则直接提示出来
                if (voiceActorList != null && voiceActorList.size() > 1) {
                    // 0 位置是主播配音，从第二个位置开始判断
                    Set<Long> set = new HashSet<>();
                    // Seeded with the new main voice. A toast appears only when an assistant
                    // equals it, so two equal assistants that differ from the main voice produce
                    // no warning in this branch.
                    set.add(selectedItemId);
                    for (int i = 1; i < voiceActorList.size(); i++) {
                        kv = voiceActorList.get(i);
                        if (kv.getValue() == null) {
                            continue;
                        }
                        if (set.contains(kv.getValue())) {
                            // 判断当前是否是助播和主播配音相同
                            if (selectedItemId == kv.getValue()) {
                                Toast.makeText(this, "提示：不建议主播和助播声音相同，不易区分哦", Toast.LENGTH_LONG)
                                        .show();
                                return;
                            }
                        }
                        set.add(kv.getValue());
                    }
                }
            }
        }
    }

    /**
     * The DAOs stay null unless onCreate opened them, hence the checks; onDestroy also runs after
     * the early finish for a missing draft.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (liveDownloadDataDao != null) {
            liveDownloadDataDao.close();
        }

        if (cTalkTemplateDao != null) {
            cTalkTemplateDao.close();
        }
    }
}
