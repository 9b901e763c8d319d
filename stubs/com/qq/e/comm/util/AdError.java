/* Stand-in for the Tencent GDT ad SDK (not served): init works, every load answers "no ad". */
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** Runs the listener's no-ad answer on the main thread, as the SDK's callbacks come. */
    public static void postNoAd(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static final AdError NO_AD = new AdError(5004, "no ad");
}
