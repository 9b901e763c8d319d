/* Stand-in for the Umeng SDK (not served): statistics and sharing do nothing here, and no share app is installed. */
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setQQFileProvider(String authority) {
    }

    public static void setDing(String appKey) {
    }

    public static void setDingFileProvider(String authority) {
    }
}
