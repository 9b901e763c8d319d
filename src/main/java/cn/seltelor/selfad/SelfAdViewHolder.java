/*
 * Plain public references to the views of one inflated banner or splash layout, filled by tag
 * lookup.
 */
package cn.seltelor.selfad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SelfAdViewHolder {
    public View container;
    public TextView title;
    public TextView adtip;
    public TextView close;
    public TextView intro;
    public ImageView pic;
}
