/*
 * Entry points that display a splash or banner ad. Each one hands only the container and callback
 * on to SelfAdUtil.
 */
package cn.seltelor.selfad;

import android.app.Activity;
import android.view.ViewGroup;

public class CommonAd {
    public static void showSplash(Activity activity, ViewGroup container, Callback callback) {
        SelfAdUtil.showSplash(container, callback);
    }
    public static void showBanner(Activity activity, ViewGroup container, Callback callback) {
        SelfAdUtil.showBanner(container, callback);
    }
}
