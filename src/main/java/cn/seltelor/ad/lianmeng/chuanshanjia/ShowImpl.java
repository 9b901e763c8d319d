/*
 * Loads and shows ads through TTAdSdk behind ShowInterface: initSDK configures and starts the SDK,
 * and each show or load method builds an AdSlot from a GuanggaoweiModel. It requests the ad
 * through a TTAdNative made from the shared static ttAdManager, then forwards SDK events to the
 * Callback as onStart, onCached, onShow, onClick, onClose, onComplete or onError. Instance fields
 * keep the last loaded ad of each kind and the current container, so a later request replaces what
 * an earlier one stored. Banner and interstitial ads both pass through bindAdListener, whose
 * render callback places the view into mContainer or shows it standalone. Videos need a finished
 * load before showShipin or showShipinJili can play them, and the splash flow leaves through
 * goToMainActivity on its skip, time-over, timeout and failure paths.
 */
package cn.seltelor.ad.lianmeng.chuanshanjia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import cn.seltelor.ad.Contents;
import cn.seltelor.ad.interfaces.Callback;
import cn.seltelor.ad.interfaces.ShowInterface;
import cn.seltelor.ad.lianmeng.CommonShowImpl;
import cn.seltelor.ad.models.GuanggaoLianmengModel;
import cn.seltelor.ad.models.GuanggaoweiModel;
import cn.seltelor.selfad.LogUtil;
import cn.seltelor.ad.utils.ToastUtil;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.List;

public class ShowImpl implements ShowInterface {
	/**
	 * Shared instance handed out by getInstance; everyone using it shares the fields below, so a
	 * new load of one kind replaces the previously stored ad of that kind.
	 */
	private static ShowImpl instance = new ShowImpl();

	/**
	 * Set by showBanner, showChapin and showKaiping, and read later inside bindAdListener and
	 * bindDislike callbacks, so a newer show call changes where an older ad's render or dislike
	 * lands.
	 */
	public ViewGroup mContainer;
	/**
	 * Last loaded banner or interstitial express ad; onDestry destroys it and sets it back to
	 * null.
	 */
	public TTNativeExpressAd mTTAd;
	private Handler handler = new Handler();
	public TTSplashAd mTTSplashAd;
	/**
	 * Static and shared by every instance; each request method fetches it from
	 * TTAdSdk.getAdManager() when it is still null, so requests work even on paths that did not go
	 * through initSDK first.
	 */
	public static TTAdManager ttAdManager = null;
	/**
	 * Set as soon as initSDK has called TTAdSdk.init, before or regardless of the success or fail
	 * callback, so it records that init was requested; showKaiping only asks TTAdSdk.isInitSuccess
	 * while this is false.
	 */
	public static boolean isInit = false;
	/**
	 * Filled by the loadShipinJili and loadShipin load callbacks and stays null until a load
	 * succeeds; the show methods check it before playing.
	 */
	public TTRewardVideoAd mttRewardVideoAd;
	public TTFullScreenVideoAd mttFullVideoAd;


