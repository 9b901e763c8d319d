/*
 * Adapts the SelfAdUtil library to the ShowInterface contract, but only initSDK, showBanner and
 * showKaiping do any work; the other interface methods are empty. showBanner and showKaiping each
 * hand SelfAdUtil an anonymous listener that turns its show, click and error events into calls on
 * the caller's Callback, tagged with the slot model passed in. showKaiping also owns navigation:
 * once its ad ends or fails, it starts the given Intent and finishes the current Activity.
 */
package cn.seltelor.ad.lianmeng.selfad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import cn.seltelor.ad.interfaces.Callback;
import cn.seltelor.ad.interfaces.ShowInterface;
import cn.seltelor.ad.models.GuanggaoLianmengModel;
import cn.seltelor.ad.models.GuanggaoweiModel;
import cn.seltelor.selfad.SelfAdBean;
import cn.seltelor.selfad.SelfAdUtil;

public class ShowImpl implements ShowInterface {
    private static ShowImpl instance = new ShowImpl();

    /**
     * Returns the shared instance, which is created eagerly when the class loads, so the null
     * branch only matters if that field is cleared.
     */
    public static ShowImpl getInstance() {
        if(instance == null) {
            instance = new ShowImpl();
        }
        return instance;
    }

    @Override
    public void initSDK(Context context, GuanggaoLianmengModel guanggaoLianmengModel) {
        SelfAdUtil.init(context);
        guanggaoLianmengModel.isInit = true;
    }

    @Override
    public void loadShipinJili(Activity activity, GuanggaoweiModel guanggaoweiModel, Callback callback) {

    }

    @Override
    public void loadShipin(Activity activity, GuanggaoweiModel guanggaoweiModel, Callback callback) {

    }

    @Override
    public void showShipinJili(Activity activity, GuanggaoweiModel guanggaoweiModel) {

    }

    @Override
    public void showShipin(Activity activity, GuanggaoweiModel guanggaoweiModel) {

    }

    @Override
    public void showBanner(Activity activity, GuanggaoweiModel guanggaoweiModel, ViewGroup mContainer, Callback callback) {
        SelfAdUtil.showBanner(mContainer, new cn.seltelor.selfad.Callback() {
            @Override
            public void onShow(SelfAdBean selfAdBean) {
                if(callback != null) {
                    callback.onShow(guanggaoweiModel,  0, "onShow");
                }
            }

            @Override
            public void onEnd(SelfAdBean selfAdBean) {

            }

            @Override
            public void onError(String s) {
                // SelfAdUtil's onError supplies only a message, so -1 stands in as the error code,
                // while success events report 0.
                if(callback != null) {
                    callback.onError(guanggaoweiModel, -1, s);
                }
            }

            @Override
            public void onClick(SelfAdBean selfAdBean) {
                if(callback != null) {
                    callback.onClick(guanggaoweiModel,  0, "onClick");
                }
            }

            @Override
            public void onSuccess(String s) {

            }
        });

        if(callback != null) {
            callback.onStart(guanggaoweiModel,  0, "showBanner");
        }
    }

    @Override
    public void showChapin(Activity activity, GuanggaoweiModel guanggaoweiModel, ViewGroup mContainer, Callback callback) {

    }

    @Override
    public void showKaiping(Activity activity, GuanggaoweiModel guanggaoweiModel, ViewGroup mContainer, Intent intent, Callback callback) {
        SelfAdUtil.showSplash(mContainer, new cn.seltelor.selfad.Callback() {
            @Override
            public void onShow(SelfAdBean selfAdBean) {
                if(callback != null) {
                    callback.onShow(guanggaoweiModel,  0, "onShow");
                }
            }

            @Override
            public void onEnd(SelfAdBean selfAdBean) {
                // The natural end is not reported to the Callback as a close; it only triggers the
                // move to the next Activity, and startActivity runs before finish.
                activity.startActivity(intent);
                activity.finish();
            }

            @Override
            public void onError(String s) {
                if(callback != null) {
                    callback.onError(guanggaoweiModel, -1, s);
                }
                activity.startActivity(intent);
                activity.finish();
            }

            @Override
            public void onClick(SelfAdBean selfAdBean) {
                if(callback != null) {
                    callback.onClick(guanggaoweiModel,  0, "onClick");
                }
            }

            @Override
            public void onSuccess(String s) {
            }
        });

        if(callback != null) {
            callback.onStart(guanggaoweiModel,  0, "showKaiping");
        }
    }

    @Override
    public void onDestry(Context context) {

    }
}
