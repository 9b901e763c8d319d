/* Stand-in for the Tencent GDT ad SDK (not served): init works, every load answers "no ad". */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADLoaded(long expireTimestamp);

    void onADExposure();
}
