/*
 * Shows download records for one room, identified by the room_id and room_name extras, and lets
 * the user reload them or open that room's template list. The DAO is opened in onCreate before the
 * first query and closed in onDestroy. Every query runs synchronously on the main thread.
 */
package com.sydavo.live.smallai.ui.dbdisplay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.db.LiveDownloadDataDao;
import com.sydavo.live.smallai.db.meta.LiveDownloadData;
import com.sydavo.live.smallai.ui.runlive.DownloadWorker;

import java.util.List;

public class LiveDownloadDataActivity extends AppCompatActivity  {
    private RecyclerView recyclerView;
    private List<LiveDownloadData> dataList;
    private LiveDownloadDataAdapter adapter;

    private LiveDownloadDataDao liveDownloadDataDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_download_data);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Toolbar toolbar = findViewById(R.id.toolbar_auto_back);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24); // 设置返回图标
            toolbar.setNavigationOnClickListener(v -> onBackPressed()); // 设置返回图标点击监听器
        }

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        liveDownloadDataDao = new LiveDownloadDataDao(this);
        liveDownloadDataDao.open();
        // Called on every creation of this screen, before the records are read.
        DownloadWorker.scheduleDownload(this);
        Intent intent = getIntent();
        // Gives -1 when the extra is absent; the same value is used for both queries and forwarded
        // to the template screen.
        long roomId = intent.getLongExtra("room_id", -1L);
        String roomName = intent.getStringExtra("room_name");

        dataList = liveDownloadDataDao.queryByRoomId(roomId);
        adapter = new LiveDownloadDataAdapter(dataList, roomId, roomName);
        recyclerView.setAdapter(adapter);

        // Refreshes in place: the list object handed to the adapter is cleared and refilled from
        // the database rather than replaced. notifyDataSetChanged then redraws every row.
        findViewById(R.id.flush_btn).setOnClickListener(view -> {
            dataList.clear();
            dataList.addAll(liveDownloadDataDao.queryByRoomId(roomId));
            adapter.notifyDataSetChanged();
        });

        findViewById(R.id.quan_btn).setOnClickListener(view -> {
            // Opens the template list for the same room, passing roomId under the same room_id
            // key.
            Intent intent1 = new Intent(LiveDownloadDataActivity.this, CTalkTemplateActivity.class);
            intent1.putExtra("room_id", roomId);
            startActivity(intent1);
        });
    }

    @Override
    protected void onDestroy() {
        if (liveDownloadDataDao != null) {
            liveDownloadDataDao.close();
        }
        super.onDestroy();
    }
}
