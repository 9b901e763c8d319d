/* Stand-in for the Umeng SDK (not served): statistics and sharing do nothing here, and no share app is installed. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

/**
 * Opening the share board answers as a device without any of the share apps: the listener gets
 * onError with the "not installed" code 2008 for the first platform, then the board is dismissed.
 * The last board opened is kept in lastOpened.
 */
public class ShareAction {
    public static ShareAction lastOpened;
    public UMImage media;
    public SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        lastOpened = this;
        if (listener != null && displayList.length > 0) {
            listener.onError(displayList[0], new Throwable("error 2008: the share app is not installed"));
        }
        if (config != null && config.dismissListener != null) {
            config.dismissListener.onDismiss();
        }
    }
}
