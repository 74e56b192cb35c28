/*
 * Reads device-wide memory figures from ActivityManager and this process's figures from
 * Debug.MemoryInfo, converting them to megabytes for display or logging. Device figures arrive in
 * bytes and are rounded down. Process figures arrive in kilobytes and are rounded up by
 * bytesToMBApp.
 */
package com.sydavo.live.smallai.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

public class MemoryUtil {

    // Convert memory info to MB for better readability
    private static long bytesToMB(long bytes) {
        // Integer division rounds down: 1,572,864 bytes (1.5 MB) returns 1.
        return bytes / (1024 * 1024);
    }

    // Method to get the total memory available on the device
    public static long getTotalMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return bytesToMB(memoryInfo.totalMem);
    }

    // Method to get the current available memory on the device
    public static long getAvailableMemory(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return bytesToMB(memoryInfo.availMem);
    }

    // Method to get the low memory threshold
    public static long getLowMemoryThreshold(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // threshold is the available-memory level at which the system considers itself low on
        // memory.
        return bytesToMB(memoryInfo.threshold);
    }

    /**
     * Returns the process's total private dirty memory in MB. It returns 0 when the
     * ActivityManager or the memory info array is unavailable, so 0 can also mean unknown.
     */
    public static long getAppMemoryUsage(Context context) {
        // 获取 ActivityManager
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            Log.e("MemoryUtils", "ActivityManager is null");
            return 0;
        }

        // 获取当前进程的 PID
        int pid = android.os.Process.myPid();

        // 获取内存统计信息
        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{pid});
        if (memoryInfoArray == null || memoryInfoArray.length == 0) {
            Log.e("MemoryUtils", "MemoryInfo array is empty");
            return 0;
        }

        // 获取内存详细信息
        Debug.MemoryInfo memoryInfo = memoryInfoArray[0];

        // 解析内存信息
        int totalPrivateDirty = memoryInfo.getTotalPrivateDirty();

        // 转换为 MB
        return bytesToMBApp(totalPrivateDirty);
    }

    // 将 KB 转换为 MB（向上取整）
    private static long bytesToMBApp(int bytes) {
        // Despite the name, the input is in kilobytes. Adding 1023 rounds up, so 1 KB and 1024 KB
        // both give 1, and 1025 KB gives 2.
        return (bytes + 1023) / 1024;
    }

    /////通过方法 getMemoryInfo，你可以获取详细的内存使用信息，以了解应用程序在内存使用上面临的压力。
    public static String getMemoryInfo(Context context) {
        // 测试内存使用，获取内存信息
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Builds four lines (private dirty, PSS, shared dirty and private clean), each rounded up
        // to whole megabytes.
        int pid = android.os.Process.myPid();
        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{pid});

        if (memoryInfoArray.length > 0) {
            Debug.MemoryInfo memoryInfo = memoryInfoArray[0];
            // Debug.MemoryInfo 的数值单位为 KB
            return "Total Private Dirty: " + bytesToMBApp(memoryInfo.getTotalPrivateDirty()) + " MB\n" +
                    "Total Pss: " + bytesToMBApp(memoryInfo.getTotalPss()) + " MB\n" +
                    "Total Shared Dirty: " + bytesToMBApp(memoryInfo.getTotalSharedDirty()) + " MB\n" +
                    "Total Private Clean: " + bytesToMBApp(memoryInfo.getTotalPrivateClean()) + " MB\n";
        } else {
            // Returned when the system gives back no entry for this process.
            return "Unable to retrieve memory info";
        }
    }

}
