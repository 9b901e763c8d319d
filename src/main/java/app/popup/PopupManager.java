/*
 * Keeps one process-wide PopupWindow for tool panels. setContentView dismisses any popup that is
 * showing and builds a new focusable, full-width, content-high window, which showAtLocation then
 * displays. Content must be set before the popup is shown.
 */
package app.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Holds the one tool popup that may be open. Setting new content closes the previous popup.
 */
public class PopupManager {
    private static PopupManager instance;
    private PopupWindow popupWindow;

    public static PopupManager getInstance() {
        if (instance == null) {
            instance = new PopupManager();
        }
        return instance;
    }

    public PopupManager setContentView(View view) {
        dismiss();
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        return this;
    }

    /**
     * Needs a prior setContentView, because popupWindow stays null until then.
     */
    public void showAtLocation(View parent, int gravity) {
        popupWindow.showAtLocation(parent, gravity, 0, 0);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
