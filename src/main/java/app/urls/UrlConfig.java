/*
 * Holds the app's endpoint addresses and contact address as static strings. baseUrl and postsUrl
 * are not final, so other code can reassign them at runtime. BaseActivity reads postsUrl when it
 * opens the privacy policy page.
 */
package app.urls;

public class UrlConfig {
    /**
     * 基本URL
     */
    public static String baseUrl = "http://www.vendor.example/pictureutil/";

    /**
     * 本应用详情
     */
    public static final String appDetailUrl = "http://console.vendor.example/d/app?id=YOUR_APP_ID";

    /**
     * 隐私政策的URL
     */
    public static String postsUrl = "http://console.vendor.example/mobile/common/posts?id=1629714987358MGRK";

    /**
     * 联系我们的邮箱
     * */
    public static final String contactEmail = "contact@studio.example";

    /**
     * 获取配置的URL
     */
    public static final String configUrl = "http://console.vendor.example/api/common/config?appid=YOUR_APP_ID";

    /**
     * 提交反馈的URL
     */
    public static final String feedbackUrl = "http://console.vendor.example/mobile/common/feedback";
}
