/*
 * Hands an APK file to the system installer. It builds a content URI through a FileProvider and
 * starts an ACTION_VIEW activity with read access to it.
 */
package com.sydavo.live.smallai.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 安装下载好的新版本 APK。
 */
public class AppUpdateUtils {
    private static final String TAG = "AppUpdateUtils";

    /**
     * 通过清单里的 FileProvider（authority 为 "包名.UpgradeFileProvider"）把文件交给系统安装器。
     */
    public static void installApp(Context context, File file) {
        // The authority is built by formatting UpgradeFileProvider.AUTHORITY with the package
        // name. getUriForFile throws IllegalArgumentException for a file outside the paths that
        // provider is configured to serve.
        String authority = String.format(UpgradeFileProvider.AUTHORITY, context.getPackageName());
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read grant lets the installer open the content URI. NEW_TASK lets a context that is
        // not an activity start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        Log.d(TAG, "installApp: " + file.getAbsolutePath());
        context.startActivity(intent);
    }
}
