package com.cyvovik.update;

/**
 * Where UpdateManage reports the outcome of a version check.
 */
public class UpdateHttpUtil {

    public interface Callback {
        /**
         * @param hasNewVersion true when a newer version was found
         */
        void onSuccess(String msg, boolean hasNewVersion);
    }

    public static Callback mCallback = null;
}
