/*
 * Callbacks that report an ad's show, click and end events, plus error and success messages.
 */
package cn.seltelor.selfad;

public interface Callback {
    void onShow(SelfAdBean selfAdBean);
    void onClick(SelfAdBean selfAdBean);
    void onEnd(SelfAdBean selfAdBean);
    void onError(String msg);
    void onSuccess(String msg);
}
