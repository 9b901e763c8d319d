package app.compress.ui.listener;

import android.view.View;

import cn.seltelor.pictureutil.activitys.FunctionActivity;

/**
 * Open button: starts the image picker of the screen's tool.
 */
public class OpenClickListener implements View.OnClickListener {
    private final FunctionActivity activity;

    public OpenClickListener(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pickImage(null);
    }
}
