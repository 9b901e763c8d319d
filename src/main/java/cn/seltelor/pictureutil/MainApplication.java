/*
 * Sets up the process when it starts. onCreate stores the static instance, then initSdk fills the
 * ChannelConfig cache and export paths and registers the share platform keys. The ad helper is
 * started only when the saved "isFirst" flag is false. attachBaseContext installs MultiDex before
 * onCreate runs. Activities reach the running application through getInstance to read locale,
 * region, version and manifest metadata.
 */
package cn.seltelor.pictureutil;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;

import androidx.multidex.MultiDex;

import app.constants.ChannelConfig;
import app.sdk.AdHelper;
import app.sdk.AppInitializer;
import app.utils.PreferenceUtils;

import cn.seltelor.ad.SeltelorAD;

import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.Locale;

public class MainApplication extends Application {
    /**
     * Set in onCreate, so getInstance returns null if called before the application has been
     * created.
     */
    private static MainApplication instance = null;

    private static final boolean debug = false;
    public static boolean isTestMode() {
        return false;
    };


    public static MainApplication getInstance() {
        return instance;
    }

    /**
     * Any exception is printed and swallowed, so a failure part-way leaves the paths and platforms
     * set before it in place and the app keeps starting.
     */
    private void initSdk() {
        try {
            //--init value
            ChannelConfig.cachedHost = this.getCacheDir().getAbsolutePath()+ File.separator;
            // cachedHost must be assigned first because the next two paths are built from it; with
            // a cache dir of <cache>, cachedSource becomes <cache>/temp.jpg and cachedTag becomes
            // <cache>/src.jpg.
            ChannelConfig.cachedSource =ChannelConfig.cachedHost + "temp.jpg";
            ChannelConfig.cachedTag = ChannelConfig.cachedHost + "src.jpg";
            // cachedKey ends with a separator so callers can append a bare file name to it; it is
            // the directory FunctionActivity.exportImage copies into.
            ChannelConfig.cachedKey = getStoragePath(this) + File.separator;

            AppInitializer.init(this.getApplicationContext(), false);
            //微信 appid appsecret
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
            PlatformConfig.setWXFileProvider("cn.seltelor.pictureutil.fileprovider");
            // QQ和Qzone appid appkey
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            PlatformConfig.setQQFileProvider("cn.seltelor.pictureutil.fileprovider");
            PlatformConfig.setDing("YOUR_DINGTALK_APP_KEY"); // appKey
            PlatformConfig.setDingFileProvider("cn.seltelor.pictureutil.fileprovider");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the default locale's country in lower case, or an empty string when the locale has
     * no country; null is returned only if reading the locale throws.
     */
    public String getCountryCode() {
        try {
            return Locale.getDefault().getCountry().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * Uses app-specific external storage when it is mounted or is not removable, and the system
     * gives its directory. Otherwise it uses the internal files dir.
     */
    public String getStoragePath(Context context) {
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        if (!externalStorageAvailable) {
            externalStorageAvailable = !Environment.isExternalStorageRemovable();
        }
        final String path;
        // getExternalFilesDir can still return null when storage counts as available, so the null
        // check falls back to the internal files dir in that case too.
        if (externalStorageAvailable && context.getExternalFilesDir(null) != null) {
            path = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            path = context.getFilesDir().getAbsolutePath();
        }
        return path;
    }

    public String getLanguageCode() {
        try {
            return Locale.getDefault().getLanguage().toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Returns "" when the lookup throws, including when the manifest has no meta-data bundle and
     * metaData is null; returns null when the bundle exists but has no string under that name.
     */
    public String getMetaData(String name) {
        try {
            PackageManager packageManager = this.getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * On failure this returns the four-character string "null", not a null reference, so a null
     * check by a caller will not catch it.
     */
    public String getVersionName() {
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "null";
    }

    /**
     * Returns 0 if the package info cannot be read.
     */
    public int getVersionCode() {
        try {
            PackageManager packageManager = this.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
            return packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * For a zh_CN locale the country code "cn" gives true; for en_US or a locale with no country
     * it gives false.
     */
    public boolean isChinaRegion() {
        String countryCode = getCountryCode();
        if (countryCode == null) {
            return false;
        }
        return countryCode.equalsIgnoreCase("cn");
    }

    /**
     * Checks only the language, so zh_TW or zh_HK also give true even though isChinaRegion is
     * false for them.
     */
    public boolean isChineseLanguage() {
        String languageCode = getLanguageCode();
        if (languageCode == null) {
            return false;
        }
        return languageCode.equalsIgnoreCase("zh");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        //install third sdks
        initSdk();


        // The flag defaults to true and this class only reads it, so on a fresh install the ad
        // helper is not initialised or started here.
        boolean isFirst = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean("isFirst", true);
        if (!isFirst) {
            // The stored host defaults to an empty string, which is passed to AdHelper.init as is.
            String adHost = PreferenceUtils.getString(getApplicationContext(),"geekappad_host","");
            AdHelper.init(this,adHost);
            AdHelper.start();
        }

        // Registers a fixed device ID as a test device with the ad SDK on every launch.
        SeltelorAD.addTestDevice("B946AB5290AA11D755962749B1CE1670");
    }
}
