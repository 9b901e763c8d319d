/*
 * Sends each load or show request to one of three ShowImpl objects, chosen by the gglmname of the
 * GuanggaoweiModel passed in, and draws slots and GuanggaoLianmengModel entries from the LoginResp
 * cached under SeltelorAD.loginRespCacheKey by a weighted random pick. Every request wraps the
 * caller's Callback through getCallback, which reports each event to ServerApi before passing it
 * on. In loadShipin, loadShipinJili, showChapin and showBanner, an error starts one retry on
 * another slot of the same type, with the failed slot left out of the draw; the shared retrying
 * flag keeps that retry from retrying again. showKaiping does not retry and starts the given
 * Intent instead. A caller draws a slot with getGuanggaoweiByYouxianji for a TYPE_ constant and
 * hands it to the matching method.
 */
package cn.seltelor.ad.lianmeng;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.ViewGroup;

import cn.seltelor.ad.SeltelorAD;
import cn.seltelor.ad.api.ServerApi;
import cn.seltelor.ad.interfaces.Callback;
import cn.seltelor.ad.interfaces.ShowInterface;
import cn.seltelor.ad.lianmeng.chuanshanjia.ShowImpl;
import cn.seltelor.ad.models.GuanggaoLianmengModel;
import cn.seltelor.ad.models.GuanggaoweiModel;
import cn.seltelor.ad.models.LoginResp;
import cn.seltelor.selfad.LogUtil;
import cn.seltelor.ad.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class CommonShowImpl implements ShowInterface {
    /**
     * Type codes matched against GuanggaoweiModel.type in getGuanggaoweiList, and used by the
     * retry paths to redraw from the same type as the slot that failed.
     */
    public static final int TYPE_SHIPIN_JILI = 0;
    public static final int TYPE_SHIPIN = 5;
    public static final int TYPE_KAIPING = 10;
    public static final int TYPE_CHAPIN = 20;
    public static final int TYPE_BANNER = 30;
    /**
     * Shared by every call to getGuanggaoLianmengByQuanzhong. The private slot draw at the bottom
     * makes its own Random on each call instead.
     */
    private static Random mRandom = new Random();
    private static CommonShowImpl mInstance;
    /**
     * Used only by gotoMainPage. The no-argument Handler constructor binds to the Looper of the
     * thread that builds the singleton, so the delayed Intent runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Each of these three instances is reused across calls, and onDestry releases all three.
     * showKaiping makes fresh instances for two of its cases instead.
     */
    public final ShowImpl implChuanshanjia = new ShowImpl();
    public final cn.seltelor.ad.lianmeng.selfad.ShowImpl implGeekappad = new cn.seltelor.ad.lianmeng.selfad.ShowImpl();
    public final cn.seltelor.ad.lianmeng.youlianghui.ShowImpl implYoulianghui = new cn.seltelor.ad.lianmeng.youlianghui.ShowImpl();

    /**
     * Set while a failed load is retried, so the retry is made without an ErrorCallback of its
     * own and does not retry again.
     */
    private boolean retrying = false;

    /**
     * A second error hook that getCallback calls after the caller's own Callback.onError. The
     * retry and fallback logic lives here, so the caller's callback still sees every error.
     */
    public interface ErrorCallback {
        public void onError(GuanggaoweiModel guanggaoweiModel, int code, String msg);
    }

    /**
     * The instance is created lazily on first call. The same instance, with its retrying flag and
     * its handler, is then shared by all callers.
     */
    public static CommonShowImpl getInstance() {
        if(mInstance == null) {
            mInstance = new CommonShowImpl();
        }
        return mInstance;
    }

    /**
     * Returns a Callback in which every event first calls ServerApi.adStateUpload with the event
     * name as its label, then forwards to callback. Both steps are skipped when their target is
     * null. The upload needs resp and resp.user for the key and user id, so with no cached login
     * nothing is reported but the events are still forwarded. Each upload gets its own new
     * Handler.
     */
    public Callback getCallback(final LoginResp resp, final Callback callback, final ErrorCallback errorCallback) {
        return new Callback() {
            @Override
            public void onCached(ShowInterface showInterface, GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                if(resp != null && resp.user != null)
                    ServerApi.adStateUpload(new Handler(), resp.user.apisecretkey, resp.user.id, guanggaoweiModel.id, "onCached", "", code+"", msg);
                if(callback != null)
                    callback.onCached(showInterface, guanggaoweiModel, code, msg);
            }

            @Override
            public void onClick(GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                if(resp != null && resp.user != null)
                    ServerApi.adStateUpload(new Handler(), resp.user.apisecretkey, resp.user.id, guanggaoweiModel.id, "onClick", "", code+"", msg);
                if(callback != null)
                    callback.onClick(guanggaoweiModel, code, msg);
            }

            @Override
            public void onClose(GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                if(resp != null && resp.user != null)
                    ServerApi.adStateUpload(new Handler(), resp.user.apisecretkey, resp.user.id, guanggaoweiModel.id, "onClose", "", code+"", msg);
                if(callback != null)
                    callback.onClose(guanggaoweiModel, code, msg);
            }

            @Override
            public void onComplete(GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                if(resp != null && resp.user != null)
                    ServerApi.adStateUpload(new Handler(), resp.user.apisecretkey, resp.user.id, guanggaoweiModel.id, "onComplete", "", code+"", msg);
                if(callback != null)
                    callback.onComplete(guanggaoweiModel, code, msg);
            }

            @Override
            public void onError(GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                if(resp != null && resp.user != null)
                    ServerApi.adStateUpload(new Handler(), resp.user.apisecretkey, resp.user.id, guanggaoweiModel.id, "onError", "", code+"", msg);
                // Order matters here: the caller hears of the error before errorCallback starts
                // any retry. A retry's later events go to the same caller callback, so it can see
                // onError followed by events from another slot.
                if(callback != null)
                    callback.onError(guanggaoweiModel, code, msg);
                if(errorCallback != null)
                    errorCallback.onError(guanggaoweiModel, code, msg);
            }

            @Override
            public void onRewardVerify(GuanggaoweiModel guanggaoweiModel, int code, String msg, boolean rewardVerify, int reward, String userInfo) {
                // This upload has a different layout from the other events. The fifth argument
                // carries userInfo instead of an empty string, and rewardVerify and reward fill
                // the two slots that hold code and msg elsewhere, so code and msg are not
                // uploaded.
                if(resp != null && resp.user != null)
                    ServerApi.adStateUpload(new Handler(), resp.user.apisecretkey, resp.user.id, guanggaoweiModel.id, "onRewardVerify", userInfo, rewardVerify+"", reward+"");
                if(callback != null)
                    callback.onRewardVerify(guanggaoweiModel, code, msg, rewardVerify, reward, userInfo);
            }

            @Override
            public void onShow(GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                if(resp != null && resp.user != null)
                    ServerApi.adStateUpload(new Handler(), resp.user.apisecretkey, resp.user.id, guanggaoweiModel.id, "onShow", "", code+"", msg);
                if(callback != null)
                    callback.onShow(guanggaoweiModel, code, msg);
            }

            @Override
            public void onStart(GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                if(resp != null && resp.user != null)
                    ServerApi.adStateUpload(new Handler(), resp.user.apisecretkey, resp.user.id, guanggaoweiModel.id, "onStart", "", code+"", msg);
                if(callback != null)
                    callback.onStart(guanggaoweiModel, code, msg);
            }
        };
    }

    /**
     * 根据广告位获取广告联盟
     */
    public GuanggaoLianmengModel getGuanggaoLianmengByGGW(GuanggaoweiModel guanggaoweiModel, List<GuanggaoLianmengModel> guanggaoLianmeng) {
        // Returns the first entry whose id exactly equals the slot's gglmid (case-sensitive). Null
        // input or no match returns null.
        GuanggaoLianmengModel gglm = null;
        if(guanggaoweiModel != null && guanggaoLianmeng != null) {
            for (GuanggaoLianmengModel glm : guanggaoLianmeng) {
                if(glm.id.equals(guanggaoweiModel.gglmid)) {
                    gglm = glm;
                    break;
                }
            }
        }
        return gglm;
    }

    /**
     * Weighted random pick. Each entry gets a share equal to quanzhong, or quanzhong_new when
     * isnew is 1. Returns null for a null or empty list. One entry is returned without drawing.
     */
    public GuanggaoLianmengModel getGuanggaoLianmengByQuanzhong(List<GuanggaoLianmengModel> list, int isnew) {
        if(list == null) return null;
        GuanggaoLianmengModel gglm = null;
        if(list.size() > 0) {
            if(list.size() == 1) {
                gglm = list.get(0);
            } else {
                int total = 0;
                for (GuanggaoLianmengModel m : list) {
                    // Example: weights 3, 1 and 6 give a total of 10.
                    total += isnew == 1 ? m.quanzhong_new : m.quanzhong;
                }
                int totalTemp = 0;
                if(total > 0) {
                    // temp is uniform in [0, total). With weights 3, 1 and 6 the running sums are
                    // 3, 4 and 10, so temp 0 to 2 picks the first entry, 3 picks the second, and 4
                    // to 9 picks the third.
                    int temp = mRandom.nextInt(total);
                    for (GuanggaoLianmengModel m : list) {
                        totalTemp += isnew == 1 ? m.quanzhong_new : m.quanzhong;
                        LogUtil.showPrint("name = " + m.name + ", total = " + total + ", totalTemp = " + totalTemp + ", temp = " + temp);
                        // Strict greater-than is what gives a zero-weight entry no chance: its
                        // running sum equals the previous one, which already failed the test.
                        if (totalTemp > temp) {
                            gglm = m;
                            break;
                        }
                    }
                } else {
                    // When no weight is positive, nextInt(total) would throw, so the pick is made
                    // uniformly at random by index instead.
                    gglm = list.get(mRandom.nextInt(list.size()));
                }
            }
        }
        return gglm;
    }

    /**
     * Returns the GuanggaoLianmengModel entries that have at least one slot of the given type.
     * They keep the order of resp.guanggaoLianmengList, and each appears once even if several
     * slots point to it. Returns an empty list, never null, when resp is missing or nothing
     * matches.
     */
    public List<GuanggaoLianmengModel> getGuanggaoLianmengList(int type, LoginResp resp) {
        List<GuanggaoLianmengModel> youxianji = new ArrayList<>();
        if(resp == null) return youxianji;
        List<GuanggaoweiModel> guanggaoweiModels = getGuanggaoweiList(type, resp);
        if(guanggaoweiModels.size() > 0) {
            List<GuanggaoLianmengModel> glm = resp.guanggaoLianmengList;
            if(glm != null) {
                for (GuanggaoLianmengModel lm : glm) {
                    boolean isFind = false;
                    for (GuanggaoweiModel m : guanggaoweiModels) {
                        // This match ignores case, unlike the exact match in
                        // getGuanggaoLianmengByGGW, so an id can count here yet find nothing
                        // there.
                        if(lm.id.equalsIgnoreCase(m.gglmid)) {
                            isFind = true;
                            break;
                        }
                    }
                    if(isFind) {
                        youxianji.add(lm);
                    }
                }
            }
        }
        return youxianji;
    }

    /**
     * Reads the LoginResp from SeltelorAD's cache on every call, so it always draws from the
     * latest stored login data. Returns null when nothing is cached, when no slot has this type,
     * or when every slot of this type is in failedIds.
     */
    public GuanggaoweiModel getGuanggaoweiByQuanzhong(int type, HashSet<String> failedIds) {
        GuanggaoweiModel guanggaoweiModel = null;
        LoginResp resp = (LoginResp) SeltelorAD.getInstance().readObject(SeltelorAD.loginRespCacheKey);
        if(resp == null) return null;
        // getGuanggaoweiList builds a new list, so the removeAll below changes only this local
        // copy and not resp.guanggaoweiList.
        List<GuanggaoweiModel> guanggaoweiList = getGuanggaoweiList(type, resp);
        if(guanggaoweiList != null && guanggaoweiList.size() > 0) {
            List<GuanggaoweiModel> tempGuanggaoweiList = new ArrayList<>();
            for (GuanggaoweiModel ggw : guanggaoweiList) {
                // Failed slots are gathered first and removed afterwards, because removing during
                // the for-each would throw ConcurrentModificationException.
                if(failedIds != null && failedIds.contains(ggw.id)) {
                    tempGuanggaoweiList.add(ggw);
                }
            }
            if(tempGuanggaoweiList.size() > 0) {
                guanggaoweiList.removeAll(tempGuanggaoweiList);
            }
            // The slot weights use the user's isnew flag. With no user the flag counts as 0, so
            // the draw uses quanzhong.
            int isnew = resp.user != null ? resp.user.isnew : 0;
            guanggaoweiModel = getGuanggaoweiByQuanzhong(guanggaoweiList, isnew);
        }
        return guanggaoweiModel;
    }

    /**
     * Delegates to the weighted draw above, so a slot is chosen by weight and not by a separate
     * priority order.
     */
    public GuanggaoweiModel getGuanggaoweiByYouxianji(int type, HashSet<String> failedIds) {
        return getGuanggaoweiByQuanzhong(type, failedIds);
    }

    /**
     * Filters resp.guanggaoweiList by exact type and keeps its order. Returns an empty list, never
     * null, when resp or its list is null.
     */
    public List<GuanggaoweiModel> getGuanggaoweiList(int type, LoginResp resp) {
        List<GuanggaoweiModel> guanggaoweiModels = new ArrayList<>();
        if(resp == null) return guanggaoweiModels;
        List<GuanggaoweiModel> guanggaoweiList = resp.guanggaoweiList;
        if(guanggaoweiList != null) {
            for (GuanggaoweiModel ggw : guanggaoweiList) {
                if (ggw.type == type) {
                    guanggaoweiModels.add(ggw);
                }
            }
        }
        return guanggaoweiModels;
    }

    @Override
    public void initSDK(Context context, GuanggaoLianmengModel guanggaoLianmengModel) {
    }

    /**
     * The LoginResp read below is used only for the event uploads in getCallback, so loading still
     * goes ahead when it is null. Only a gglmname that routes to implChuanshanjia is handled; any
     * other name falls through the switch without a call, so no callback fires.
     */
    @Override
    public void loadShipin(final Activity activity, GuanggaoweiModel guanggaoweiModel, final Callback callback) {
        if(guanggaoweiModel == null) {
            ToastUtil.debug(activity, "guanggaoweiModel is null!");
            return;
        }
        final LoginResp resp = (LoginResp) SeltelorAD.getInstance().readObject(SeltelorAD.loginRespCacheKey);
        switch (guanggaoweiModel.gglmname) {
            case "\u7a7f\u5c71\u7532": {
                // The retrying flag is read when this callback is built, not when the error
                // arrives. A call made during a retry therefore gets a null ErrorCallback, while a
                // first call gets the one below.
                implChuanshanjia.loadShipin(activity, guanggaoweiModel, getCallback(resp, callback, retrying ? null : new ErrorCallback() {
                    @Override
                    public void onError(GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                        // retry once with another slot of the same type, skipping the failed one
                        HashSet<String> failedIds = new HashSet<>();
                        // Only the slot that just failed is excluded. The draw may still return a
                        // slot that failed earlier in the same session.
                        failedIds.add(guanggaoweiModel.id);
                        GuanggaoweiModel nextGuanggaoweiModel = getGuanggaoweiByYouxianji(TYPE_SHIPIN, failedIds);
                        // The nested call runs while retrying is set, so it gets a null
                        // ErrorCallback and this retry happens at most once.
                        retrying = true;
                        CommonShowImpl.this.loadShipin(activity, nextGuanggaoweiModel, callback);
                        // Clearing the flag right after the nested call lets later, independent
                        // loads retry again. This relies on the nested call building its callback
                        // before it returns.
                        retrying = false;
                    }
                }));
                break;
            }
        }
    }

    @Override
    public void loadShipinJili(final Activity activity, GuanggaoweiModel guanggaoweiModel, final Callback callback) {
        if(guanggaoweiModel == null) {
            ToastUtil.debug(activity, "guanggaoweiModel is null!");
            return;
        }
        final LoginResp resp = (LoginResp) SeltelorAD.getInstance().readObject(SeltelorAD.loginRespCacheKey);
        switch (guanggaoweiModel.gglmname) {
            case "\u7a7f\u5c71\u7532": {
                implChuanshanjia.loadShipinJili(activity, guanggaoweiModel, getCallback(resp, callback, retrying ? null : new ErrorCallback() {
                    @Override
                    public void onError(GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                        // The retry passes a null ErrorCallback, so a second failure reaches only
                        // the caller's callback and stops there. If no other slot of this type
                        // remains, nextGuanggaoweiModel is null and the check at the top returns
                        // after a debug toast.
                        HashSet<String> failedIds = new HashSet<>();
                        failedIds.add(guanggaoweiModel.id);
                        GuanggaoweiModel nextGuanggaoweiModel = getGuanggaoweiByYouxianji(TYPE_SHIPIN_JILI, failedIds);
                        retrying = true;
                        CommonShowImpl.this.loadShipinJili(activity, nextGuanggaoweiModel, callback);
                        retrying = false;
                    }
                }));
                break;
            }
            case "\u4f18\u91cf\u6c47": {
                // Each case builds its own anonymous ErrorCallback with the same logic. A retry
                // can switch to the other case, because the redraw looks only at type and ignores
                // gglmname.
                implYoulianghui.loadShipinJili(activity, guanggaoweiModel, getCallback(resp, callback, retrying ? null : new ErrorCallback() {
                    @Override
                    public void onError(GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                        HashSet<String> failedIds = new HashSet<>();
                        failedIds.add(guanggaoweiModel.id);
                        GuanggaoweiModel nextGuanggaoweiModel = getGuanggaoweiByYouxianji(TYPE_SHIPIN_JILI, failedIds);
                        retrying = true;
                        CommonShowImpl.this.loadShipinJili(activity, nextGuanggaoweiModel, callback);
                        retrying = false;
                    }
                }));
                break;
            }
        }
    }

    /**
     * Only shows; it reports nothing and builds no callback. The events for this slot come from
     * the Callback given to the earlier loadShipin call.
     */
    @Override
    public void showShipin(Activity activity, GuanggaoweiModel guanggaoweiModel) {
        if(guanggaoweiModel == null) {
            ToastUtil.debug(activity, "showShipin guanggaoweiModel is null");
            return;
        }
        switch (guanggaoweiModel.gglmname) {
            case "\u7a7f\u5c71\u7532": {
                implChuanshanjia.showShipin(activity, guanggaoweiModel);
                break;
            }
        }
    }

    /**
     * Routes by gglmname just as loadShipinJili does. Results reach the caller through the
     * Callback passed at load time.
     */
    @Override
    public void showShipinJili(Activity activity, GuanggaoweiModel guanggaoweiModel) {
        if(guanggaoweiModel == null) {
            ToastUtil.debug(activity, "showShipinJili guanggaoweiModel is null");
            return;
        }
        switch (guanggaoweiModel.gglmname) {
            case "\u7a7f\u5c71\u7532": {
                implChuanshanjia.showShipinJili(activity, guanggaoweiModel);
                break;
            }
            case "\u4f18\u91cf\u6c47": {
                implYoulianghui.showShipinJili(activity, guanggaoweiModel);
                break;
            }
        }
    }

    /**
     * On a null slot, or on any error from the chosen impl, the given intent is started two
     * seconds later and the activity is finished. The ErrorCallback is built whether or not
     * retrying is set, and no other slot is tried.
     */
    @Override
    public void showKaiping(final Activity activity, GuanggaoweiModel guanggaoweiModel, ViewGroup mContainer, final Intent intent, final Callback callback) {
        if(guanggaoweiModel == null) {
            ToastUtil.debug(activity, "guanggaoweiModel is null!");
            gotoMainPage(activity, intent);
            return;
        }
        final LoginResp resp = (LoginResp) SeltelorAD.getInstance().readObject(SeltelorAD.loginRespCacheKey);
        switch (guanggaoweiModel.gglmname) {
            case "\u7a7f\u5c71\u7532": {
                // Two cases build a new ShowImpl for each call, while the geekappad case reuses
                // the shared implGeekappad field.
                ShowImpl impl = new ShowImpl();
                impl.showKaiping(activity, guanggaoweiModel, mContainer, intent, getCallback(resp, callback, new ErrorCallback() {
                    @Override
                    public void onError(GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                        gotoMainPage(activity, intent);
                    }
                }));
                break;
            }
            case "geekappad": {
                implGeekappad.showKaiping(activity, guanggaoweiModel, mContainer, intent, getCallback(resp, callback, new ErrorCallback() {
                    @Override
                    public void onError(GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                        gotoMainPage(activity, intent);
                    }
                }));
                break;
            }
            case "\u4f18\u91cf\u6c47": {
                cn.seltelor.ad.lianmeng.youlianghui.ShowImpl impl = new cn.seltelor.ad.lianmeng.youlianghui.ShowImpl();
                impl.showKaiping(activity, guanggaoweiModel, mContainer, intent, getCallback(resp, callback, new ErrorCallback() {
                    @Override
                    public void onError(GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                        gotoMainPage(activity, intent);
                    }
                }));
                break;
            }
        }
    }

    /**
     * Waits 2000 ms on the shared handler, then starts intent and finishes the activity so it
     * leaves the back stack. The Runnable holds the activity until it runs. A null activity skips
     * both steps.
     */
    private void gotoMainPage(final Activity activity, final Intent intent) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(activity != null) {
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
        }, 2000);
    }

    /**
     * Handles only a gglmname routed to implChuanshanjia. On error it redraws from TYPE_CHAPIN
     * slots, excluding the one that failed, and calls itself again with the same container and
     * callback.
     */
    @Override
    public void showChapin(final Activity activity, GuanggaoweiModel guanggaoweiModel, final ViewGroup mContainer, final Callback callback) {
        if(guanggaoweiModel == null) {
            ToastUtil.debug(activity, "guanggaoweiModel is null!");
            return;
        }
        final LoginResp resp = (LoginResp) SeltelorAD.getInstance().readObject(SeltelorAD.loginRespCacheKey);
        switch (guanggaoweiModel.gglmname) {
            case "\u7a7f\u5c71\u7532": {
                implChuanshanjia.showChapin(activity, guanggaoweiModel, mContainer, getCallback(resp, callback, retrying ? null : new ErrorCallback() {
                    @Override
                    public void onError(GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                        HashSet<String> failedIds = new HashSet<>();
                        failedIds.add(guanggaoweiModel.id);
                        GuanggaoweiModel nextGuanggaoweiModel = getGuanggaoweiByYouxianji(TYPE_CHAPIN, failedIds);
                        retrying = true;
                        CommonShowImpl.this.showChapin(activity, nextGuanggaoweiModel, mContainer, callback);
                        retrying = false;
                    }
                }));
                break;
            }
        }
    }

    /**
     * Handles three gglmname cases, each retrying once on error with another TYPE_BANNER slot. The
     * container and the caller's callback carry over to the retry.
     */
    @Override
    public void showBanner(final Activity activity, GuanggaoweiModel guanggaoweiModel, final ViewGroup mContainer, final Callback callback) {
        if(guanggaoweiModel == null) {
            ToastUtil.debug(activity, "guanggaoweiModel is null!");
            return;
        }
        final LoginResp resp = (LoginResp) SeltelorAD.getInstance().readObject(SeltelorAD.loginRespCacheKey);
        switch (guanggaoweiModel.gglmname) {
            case "\u7a7f\u5c71\u7532": {
                implChuanshanjia.showBanner(activity, guanggaoweiModel, mContainer, getCallback(resp, callback, retrying ? null : new ErrorCallback() {
                    @Override
                    public void onError(GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                        HashSet<String> failedIds = new HashSet<>();
                        failedIds.add(guanggaoweiModel.id);
                        GuanggaoweiModel nextGuanggaoweiModel = getGuanggaoweiByYouxianji(TYPE_BANNER, failedIds);
                        if(nextGuanggaoweiModel != null) {
                            // The replacement slot takes the failed slot's width and height, so
                            // the retried banner uses the size that was set on the first slot.
                            // This writes to the model object returned by the draw.
                            nextGuanggaoweiModel.width = guanggaoweiModel.width;
                            nextGuanggaoweiModel.height = guanggaoweiModel.height;
                        }
                        retrying = true;
                        CommonShowImpl.this.showBanner(activity, nextGuanggaoweiModel, mContainer, callback);
                        retrying = false;
                    }
                }));
                break;
            }
            case "\u4f18\u91cf\u6c47": {
                implYoulianghui.showBanner(activity, guanggaoweiModel, mContainer, getCallback(resp, callback, retrying ? null : new ErrorCallback() {
                    @Override
                    public void onError(GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                        HashSet<String> failedIds = new HashSet<>();
                        failedIds.add(guanggaoweiModel.id);
                        GuanggaoweiModel nextGuanggaoweiModel = getGuanggaoweiByYouxianji(TYPE_BANNER, failedIds);
                        if(nextGuanggaoweiModel != null) {
                            nextGuanggaoweiModel.width = guanggaoweiModel.width;
                            nextGuanggaoweiModel.height = guanggaoweiModel.height;
                        }
                        retrying = true;
                        CommonShowImpl.this.showBanner(activity, nextGuanggaoweiModel, mContainer, callback);
                        retrying = false;
                    }
                }));
                break;
            }
            case "geekappad": {
                // Unlike showKaiping, the geekappad banner takes part in the same one-retry scheme
                // as the other two cases.
                implGeekappad.showBanner(activity, guanggaoweiModel, mContainer, getCallback(resp, callback, retrying ? null : new ErrorCallback() {
                    @Override
                    public void onError(GuanggaoweiModel guanggaoweiModel, int code, String msg) {
                        HashSet<String> failedIds = new HashSet<>();
                        failedIds.add(guanggaoweiModel.id);
                        GuanggaoweiModel nextGuanggaoweiModel = getGuanggaoweiByYouxianji(TYPE_BANNER, failedIds);
                        if(nextGuanggaoweiModel != null) {
                            nextGuanggaoweiModel.width = guanggaoweiModel.width;
                            nextGuanggaoweiModel.height = guanggaoweiModel.height;
                        }
                        retrying = true;
                        CommonShowImpl.this.showBanner(activity, nextGuanggaoweiModel, mContainer, callback);
                        retrying = false;
                    }
                }));
                break;
            }
        }
    }

    @Override
    public void onDestry(Context context) {
        implChuanshanjia.onDestry(context);
        implGeekappad.onDestry(context);
        implYoulianghui.onDestry(context);
    }

    /**
     * The same cumulative weighted draw as getGuanggaoLianmengByQuanzhong, applied to slots.
     * Example: weights 2 and 0 give a total of 2, temp is 0 or 1, and the first running sum of 2
     * beats both, so the zero-weight slot is never chosen.
     */
    private GuanggaoweiModel getGuanggaoweiByQuanzhong(List<GuanggaoweiModel> list, int isnew) {
        if(list == null) return null;
        GuanggaoweiModel gglm = null;
        if(list.size() > 0) {
            if(list.size() == 1) {
                gglm = list.get(0);
            } else {
                int total = 0;
                for (GuanggaoweiModel m : list) {
                    total += isnew == 1 ? m.quanzhong_new : m.quanzhong;
                }
                Random mRandom = new Random();
                if(total > 0) {
                    int temp = mRandom.nextInt(total);
                    int totalTemp = 0;
                    for (GuanggaoweiModel m : list) {
                        totalTemp += isnew == 1 ? m.quanzhong_new : m.quanzhong;
                        LogUtil.showPrint("name = " + m.name + ", total = " + total + ", totalTemp = " + totalTemp + ", temp = " + temp);
                        if (totalTemp > temp) {
                            gglm = m;
                            break;
                        }
                    }
                } else {
                    // If every weight is zero or the total is not positive, the pick is made
                    // uniformly by index, so a zero-weight slot can be chosen here.
                    gglm = list.get(mRandom.nextInt(list.size()));
                }
            }
        }
        return gglm;
    }

}
