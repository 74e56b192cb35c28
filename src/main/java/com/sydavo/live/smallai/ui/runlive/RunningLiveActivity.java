/*
 * Shows the room list screen: it sets a transparent status bar, passes the stored token to the API
 * client, starts background download work and a service, and loads live rooms into a
 * LiveDataAdapter. The query runs on an io thread and delivers on the main thread, replacing the
 * contents of the list the adapter holds. onResume reloads the list and onPause cancels any query
 * still running.
 */
package com.sydavo.live.smallai.ui.runlive;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.CLiveRoom;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RunningLiveActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private LiveDataAdapter adapter;
    /**
     * Shared with the adapter by reference; it is only refilled in place and never reassigned.
     */
    private List<CLiveRoom> liveDataList = new ArrayList<>();
    private SharedPreferencesManager instance;
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running_live);


        // Set the status bar color
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // Keep the status bar visible
        decorView = getWindow().getDecorView();
        // setSystemUiVisibility replaces the whole flag set, so the flags in effect are fullscreen
        // layout plus a light status bar.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        instance = SharedPreferencesManager.getInstance(RunningLiveActivity.this);

        // The token is set before any query, because fetchLiveData calls the same client instance.
        XiaoZhiApiDemo.getInstance(getApplicationContext()).setToken(instance.getToken());

        // 启动定时任务
        DownloadWorker.scheduleDownload(this);

        recyclerView = findViewById(R.id.running_live_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The click callback does nothing here; the adapter's buttons start their screens
        // themselves.
        adapter = new LiveDataAdapter(RunningLiveActivity.this, liveDataList, new LiveDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CLiveRoom liveData) {
                // Handle item click events here


            }
        },instance);

        recyclerView.setAdapter(adapter);
        // Together with the call in onResume, which also runs on first start, this makes two
        // queries on launch; the later result replaces the earlier one.
        fetchLiveData();
        Intent serviceIntent = new Intent(this, DownloadService.class);
        startService(serviceIntent);

    }

    private void fetchLiveData() {
        List<Integer> list = new ArrayList<>();
        
        // If the call throws or returns null, RxJava routes that to onError, which shows a toast.
        disposables.add(Observable.fromCallable(() -> XiaoZhiApiDemo.getInstance(getApplicationContext()).queryLiveRooms(null, 3, null, 1000, list))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribeWith(new DisposableObserver<List<CLiveRoom>>() {
              @Override
              public void onNext(List<CLiveRoom> list) {
                  // Clears and refills rather than reassigning, so the adapter keeps seeing the
                  // same list object.
                  liveDataList.clear();
                  liveDataList.addAll(list);
                  adapter.notifyDataSetChanged();
              }

              @Override
              public void onError(Throwable e) {
                  Toast.makeText(RunningLiveActivity.this, "查询直播列表失败，请稍后重试", Toast.LENGTH_SHORT).show();
              }

              @Override
              public void onComplete() {
              }
          }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新获取数据并更新 RecyclerView
        fetchLiveData();
    }

    @Override
    protected void onPause() {
        // clear, unlike dispose, cancels pending queries but leaves the container usable, so
        // onResume can add a new one.
        disposables.clear();
        super.onPause();
    }
}
