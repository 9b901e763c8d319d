package cn.seltelor.ad.utils;

import android.content.Context;
import android.widget.Toast;

import cn.seltelor.ad.Contents;
import cn.seltelor.selfad.LogUtil;

/**
 * Debug messages of the ad SDK: logged always, shown as a toast in development mode.
 */
public class ToastUtil {

    public static void debug(Context context, String msg) {
        LogUtil.info(msg);
        if (Contents.isDev && context != null) {
            Toast.makeText(context, String.valueOf(msg), Toast.LENGTH_SHORT).show();
        }
    }
}
