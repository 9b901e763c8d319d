/* Stand-in for the Umeng SDK (not served): statistics and sharing do nothing here, and no share app is installed. */
package com.umeng.socialize.shareboard;

import android.widget.PopupWindow;

public class ShareBoardConfig {
    public static final int SHAREBOARD_POSITION_BOTTOM = 3;
    public PopupWindow.OnDismissListener dismissListener;

    public void setShareboardPostion(int position) {
    }

    public void setCancelButtonVisibility(boolean visible) {
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setTitleText(String text) {
    }

    public void setCancelButtonText(String text) {
    }
}
