/*
 * Static helpers that read device and app facts: the build's brand, model, SDK level and release
 * string, the default locale's language and country in lower case, a China check built on those
 * two, and the app's own version code and name from the package manager. The methods hold no state
 * and do not depend on one another, except isChina. The locale and package lookups catch their own
 * exceptions and return a fallback value instead of throwing.
 */
package cn.seltelor.selfad;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.util.Locale;

public class SystemUtil {
    public static String getDeviceBrand(){
        // 设备信息
        return Build.BRAND; //品牌
    }
    public static String getSystemModel(){
        // 设备信息
        return Build.MODEL; //型号
    }
    public static int getSDKVersion(){
        // 设备信息
        return Build.VERSION.SDK_INT; //SDK版本号
    }
    public static String getSystemVersion(){
        return Build.VERSION.RELEASE;
    }
    public static Locale[] getSystemLanguageList() {
        return Locale.getAvailableLocales();
    }
    /**
     * Returns null only if the locale lookup throws, which is why isChina checks for null before
     * comparing.
     */
    public static String getLanguage(){
        try {
            String lang = Locale.getDefault().getLanguage();
            return lang.toLowerCase();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    public static String getCountry(){
        try {
            String country = Locale.getDefault().getCountry();
            return country.toLowerCase();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * True when the country code is "cn" or, failing that, the language is "zh". For a zh_TW
     * locale the country "tw" fails, but the language "zh" passes, so the result is true.
     */
    public static boolean isChina(){
        String country = getCountry();
        String language = getLanguage();
        boolean isChinese = false;
        if(country!=null && country.toLowerCase().equals("cn")){
            isChinese = true;
        }
        else if(language!=null && language.toLowerCase().equals("zh")){
            isChinese = true;
        }
        return isChinese;
    }
    /**
     * Falls back to 0 when the package lookup throws.
     */
    public static int getLocalVersion(Context ctx) {
        int localVersion = 0;
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionCode;
            LogUtil.info("TAG", "本软件的版本号。。" + localVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localVersion;
    }
    /**
     * Starts as an empty string, which is what comes back if the lookup throws.
     */
    public static String getLocalVersionName(Context ctx) {
        String strVersionName = "";
        try {
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            strVersionName = packageInfo.versionName;
            LogUtil.info("TAG", "本软件的版本号。。" + strVersionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strVersionName;
    }

}
