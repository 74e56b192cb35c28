/*
 * Stand-in for com.azhon.appupdate.manager.DownloadManager of the library io.github.azhon:appupdate,
 * which no registry here serves. It is NOT that library: it holds only the members MainActivity
 * calls (Builder(Activity), apkUrl, apkName, smallIcon, apkVersionName, showNotification, build,
 * the Kotlin-internal accessors setDownloadPath$appupdate_release, setApkMD5$appupdate_release,
 * getApkMD5$appupdate_release, and download). download() fetches apkUrl with OkHttp on a
 * background thread into downloadPath/apkName, checks the MD5 when one is set (a mismatch deletes
 * the file and installs nothing; an existing file whose MD5 already matches is installed without
 * downloading again), and hands the file to AppUpdateUtils.installApp. smallIcon and
 * showNotification are kept but no notification is drawn.
 */
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sydavo.live.smallai.utils.AppUpdateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Builder gathers the settings, and build copies them into a manager whose download path starts as
 * the application's cache directory and whose MD5 starts empty until the setter is called. With no
 * MD5 set, md5Matches returns false, so an existing file is fetched again and the fetched file is
 * installed without a check. A failed fetch or a bad checksum deletes the file and posts a toast
 * to the main looper. The install is also posted there once the worker thread finishes.
 */
public final class DownloadManager {
    private static final String TAG = "AppUpdateDownload";

    private final Context context;
    private final String apkUrl;
    private final String apkName;
    private final int smallIcon;
    private final String apkVersionName;
    private final boolean showNotification;
    private String downloadPath;
    private String apkMD5 = "";

    private DownloadManager(Builder builder) {
        this.context = builder.activity.getApplicationContext();
        this.apkUrl = builder.apkUrl;
        this.apkName = builder.apkName;
        this.smallIcon = builder.smallIcon;
        this.apkVersionName = builder.apkVersionName;
        this.showNotification = builder.showNotification;
        this.downloadPath = context.getCacheDir().getAbsolutePath();
    }

    public void setDownloadPath$appupdate_release(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setApkMD5$appupdate_release(String apkMD5) {
        this.apkMD5 = apkMD5;
    }

    public String getApkMD5$appupdate_release() {
        return apkMD5;
    }

    public void download() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        File apkFile = new File(downloadPath, apkName);
        Log.d(TAG, "download: " + apkVersionName + " " + apkUrl + " -> " + apkFile.getAbsolutePath());
        if (apkFile.exists() && md5Matches(apkFile)) {
            AppUpdateUtils.installApp(context, apkFile);
            return;
        }
        new Thread(() -> {
            try {
                fetch(apkFile);
            } catch (IOException e) {
                Log.e(TAG, "download failed: " + apkUrl, e);
                apkFile.delete();
                mainHandler.post(() -> Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show());
                return;
            }
            if (!TextUtils.isEmpty(apkMD5) && !md5Matches(apkFile)) {
                Log.e(TAG, "md5 mismatch, deleted: " + apkFile.getAbsolutePath());
                apkFile.delete();
                mainHandler.post(() -> Toast.makeText(context, "安装包校验失败", Toast.LENGTH_SHORT).show());
                return;
            }
            mainHandler.post(() -> AppUpdateUtils.installApp(context, apkFile));
        }, "appupdate-download").start();
    }

    private void fetch(File apkFile) throws IOException {
        File dir = apkFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Request request = new Request.Builder().url(apkUrl).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(apkFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        }
    }

    private boolean md5Matches(File file) {
        if (TextUtils.isEmpty(apkMD5)) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString().equalsIgnoreCase(apkMD5);
        } catch (Exception e) {
            Log.e(TAG, "md5 failed: " + file, e);
            return false;
        }
    }

    public static final class Builder {
        private final Activity activity;
        private String apkUrl = "";
        private String apkName = "";
        private int smallIcon = -1;
        private String apkVersionName = "";
        private boolean showNotification = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder apkUrl(String apkUrl) {
            this.apkUrl = apkUrl;
            return this;
        }

        public Builder apkName(String apkName) {
            this.apkName = apkName;
            return this;
        }

        public Builder smallIcon(int smallIcon) {
            this.smallIcon = smallIcon;
            return this;
        }

        public Builder apkVersionName(String apkVersionName) {
            this.apkVersionName = apkVersionName;
            return this;
        }

        public Builder showNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
