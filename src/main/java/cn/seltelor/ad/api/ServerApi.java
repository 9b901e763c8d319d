/*
 * Builds signed POST requests to the ad backend and reports their outcome to a caller's Handler as
 * messages. login and adStateUpload both assemble form fields from SeltelorAD's static
 * configuration and from the device, then pass the request to request. request runs the call
 * through xUtils and posts HandlerCode.SUCCESS with the parsed object, or HandlerCode.FAIL with a
 * text reason. When a cache name is given, request first replays any stored result, and later
 * replaces it with the fresh one.
 */
package cn.seltelor.ad.api;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.seltelor.ad.Contents;
import cn.seltelor.ad.SeltelorAD;
import cn.seltelor.ad.common.ErrorMsg;
import cn.seltelor.ad.common.HandlerCode;
import cn.seltelor.ad.models.BaseResp;
import cn.seltelor.ad.models.LoginResp;
import cn.seltelor.selfad.MD5Util;
import cn.seltelor.ad.utils.JsonUtil;
import cn.seltelor.selfad.LogUtil;
import cn.seltelor.ad.utils.SIMCardUtil;
import cn.seltelor.selfad.SystemUtil;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.Serializable;

public class ServerApi {

    public static void login(Handler handler, String uid, String arg1, String arg2) {
        // The path is appended directly to the host, so getHOST must end with a slash.
        RequestParams request = new RequestParams(SeltelorAD.getHOST() + Urls.login);
        request.addBodyParameter("xmid", SeltelorAD.getXMID());
        String deviceid = SIMCardUtil.getDeviceIdV2(SeltelorAD.getContext());
        request.addBodyParameter("deviceid", deviceid);
        String timestamp = "" + System.currentTimeMillis();
        request.addBodyParameter("timestamp", timestamp);
        // The signature is the MD5 of xmid, device id, timestamp and login secret, joined in that
        // order with no separator. The server must rebuild the same string, so reordering these
        // fields breaks verification.
        request.addBodyParameter("sign", MD5Util.md5(SeltelorAD.getXMID() + deviceid + timestamp + SeltelorAD.getLoginSecretKey()));
        request.addBodyParameter("clienttype", Contents.CLIENT_TYPE);
        request.addBodyParameter("channel", Contents.channelName);
        request.addBodyParameter("phonebrand", Build.BRAND);
        request.addBodyParameter("phonemodel", Build.MODEL);
        request.addBodyParameter("osversion", "" + Build.VERSION.SDK_INT);
        request.addBodyParameter("appversion", "" + SystemUtil.getLocalVersionName(SeltelorAD.getContext()));
        request.addBodyParameter("lang", SystemUtil.getLanguage());
        request.addBodyParameter("country", SystemUtil.getCountry());
        // The caller's uid is sent under the field name wxid.
        request.addBodyParameter("wxid", uid);
        request.addBodyParameter("arg1", arg1);
        request.addBodyParameter("arg2", arg2);
        // No cache name is passed, so every login goes to the network.
        request(handler, request, LoginResp.class, HttpMethod.POST, null);
    }

    public static void adStateUpload(Handler handler, String key, String uid, String ggwid,
                                     String type, String remark, String arg1, String arg2) {
        RequestParams request = new RequestParams(SeltelorAD.getHOST() + Urls.adStateUpload);
        request.addBodyParameter("xmid", SeltelorAD.getXMID());
        String deviceid = SIMCardUtil.getDeviceIdV2(SeltelorAD.getContext());
        request.addBodyParameter("deviceid", deviceid);
        String timestamp = "" + System.currentTimeMillis();
        request.addBodyParameter("timestamp", timestamp);
        // Signed with the caller's key rather than the login secret, over xmid, deviceid, uid,
        // ggwid, type, timestamp and key in that order. remark, arg1 and arg2 are not part of the
        // signature.
        request.addBodyParameter("sign", MD5Util.md5(SeltelorAD.getXMID() + deviceid + uid + ggwid + type + timestamp + key));
        request.addBodyParameter("uid", uid);
        request.addBodyParameter("ggwid", ggwid);
        request.addBodyParameter("type", type);
        request.addBodyParameter("remark", remark);
        request.addBodyParameter("arg1", arg1);
        request.addBodyParameter("arg2", arg2);
        request(handler, request, BaseResp.class, HttpMethod.POST, null);
    }

    public static <T> void request(final Handler handler, RequestParams request, final Class<T> resType, final HttpMethod method, final String cacheName) {
        if (!TextUtils.isEmpty(cacheName)) {
            Serializable cacheRes = SeltelorAD.getInstance().readObject(cacheName);
            if (cacheRes != null) {
                // A replayed cache hit is marked with arg1 = 1 so a handler can tell it apart from
                // the network result, which follows with arg1 left at 0.
                Message message = handler.obtainMessage(HandlerCode.SUCCESS, cacheRes);
                message.arg1 = 1;
                message.sendToTarget();
            }
        }
        x.http().request(method, request, new Callback.CommonCallback<String>() {
            // Records whether onSuccess or onError ran, so onFinished can send a FAIL for a
            // request that ended without either, such as a cancelled one.
            public boolean isCallback = false;

            @Override
            public void onSuccess(String result) {
                LogUtil.showPrint("result=" + result);
                isCallback = true;
                try {
                    // If parsing throws, a FAIL message carrying the exception's class name is
                    // sent instead. A null res is still sent as SUCCESS but is not cached.
                    Object res = JsonUtil.fromJson(result, resType);
                    handler.obtainMessage(HandlerCode.SUCCESS, res).sendToTarget();
                    if (!TextUtils.isEmpty(cacheName) && res != null) {
                        SeltelorAD.getInstance().delDataCache(cacheName);
                        SeltelorAD.getInstance().saveObject((Serializable) res, cacheName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(HandlerCode.FAIL, ErrorMsg.EXCEPTION + e.getClass().getName()).sendToTarget();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.showPrint("onError");
                isCallback = true;
                // For an HttpException its code goes into the text; other throwables report
                // only their class name.
                if (throwable instanceof HttpException) {
                    HttpException ex = (HttpException) throwable;
                    int code = ex.getCode();
                    ex.getMessage();
                    ex.getResult();
                    // For a 404 reply, the text is ErrorMsg.NETWORK_EXCEPTION followed by
                    // [responseCode:404].
                    handler.obtainMessage(HandlerCode.FAIL, ErrorMsg.NETWORK_EXCEPTION + "[responseCode:" + code + "]").sendToTarget();
                } else {
                    handler.obtainMessage(HandlerCode.FAIL, throwable.getClass().getName()).sendToTarget();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                LogUtil.showPrint("onCancelled");
            }

            @Override
            public void onFinished() {
                LogUtil.showPrint("onFinished");
                // onFinished runs after the other callbacks. On success or error the flag is
                // already set, so a FAIL is sent only when neither of them ran.
                if (!isCallback) {
                    handler.obtainMessage(HandlerCode.FAIL, "onFinished").sendToTarget();
                }
            }
        });
    }

}
