package cn.seltelor.ad.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * The device id sent to the ad platform: Android's id for this app, or "" where there is none.
 */
public class SIMCardUtil {

    public static String getDeviceIdV2(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
