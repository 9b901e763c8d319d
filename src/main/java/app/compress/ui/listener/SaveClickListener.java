package app.compress.ui.listener;

import android.view.View;

import cn.seltelor.pictureutil.R;
import cn.seltelor.pictureutil.activitys.FunctionActivity;

/**
 * Save button: exports the working image and tells the user whether that worked.
 */
public class SaveClickListener implements View.OnClickListener {
    private final FunctionActivity activity;

    public SaveClickListener(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showToastResId(activity.exportImage() ? R.string.save_success : R.string.save_failed);
    }
}
