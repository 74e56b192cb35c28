/*
 * Foreground service that posts its notification in onCreate. Once started, it logs a line every
 * five seconds through a self-rescheduling handler runnable and does no download work itself. The
 * static isRunning flag keeps a single loop per process, and onDestroy clears it and removes the
 * pending tick.
 */
package com.sydavo.live.smallai.ui.runlive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import java.util.concurrent.atomic.AtomicBoolean;

public class DownloadServiceDemo extends Service {
    /**
     * Shares its log tag with DownloadServiceAsync, so output from both services appears under one
     * tag.
     */
    public static final String TAG = "DownloadServiceAsync_AI";
    private final IBinder binder = new LocalBinder();
    private static final long INTERVAL = 5000; // 5秒间隔
    private static final AtomicBoolean isRunning = new AtomicBoolean(false);
    private final Handler handler = new Handler();
    private Runnable runnable;


    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
        public DownloadServiceDemo getService() {
            return DownloadServiceDemo.this;
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // 启动前台服务
        startForegroundService();
    }

    /**
     * The channel must exist before a notification using its id is shown; creating a channel that
     * already exists is a no-op.
     */
    private void startForegroundService() {
        // 创建通知通道
        NotificationChannel channel = new NotificationChannel(
                "MusicServiceChannel",
                "Download Service",
                NotificationManager.IMPORTANCE_LOW
        );
        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        // 创建通知
        Notification notification = new NotificationCompat.Builder(this, "MusicServiceChannel")
                .setContentTitle("小智直播")
                .setContentText("小智直播")
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .build();

        // 启动前台服务
        startForeground(1, notification);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent, as delivered when the system restarts a sticky service, stops the service
        // instead of starting the loop.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // Only the first start in the process builds and posts the runnable; later starts return
        // START_NOT_STICKY.
        if (isRunning.compareAndSet(false, true)) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "run: DownloadServiceDemo");
                    // 安排下一次执行
                    handler.postDelayed(this, INTERVAL);
                }
            };
            handler.post(runnable);

            return START_STICKY;
        } else {
            Log.i(TAG, "DownloadServiceDemo Service is already running");
            return START_NOT_STICKY;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeCallbacks drops the next scheduled tick, so the loop ends with the service.
        isRunning.set(false);
        handler.removeCallbacks(runnable);
    }

}
