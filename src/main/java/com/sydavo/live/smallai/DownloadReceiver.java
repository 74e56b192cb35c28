/*
 * Waits for a DownloadManager completion broadcast and, when its download id matches the one the
 * activity enqueued, asks that activity to install the APK.
 */
package com.sydavo.live.smallai;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

public class DownloadReceiver extends BroadcastReceiver {
    /**
     * Weak so a registered receiver does not keep a destroyed activity alive; a cleared or unset
     * reference makes onReceive do nothing.
     */
    private WeakReference<MainActivity> activityReference;

    public void setActivityReference(MainActivity activity) {
        this.activityReference = new WeakReference<>(activity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activityReference == null) return;
        MainActivity activity = activityReference.get();

        if (activity == null) return;

        //接收广播后
        long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downId == activity.downloadID) {
            activity.installAPK();
        }
    }


}
