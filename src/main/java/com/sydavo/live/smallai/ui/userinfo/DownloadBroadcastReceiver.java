/*
 * Handles a download-complete broadcast by comparing its download id with the one
 * UserAboutActivity holds. On a match it clears that activity's handler, hides its progress bar
 * and starts the install. The activity is held through a weak reference, so the receiver does not
 * keep it alive.
 */
package com.sydavo.live.smallai.ui.userinfo;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 新版本下载完成的广播：是 UserAboutActivity 发起的那次下载时，停止进度轮询并安装。
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {
    private WeakReference<UserAboutActivity> activityReference;

    public void setActivityReference(UserAboutActivity activity) {
        this.activityReference = new WeakReference<>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts are ignored until setActivityReference has been called, and again once the
        // activity has been collected.
        if (activityReference == null) return;
        UserAboutActivity activity = activityReference.get();

        if (activity == null) return;

        //接收广播后
        long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downId == activity.downloadId) {
            // Passing null removes every callback and message queued on this handler, so all
            // pending progress updates stop before the bar is hidden.
            activity.handler.removeCallbacksAndMessages(null);
            activity.progressBar.setVisibility(View.GONE);
            activity.installApk();
        }
    }
}
