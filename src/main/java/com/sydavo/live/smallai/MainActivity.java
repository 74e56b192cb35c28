/*
 * Hosts the bottom-navigation screens and runs the in-app update flow. Once layout and navigation
 * are set up, onCreate registers a download-completion receiver and starts a background version
 * query. A newer remote version opens a dialog whose button picks one of two downloaders by device
 * brand. The system DownloadManager path stores its id in downloadID, which the receiver matches
 * before calling installAPK. installAPK then rebuilds the APK name from the newVersion field set
 * earlier, and onDestroy disposes the query and unregisters the receiver.
 */
package com.sydavo.live.smallai;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sydavo.live.smallai.api.web.XiaoZhiApiDemo;
import com.sydavo.live.smallai.api.web.meta.AppVersionVo;
import com.sydavo.live.smallai.ui.runlive.DownloadWorker;
import com.sydavo.live.smallai.utils.AppUpdateUtils;
import com.sydavo.live.smallai.utils.DeviceInfoUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;

public class MainActivity extends AppCompatActivity {

    // Minimum time in milliseconds between allowed clicks
    private static final long CLICK_DELAY = 500;
    /**
     * Compared case-insensitively with DeviceInfoUtil.getBrand(); a match routes the update button
     * to the library downloader instead of the system DownloadManager.
     */
    private String huawei = "HUAWEI";
    /**
     * Time of the last accepted OPEN_LIVE navigation; starting at 0 means the first check in
     * onCreate always passes, since the current epoch time is far above CLICK_DELAY.
     */
    private long lastClickTime = 0;
    /**
     * Set only on the DownloadManager path; installAPK returns early while it is null, so a
     * completion broadcast before any enqueue is ignored.
     */
    private DownloadManager downloadManager;
    /**
     * Public so DownloadReceiver can compare it with the broadcast's download id; holds the id of
     * the most recent enqueue.
     */
    public long downloadID;
    /**
     * Server version string, used by installAPK to rebuild the file name the DownloadManager
     * request saved under.
     */
    private String newVersion;
    private DownloadReceiver downloadReceiver;
    /**
     * Created by whichever download method ran last; installAPK dismisses it once the download has
     * left the pending, running and paused states.
     */
    private ProgressDialog progressDialog;
    public static final int REQUEST_CODE = 100;
    /**
     * Server key/value settings for the update dialog: force-update flag, HTML description and
     * optional MD5. Assigned on the io thread before the version result is emitted, so it is
     * already filled when onNext runs.
     */
    private Map<String, String> updateComment;
    /**
     * Kept so onDestroy can cancel a version query still in flight.
     */
    private Disposable versionDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lays content out behind the status bar, which the next line makes transparent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_main);

        MainActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        BottomNavigationView navView = findViewById(R.id.nav_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        setSupportActionBar(findViewById(R.id.toolbar));
        // Listing the three destinations makes each one top-level, so the action bar shows no Up
        // arrow on any of them.
        AppBarConfiguration appBarConfiguration = new AppBarConfiguration.Builder(
                R.id.navigation_home, R.id.navigation_dashboard, R.id.navigation_user_profile)
                .build();
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_main);
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        NavigationUI.setupWithNavController(navView, navController);

        // An intent with action OPEN_LIVE jumps from the home screen straight to the dashboard;
        // other actions or other current destinations are left alone.
        if ((getIntent().getAction() != null) && getIntent().getAction().equals("OPEN_LIVE")) {
            if (navController.getCurrentDestination() != null && navController.getCurrentDestination().getId() == R.id.navigation_home) {
                try {
                    // Current time in milliseconds
                    long currentTime = System.currentTimeMillis();

                    // If the next allowed click time is reached
                    if (currentTime - lastClickTime >= CLICK_DELAY) {
                        // Throttled by CLICK_DELAY; a navigation exception is caught and shown as
                        // a toast instead of ending the activity.
                        navController.navigate(R.id.navigation_dashboard);
                        // Update the last click time
                        lastClickTime = currentTime;
                    }
                } catch (Exception e) {
                   Toast.makeText(this,"您好，当前页面访问有点过快哦",Toast.LENGTH_SHORT).show();
                }

            }
        }


        DownloadWorker.scheduleDownload(this);
        // 注册广播接收器
        this.downloadReceiver = new DownloadReceiver();
        // The receiver keeps only a weak reference, so registering it here does not by itself pin
        // the activity in memory.
        downloadReceiver.setActivityReference(this);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Exported so the system download service's completion broadcast can reach it; it is
        // unregistered in onDestroy.
        registerReceiver(downloadReceiver, filter, Context.RECEIVER_EXPORTED);


        updateVersion();


    }


    /**
     * Runs both server queries on the io scheduler and delivers the version on the main thread,
     * where the dialog must be built. The comment map is assigned as a side effect before the
     * version is returned. Errors and completion are ignored, so a failed query simply shows no
     * dialog.
     */
    private void updateVersion() {
        versionDisposable = Observable.fromCallable(() -> {
                    updateComment = XiaoZhiApiDemo.getInstance(getApplicationContext()).queryUpdateCommentInfo();
                    return XiaoZhiApiDemo.getInstance(getApplicationContext()).queryAppversion();
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<AppVersionVo>() {
                    @Override
                    public void onNext(AppVersionVo appVersionVo) { //获取正常的结果
                        // Compares against the hard-coded current version; zero or positive means
                        // the installed version is equal or newer and nothing is shown. Example:
                        // remote 2.10 splits to 2,10 against 2,9,8; the first segments tie, 9 < 10
                        // yields -1, so the dialog opens.
                        if ((compareVersions("2.9.8", appVersionVo.getLatestAppVersion())) >= 0) return;
                        newVersion = appVersionVo.getLatestAppVersion();
                        showUpdateDialog(appVersionVo.getLatestAppDownloadUrl(), appVersionVo.getLatestAppVersion());

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the update prompt from dialog_download. When the comment map's force flag equals
     * "update", back presses and outside taps cannot dismiss it, leaving the update button as the
     * only way forward.
     */
    private void showUpdateDialog(String Url, String newVersion) {
        final Dialog dialogUpdate = new Dialog(this);
        dialogUpdate.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogUpdate.setContentView(R.layout.dialog_download);
        dialogUpdate.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (updateComment != null && updateComment.get("xiaozhi_app_need_force_update") != null) {
            String needUpdates = updateComment.get("xiaozhi_app_need_force_update");
            if (needUpdates != null && needUpdates.equals("update")) {
                dialogUpdate.setCancelable(false);
                dialogUpdate.setCanceledOnTouchOutside(false);
            }
        }
        TextView dialogText = dialogUpdate.findViewById(R.id.dialog_text);
        dialogText.setText("新版本【" + newVersion + "】可用，请立即更新");
        TextView updateDes = dialogUpdate.findViewById(R.id.update_des);
        // The description is HTML from the server, shown over at most five lines.
        updateDes.setSingleLine(false);
        updateDes.setMaxLines(5);
        if (updateComment != null && updateComment.get("xiaozhi_app_update_des") != null) {
            updateDes.setText(Html.fromHtml(updateComment.get("xiaozhi_app_update_des"), Html.FROM_HTML_MODE_LEGACY));
        }
        Button updateBtn = dialogUpdate.findViewById(R.id.dialog_button_update);
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Devices whose brand matches huawei use the library downloader and close the
                // dialog; all others go through DownloadManager, and the dialog stays open under
                // the progress spinner.
                String brand = DeviceInfoUtil.getBrand();
                if (huawei.equalsIgnoreCase(brand)) {
                    downloadAndInstallApk(Url, newVersion);
                    dialogUpdate.dismiss();
                    return;
                }

                downloadAndInstallApkOrigin(Url, newVersion);

            }

        });

        dialogUpdate.show();
    }


    /**
     * Downloads through the system DownloadManager into the public Downloads folder as "xiaozhi" +
     * version + ".apk", e.g. xiaozhi2.10.apk. If that file already exists it is installed at once
     * with no download. Otherwise the spinner is shown and the enqueue id goes into downloadID for
     * DownloadReceiver to match.
     */
    private void downloadAndInstallApkOrigin(String downloadUrl, String versionName) {
        // 显示进度对话框
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在下载更新...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);


        // 构建APK文件名
        String apkFileName = "xiaozhi" + versionName + ".apk";
        String downloadDir = null;
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir != null) {
            downloadDir = externalFilesDir.getAbsolutePath() + "/xiaozhi_apk/";
            File destination = new File(downloadDir);
            if (!destination.exists()) {
                if (!destination.mkdirs()) {
                    Log.e("mainactivity", "failed to create file storage directory.");
                }
            }
        }
        // Must use the same folder and name as setDestinationInExternalPublicDir below and as
        // installAPK, otherwise a finished download would be fetched again or not found at install
        // time.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkFileName);
        if (file.exists()) {
            progressDialog.dismiss();
            AppUpdateUtils.installApp(this, file);
            return;
        }

        progressDialog.show();
        // 创建DownloadManager请求
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle(apkFileName);
        request.setDescription("Downloading the latest version of the app");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkFileName);
        // The system notification stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // 获取DownloadManager服务
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // 检查下载管理器是否可用
        if (downloadManager != null) {
            // 将请求发送到下载管理器.
            downloadID = downloadManager.enqueue(request);
        }

    }


    /**
     * Hands the download to the appupdate library, saving into the xiaozhi_apk folder under the
     * app's external files directory. The library receives the version name without the extension,
     * e.g. xiaozhi2.10, and the file name with it.
     */
    private void downloadAndInstallApk(String downloadUrl, String versionName) {
        // 显示进度对话框
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在下载更新...");
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);


        // 构建APK文件名
        String fileName = "xiaozhi" + versionName;
        String apkFileName = fileName + ".apk";
        String downloadDir = null;
        File externalFilesDir = getExternalFilesDir(null);
        if (externalFilesDir != null) {
            downloadDir = externalFilesDir.getAbsolutePath() + "/xiaozhi_apk/";
            File destination = new File(downloadDir);
            if (!destination.exists()) {
                if (!destination.mkdirs()) {
                    Log.e("mainactivity", "failed to create file storage directory.");
                }
            }
        }
        File file = new File(downloadDir, apkFileName);

        com.azhon.appupdate.manager.DownloadManager manager = new com.azhon.appupdate.manager.DownloadManager.Builder(this)
                .apkUrl(downloadUrl)
                .apkName(apkFileName)
                .smallIcon(R.mipmap.ic_launcher)
                .apkVersionName(fileName)
                .showNotification(true)
                .build();

        manager.setDownloadPath$appupdate_release(downloadDir); // 需自定义路径

        // With a server MD5 the library is given that checksum; without one, an existing file of
        // the same name is deleted first so the download starts fresh rather than reusing it.
        if (updateComment != null && updateComment.get("xiaozhi_app_update_md5") != null)
            manager.setApkMD5$appupdate_release((updateComment.get("xiaozhi_app_update_md5")));
        else if (file.exists()) {
            progressDialog.dismiss();
            file.delete();
        }
        Log.d("MainActivity", "downloadAndInstallApk: " + manager.getApkMD5$appupdate_release());
        manager.download();
    }


    /**
     * Compares dotted numeric versions segment by segment after removing "xiaozhi" from the remote
     * name; missing segments count as 0, so 2.9.8 equals 2.9.8.0. Returns the first nonzero
     * Integer.compareTo result, negative when the remote is newer. A non-numeric segment makes
     * Integer.parseInt throw NumberFormatException, and a null remote name throws before
     * splitting.
     */
    public static int compareVersions(String currentVersionName, String remoteVersionName) {
        remoteVersionName = remoteVersionName.replace("xiaozhi", "");

        String[] currentVersionSegments = currentVersionName.split("\\.");
        String[] remoteVersionSegments = remoteVersionName.split("\\.");

        int currentLength = currentVersionSegments.length;
        int remoteLength = remoteVersionSegments.length;
        int maxLength = Math.max(currentLength, remoteLength);

        for (int i = 0; i < maxLength; i++) {
            Integer currentNumber = i < currentLength ? Integer.parseInt(currentVersionSegments[i]) : 0;
            Integer remoteNumber = i < remoteLength ? Integer.parseInt(remoteVersionSegments[i]) : 0;

            int comparison = currentNumber.compareTo(remoteNumber);
            if (comparison != 0) {
                return comparison;
            }
        }

        return 0;
    }

    /**
     * Called by DownloadReceiver when the completed id matches downloadID. While the download is
     * pending, running or paused it returns and leaves the spinner up; any other status closes it,
     * and only STATUS_SUCCESSFUL goes on to install. A status of -1 from a missing row counts as a
     * failure.
     */
    public void installAPK() {
        if (downloadManager == null) return;
        int status = queryDownloadStatus(downloadID);
        if (status == DownloadManager.STATUS_PENDING
                || status == DownloadManager.STATUS_RUNNING
                || status == DownloadManager.STATUS_PAUSED) {
            return;
        }
        progressDialog.dismiss();
        if (status != DownloadManager.STATUS_SUCCESSFUL) {
            Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Rebuilt from newVersion, which holds the same value passed to
        // downloadAndInstallApkOrigin, so it names the file the request saved.
        String apkFileName = "xiaozhi" + newVersion + ".apk";
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkFileName);
        if (file.exists()) {
            AppUpdateUtils.installApp(this, file);
            return;
        }
        Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns -1 when the query yields no cursor or no row for the id; the cursor is closed in
     * finally even if getColumnIndexOrThrow throws.
     */
    private int queryDownloadStatus(long id) {
        int status = -1;
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                cursor.close();
            }
        }
        return status;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; either way the user is asked to tap download
        // again, since nothing resumes here.
        if (requestCode == REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限已被授予
                Toast.makeText(this, "已授权，请重新点击下载", Toast.LENGTH_SHORT).show();
            } else {
                // 权限被拒绝，处理拒绝权限的情况
                Toast.makeText(this, "未授权，无法下载", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposing stops the observer, so a late version result cannot build a dialog for a
        // destroyed activity.
        if (versionDisposable != null) {
            versionDisposable.dispose();
        }

        // 在不需要时注销广播接收器，以避免内存泄漏
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }


}
