/*
 * Asks Android to exempt the app from battery optimization and tells the user the outcome. The
 * caller's onActivityResult has to pass its arguments on to handleActivityResult. The toast there
 * follows the exemption state read back from PowerManager, not the dialog's resultCode.
 */
package com.sydavo.live.smallai.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

/**
 * 电池优化白名单：直播时音频服务要长时间在后台运行，请用户把本应用加入白名单。
 * 结果在调用方的 onActivityResult 里以请求码 123 返回。
 */
public class BatteryOptimizationUtils {
    private static final String TAG = "BatteryOptimization";
    private static final int REQUEST_CODE_IGNORE_BATTERY_OPTIMIZATIONS = 123;

    /**
     * 已在白名单时不做任何事；否则打开系统的“忽略电池优化”确认框。
     */
    public static void requestIgnoreBatteryOptimizations(Activity activity) {
        if (isIgnoringBatteryOptimizations(activity)) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        // The dialog learns which app to exempt from this package: URI.
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_IGNORE_BATTERY_OPTIMIZATIONS);
        } catch (ActivityNotFoundException e) {
            // On a device with no activity for this action, the request ends here with only a log,
            // and no result ever reaches handleActivityResult.
            Log.w(TAG, "requestIgnoreBatteryOptimizations: no settings screen", e);
        }
    }

    /**
     * 处理确认框的结果：以系统的实际状态为准提示用户。
     */
    public static void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results of the caller's other requests are left untouched.
        if (requestCode != REQUEST_CODE_IGNORE_BATTERY_OPTIMIZATIONS) {
            return;
        }
        if (isIgnoringBatteryOptimizations(activity)) {
            Log.d(TAG, "handleActivityResult: ignoring battery optimizations, resultCode=" + resultCode);
            Toast.makeText(activity, "已加入电池优化白名单", Toast.LENGTH_SHORT).show();
        } else {
            Log.d(TAG, "handleActivityResult: not ignoring battery optimizations, resultCode=" + resultCode);
            Toast.makeText(activity, "未加入电池优化白名单，后台播放可能被系统中断", Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager counts as not exempt, so requestIgnoreBatteryOptimizations would
        // open the dialog.
        return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
