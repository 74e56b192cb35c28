/*
 * Shows the app's built-in version and, when the update button is pressed, asks the backend for
 * the latest version and compares the two. If the server's version is newer, it downloads the APK
 * through the system DownloadManager into the public Downloads folder. The version query runs on
 * an IO thread and its result is handled on the main thread. The download is then polled once a
 * second on the main-thread handler to drive the progress bar. A download-complete receiver
 * registered in onCreate is given this activity, and installApk rebuilds the file name from
 * newVersion. Receiver, polling and pending query are all torn down in onDestroy.
 */
package com.sydavo.live.smallai.ui.userinfo;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.sydavo.live.smallai.R;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.AppVersionVo;
import com.sydavo.live.smallai.utils.AppUpdateUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class UserAboutActivity extends AppCompatActivity {
    public Button updateButton;
    /**
     * Compared against the server's latest version in compareVersions; the comparison is numeric
     * per component, so "2.9.8" counts as older than "2.10.0".
     */
    public static final String currentVersion = "2.9.8";
    private String url;

    private String newVersion;
    /**
     * Created on the main thread, so the polling runnable posted here runs on the UI thread and
     * may update progressBar directly.
     */
    public Handler handler = new Handler();
    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue; the polling query filters on it, so it picks out the one download
     * this screen tracks.
     */
    public long downloadId;
    private DownloadBroadcastReceiver downloadReceiver;
    public ProgressBar progressBar;
    /**
     * Held so onDestroy can cancel a version query still in flight; each button press replaces it
     * with the new subscription.
     */
    private Disposable versionDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_about);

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


        updateButton = findViewById(R.id.btn_update);
        // 初始化 ProgressBar
        progressBar = findViewById(R.id.progressBar);

        TextView versionTextView = findViewById(R.id.xz_version);
        versionTextView.setText("版本号："+currentVersion);

        try {
            // The receiver is handed this activity and listens for ACTION_DOWNLOAD_COMPLETE until
            // onDestroy unregisters it; any failure here is rethrown unchecked, ending onCreate.
            downloadReceiver = new DownloadBroadcastReceiver();
            downloadReceiver.setActivityReference(this);
            IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateVersion();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping all pending callbacks stops the one-second polling loop, which otherwise keeps
        // re-posting itself after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        if (versionDisposable != null) {
            versionDisposable.dispose();
        }
    }

    private void updateVersion() {
        // fromCallable runs the query on an IO thread; a thrown exception or a null result reaches
        // onError, which shows the failure toast with the exception's message.
        versionDisposable = Observable.fromCallable(() -> {
                    XiaoZhiApiDemo api = XiaoZhiApiDemo.getInstance(getApplicationContext());
                    return api.queryAppversion();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<AppVersionVo>() {  // 使用 DisposableObserver
                    @Override
                    public void onNext(AppVersionVo appVersion) {
                        // A result of zero or more means the local version is the same or newer,
                        // e.g. "2.9.8" against "2.9.8" gives 0, so nothing is downloaded;
                        // otherwise the button is disabled and greyed so it cannot be pressed
                        // again.
                        if (compareVersions(currentVersion, appVersion.getLatestAppVersion()) >= 0) {
                            Toast.makeText(UserAboutActivity.this, "您的版本已经是最新了，无需更新哦", Toast.LENGTH_SHORT).show();
                        } else {
                            updateButton.setEnabled(false);
                            updateButton.setBackgroundResource(R.drawable.button_rounded_gray);

                            // 显示 ProgressBar
                            progressBar.setVisibility(View.VISIBLE);

                            newVersion = appVersion.getLatestAppVersion();
                            url = appVersion.getLatestAppDownloadUrl();
                            downloadAndInstallApk(appVersion.getLatestAppDownloadUrl(), appVersion.getLatestAppVersion());

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(UserAboutActivity.this, "下载更新失败，请稍后重试: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void downloadAndInstallApk(String url, String latestAppVersion) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // The "xiaozhi" + version + ".apk" name serves as notification title and destination file
        // name, and installApk rebuilds the same name from newVersion to find the file.
        String title = "xiaozhi" + latestAppVersion + ".apk";

        request.setTitle(title);
        request.setDescription("Downloading the latest version of the app");
        // An earlier file with that name is deleted first so the new download is written under
        // exactly the name installApk looks for.
        File existing = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), title);
        if (existing.exists()) {
            existing.delete();
        }
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        // Polling only starts once a download has actually been enqueued.
        if (downloadManager != null) {
            downloadId = downloadManager.enqueue(request);
            checkDownloadStatus();
        }
    }

    public void openRecordNumberLink(View view) {
        String linkUrl = "https://beian.miit.gov.cn/";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
        startActivity(intent);
    }

    private void checkDownloadStatus() {
        // Checks the download every second, starting one second after enqueueing. Each pass
        // queries by downloadId, updates the bar, and re-posts itself until the status is
        // successful or failed. It also stops when the query returns no row, because done then
        // stays true.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);
                boolean done = true;
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    done = status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED;
                    int bytesDownloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    int bytesTotal = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    if(bytesTotal != 0){
                        // Widened to long before multiplying so large byte counts don't overflow
                        // int: 25,000,000 of 50,000,000 bytes gives 2,500,000,000 / 50,000,000 =
                        // 50; a total of zero is skipped to avoid dividing by zero.
                        int progress = (int) (((long) bytesDownloaded * 100) / bytesTotal);
                        progressBar.setProgress(progress);
                    }

                }
                cursor.close();
                if (!done) {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Strips "xiaozhi" from the second version only, then compares dot-separated parts
     * numerically, padding the shorter one with zeros, and returns negative, zero or positive like
     * compareTo. Example: "2.9.8" against "xiaozhi2.10.0" compares 2 with 2, then 9 with 10,
     * returning -1; "2.9" against "2.9.0" returns 0. A non-numeric part makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static int compareVersions(String version1, String version2) {
        version2 = version2.replace("xiaozhi", "");
        String[] v1Components = version1.split("\\.");
        String[] v2Components = version2.split("\\.");

        int length = Math.max(v1Components.length, v2Components.length);

        for (int i = 0; i < length; i++) {
            Integer v1Comp = i < v1Components.length ? Integer.parseInt(v1Components[i]) : 0;
            Integer v2Comp = i < v2Components.length ? Integer.parseInt(v2Components[i]) : 0;

            int comparison = v1Comp.compareTo(v2Comp);
            if (comparison != 0) {
                return comparison;
            }
        }

        return 0;
    }

    /**
     * Looks for the APK under the name the download used, built from newVersion, and hands it to
     * AppUpdateUtils.installApp if present; otherwise it reports the download as failed.
     */
    public void installApk(){
        String title = "xiaozhi" + newVersion + ".apk";
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), title);
        if (file.exists()) {
            AppUpdateUtils.installApp(UserAboutActivity.this, file);
        } else {
            Toast.makeText(UserAboutActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
        }
    }
}
