/* Stand-in for the Umeng SDK (not served): statistics and sharing do nothing here, and no share app is installed. */
package com.umeng.analytics;

public class MobclickAgent {
    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
