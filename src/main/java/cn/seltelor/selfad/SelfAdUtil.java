/*
 * Downloads an ad configuration as JSON on a background thread, parses it into a banner list and a
 * splash list, and shows ads inside ViewGroups that the caller supplies. init must run first: it
 * stores the context, the package name and a persisted device id, then makes the request, falling
 * back to the last config saved in default SharedPreferences when the body is empty or has no
 * usable ad. showBanner and showSplash step through their sorted list with an index that is
 * persisted across launches, inflate a layout, wire clicks to open the ad URL, and report to
 * Callback. All state is static and shared by these methods.
 */
package cn.seltelor.selfad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import cn.seltelor.ad.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelfAdUtil {
    private final static String clienttype = "android";
    private final static String URL_CONFIG = "https://console.selfad.example/api/common/ads";
    /**
     * Set by init; initConfig uses it to save the raw config, so init has to run before any parse.
     */
    private static Context mContext = null;
    private static final int version_ad = 2;
    /**
     * Ads that remain after filtering by state and package, sorted by ascending order; cleared and
     * rebuilt on every initConfig call.
     */
    private static List<SelfAdBean> bannerADS = new ArrayList<>();
    private static List<SelfAdBean> splashADS = new ArrayList<>();
    /**
     * A single thread, so config fetches from repeated init calls run one after another instead of
     * in parallel.
     */
    private static ExecutorService service = Executors.newSingleThreadExecutor();
    private static String localPackageName = "";
    /**
     * Device id sent with the config request and appended to every http(s) ad click; loaded from
     * or saved to the preference key selfad_uuid.
     */
    private static String geekappuuid = "";
    /**
     * -1 means not loaded yet: the first show reads the persisted value, so rotation continues
     * across app launches.
     */
    private static int currentBannerIndex = -1;
    private static int currentSplashIndex = -1;
    /**
     * Handler and Runnable of the current splash countdown; each showSplash call replaces them.
     */
    private static Handler handlerSplash = null;
    private static Runnable timerSplash = null;
    /**
     * Seconds left on the splash countdown; shared and reset to 3 by each showSplash call.
     */
    private static int splashDuration = 3;

    private static List<SelfAdBean> getBannerADS() {
        return bannerADS;
    }

    private static List<SelfAdBean> getSplashADS() {
        return splashADS;
    }

    public static void init(Context context) {
        init(context, null);
    }

    /**
     * Rebuilds both ad lists from configJson and returns true only when at least one banner or
     * splash ad remains. Both lists are cleared first, so a JSON error partway through keeps only
     * the entries added before it and returns false.
     */
    private static synchronized boolean initConfig(String configJson, String packageName) {
        if (TextUtils.isEmpty(configJson)) {
            LogUtil.error("ad configJson is null");
            return false;
        }
        try {
            bannerADS.clear();
            splashADS.clear();
            JSONObject jso = new JSONObject(configJson);
            JSONArray bannerList = null;
            JSONArray splashList = null;
            if (jso.has("bannerList")) {
                bannerList = jso.getJSONArray("bannerList");
            }
            if (bannerList != null) {
                for (int i = 0; i < bannerList.length(); i++) {
                    JSONObject json = bannerList.getJSONObject(i);
                    SelfAdBean ad = new SelfAdBean();
                    // Missing keys get defaults; for example, an entry with no order sorts as 100,
                    // and an entry with no state counts as enabled (1).
                    ad.id = json.has("id") ? json.getString("id") : "";
                    ad.title = json.has("title") ? json.getString("title") : "TITLE";
                    ad.pic = json.has("pic") ? json.getString("pic") : "";
                    ad.url = json.has("url") ? json.getString("url") : "http://www.selfad.example/";
                    ad.packageName = json.has("packageName") ? json.getString("packageName") : "";
                    ad.intro = json.has("intro") ? json.getString("intro") : "INTRO";
                    ad.order = json.has("order") ? json.getInt("order") : 100;
                    ad.state = json.has("state") ? json.getInt("state") : 1;
                    // Ads with state 0 are skipped, as are ads whose packageName matches the host
                    // package ignoring case, so the host app never sees its own ad.
                    if (ad.state != 0) {
                        boolean isCurrentPackage = false;
                        String adPackageName = ad.packageName;
                        if (packageName != null && adPackageName != null) {
                            if (packageName.equalsIgnoreCase(adPackageName)) {
                                isCurrentPackage = true;
                            }
                        }
                        if (!isCurrentPackage) {
                            bannerADS.add(ad);
                        }
                    }
                }
            }
            // Ascending by order, so orders 5, 100, 20 become 5, 20, 100; entries with equal order
            // keep their JSON order because the sort is stable.
            if (bannerADS.size() > 1) {
                Collections.sort(bannerADS, new Comparator<SelfAdBean>() {
                    @Override
                    public int compare(SelfAdBean a, SelfAdBean b) {
                        return a.order - b.order;
                    }
                });
            }
            // The splash list is parsed and filtered by the same rules as the banner list.
            if (jso.has("splashList")) {
                splashList = jso.getJSONArray("splashList");
            }
            if (splashList != null) {
                for (int i = 0; i < splashList.length(); i++) {
                    JSONObject json = splashList.getJSONObject(i);
                    SelfAdBean ad = new SelfAdBean();
                    ad.id = json.has("id") ? json.getString("id") : "";
                    ad.title = json.has("title") ? json.getString("title") : "TITLE";
                    ad.pic = json.has("pic") ? json.getString("pic") : "";
                    ad.url = json.has("url") ? json.getString("url") : "http://www.selfad.example/";
                    ad.packageName = json.has("packageName") ? json.getString("packageName") : "";
                    ad.intro = json.has("intro") ? json.getString("intro") : "INTRO";
                    ad.order = json.has("order") ? json.getInt("order") : 100;
                    ad.state = json.has("state") ? json.getInt("state") : 1;
                    if (ad.state != 0) {
                        boolean isCurrentPackage = false;
                        String adPackageName = ad.packageName;
                        if (packageName != null && adPackageName != null) {
                            if (packageName.equalsIgnoreCase(adPackageName)) {
                                isCurrentPackage = true;
                            }
                        }
                        if (!isCurrentPackage) {
                            splashADS.add(ad);
                        }
                    }
                }
            }
            if (splashADS.size() > 1) {
                Collections.sort(splashADS, new Comparator<SelfAdBean>() {
                    @Override
                    public int compare(SelfAdBean a, SelfAdBean b) {
                        return a.order - b.order;
                    }
                });
            }

            // The raw JSON is stored whenever parsing succeeds, even when no ads remain and the
            // method returns false.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            sp.edit().putString("selfad_result", configJson).commit();

            return (bannerADS.size() > 0 || splashADS.size() > 0);
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
            return false;
        }
    }

    /**
     * Shows the next banner ad in round-robin order inside parent, replacing its children. It
     * returns true once the ad is shown. It reports onError and returns false when parent is null,
     * the list is empty or any step throws.
     */
    public static synchronized boolean showBanner(final ViewGroup parent, final Callback callback) {

        if (parent == null) {
            LogUtil.error("parent view is null");
            if (callback != null) {
                callback.onError("parent view is null");
            }
            return false;
        }
        if (bannerADS.size() <= 0) {
            LogUtil.error("has no ads");
            if (callback != null) {
                callback.onError("has no ads");
            }
            return false;
        }
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(parent.getContext());
            // Example: a stored index of 4 with 3 ads becomes 5, and 5 % 3 = 2 picks the third ad;
            // on first use, -1 becomes 0 and picks the first ad.
            if (currentBannerIndex < 0) {
                currentBannerIndex = sp.getInt("selfad_currentBannerIndex", -1);
            }
            final SelfAdViewHolder viewHolder = new SelfAdViewHolder();
            viewHolder.container = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_selfad_banner, null);
            // Views are looked up by tag, not id. title, intro and adtip are used without a null
            // check, so a layout that lacks one of those tags throws and ends in onError. The
            // close view is optional.
            viewHolder.title = viewHolder.container.findViewWithTag("title");
            viewHolder.intro = viewHolder.container.findViewWithTag("intro");
            viewHolder.adtip = viewHolder.container.findViewWithTag("adtip");
            viewHolder.close = viewHolder.container.findViewWithTag("close");
            if (viewHolder.close != null) {
                viewHolder.close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Close only hides the container; it neither removes the view nor calls
                        // the callback.
                        viewHolder.container.setVisibility(View.GONE);
                    }
                });
            }
            currentBannerIndex++;
            int adIndex = currentBannerIndex % bannerADS.size();
            final SelfAdBean ad = bannerADS.get(adIndex);

            // show ad here
            if (ad.title.indexOf('<') >= 0 && ad.title.indexOf('>') >= 0) {
                viewHolder.title.setText(Html.fromHtml(ad.title));
            } else {
                viewHolder.title.setText(ad.title);
            }
            if (ad.intro.indexOf('<') >= 0 && ad.intro.indexOf('>') >= 0) {
                viewHolder.intro.setText(Html.fromHtml(ad.intro));
            } else {
                viewHolder.intro.setText(ad.intro);
            }
            String language = SystemUtil.getLanguage();
            // The label is Chinese when the system language code is zh and English otherwise.
            if (language != null && language.equalsIgnoreCase("zh")) {
                viewHolder.adtip.setText("广告");
            } else {
                viewHolder.adtip.setText("AD");
            }

            // Removing existing children makes a repeated call replace the previous banner instead
            // of stacking banners.
            parent.removeAllViews();
            parent.addView(viewHolder.container);

            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // An empty URL or "#" makes the click do nothing, and onClick is not
                        // reported.
                        if (TextUtils.isEmpty(ad.url) || ad.url.equals("#")) {
                            LogUtil.showPrint("url is null");
                            return;
                        }

                        if (ad.url.startsWith("http:") || ad.url.startsWith("https:")) {
                            String adurl = "";
                            if (ad.url.indexOf('?') > 0) {
                                adurl = ad.url + "&geekappuuid=" + geekappuuid;
                            } else {
                                adurl = ad.url + "?geekappuuid=" + geekappuuid;
                            }
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(adurl));
                            // NEW_TASK is required when the parent's context is not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            parent.getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(ad.url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            parent.getContext().startActivity(intent);
                        }

                        // onClick is reported only after startActivity succeeds; if it throws, the
                        // error is logged and no callback fires.
                        if (callback != null) {
                            callback.onClick(ad);
                        }
                    } catch (Exception e) {
                        LogUtil.error(e.getMessage());
                    }
                }
            });

            // The index is saved after a successful pick so the next launch continues the
            // rotation.
            sp.edit().putInt("selfad_currentBannerIndex", currentBannerIndex).commit();

            if (callback != null) {
                callback.onShow(ad);
            }
            return true;
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
        return false;
    }

    /**
     * Shows the next splash ad with a rotation index kept apart from the banner index. It loads
     * the picture with Glide and starts a countdown of about three seconds on the close view.
     * onEnd fires when the countdown finishes, when close is tapped, or when the ad is tapped and
     * has no URL.
     */
    public static synchronized boolean showSplash(final ViewGroup parent, final Callback callback) {
        if (parent == null) {
            LogUtil.error("parent view is null");
            if (callback != null) {
                callback.onError("parent view is null");
            }
            return false;
        }
        if (splashADS.size() <= 0) {
            LogUtil.error("has no ads");
            if (callback != null) {
                callback.onError("has no ads");
            }
            return false;
        }
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(parent.getContext());
            if (currentSplashIndex < 0) {
                currentSplashIndex = sp.getInt("selfad_currentSplashIndex", -1);
            }
            currentSplashIndex++;
            int adIndex = currentSplashIndex % splashADS.size();
            final SelfAdBean ad = splashADS.get(adIndex);
            final SelfAdViewHolder viewHolder = new SelfAdViewHolder();
            viewHolder.container = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_selfad_splash, null);
            viewHolder.pic = viewHolder.container.findViewWithTag("pic");
            viewHolder.adtip = viewHolder.container.findViewWithTag("adtip");
            viewHolder.close = viewHolder.container.findViewWithTag("close");
            // Unlike the banner, the close view is required here: if its tag is missing, the call
            // throws and ends in onError.
            viewHolder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The timer is cancelled before onEnd so that a later countdown tick cannot
                    // report onEnd a second time.
                    if (handlerSplash != null) {
                        handlerSplash.removeCallbacks(timerSplash);
                    }
                    if (callback != null) {
                        callback.onEnd(ad);
                    }
                }
            });

            String language = SystemUtil.getLanguage();
            if (language != null && language.equalsIgnoreCase("zh")) {
                viewHolder.adtip.setText("广告");
            } else {
                viewHolder.adtip.setText("AD");
            }

            // A missing picture URL reports onError, but the splash is still added and the method
            // still returns true, so the caller can get both onError and onShow.
            if (!TextUtils.isEmpty(ad.pic)) {
                Glide.with(parent.getContext()).load(ad.pic).into(viewHolder.pic);
            } else {
                LogUtil.error("pic url is null");
                if (callback != null) {
                    callback.onError("pic url is null");
                }
            }

            parent.removeAllViews();
            // MATCH_PARENT in both directions makes the splash fill the parent.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            parent.addView(viewHolder.container, params);

            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // With no URL, tapping the ad simply ends the splash.
                        if (TextUtils.isEmpty(ad.url) || ad.url.equals("#")) {
                            if (callback != null) {
                                callback.onEnd(ad);
                            }
                            LogUtil.showPrint("url is null");
                            return;
                        }

                        // Tapping stops the countdown and turns the close label into a skip label,
                        // so the splash stays until the user taps close.
                        if (handlerSplash != null) {
                            handlerSplash.removeCallbacks(timerSplash);
                            String language = SystemUtil.getLanguage();
                            if (language != null && language.equalsIgnoreCase("zh")) {
                                viewHolder.close.setText("点击跳过");
                            } else {
                                viewHolder.close.setText("Skip");
                            }
                        }
                        // Here onClick is reported before the link opens, which differs from the
                        // banner's order.
                        if (callback != null) {
                            callback.onClick(ad);
                        }

                        if (ad.url.startsWith("http:") || ad.url.startsWith("https:")) {
                            String adurl = "";
                            if (ad.url.indexOf('?') > 0) {
                                adurl = ad.url + "&geekappuuid=" + geekappuuid;
                            } else {
                                adurl = ad.url + "?geekappuuid=" + geekappuuid;
                            }

                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(adurl));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            parent.getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(ad.url));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            parent.getContext().startActivity(intent);
                        }

                    } catch (Exception e) {
                        LogUtil.error(e.getMessage());
                    }
                }
            });

            sp.edit().putInt("selfad_currentSplashIndex", currentSplashIndex).commit();

            if (callback != null) {
                callback.onShow(ad);
            }

            // The previous splash's timer is cancelled so that two countdowns never run at once.
            if (handlerSplash != null) {
                handlerSplash.removeCallbacks(timerSplash);
            }
            // The no-argument Handler binds to the calling thread's Looper, so showSplash must be
            // called on a thread that has one, normally the main thread.
            handlerSplash = new Handler();
            timerSplash = new Runnable() {
                @Override
                public void run() {
                    // Trace: with splashDuration reset to 3, the first tick after 1s shows "2S",
                    // the second shows "1S", and the third reaches 0 and calls onEnd.
                    splashDuration--;
                    if (splashDuration > 0) {
                        // Without a close view the countdown stops at the first tick and ends the
                        // splash.
                        if (viewHolder.close != null) {
                            viewHolder.close.setText(splashDuration + "S");
                            handlerSplash.postDelayed(timerSplash, 1 * 1000);
                        } else {
                            if (callback != null) {
                                callback.onEnd(ad);
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onEnd(ad);
                        }
                    }
                }
            };
            // The value is reset before posting because the shared counter may still hold what an
            // earlier splash left.
            splashDuration = 3;
            handlerSplash.postDelayed(timerSplash, 1 * 1000);
            return true;
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
            if (callback != null) {
                callback.onError(e.getMessage());
            }
        }
        return false;
    }

    /**
     * Records the context and device id on the calling thread, then fetches the config on the
     * executor. The callback runs on that background thread, so UI work inside it has to be posted
     * to the main thread.
     */
    public static void init(final Context context, final Callback callback) {

        try {
            // The device id is generated by UUID.getID only when none is stored, then saved so it
            // stays the same across launches.
            mContext = context;
            localPackageName = context.getPackageName();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
            String uuid = sp.getString("selfad_uuid", "");
            if (TextUtils.isEmpty(uuid)) {
                geekappuuid = UUID.getID();
                sp.edit().putString("selfad_uuid", geekappuuid).commit();
            } else {
                geekappuuid = uuid;
            }
        } catch (Exception e) {
            LogUtil.error(e.getMessage());
        }

        service.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                BufferedReader br = null;
                String result = "";
                try {
                    StringBuilder sb = new StringBuilder();
                    // Query parameters identify the device id, client type, ad protocol version,
                    // locale, package, app version, SDK level, brand and model.
                    sb.append(URL_CONFIG).append("?geekappuuid=").append(geekappuuid).append("&clienttype=").append(clienttype).append("&version_ad=").append(version_ad);
                    sb.append("&lang=").append(SystemUtil.getLanguage()).append("&country=").append(SystemUtil.getCountry());
                    sb.append("&package=").append(localPackageName).append("&version=").append(SystemUtil.getLocalVersion(context));
                    sb.append("&sdk=").append(SystemUtil.getSDKVersion()).append("&brand=").append(SystemUtil.getDeviceBrand());
                    sb.append("&model=").append(SystemUtil.getSystemModel());

                    URL url = new URL(sb.toString());
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // A 10-second limit applies to connecting and to each read; a timeout leaves
                    // result empty, which falls back to the cache.
                    conn.setReadTimeout(10000);
                    conn.setConnectTimeout(10000);
                    conn.setDoOutput(false);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setRequestProperty("accept", "*/*");
                    conn.setRequestProperty("connection", "Keep-Alive");
                    conn.setRequestProperty("Charset", "UTF-8");
                    conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; selfad " + SystemUtil.getLocalVersion(context) + "; Android " + SystemUtil.getSDKVersion() + ")");
                    conn.connect();

                    is = conn.getInputStream();
                    String line;
                    br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    // Lines are joined without separators, which keeps JSON intact but drops line
                    // breaks.
                    while ((line = br.readLine()) != null) {
                        result += line;
                    }
                } catch (Exception e) {
                    LogUtil.error(e.getMessage());
                } finally {
                    // The finally block runs after success and after failure. An empty result uses
                    // the cache. A non-empty body that parses but has no ads has already
                    // overwritten the cache, so the fallback parses that same body again. Both
                    // branches report the literal source "cache", even for fresh network data.
                    if(TextUtils.isEmpty(result)){
                        try {
                            // get data from cache
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                            String configJson = sp.getString("selfad_result", "");
                            if (initConfig(configJson, localPackageName)) {
                                if (callback != null) {
                                    callback.onSuccess("cache");
                                }
                            } else {
                                if (callback != null) {
                                    callback.onError("cache");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        // A body that is no usable config falls back to the cached one.
                        if (initConfig(result, localPackageName) || initConfig(PreferenceManager.getDefaultSharedPreferences(context).getString("selfad_result", ""), localPackageName)) {
                            if (callback != null) {
                                callback.onSuccess("cache");
                            }
                        } else {
                            if (callback != null) {
                                callback.onError("cache");
                            }
                        }
                    }
                    // Each close sits in its own try so that a null or failing stream does not
                    // skip the rest of the cleanup.
                    try {
                        br.close();
                    } catch (Exception e) {
                    }
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                    // disconnect runs last, after both streams are closed.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });

    }
}
