/*
 * Second step of a two-screen flow for one live room: it shows the room's reply templates, fetched
 * for statuses 1 and 3, and offers a button back to RecordSoundManagementActivity. The room name
 * and id, plus a voice name and id, arrive as intent extras; the voice values are only forwarded
 * back on that button. fetchLiveData runs on create and again on every resume, refilling
 * cLiveRoomList and autoReplyList in place, and the adapter was constructed with both lists. Each
 * subscription goes into disposables, which onDestroy clears before detaching the adapter.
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
import com.sydavo.live.smallai.api.web.meta.CAgentReply;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.db.SharedViewModelDao;
import com.sydavo.live.smallai.ui.live.smartreply.RecordSmartReplyViewAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RecordResponseManagementActivity extends AppCompatActivity {
    private static final int REQUEST_CODE_ADD_HAUSHU = 1;
    private ProgressBar progressBar;
    private RecyclerView recyclerViewHaushu;
    private RecordSmartReplyViewAdapter adapter;
    private List<CLiveRoom> cLiveRoomList = new ArrayList<>();
    private List<CAgentReply> autoReplyList;
    private SharedViewModelDao dao;
    private int editStatus = 0;
    /**
     * Kept as a field so onResume can refetch. It is 0 when the extra is missing, which
     * fetchLiveData treats as no room.
     */
    private long liveId;
    /**
     * Holds in-flight queries so onDestroy can dispose them before the views go away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_record_scene_response_management);
        // 设置状态栏透明
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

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

        String liveName = getIntent().getStringExtra("liveName");
        liveId = getIntent().getLongExtra("liveId", 0);
        String voiceName = getIntent().getStringExtra("voiceName");
        long voiceId = getIntent().getLongExtra("voiceId", 0);

        // The toolbar label keeps its layout text when no name is passed or the name is empty.
        if (!TextUtils.isEmpty(liveName)) {
            TextView textViewLabel = findViewById(R.id.toolbar_title_live_home);
            textViewLabel.setText(liveName);
        }
        // 初始化回复列表视图
        progressBar = findViewById(R.id.progress_bar);
        recyclerViewHaushu = findViewById(R.id.recycler_view);
        autoReplyList = new ArrayList<CAgentReply>();
        adapter = new RecordSmartReplyViewAdapter(this, cLiveRoomList, autoReplyList);
        recyclerViewHaushu.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewHaushu.setAdapter(adapter);
        setTitle(liveName);
        // Together with the call in onResume, a first start issues two identical queries.
        fetchLiveData(liveId);

        // The current extras are passed back to the sound screen, and finish() removes this screen
        // so the two steps do not pile up on the back stack.
        findViewById(R.id.scene_pre_button_reply).setOnClickListener(v -> {
            Intent intent = new Intent(this, RecordSoundManagementActivity.class);
            intent.putExtra("liveName",liveName);
            intent.putExtra("liveId",liveId);
            intent.putExtra("voiceName", voiceName);
            intent.putExtra("voiceId", voiceId);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            finish();

        });


    }


    private void fetchLiveData(Long id) {
        // Guards the missing-extra case, for example liveId 0, before the spinner is shown, so
        // nothing is left spinning.
        if (id == null || id <= 0) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        List<Integer> statuses = new ArrayList<>();
        // Statuses 1 and 3 are requested here, while the sound screen asks for 1 and 2.
        statuses.add(1);
        statuses.add(3);
        Observable<CLiveRoom> observable = Observable.fromCallable(() -> {
                    return XiaoZhiApiDemo.getInstance(this.getApplicationContext()).queryOneLiveRoom(id, statuses);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // subscribeWith returns the observer itself, which is a Disposable, so it can be tracked
        // and disposed on destroy.
        disposables.add(observable.subscribeWith(new DisposableObserver<CLiveRoom>() {
            @Override
            public void onNext(CLiveRoom cLiveRoom) {
                // After a successful fetch the room list always holds exactly this one room.
                cLiveRoomList.clear();
                cLiveRoomList.add(cLiveRoom);
                List<CAgentReply> autoReplies = cLiveRoom.getReplyTemplateList();
                autoReplyList.clear();
                // The adapter is still notified when there are no templates, so rows from an
                // earlier fetch disappear.
                if (autoReplies == null || autoReplies.isEmpty()) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                for (CAgentReply rp : autoReplies) {
                    autoReplyList.add(rp);
                }
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onError(Throwable e) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(RecordResponseManagementActivity.this, "查询直播信息失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);
            }
        }));
        // This runs right after subscribing, before the result arrives, so it only redraws the
        // lists as they stand now.
        recyclerViewHaushu.getAdapter().notifyDataSetChanged();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on resume shows changes made on other screens while this one was in the
        // background.
        fetchLiveData(liveId);
    }

    @Override
    protected void onDestroy() {
        // Disposing the pending query keeps onNext from touching the lists and views after the
        // activity is destroyed.
        disposables.clear();
        // Detaching the adapter releases its player.
        recyclerViewHaushu.setAdapter(null);
        super.onDestroy();
    }
}
