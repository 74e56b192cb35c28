/*
 * Shows the user's statistics as a list. onCreate sets up the toolbar and a RecyclerView backed by
 * an initially empty list. fetchStaticInfo then queries the backend on an IO thread and fills that
 * list on the main thread. A progress bar is visible while the query runs and is hidden when it
 * completes or fails.
 */
package com.sydavo.live.smallai.ui.userinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.StatisticsData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class UserDataCountActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private List<StatisticsData> statisticsDataList;
    private StatisticsAdapter statisticsAdapter;
    private RecyclerView recyclerView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_zhibodata);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        Toolbar toolbar = findViewById(R.id.toolbar_auto_back_detail);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // 设置 Toolbar 是可点击的
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true); // 显示标题
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_ios_new_24);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }

        // Initialize ProgressBar
        progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.recycler_view_count_data_item);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        statisticsDataList = new ArrayList<>();
        // The adapter is built over statisticsDataList, the same list fetchStaticInfo later clears
        // and refills before calling notifyDataSetChanged.
        statisticsAdapter = new StatisticsAdapter(statisticsDataList);
        recyclerView.setAdapter(statisticsAdapter);

        fetchStaticInfo();
    }

    private void fetchStaticInfo() {
        progressBar.setVisibility(View.VISIBLE);
        // A null result from the query reaches onError through fromCallable, showing the failure
        // toast just as a thrown exception does.
        Observable.fromCallable(() -> {
                    XiaoZhiApiDemo api = XiaoZhiApiDemo.getInstance(getApplicationContext());
                    return api.quryUserStaticInfosURL();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<List<StatisticsData>>() {
                    @Override
                    public void onNext(List<StatisticsData> datas) {
                        // Clearing first means a repeated emission replaces the rows instead of
                        // appending duplicates.
                        statisticsDataList.clear();
                        for (StatisticsData data : datas) {
                            // Each label is changed in place to end with ": ", so a label X is
                            // displayed as "X: " ahead of its value.
                            data.setStaticInfo(data.getStaticInfo() + ": ");
                            statisticsDataList.add(data);
                        }
                        statisticsAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The bar is hidden here too, because onComplete is not called after
                        // onError.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(UserDataCountActivity.this, "统计信息查询失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                        // Reached after the single emission from fromCallable has been handled, so
                        // the list is already filled when the bar disappears.
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }
}
