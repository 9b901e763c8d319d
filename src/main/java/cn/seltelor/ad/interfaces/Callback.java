/*
 * Listener for ad events, where every method receives a GuanggaoweiModel, an int lianmengCode and
 * a message string; onRewardVerify also reports whether the reward was verified, plus its amount
 * and name.
 */
package cn.seltelor.ad.interfaces;

import cn.seltelor.ad.models.GuanggaoweiModel;

public interface Callback {

    public void onShow(GuanggaoweiModel guanggaoweiModel, int lianmengCode, String message);

    public void onClick(GuanggaoweiModel guanggaoweiModel, int lianmengCode, String message);

    public void onClose(GuanggaoweiModel guanggaoweiModel, int lianmengCode, String message);

    public void onError(GuanggaoweiModel guanggaoweiModel, int lianmengCode, String message);

    /**
     * The only event that also hands over a ShowInterface instance along with the usual arguments.
     */
    public void onCached(ShowInterface showInterface, GuanggaoweiModel guanggaoweiModel, int lianmengCode, String message);

    public void onStart(GuanggaoweiModel guanggaoweiModel, int lianmengCode, String message);

    public void onComplete(GuanggaoweiModel guanggaoweiModel, int lianmengCode, String message);

    //激励视频的回调
    public void onRewardVerify(GuanggaoweiModel guanggaoweiModel, int lianmengCode, String message, boolean rewardVerify, int rewardAmount, String rewardName);

}
