/*
 * WorkManager job that, when run, starts DownloadService with a plain intent and reports success
 * at once. scheduleDownload registers it as unique periodic work every 15 minutes, to run only
 * while the network is connected and the battery is not low.
 */
package com.sydavo.live.smallai.ui.runlive;

import android.content.Context;
import android.content.Intent;

import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.TimeUnit;

public class DownloadWorker extends Worker {
    public static final String TAG = "DownloadWorker";

    public DownloadWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        // 启动下载服务
        Intent serviceIntent = new Intent(getApplicationContext(), DownloadService.class);
        getApplicationContext().startService(serviceIntent);
        // Success is returned as soon as the start request is made; the worker neither waits for
        // nor tracks the download.
        return ListenableWorker.Result.success();
    }
    //WorkManager 适用于需要在应用程序退出或设备重启时继续执行的任务，后台需要下载
    public static void scheduleDownload(Context context) {
        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .build();

        PeriodicWorkRequest downloadRequest = new PeriodicWorkRequest.Builder(
                DownloadWorker.class,
                15, TimeUnit.MINUTES) // 执行间隔 设置为15分钟（作为调度的最小间隔）
                .setConstraints(constraints)
                .build();

        // Using a unique name with KEEP means repeated scheduleDownload calls leave an already
        // scheduled job in place rather than replacing or duplicating it.
        WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                        "DownloadWork",
                        ExistingPeriodicWorkPolicy.KEEP,
                        downloadRequest
                );
    }
}
