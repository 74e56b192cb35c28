/*
 * Lists the live rooms returned by the server in a portrait, full-screen screen, sorted by
 * descending VIP type, and shows per-room statuses read from a local DAO. onCreate sets up the
 * window and toolbar, hands the stored token to the API singleton, builds the list and adapter,
 * starts DownloadService and triggers a first fetch. onResume fetches again. fetchGroups runs the
 * query on the IO scheduler and refills groupList and allStatuses in place on the main thread, so
 * the adapter, built with these same objects, only needs a notify. Adding a room goes through
 * LiveHomeEditActivity for a result, while an edit result renames the matching room locally
 * without refetching.
 */
package com.sydavo.live.smallai.ui.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.db.SharedViewModelDao;
import com.sydavo.live.smallai.ui.runlive.DownloadService;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LiveRoomListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private Button btnAddLiveRoom;
    private LiveGroupAdapter liveGroupAdapter;
    /**
     * Cleared and refilled in place rather than reassigned, because the adapter was constructed
     * with this exact list instance.
     */
    private List<CLiveRoom> groupList;
    public static final int ADD_LIVEHOME_REQUEST_CODE = 100;  // 添加请求码
    public static final int EDIT_LIVEHOME_REQUEST_CODE = 200;  // 编辑请求码

    private ProgressBar progressBar;

    private Context context;
    SharedViewModelDao dao;
    /**
     * Refilled from dao.getAllStatuses() on each successful fetch, and left empty when the DAO
     * returns null; like groupList it is shared with the adapter, so it must be mutated, not
     * replaced.
     */
    Map<Long, Integer> allStatuses = new HashMap<>();
    private SharedPreferencesManager instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        instance = SharedPreferencesManager.getInstance(this);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The token must be set before any query, and fetchGroups is first called a few lines
        // below in this same method.
        XiaoZhiApiDemo.getInstance(this.getApplicationContext()).setToken(instance.getToken());
        setContentView(R.layout.activity_live_room_list);

        context = this;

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


        dao = new SharedViewModelDao(LiveRoomListActivity.this);
        progressBar = findViewById(R.id.progress_bar);

        btnAddLiveRoom = findViewById(R.id.btn_add_live_room);
        recyclerView = findViewById(R.id.list_view_live_rooms);
        groupList = new ArrayList<>();

        // 首次加载数据
        fetchGroups();

        // The adapter is created after fetchGroups is called, which works because
        // observeOn(mainThread) posts onNext to the main looper, so it runs only after onCreate
        // returns and liveGroupAdapter is set.
        liveGroupAdapter = new LiveGroupAdapter(context, groupList, allStatuses, dao);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(liveGroupAdapter);

        btnAddLiveRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddGroupDialog();
            }
        });


        // 启动 DownloadService
        Intent intent = new Intent(this, DownloadService.class);
        startService(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first launch both onCreate and onResume run, so two identical queries are issued.
        fetchGroups();
    }

    private void fetchGroups() {
        // Status 1 is the only filter sent, so rooms in any other status are not listed.
        List<Integer> statuses = new ArrayList<>();
        progressBar.setVisibility(View.VISIBLE);
        statuses.add(1);
        Observable<List<CLiveRoom>> observable = Observable.fromCallable(() -> {
                    return XiaoZhiApiDemo.getInstance(this.getApplicationContext()).queryLiveRooms(null, null, null, 1000, statuses);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        observable.subscribe(new DisposableObserver<List<CLiveRoom>>() {
            @Override
            public void onNext(List<CLiveRoom> groups) {
                groupList.clear();
                // The comparator compares the second argument against the first, giving descending
                // VIP type; for example types 0, 2, 1 become 2, 1, 0, and since Collections.sort
                // is stable, rooms with equal types keep the server's order.
                Collections.sort(groups, new Comparator<CLiveRoom>() {
                    @Override
                    public int compare(CLiveRoom soundLiveRoom, CLiveRoom t1) {
                        return Integer.compare(t1.getVipType(), soundLiveRoom.getVipType());

                    }
                });
                groupList.addAll(groups);

                Map<Long, Integer> tempStatuses = dao.getAllStatuses();
                allStatuses.clear();
                if (tempStatuses != null) {
                    allStatuses.putAll(tempStatuses);
                }
                // One notify covers both the list and the status map, since both were replaced
                // just above.
                liveGroupAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the previous list stays on screen unchanged; only the spinner is
                // hidden.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(LiveRoomListActivity.this, "查询直播列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {
                progressBar.setVisibility(View.GONE);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful add returns no room data here, so the whole list is refetched.
        if (requestCode == ADD_LIVEHOME_REQUEST_CODE && resultCode == RESULT_OK) {
            // 添加成功后重新获取直播间列表
            fetchGroups();
        }
        if (requestCode == EDIT_LIVEHOME_REQUEST_CODE && resultCode == RESULT_OK) {
            // 编辑成功后更新对应直播间的名称
            String liveName = data.getStringExtra("live_home_name");
            // A missing extra defaults to -1, so the loop changes nothing unless some room has
            // that id.
            Long liveId = data.getLongExtra("live_id", -1);
            for (CLiveRoom group : groupList) {
                // equals compares the boxed Long values, not object identity.
                if (group.getId().equals(liveId)) {
                    group.setLiveRoomName(liveName);
                    liveGroupAdapter.notifyDataSetChanged(); // 通知适配器数据已更改
                    // Stops at the first match, so only one room is renamed even if ids repeat.
                    break;
                }
            }

        }

    }

    /**
     * Opens the edit screen with no extras. Its RESULT_OK comes back under
     * ADD_LIVEHOME_REQUEST_CODE and triggers fetchGroups.
     */
    private void showAddGroupDialog() {
        Intent intent = new Intent(this, LiveHomeEditActivity.class);
        startActivityForResult(intent, ADD_LIVEHOME_REQUEST_CODE);
    }

}
