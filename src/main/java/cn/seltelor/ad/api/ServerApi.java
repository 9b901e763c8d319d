package cn.seltelor.ad.api;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.seltelor.ad.Contents;
import cn.seltelor.ad.SeltelorAD;
import cn.seltelor.ad.models.BaseResp;
import cn.seltelor.ad.models.LoginResp;
import cn.seltelor.selfad.MD5Util;
import cn.seltelor.ad.utils.JsonUtil;
import cn.seltelor.selfad.LogUtil;
import cn.seltelor.ad.utils.SIMCardUtil;
import cn.seltelor.selfad.SystemUtil;

import e.d.h.a_2;
import e.d.o;

import java.io.Serializable;

/**
 * Builds signed POST requests. Results reach the handler as what 200 with the parsed object, or
 * what 500 with an error text.
 */
public class ServerApi {

    public static void login(Handler handler, String uid, String arg1, String arg2) {
        e.d.l.f request = new e.d.l.f(SeltelorAD.getHOST() + Urls.login);
        request.e("xmid", SeltelorAD.getXMID());
        String deviceid = SIMCardUtil.getDeviceIdV2(SeltelorAD.getContext());
        request.e("deviceid", deviceid);
        String timestamp = "" + System.currentTimeMillis();
        request.e("timestamp", timestamp);
        // Fields are concatenated without separators, in this order. With xmid "x1", deviceid
        // "d9", timestamp "123" and key "k", the input is "x1d9123k".
        request.e("sign", MD5Util.md5(SeltelorAD.getXMID() + deviceid + timestamp + SeltelorAD.getLoginSecretKey()));
        request.e("clienttype", Contents.CLIENT_TYPE);
        request.e("channel", Contents.channelName);
        request.e("phonebrand", Build.BRAND);
        request.e("phonemodel", Build.MODEL);
        request.e("osversion", "" + Build.VERSION.SDK_INT);
        request.e("appversion", "" + SystemUtil.getLocalVersionName(SeltelorAD.getContext()));
        request.e("lang", SystemUtil.getLanguage());
        request.e("country", SystemUtil.getCountry());
        // The uid is sent under the name wxid.
        request.e("wxid", uid);
        request.e("arg1", arg1);
        request.e("arg2", arg2);
        // A null cacheName means no cached reply is posted and nothing is saved.
        request(handler, request, LoginResp.class, e.d.l.c_2.POST, null);
    }

    public static void adStateUpload(Handler handler, String key, String uid, String ggwid,
                                     String type, String remark, String arg1, String arg2) {
        e.d.l.f request = new e.d.l.f(SeltelorAD.getHOST() + Urls.adStateUpload);
        request.e("xmid", SeltelorAD.getXMID());
        String deviceid = SIMCardUtil.getDeviceIdV2(SeltelorAD.getContext());
        request.e("deviceid", deviceid);
        String timestamp = "" + System.currentTimeMillis();
        request.e("timestamp", timestamp);
        // Signed with the key passed in, not the login key. remark, arg1 and arg2 are sent but not
        // signed.
        request.e("sign", MD5Util.md5(SeltelorAD.getXMID() + deviceid + uid + ggwid + type + timestamp + key));
        request.e("uid", uid);
        request.e("ggwid", ggwid);
        request.e("type", type);
        request.e("remark", remark);
        request.e("arg1", arg1);
        request.e("arg2", arg2);
        request(handler, request, BaseResp.class, e.d.l.c_2.POST, null);
    }

    /**
     * With a cacheName, the cached object is posted first as 200 with arg1 = 1, so it can be told
     * from the network reply (arg1 0).
     */
    public static <T> void request(final Handler handler, e.d.l.f request, final Class<T> resType, final e.d.l.c_2 method, final String cacheName) {
        if (!TextUtils.isEmpty(cacheName)) {
            Serializable cacheRes = SeltelorAD.getInstance().readObject(cacheName);
            if (cacheRes != null) {
                Message message = handler.obtainMessage(200, cacheRes);
                message.arg1 = 1;
                message.sendToTarget();
            }
        }
        o.c().b(method, request, new a_2.e_2<String>() {
            public boolean isCallback = false;

            @Override
            public void onSuccess(String result) {
                LogUtil.showPrint("result=" + result);
                // Marks a delivered result so onFinished sends no second message.
                isCallback = true;
                try {
                    Object res = JsonUtil.fromJson(result, resType);
                    // Posted before caching. A null parse result is still sent as 200, but not
                    // cached.
                    handler.obtainMessage(200, res).sendToTarget();
                    if (!TextUtils.isEmpty(cacheName) && res != null) {
                        SeltelorAD.getInstance().delDataCache(cacheName);
                        SeltelorAD.getInstance().saveObject((Serializable) res, cacheName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Parse or cast failures are reported as 500 with the exception class name.
                    handler.obtainMessage(500, "发生异常" + e.getClass().getName()).sendToTarget();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.showPrint("onError");
                isCallback = true;
                // For e.d.k.d_2 the value from a() goes into the text; other throwables report
                // only their class name.
                if (throwable instanceof e.d.k.d_2) {
                    e.d.k.d_2 ex = (e.d.k.d_2) throwable;
                    int code = ex.a();
                    ex.getMessage();
                    ex.c();
                    handler.obtainMessage(500, "网络异常[responseCode:" + code + "]").sendToTarget();
                } else {
                    handler.obtainMessage(500, throwable.getClass().getName()).sendToTarget();
                }
            }

            @Override
            public void onCancelled(a_2.d_2 cex) {
                LogUtil.showPrint("onCancelled");
            }

            @Override
            public void onFinished() {
                LogUtil.showPrint("onFinished");
                // onCancelled does not set isCallback, so a cancelled request ends with a 500
                // "onFinished" message.
                if (!isCallback) {
                    handler.obtainMessage(500, "onFinished").sendToTarget();
                }
            }
        });
    }

}
