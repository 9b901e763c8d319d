package cn.seltelor.ad.api;

/**
 * Paths are appended directly to SeltelorAD.getHOST(), so the host must end with a slash.
 */
public class Urls {

    /**
     * POST
     */
    public static final String login = "api/login";

    /**
     * POST
     */
    public static final String adStateUpload = "api/adStateUpload";


}
