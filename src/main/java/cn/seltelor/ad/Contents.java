package cn.seltelor.ad;

/**
 * Global switches read across the SDK; isDev and channelName can be changed at runtime through the
 * SeltelorAD setters.
 */
public class Contents {
    /**
     * 是否是开发模式
     */
    public static boolean isDev = true;
    /**
     * 客户端类型为：android
     */
    public static final String CLIENT_TYPE = "android";
    /**
     * 渠道名称
     */
    public static String channelName = "seltelor";
}
