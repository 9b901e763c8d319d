/*
 * Turns on the statistics SDK's logging only in test mode, then initialises it for a phone device
 * with the app key and the build's channel.
 */
package app.sdk;

import android.content.Context;

import app.constants.ChannelConfig;

import com.umeng.commonsdk.UMConfigure;

/**
 * Starts the statistics SDK.
 */
public class AppInitializer {
    public static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    public static void init(Context context, boolean testMode) {
        UMConfigure.setLogEnabled(testMode);
        UMConfigure.init(context, UMENG_APP_KEY, ChannelConfig.channel, UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
