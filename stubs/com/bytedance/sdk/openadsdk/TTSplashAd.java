/* Stand-in for the Pangle (bytedance) ad SDK (not served): init works, every load answers "no ad". */
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** Never delivered here: every load answers "no ad". */
public interface TTSplashAd {
    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);
}
