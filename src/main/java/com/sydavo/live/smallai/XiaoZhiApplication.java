/*
 * Sets up process-wide services at startup: it records the network type, stored account values and
 * device id with the crash reporter and sets its ANR options. It then installs a StrictMode VM
 * policy before initialising crash reporting.
 */
package com.sydavo.live.smallai;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.StrictMode;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.sydavo.live.smallai.utils.DeviceInfoUtil;
import com.sydavo.live.smallai.utils.NetworkUtils;
import com.sydavo.live.smallai.utils.SharedPreferencesManager;

public class XiaoZhiApplication extends Application {

    SharedPreferencesManager instance = null;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = SharedPreferencesManager.getInstance(this);
        boolean isWifiConnected = NetworkUtils.isWifiConnected(getApplicationContext());
        boolean isMobileConnected = NetworkUtils.isMobileConnected(getApplicationContext());
        // Wi-Fi takes priority: with both connections the label is wifi, with mobile only it is
        // 4G, with neither it is unknown.
        String wifiStatus=isWifiConnected?"wifi":(isMobileConnected?"4G":"unknown");

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(DeviceInfoUtil.getBrand()); //设置渠道
        // Same literal that MainActivity compares against the server version, so the two must
        // change together.
        strategy.setAppVersion("2.9.8");
        strategy.setAppPackageName("com.xiaozhi");

        CrashReport.putUserData(this, "wifi", wifiStatus);
        String uid = instance.getData("UserAccount");
        CrashReport.putUserData(this, "uid", uid);
        CrashReport.putUserData(this, "Back_UserAccount", instance.getData("Back_UserAccount"));
        String deviceId = DeviceInfoUtil.getDeviceId(this);
        CrashReport.setDeviceId(this, deviceId);




        //【关闭】 ANR 采样
        strategy.setEnableCatchAnrTrace(false);
        //【开启】上报 ANRTrace 主线程堆栈
        strategy.setEnableRecordAnrMainStack(true);
        //【关闭】 监测全线程的堆栈
        CrashReport.setAllThreadStackEnable(this, false, false);



        Log.d("XiaoZhiApplication", "onCreate: "+uid);
        // Extra initialisation only when the stored account is exactly empty; a null account skips
        // it. The call at the end of onCreate runs in every case.
        if (uid != null && uid.equals("")) {
            //uid 查看 key: Back_UserAccount
            CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, strategy);
        }

        StrictMode.VmPolicy.Builder vmPolicy = new StrictMode.VmPolicy.Builder()
                .detectLeakedSqlLiteObjects()
                .penaltyLog();
        // Debuggable builds end the process on a leaked SQLite object; other builds only log it.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            vmPolicy.penaltyDeath();
        }
        StrictMode.setVmPolicy(vmPolicy.build());
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, strategy);
    }


}
