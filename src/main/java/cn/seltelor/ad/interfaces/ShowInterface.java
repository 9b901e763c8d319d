/*
 * Common contract that each ad provider implements. initSDK sets a provider up from the
 * application Context and a GuanggaoLianmengModel. The show methods work against an Activity,
 * several with a ViewGroup container, and onDestry takes the application Context again. Events
 * come back through the Callback arguments.
 */
package cn.seltelor.ad.interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import cn.seltelor.ad.models.GuanggaoLianmengModel;
import cn.seltelor.ad.models.GuanggaoweiModel;

/**
 * 统一的广告接口
 */
public interface ShowInterface {

    void initSDK(Context applicationContext, GuanggaoLianmengModel guanggaoLianmengModel);

    /**
     * showKaiping is the only method that also takes an Intent.
     */
    void showKaiping(Activity rootActivity, GuanggaoweiModel guanggaoweiModel, ViewGroup container, Intent intent, Callback callback);

    void showBanner(Activity rootActivity, GuanggaoweiModel guanggaoweiModel, ViewGroup container, Callback callback);

    void showChapin(Activity rootActivity, GuanggaoweiModel guanggaoweiModel, ViewGroup container, Callback callback);

    void loadShipin(Activity activity, GuanggaoweiModel guanggaoweiModel, Callback callback);

    /**
     * Unlike loadShipin, it takes no Callback, so it has no listener of its own.
     */
    void showShipin(Activity rootActivity, GuanggaoweiModel guanggaoweiModel);

    void loadShipinJili(Activity activity, GuanggaoweiModel guanggaoweiModel, Callback callback);

    void showShipinJili(Activity rootActivity, GuanggaoweiModel guanggaoweiModel);

    void onDestry(Context applicationContext);
}
