/*
 * First step of the live-room setup flow: it shows one room's talk templates, fetched for statuses
 * 1 and 2, and lets the user continue to RecordResponseManagementActivity only when at least one
 * template is loaded. fetchLiveData runs on create and on every resume, replacing the contents of
 * cLiveRoomList and haushuList in place, and the adapter shares both lists. Subscriptions are
 * tracked in disposables and cleared in onDestroy before the adapter is detached. Three static
 * helpers convert template lists: to a sorted keyword set via PromotionValidator, to "id:mark"
 * strings, and from those strings back to a set of ids.
 */
package com.sydavo.live.smallai.ui.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.api.web.meta.CTalkTemplate;
import com.sydavo.live.smallai.db.SharedViewModelDao;
import com.sydavo.live.smallai.utils.PromotionValidator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class RecordSoundManagementActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_ADD_HAUSHU = 1;
    private ProgressBar progressBar;
    private RecyclerView recyclerViewHaushu;
    private List<CLiveRoom> cLiveRoomList = new ArrayList<>();
    private List<CTalkTemplate> haushuList;
    private HuaShuRecordViewAdapter adapter;
    SharedViewModelDao dao;
    long liveId;
    private final CompositeDisposable disposables = new CompositeDisposable();
    public VoiceActorFragment voiceActorFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_record_scene_management);
        // 设置状态栏透明
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        dao = new SharedViewModelDao(RecordSoundManagementActivity.this);
        String liveName = getIntent().getStringExtra("liveName");
        // Stored in a field for the refetch in onResume. It is 0 when the extra is absent, and
        // fetchLiveData then skips the query.
        liveId = getIntent().getLongExtra("liveId", 0);

        Toolbar toolbar = findViewById(R.id.toolbar_auto_back); // 获取布局文件中的 Toolbar 实例
        toolbar.setTitle(""); //清空标题
        setSupportActionBar(toolbar);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24);
            toolbar.setNavigationOnClickListener(view -> {
                // 当用户点击 Toolbar 的返回按钮时要执行的操作
                onBackPressed();
            });
        }

        if (!TextUtils.isEmpty(liveName)) {
            TextView textViewLabel = findViewById(R.id.toolbar_title_live_home);
            textViewLabel.setText(liveName);
        }
        // 初始化话术列表视图
        progressBar = findViewById(R.id.progress_bar);
        recyclerViewHaushu = findViewById(R.id.recycler_view);
        haushuList = new ArrayList<CTalkTemplate>();
        adapter = new HuaShuRecordViewAdapter(this, cLiveRoomList, haushuList);
        recyclerViewHaushu.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewHaushu.setAdapter(adapter);
        setTitle(liveName);
        fetchLiveData(liveId);

        findViewById(R.id.scene_next_button).setOnClickListener(v -> {
            // The check uses the list from the latest completed fetch, so tapping before the first
            // result arrives shows the toast.
            if (haushuList == null || haushuList.isEmpty()) {
                Toast.makeText(RecordSoundManagementActivity.this, "话术不能为空，请添加", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the name and id are passed, so the next screen reads voiceName as null and
            // voiceId as 0.
            Intent intent = new Intent(this, RecordResponseManagementActivity.class);
            intent.putExtra("liveName",liveName);
            intent.putExtra("liveId",liveId);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();

        });

    }


    /**
     * The TreeSet merges keywords from all templates, removing duplicates and sorting them; for
     * example, templates yielding {b, a} and {a} give [a, b].
     */
    public static Set<String> convertListToSet(List<CTalkTemplate> haushuList) {
        Set<String> keywordsSet = new TreeSet<>();
        for (int i = 0; i < haushuList.size(); i++) {
            Set<String> tmplist = PromotionValidator.getPromotionString(haushuList.get(i).getTalkContent());
            keywordsSet.addAll(tmplist);
        }
        return keywordsSet;
    }

    /**
     * Builds one string per template, in list order: its id, a colon, then the string form of its
     * random mark. For example, id 12 gives "12:" followed by that mark.
     */
    public static List<String> convertListToString(List<CTalkTemplate> list) {
        List<String> list1 = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            CTalkTemplate template = list.get(i);
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(template.getId()).append(":").append(template.getCanRandomMark());
            list1.add(stringBuffer.toString());
        }
        return list1;
    }

    /**
     * This reverses convertListToString by keeping the text before the first colon and parsing it
     * as a Long, so "12:x" gives 12. Repeated ids collapse to one entry, a null list gives an
     * empty set, and a non-numeric prefix makes Long.valueOf throw NumberFormatException.
     */
    public static Set<Long> convertListToSetLong(List<String> list) {
        Set<Long> list1 = new HashSet<>();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                String templateId = list.get(i).split(":")[0];
                list1.add(Long.valueOf(templateId));
            }
        }

        return list1;
    }

    private void fetchLiveData(Long id) {
        // A missing id (0) returns before the spinner is shown, leaving the list empty.
        if (id == null || id <= 0) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        List<Integer> statuses = new ArrayList<>();
        statuses.add(1);
        // Statuses 1 and 2 are requested here, while the response screen asks for 1 and 3.
        statuses.add(2);
        Observable<CLiveRoom> observable = Observable.fromCallable(() -> {
                    return XiaoZhiApiDemo.getInstance(this.getApplicationContext()).queryOneLiveRoom(id, statuses);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        disposables.add(observable.subscribeWith(new DisposableObserver<CLiveRoom>() {
            @Override
            public void onNext(CLiveRoom cLiveRoom) {
                cLiveRoomList.clear();
                cLiveRoomList.add(cLiveRoom);
                // The list is cleared before the null check, so a room without templates empties
                // the list, which also blocks the next button.
                haushuList.clear();
                List<CTalkTemplate> ls = cLiveRoom.getTalkTemplateList();
                if (ls == null || ls.isEmpty()) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                for (CTalkTemplate ct : ls) {
                    haushuList.add(ct);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable e) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(RecordSoundManagementActivity.this, "查询直播信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);
            }
        }));
        // This runs immediately after subscribing, so it redraws the current lists, not the
        // fetched ones.
        recyclerViewHaushu.getAdapter().notifyDataSetChanged();


    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchLiveData(liveId);
    }

    @Override
    protected void onDestroy() {
        // Disposing keeps a late onNext from touching the lists and views of a destroyed activity.
        disposables.clear();
        // Detaching the adapter releases its player.
        recyclerViewHaushu.setAdapter(null);
        super.onDestroy();
    }
}
