/* Stand-in for the Pangle (bytedance) ad SDK (not served): init works, every load answers "no ad". */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Never delivered here: every load answers "no ad". */
public interface TTFullScreenVideoAd {
    interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);
}
