/*
 * Reads the brand, model and OS version from android.os.Build. It also supplies a device id that
 * prefers ANDROID_ID and otherwise falls back to a UUID built from Build fields.
 */
package com.sydavo.live.smallai.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备信息工具：品牌、型号、系统版本和设备标识。
 */
public class DeviceInfoUtil {

    /**
     * 手机品牌，如 "HUAWEI"。
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 手机型号。
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 完整的系统信息，如 "Android 14 (API 34)"。
     */
    public static String getFullOSInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    /**
     * 由硬件参数拼出的伪唯一标识：同一型号、同一固件的设备得到相同的值，不需要任何权限。
     */
    public static String getPsuedoUniqueID() {
        // Each Build field adds one digit, its string length mod 10: a 7-character value adds 7
        // and a 12-character one adds 2. String.valueOf turns a null field into "null", so this
        // never throws.
        String devIdShort = "35"
                + String.valueOf(Build.BOARD).length() % 10
                + String.valueOf(Build.BRAND).length() % 10
                + String.valueOf(Build.DEVICE).length() % 10
                + String.valueOf(Build.MANUFACTURER).length() % 10
                + String.valueOf(Build.MODEL).length() % 10
                + String.valueOf(Build.PRODUCT).length() % 10;
        String serial = String.valueOf(Build.FINGERPRINT);
        // The two int hash codes are widened to long and become the high and low halves of the
        // UUID, returned in its 36-character text form. Devices with the same field lengths and
        // the same FINGERPRINT get the same id.
        return new UUID(devIdShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * 设备 id：优先取 Settings.Secure.ANDROID_ID，取不到时用 getPsuedoUniqueID()。
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // TextUtils.isEmpty covers both null and "", so either one falls back to the derived id.
        if (TextUtils.isEmpty(androidId)) {
            return getPsuedoUniqueID();
        }
        return androidId;
    }
}
