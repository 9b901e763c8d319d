/*
 * Holds fixed contact and server addresses; the update-check and download URLs are built by
 * appending file names to HOST.
 */
package cn.seltelor.api;

public class Urls {
    public static final String email = "contact@photo-tools.example";
    public static final String HOST = "http://www.photo-tools.example/pictureutil/";
    public static final String check_update_url = HOST + "version_android.xml";
    public static final String download = HOST + "download.html";
    // 隐私协议地址
    public static String privacy_policy = "http://www.photo-tools.example/privacy_policy.html";

}
