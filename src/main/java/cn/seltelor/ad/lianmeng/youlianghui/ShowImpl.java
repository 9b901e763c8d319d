/*
 * Adapts the com.qq.e ad SDK to ShowInterface through one shared instance whose fields carry ad
 * objects between calls. initSDK picks an SDK channel from Contents.channelName and initialises
 * the SDK with the model's arg1. loadShipinJili builds and loads a RewardVideoAD into a field that
 * showShipinJili later plays, so a load must come first. showBanner replaces the stored banner,
 * which onDestry releases. showKaiping fetches an ad into a container and moves to the given
 * Intent when the ad is dismissed or fails. Every SDK listener event is mirrored to the Callback,
 * with code 0 on success or the SDK's error code.
 */
package cn.seltelor.ad.lianmeng.youlianghui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;

import cn.seltelor.ad.Contents;
import cn.seltelor.ad.interfaces.Callback;
import cn.seltelor.ad.interfaces.ShowInterface;
import cn.seltelor.ad.models.GuanggaoLianmengModel;
import cn.seltelor.ad.models.GuanggaoweiModel;
import cn.seltelor.selfad.LogUtil;
import cn.seltelor.ad.utils.ToastUtil;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class ShowImpl implements ShowInterface {
    private static ShowImpl instance = new ShowImpl();
    /**
     * Static, set only once GDTAdSdk.init has returned. showKaiping reads it to decide whether to
     * check the SDK manager's own state.
     */
    public static boolean isInit = false;
    /**
     * Holds the latest loaded reward video. A second loadShipinJili before showShipinJili replaces
     * it, so only the newest load can be shown.
     */
    public RewardVideoAD rewardVideoAD = null;
    /**
     * Kept so the previous banner can be destroyed before a new one is built, and so onDestry can
     * release it.
     */
    public UnifiedBannerView bannerView = null;
    private Handler handler = new Handler();

    public static ShowImpl getInstance() {
        if(instance == null) {
            instance = new ShowImpl();
        }
        return instance;
    }

    /**
     * Starts the next Activity before finishing this one, and empties the container in between so
     * no ad view stays attached to the finishing Activity.
     */
    private void goToMainActivity(Activity activity, ViewGroup mContainer, Intent intent) {
        activity.startActivity(intent);
        if(mContainer != null) {
            mContainer.removeAllViews();
        }
        activity.finish();
    }

    @Override
    public void initSDK(Context context, GuanggaoLianmengModel guanggaoLianmengModel) {
        if(guanggaoLianmengModel == null) {
            LogUtil.error("guanggaoLianmengModel is null");
            return;
        }
        String channel = Contents.channelName;
        // A switch on a null String throws NullPointerException, hence the guard. Names outside
        // the five cases leave the channel unset; for example "vivo" calls setChannel(7) before
        // init.
        if(channel != null) {
            switch (channel) {
                case "huawei":
                    GlobalSetting.setChannel(8);
                    break;
                case "vivo":
                    GlobalSetting.setChannel(7);
                    break;
                case "oppo":
                    GlobalSetting.setChannel(6);
                    break;
                case "yingyongbao":
                    GlobalSetting.setChannel(9);
                    break;
                case "xiaomi":
                    GlobalSetting.setChannel(10);
                    break;
            }
        }

        GDTAdSdk.init(context, guanggaoLianmengModel.arg1);
        isInit = true;
    }

    @Override
    public void loadShipinJili(final Activity activity, final GuanggaoweiModel guanggaoweiModel, final Callback callback) {
        if(guanggaoweiModel == null) {
            LogUtil.error("guanggaoweiModel is null");
            return;
        }

        rewardVideoAD = new RewardVideoAD(activity, guanggaoweiModel.arg1, new RewardVideoADListener() {
            @Override
            public void onADClick() {
                ToastUtil.debug(activity, "onADClick");
                if(callback != null) {
                    callback.onClick(guanggaoweiModel,  0, "onADClick");
                }
            }

            @Override
            public void onADClose() {
                ToastUtil.debug(activity, "onADClose");
                if(callback != null) {
                    callback.onClose(guanggaoweiModel,  0, "onADClose");
                }
            }

            @Override
            public void onADExpose() {
            }

            @Override
            public void onADLoad() {
                ToastUtil.debug(activity, "onADLoad");
                if(callback != null) {
                    // Passing ShowImpl.this lets the receiver of onCached call showShipinJili on
                    // the same instance that holds rewardVideoAD.
                    callback.onCached(ShowImpl.this, guanggaoweiModel,  0, "onADLoad");
                }
            }

            @Override
            public void onADShow() {
                ToastUtil.debug(activity, "onADShow");
                if(callback != null) {
                    callback.onShow(guanggaoweiModel,  0, "onADShow");
                }
            }

            @Override
            public void onError(AdError adError) {
                ToastUtil.debug(activity, "onError: " + adError.getErrorMsg());
                if(callback != null) {
                    callback.onError(guanggaoweiModel, adError.getErrorCode(), adError.getErrorMsg());
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                ToastUtil.debug(activity,"onReward");
                if(callback != null) {
                    // The reward map is not read: the verify flag is always true, with amount 0
                    // and an empty name.
                    callback.onRewardVerify(guanggaoweiModel, 0, "onReward", true, 0, "");
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onVideoComplete() {
                ToastUtil.debug(activity, "onVideoComplete");
                if(callback != null) {
                    callback.onComplete(guanggaoweiModel, 0, "onVideoComplete");
                }
            }
        }, true);

        rewardVideoAD.loadAD();
    }

    @Override
    public void loadShipin(Activity activity, GuanggaoweiModel guanggaoweiModel, Callback callback) {

    }

    @Override
    public void showShipinJili(Activity activity, GuanggaoweiModel guanggaoweiModel) {
        if (rewardVideoAD != null && !rewardVideoAD.hasShown()) {
            rewardVideoAD.showAD();
        }
    }

    @Override
    public void showShipin(Activity activity, GuanggaoweiModel guanggaoweiModel) {

    }

    @Override
    public void showBanner(final Activity activity, final GuanggaoweiModel guanggaoweiModel, final ViewGroup mContainer, final Callback callback) {
        if(guanggaoweiModel == null) {
            LogUtil.error("guanggaoweiModel is null");
            return;
        }

        // Destroying the old banner before reassigning the field keeps only one live banner per
        // instance.
        if(bannerView != null) {
            bannerView.destroy();
        }
        bannerView = new UnifiedBannerView(activity, guanggaoweiModel.arg1, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                ToastUtil.debug(activity, "onError : " + adError.getErrorCode() + ", " + adError.getErrorMsg());
                // Clears the container so a banner left from an earlier load is not shown after a
                // failed one.
                if(mContainer != null) {
                    mContainer.removeAllViews();
                }
                if(callback != null) {
                    callback.onError(guanggaoweiModel, adError.getErrorCode(), adError.getErrorMsg());
                }
            }
            @Override
            public void onADReceive() {
                ToastUtil.debug(activity, "广告加载成功");
                if(callback != null) {
                    // The caller learns of the load before the view is attached. removeAllViews
                    // first keeps exactly one banner in the container, and any exception from
                    // attaching is only printed, so the caller has no signal of it.
                    callback.onCached(ShowImpl.this, guanggaoweiModel,  0, "onADLoaded");
                }
                try {
                    if(mContainer != null) {
                        mContainer.removeAllViews();
                        mContainer.addView(bannerView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onADExposure() {
            }
            @Override
            public void onADClosed() {
                ToastUtil.debug(activity, "广告关闭");
                if(callback != null) {
                    callback.onClose(guanggaoweiModel, 0, "onADClosed");
                }
            }
            @Override
            public void onADClicked() {
                ToastUtil.debug(activity, "广告被点击");
                if(callback != null) {
                    callback.onClick(guanggaoweiModel,  0, "onADClicked");
                }
            }
            @Override
            public void onADLeftApplication() {
            }
            @Override
            public void onADOpenOverlay() {
            }
            @Override
            public void onADCloseOverlay() {
            }
        });
        bannerView.loadAD();

        // Sent right after loadAD is requested, whatever the later outcome, so onStart does not
        // mean the banner loaded.
        if(callback != null) {
            callback.onStart(guanggaoweiModel,  0, "showBanner");
        }
    }

    @Override
    public void showChapin(Activity activity, GuanggaoweiModel guanggaoweiModel, ViewGroup mContainer, Callback callback) {

    }

    @Override
    public void showKaiping(final Activity activity, final GuanggaoweiModel guanggaoweiModel, final ViewGroup mContainer, final Intent intent, final Callback callback) {
        if(guanggaoweiModel == null) {
            LogUtil.error("guanggaoweiModel is null");
            goToMainActivity(activity, mContainer, intent);
            return;
        }
        // 如果SDK尚未初始化，开屏广告显示失败
        if (!isInit && GDTADManager.getInstance() !=null && !GDTADManager.getInstance().isInitialized()) {
            // Reached only when this class's initSDK has not run and the SDK manager exists but
            // reports itself uninitialised; a null manager lets the fetch proceed. The 400 code is
            // set by this class, not by the SDK.
            ToastUtil.debug(activity, "GDTADManager isInitSuccess false!");
            if(callback != null) {
                callback.onError(guanggaoweiModel, 400, "GDTADManager isInitSuccess false!");
            }
            goToMainActivity(activity, mContainer, intent);
            return;
        }
        SplashAD splashAD = new SplashAD(activity, guanggaoweiModel.arg1, new SplashADListener() {
            @Override
            public void onADDismissed() {
                ToastUtil.debug(activity, "广告关闭");
                if(callback != null) {
                    callback.onClose(guanggaoweiModel,  0, "onADDismissed");
                }

                // A dismissal is reported as a close before the move, so the caller sees onClose
                // while this Activity is still alive.
                goToMainActivity(activity, mContainer, intent);
            }

            @Override
            public void onNoAD(AdError adError) {
                ToastUtil.debug(activity, adError.getErrorMsg());
                if(callback != null) {
                    callback.onError(guanggaoweiModel,  adError.getErrorCode(), adError.getErrorMsg());
                }

                goToMainActivity(activity, mContainer, intent);
            }

            @Override
            public void onADPresent() {
                ToastUtil.debug(activity, "广告展示");
                if(callback != null) {
                    callback.onShow(guanggaoweiModel,  0, "onADPresent");
                }
            }

            @Override
            public void onADClicked() {
                ToastUtil.debug(activity, "广告被点击");
                if(callback != null) {
                    callback.onClick(guanggaoweiModel,  0, "onADClicked");
                }
            }

            @Override
            public void onADTick(long l) {
            }

            @Override
            public void onADLoaded(long l) {
                ToastUtil.debug(activity, "广告加载成功");
                if(callback != null) {
                    callback.onCached(ShowImpl.this, guanggaoweiModel, 0, "onADLoaded");
                }
            }

            @Override
            public void onADExposure() {
            }
        });

        // splashAD is a local variable, not a field, so nothing here can reach the ad again after
        // this call.
        splashAD.fetchAndShowIn(mContainer);

        // onStart follows the fetch request, so SDK events that fire synchronously would reach the
        // caller first.
        if(callback != null) {
            callback.onStart(guanggaoweiModel, 0, "showKaiping");
        }
    }

    @Override
    public void onDestry(Context context) {
        // Nulling the field after destroy keeps a later showBanner from destroying the same view
        // again; exceptions from destroy are only printed.
        try{
            if(bannerView != null) {
                bannerView.destroy();
                bannerView = null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