	/**
	 * Releases only the express ad in mTTAd; the video and splash references are left as they are,
	 * and any exception from destroy is printed and swallowed.
	 */
	@Override
	public void onDestry(Context context) {
		try {
			if (mTTAd != null) {
				mTTAd.destroy();
				// Clearing the field makes a second call do nothing.
				mTTAd = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the shared instance, creating a new one only if the field is null.
	 */
	public static ShowImpl getInstance() {
		if (instance == null) {
			instance = new ShowImpl();
		}
		return instance;
	}

	/**
	 * Builds the SDK config from the model, with arg1 as the app id and xmname as the app name,
	 * then starts the SDK. A null model logs and returns without setting either isInit flag; the
	 * init result itself is only logged.
	 */
	@Override
	public void initSDK(Context context, GuanggaoLianmengModel guanggaoLianmengModel) {
		if (guanggaoLianmengModel == null) {
			LogUtil.error("guanggaoLianmengModel is null");
			return;
		}
		TTAdConfig config = new TTAdConfig.Builder()
				.appId(guanggaoLianmengModel.arg1)
				.useTextureView(true) //使用TextureView播放视频
				.appName(guanggaoLianmengModel.xmname)
				.titleBarTheme(1)
				.allowShowNotify(true) //是否允许sdk展示通知栏提示
				.debug(Contents.isDev) //开发环境下打开调试日志
				.directDownloadNetworkType(4) //允许直接下载的网络状态
				.supportMultiProcess(false) //是否支持多进程，true支持
				.build();
		TTAdSdk.init(context,
				config,
				new TTAdSdk.InitCallback() {
					@Override
					public void success() {
						Log.d("TTAdSdk.init", "success");
					}

					@Override
					public void fail(int code, String msg) {
						Log.d("TTAdSdk.init", "i: " + code + "fail: " + msg);
					}
				});
		// Fetched once; later initSDK calls keep the first manager.
		if (ttAdManager == null) {
			ttAdManager = TTAdSdk.getAdManager();
		}
		guanggaoLianmengModel.isInit = true;
		isInit = true;
	}

	/**
	 * Requests one banner express ad and stores the container in mContainer for the render
	 * callback. onStart is sent after the request is issued; a null model only logs, with no
	 * callback.
	 */
	@Override
	public void showBanner(final Activity activity, final GuanggaoweiModel guanggaoweiModel, ViewGroup bannerContainer, final Callback callback) {
		if (guanggaoweiModel == null) {
			LogUtil.error("guanggaoweiModel is null");
			return;
		}
		if (ttAdManager == null) {
			ttAdManager = TTAdSdk.getAdManager();
		}
		mContainer = bannerContainer;
		TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);


		// 宽高未都设置时使用默认的320x320
		float expressViewWidth = guanggaoweiModel.width > 0 && guanggaoweiModel.height > 0 ? guanggaoweiModel.width : 320;
		// Both sizes must be positive for either to be used, e.g. width 600 with height 0 falls
		// back to 320x320, not 600x320.
		float expressViewHeight = guanggaoweiModel.width > 0 && guanggaoweiModel.height > 0 ? guanggaoweiModel.height : 320;
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(guanggaoweiModel.arg1)
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
				.setImageAcceptedSize(640, 320)
				.setDownloadType(1)
				.build();

		// 调用工厂类加载广告
		mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				String text = "onError : " +code+", "+ message;
				ToastUtil.debug(activity, text);
				if (callback != null) {
					callback.onError(guanggaoweiModel, code, message);
				}
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// An empty result returns silently, so the caller gets onStart but never a load
				// error.
				if (ads == null || ads.size() == 0) {
					return;
				}
				// Only the first ad is used and it becomes the new mTTAd that onDestry will
				// release.
				mTTAd = ads.get(0);
				// Carousel interval of 30 * 1000 = 30000 ms.
				mTTAd.setSlideIntervalTime(30 * 1000);  // 30s
				// Listeners are bound before render so the render outcome reaches onRenderSuccess
				// or onRenderFail.
				bindAdListener(activity, mTTAd, guanggaoweiModel, activity, callback);
				bindDislike(mTTAd, guanggaoweiModel, activity, callback);
				//手动调用render，若是自动渲染的Banner，则不需要调用这个方法
				mTTAd.render();
			}
		});
		if (callback != null) {
			callback.onStart(guanggaoweiModel, 0, "showBanner");
		}
	}

	/**
	 * Requests one interstitial express ad at a fixed 320x320. The container may be null, in which
	 * case onRenderSuccess shows the ad as a standalone interstitial instead of adding its view.
	 */
	@Override
	public void showChapin(final Activity activity, final GuanggaoweiModel guanggaoweiModel, ViewGroup chapinContainer, final Callback callback) {
		if (guanggaoweiModel == null) {
			LogUtil.error("guanggaoweiModel is null");
			return;
		}
		if (ttAdManager == null) {
			ttAdManager = TTAdSdk.getAdManager();
		}
		mContainer = chapinContainer;
		TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
		//请求插屏广告
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(guanggaoweiModel.arg1) //广告位id
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(320, 320) //期望模板广告view的size,单位dp
				.setDownloadType(1)
				.build();
		mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				ToastUtil.debug(activity, "onError : " +code+", "+ message);
				// The callback receives 0 and "onError"; the SDK code and message only reach the
				// debug toast.
				if (callback != null) {
					callback.onError(guanggaoweiModel, 0, "onError");
				}
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				ToastUtil.debug(activity, "onNativeExpressAdLoad");
				if (ads == null || ads.size() == 0) {
					return;
				}
				// onCached fires on load, before render, and passes this instance to the caller.
				if (callback != null) {
					callback.onCached(ShowImpl.this, guanggaoweiModel, 0, "onNativeExpressAdLoad");
				}
				mTTAd = ads.get(0);
				bindAdListener(activity, mTTAd, guanggaoweiModel, activity, callback);
				//手动调用render，若是自动渲染的Banner，则不需要调用这个方法
				mTTAd.render();
			}
		});
		if (callback != null) {
			callback.onStart(guanggaoweiModel, 0, "showChapin");
		}
	}

	/**
	 * Only loads the full-screen video; playing it is a separate call to showShipin once
	 * mttFullVideoAd is set. onStart is sent with the message "showShipin".
	 */
	@Override
	public void loadShipin(final Activity activity, final GuanggaoweiModel guanggaoweiModel, final Callback callback) {
		if (guanggaoweiModel == null) {
			LogUtil.error("guanggaoweiModel is null");
			return;
		}
		if (ttAdManager == null) {
			ttAdManager = TTAdSdk.getAdManager();
		}
		TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);
		//全屏视频广告
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(guanggaoweiModel.arg1) //广告位id
				.setSupportDeepLink(true)
				.setExpressViewAcceptedSize(500, 500)
				.setImageAcceptedSize(1080, 1920)
				.setOrientation(1)  //期望视频的播放方向
				.setDownloadType(1)
				.build();
		mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				ToastUtil.debug(activity, message);
				if (callback != null) {
					callback.onError(guanggaoweiModel, code, message);
				}
			}

			@Override
			public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
				ToastUtil.debug(activity, "onFullScreenVideoAdLoad");
				// Stored for showShipin, and the interaction listener is attached now so events
				// during a later show reach the callback.
				mttFullVideoAd = ad;
				ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
					@Override
					public void onAdShow() {
						ToastUtil.debug(activity, "onAdShow");
						if (callback != null) {
							callback.onShow(guanggaoweiModel, 0, "onAdShow");
						}
					}

					@Override
					public void onAdVideoBarClick() {
						ToastUtil.debug(activity, "onAdVideoBarClick");
						if (callback != null) {
							callback.onClick(guanggaoweiModel, 0, "onAdVideoBarClick");
						}
					}

					@Override
					public void onAdClose() {
						ToastUtil.debug(activity, "onAdClose");
						if (callback != null) {
							callback.onClose(guanggaoweiModel, 0, "onAdClose");
						}
					}

					@Override
					public void onVideoComplete() {
						ToastUtil.debug(activity, "onVideoComplete");
						if (callback != null) {
							callback.onComplete(guanggaoweiModel, 0, "onVideoComplete");
						}
					}

					// A skip is reported as onClose, told apart from a normal close only by the
					// "onSkippedVideo" message.
					@Override
					public void onSkippedVideo() {
						ToastUtil.debug(activity, "onSkippedVideo");
						if (callback != null) {
							callback.onClose(guanggaoweiModel, 0, "onSkippedVideo");
						}
					}
				});
			}

			// The no-argument cached variant does nothing; only the overload carrying the ad
			// reports onCached.
			@Override
			public void onFullScreenVideoCached() {

			}

			@Override
			public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
				ToastUtil.debug(activity, "onFullScreenVideoCached");
				if (callback != null) {
					callback.onCached(ShowImpl.this, guanggaoweiModel, 0, "onFullScreenVideoCached");
				}
			}
		});
		if (callback != null) {
			callback.onStart(guanggaoweiModel, 0, "showShipin");
		}
	}

	/**
	 * Loads a reward video for a later showShipinJili. onRewardVerify forwards the verify flag,
	 * amount and name, but not the SDK's errorCode and errorMsg.
	 */
	@Override
	public void loadShipinJili(final Activity activity, final GuanggaoweiModel guanggaoweiModel, final Callback callback) {
		if (guanggaoweiModel == null) {
			LogUtil.error("guanggaoweiModel is null");
			return;
		}
		if (ttAdManager == null) {
			ttAdManager = TTAdSdk.getAdManager();
		}
		TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);

		// Requested with an empty user id and the fixed media extra "media_extra".
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(guanggaoweiModel.arg1) //广告位id
				.setSupportDeepLink(true)
				.setAdCount(2)
				.setExpressViewAcceptedSize(500, 500) //期望模板广告view的size,单位dp
				.setImageAcceptedSize(1080, 1920)
				.setUserID("") //用户id
				.setOrientation(1) //期望视频的播放方向
				.setMediaExtra("media_extra")// 附加参数
				.setDownloadType(1)
				.build();
		mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
			@Override
			public void onError(int code, String message) {
				ToastUtil.debug(activity, "onError: " + message);
				if (callback != null) {
					callback.onError(guanggaoweiModel, code, message);
				}
			}

			@Override
			public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
				ToastUtil.debug(activity, "onRewardVideoAdLoad");
				mttRewardVideoAd = ad;
				ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
					@Override
					public void onAdShow() {
						ToastUtil.debug(activity, "onAdShow");
						if (callback != null) {
							callback.onShow(guanggaoweiModel, 0, "onAdShow");
						}
					}
					@Override
					public void onAdVideoBarClick() {
						ToastUtil.debug(activity, "onAdVideoBarClick");
						if (callback != null) {
							callback.onClick(guanggaoweiModel, 0, "onAdVideoBarClick");
						}
					}
					@Override
					public void onAdClose() {
						ToastUtil.debug(activity, "onAdClose");
						if (callback != null) {
							callback.onClose(guanggaoweiModel, 0, "onAdClose");
						}
					}
					@Override
					public void onVideoComplete() {
						ToastUtil.debug(activity, "onVideoComplete");
						if (callback != null) {
							callback.onComplete(guanggaoweiModel, 0, "onVideoComplete");
						}
					}

					// A playback failure after load is reported as onError with code 0.
					@Override
					public void onVideoError() {
						ToastUtil.debug(activity, "onVideoError");
						if (callback != null) {
							callback.onError(guanggaoweiModel, 0, "onVideoError");
						}
					}

					@Override
					public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
						ToastUtil.debug(activity, "onRewardVerify verify:" +rewardVerify+" amount:"+ rewardAmount+" name:"+rewardName);
						if (callback != null) {
							callback.onRewardVerify(guanggaoweiModel, 0, "onRewardVerify",rewardVerify,rewardAmount,rewardName);
						}
					}

					@Override
					public void onSkippedVideo() {
						if (callback != null) {
							callback.onClose(guanggaoweiModel, 0, "onSkippedVideo");
						}
					}
				});

				//监听下载状态
				mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
					@Override
					public void onIdle() {
					}

					@Override
					public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
						ToastUtil.debug(activity, "onDownloadActive "+appName);
					}

					@Override
					public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
						ToastUtil.debug(activity, "onDownloadPaused "+appName);
					}

					@Override
					public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
						ToastUtil.debug(activity, "onDownloadFailed "+appName);
					}

					@Override
					public void onDownloadFinished(long totalBytes, String fileName, String appName) {
						ToastUtil.debug(activity, "onDownloadFinished "+appName);
					}

					@Override
					public void onInstalled(String fileName, String appName) {
						ToastUtil.debug(activity, "onInstalled "+appName);
						if (callback != null) {
							callback.onComplete(guanggaoweiModel, 0, "onInstalled,"+appName);
						}
					}
				});
			}

			// Only toasts; onCached comes from the overload below.
			@Override
			public void onRewardVideoCached() {
				ToastUtil.debug(activity, "onRewardVideoCached 1");
			}

			@Override
			public void onRewardVideoCached(TTRewardVideoAd ad) {
				ToastUtil.debug(activity, "onRewardVideoCached 2");
				if (callback != null) {
					callback.onCached(ShowImpl.this, guanggaoweiModel, 0, "onRewardVideoCached");
				}
			}
		});
		if (callback != null) {
			callback.onStart(guanggaoweiModel, 0, "loadShipinJili");
		}
	}

	/**
	 * Plays the last loaded reward video; if none has loaded yet, nothing happens and no callback
	 * fires.
	 */
	@Override
	public void showShipinJili(Activity activity, GuanggaoweiModel guanggaoweiModel) {
		if (mttRewardVideoAd != null) {
			mttRewardVideoAd.showRewardVideoAd(activity);
		}
	}

	/**
	 * Plays the last loaded full-screen video, or does nothing when mttFullVideoAd is still null.
	 */
	@Override
	public void showShipin(Activity activity, GuanggaoweiModel guanggaoweiModel) {
		if (mttFullVideoAd != null) {
			mttFullVideoAd.showFullScreenVideoAd(activity);
		}
	}

	/**
	 * Routes express ad events to the callback. The activity is what a standalone interstitial is
	 * shown on, and the context is used for toasts; both current callers pass the same activity
	 * for the two.
	 */
	private void bindAdListener(Activity activity, TTNativeExpressAd ad, final GuanggaoweiModel guanggaoweiModel, final Context context, final Callback callback) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
				ToastUtil.debug(context, "广告被点击");
				if (callback != null) {
					callback.onClick(guanggaoweiModel, 0, "onAdClicked,"+type);
				}
			}

			@Override
			public void onAdShow(View view, int type) {
				ToastUtil.debug(context, "广告展示");
				if (callback != null) {
					callback.onShow(guanggaoweiModel, 0, "onAdShow,"+type);
				}
			}

			@Override
			public void onAdDismiss() {
				ToastUtil.debug(context, "广告关闭");
				if (callback != null) {
					callback.onClose(guanggaoweiModel, 0, "onAdDismiss");
				}
			}
			@Override
			public void onRenderFail(View view, String msg, int code) {
				ToastUtil.debug(context, msg + " code:" + code);
				if (callback != null) {
					callback.onError(guanggaoweiModel, code, msg);
				}
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				ToastUtil.debug(context, "渲染成功");
				// For an interstitial slot with no container, the ad is shown as a standalone
				// interstitial and the container branch below is skipped.
				if (guanggaoweiModel != null && guanggaoweiModel.type == CommonShowImpl.TYPE_CHAPIN) {
					// Reached only for interstitial slots; with a container present the view is
					// added like a banner.
					if (mContainer == null) {
						ad.showInteractionExpressAd(activity); // 无容器时直接显示插屏
						return;
					}
				}
				// Removing old views first leaves this ad as the container's only child.
				if (mContainer != null) {
					mContainer.removeAllViews();
					mContainer.addView(view);
				}
			}
		});

		// Binds dislike on the mTTAd field, which both callers have just set to this same ad.
		bindDislike(mTTAd, guanggaoweiModel, activity, callback);


		// 只有下载类广告才监听下载状态
		if (ad.getInteractionType() != 4) {
			return;
		}

		ad.setDownloadListener(new TTAppDownloadListener() {
			@Override
			public void onIdle() {
				ToastUtil.debug(context, "点击开始下载");
			}

			@Override
			public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
				ToastUtil.debug(context, "下载中，点击暂停");
			}

			@Override
			public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
				ToastUtil.debug(context, "下载暂停，点击继续");
			}

			@Override
			public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
				ToastUtil.debug(context, "下载失败，点击重新下载");
			}

			@Override
			public void onDownloadFinished(long totalBytes, String fileName, String appName) {
				ToastUtil.debug(context, "点击安装");
			}

			// Install is the only download event forwarded, as onComplete with the app name.
			@Override
			public void onInstalled(String fileName, String appName) {
				ToastUtil.debug(context, "安装完成，点击图片打开");
				if (callback != null) {
					callback.onComplete(guanggaoweiModel, 0, "onInstalled,"+appName);
				}
			}
		});
	}

	/**
	 * The context is cast to Activity, so callers must pass an Activity. Picking a dislike reason
	 * empties mContainer but does not destroy the ad; cancelling only toasts.
	 */
	private void bindDislike(TTNativeExpressAd ad, final GuanggaoweiModel guanggaoweiModel, final Context context, final Callback callback) {
		ad.setDislikeCallback((Activity) context, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onShow() {

			}

			@Override
			public void onSelected(int position, String value, boolean enforce) {
				ToastUtil.debug(context, "onSelected " + value);
				if (mContainer != null) {
					mContainer.removeAllViews();
				}
			}

			@Override
			public void onCancel() {
				ToastUtil.debug(context, "onCancel");
			}
		});
	}

	/**
	 * Loads a splash ad into the container and hands over to the given intent when it ends. A null
	 * model navigates at once with no callback at all.
	 */
	@Override
	public void showKaiping(final Activity activity, final GuanggaoweiModel guanggaoweiModel, ViewGroup kaipingContainer, final Intent intent, final Callback callback) {
		if (guanggaoweiModel == null) {
			LogUtil.error("guanggaoweiModel is null");
			goToMainActivity(activity, kaipingContainer, intent);
			return;
		}
		// Only when initSDK has not run is the SDK itself asked; if it reports no success, error
		// 400 is sent and the app moves on without requesting an ad.
		if (!isInit) {
			boolean success = TTAdSdk.isInitSuccess();
			if(!success) {
				ToastUtil.debug(activity,"TTAdSdk isInitSuccess false!");
				if (callback != null) {
					callback.onError(guanggaoweiModel, 400, "TTAdSdk isInitSuccess false!");
				}
				goToMainActivity(activity, kaipingContainer, intent);
				return;
			}
		}
		if (ttAdManager == null) {
			ttAdManager = TTAdSdk.getAdManager();
		}
		mContainer = kaipingContainer;
		TTAdNative mTTAdNative = ttAdManager.createAdNative(activity);


		// Width and height fall back independently and are truncated to int, e.g. width 720.6 with
		// height 0 gives 720x1920, and the same size is used for the image and the express view.
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(guanggaoweiModel.arg1) //广告位id
				.setSupportDeepLink(true)
				.setImageAcceptedSize(guanggaoweiModel.width > 0 ? (int) guanggaoweiModel.width : 1080,
						guanggaoweiModel.height > 0 ? (int) guanggaoweiModel.height : 1920)
				.setExpressViewAcceptedSize(guanggaoweiModel.width > 0 ? (int) guanggaoweiModel.width : 1080,
						guanggaoweiModel.height > 0 ? (int) guanggaoweiModel.height : 1920)
				.setDownloadType(1)
				.build();
		// The 4000 passed at the end of this call bounds the load; when it runs out, onTimeout
		// reports an error and navigates.
		mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
			@MainThread
			@Override
			public void onError(int code, String message) {
				ToastUtil.debug(activity, message);
				if (callback != null) {
					callback.onError(guanggaoweiModel, code, message);
				}
				goToMainActivity(activity, kaipingContainer, intent);
			}

			@MainThread
			@Override
			public void onSplashAdLoad(TTSplashAd splashAd) {
				ToastUtil.debug(activity, "开屏广告请求成功");
				// A null splash ad returns with neither a callback nor navigation.
				if (splashAd == null) {
					return;
				}
				//获取SplashView
				mTTSplashAd = splashAd;
				View adView = splashAd.getSplashView();
				// Without a splash view or a container there is nothing to show, so the flow
				// navigates instead.
				if (adView != null && kaipingContainer != null) {
					kaipingContainer.removeAllViews();
					//把SplashView 添加到 ViewGroup中
					kaipingContainer.addView(adView);
				} else {
					goToMainActivity(activity, kaipingContainer, intent);
					return;
				}

				//设置SplashView的交互监听器
				splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {
						ToastUtil.debug(activity, "开屏广告点击");
						if (callback != null) {
							callback.onClick(guanggaoweiModel, 0, "onAdClicked");
						}
					}

					@Override
					public void onAdShow(View view, int type) {
						ToastUtil.debug(activity, "开屏广告展示");
						if (callback != null) {
							callback.onShow(guanggaoweiModel, 0, "onAdShow");
						}
					}

					// Skip and time-over both navigate; skip is reported as onClose and time-over
					// as onComplete.
					@Override
					public void onAdSkip() {
						ToastUtil.debug(activity, "开屏广告跳过");
						if (callback != null) {
							callback.onClose(guanggaoweiModel, 0, "onAdSkip");
						}
						goToMainActivity(activity, kaipingContainer, intent);
					}

					@Override
					public void onAdTimeOver() {
						ToastUtil.debug(activity, "开屏广告倒计时结束");
						if (callback != null) {
							callback.onComplete(guanggaoweiModel, 0, "onAdTimeOver");
						}
						goToMainActivity(activity, kaipingContainer, intent);
					}
				});
				// Only for the interaction type named here is a download listener attached, so
				// other splash ads report no download or install events.
				if(splashAd.getInteractionType()== 4){
					splashAd.setDownloadListener(new TTAppDownloadListener() {
						// Lets the "downloading" toast appear once per listener, even though
						// progress events repeat.
						public boolean hasShow = false;
						@Override
						public void onIdle() {
						}

						@Override
						public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
							if (!hasShow) {
								ToastUtil.debug(activity, "下载中...");
								hasShow = true;
							}
						}

						@Override
						public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
							ToastUtil.debug(activity, "下载暂停...");
						}

						@Override
						public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
							ToastUtil.debug(activity, "下载失败...");
						}

						@Override
						public void onDownloadFinished(long totalBytes, String fileName, String appName) {
							ToastUtil.debug(activity, "下载完成...");
						}

						@Override
						public void onInstalled(String fileName, String appName) {
							ToastUtil.debug(activity, "安装完成...");
							if (callback != null) {
								callback.onComplete(guanggaoweiModel, 0, "onInstalled,"+appName);
							}
						}
					});
				}
			}
			// A load timeout is reported as onError with code 0, then the app moves on.
			@MainThread
			@Override
			public void onTimeout() {
				ToastUtil.debug(activity, "开屏广告加载超时");
				if (callback != null) {
					callback.onError(guanggaoweiModel, 0, "onTimeout");
				}
				goToMainActivity(activity, kaipingContainer, intent);
			}
		}, 4000);

		// Sent after the request is issued; the null-model and failed-init paths return before
		// this and never send onStart.
		if (callback != null) {
			callback.onStart(guanggaoweiModel, 0, "showKaiping");
		}
	}

	/**
	 * Starts the next activity first, then clears the splash container and finishes the current
	 * activity.
	 */
	private void goToMainActivity(Activity activity, ViewGroup kaipingContainer, Intent intent) {
		activity.startActivity(intent);
		if(kaipingContainer != null) kaipingContainer.removeAllViews();
		activity.finish();
	}
}
