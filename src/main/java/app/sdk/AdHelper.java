package app.sdk;

import android.app.Application;

import cn.seltelor.ad.SeltelorAD;
import cn.seltelor.ad.models.GuanggaoLianmengModel;
import cn.seltelor.pictureutil.R;

/**
 * Starts the ad SDK against the ad platform's host and registers this device with it. Until a
 * login has cached the platform's networks, the default network (the one the default banner uses)
 * is started.
 */
public class AdHelper {
    public static final String XMID = "YOUR_XMID";
    public static final String LOGIN_SECRET_KEY = "YOUR_LOGIN_SECRET_KEY";

    /**
     * @param host the ad platform's address, ending with a slash
     */
    public static void init(Application application, String host) {
        GuanggaoLianmengModel defaultConfig = new GuanggaoLianmengModel();
        defaultConfig.name = "穿山甲";
        defaultConfig.arg1 = "YOUR_APP_ID";
        defaultConfig.xmname = application.getString(R.string.app_name);
        SeltelorAD.init(application, defaultConfig, XMID, LOGIN_SECRET_KEY, host);
    }

    /**
     * Registers (logs in) with the platform; the reply arrives later on SeltelorAD's handler.
     */
    public static void start() {
        SeltelorAD.getInstance().register("", "", "");
    }
}
