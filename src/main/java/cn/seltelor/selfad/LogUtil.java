/*
 * Writes tagged log lines to standard output or standard error, and passes every message to send.
 */
package cn.seltelor.selfad;

import android.content.Context;

public class LogUtil {

    public static final String TAG = LogUtil.class.getSimpleName();
    /**
     * This flag controls only the console printing; send is called whether it is true or false.
     */
    public static boolean isDev = true;
    private static Context mContext;
    public static final String ACTION_SEND = "cn.seltelor.ads.LOG";

    /**
     * Saves the context in a static field and does nothing else.
     */
    public static void sendLog(Context context) {
        mContext = context;
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    /**
     * Goes to standard error, unlike info, which goes to standard output.
     */
    public static void error(String tag, String msg) {
        if (isDev) {
            System.err.println(tag + ": " + msg);
        }
        send(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (isDev) {
            System.out.println(tag + ": " + msg);
        }
        send(tag, msg);
    }

    /**
     * Both showPrint overloads are aliases for info.
     */
    public static void showPrint(String msg) {
        info(msg);
    }

    public static void showPrint(String tag, String msg) {
        info(tag, msg);
    }

    private static void send(String tag, String msg) {
        // Log forwarding is disabled.
    }

}
