package app.compress.page;

import android.view.ViewGroup;

import cn.seltelor.pictureutil.activitys.FunctionActivity;

/**
 * One tool's controls on the function screen. FunctionActivity passes its content area first,
 * the footer (where popups attach) fourth and the footer's button panel last.
 */
public interface FunctionPage {
    void build(FunctionActivity activity, ViewGroup toolbar, ViewGroup toolbar1, ViewGroup toolbar2,
               ViewGroup attachView, ViewGroup mainToolbar);
}
