/*
 * Builds a drawing page: an open button, then a DoodleView over the image decoded from
 * ChannelConfig.cachedTag, which replaces everything in toolbar. initDoodle creates the view and
 * its gesture listener with empty callbacks, so nothing drawn is reported back or saved by this
 * class. build must set activity before calling initDoodle. It must also call initDoodle before
 * creating the touch detector, because both objects the detector needs are made there.
 */
package app.compress.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import app.compress.ui.listener.OpenClickListener;

import app.constants.ChannelConfig;

import app.compress.page.FunctionPage;
import app.compress.util.ToolButtons;

import cn.seltelor.pictureutil.R;
import cn.seltelor.pictureutil.activitys.FunctionActivity;
import cn.hzw.doodle.DoodleColor;
import cn.hzw.doodle.DoodleOnTouchGestureListener;
import cn.hzw.doodle.DoodlePen;
import cn.hzw.doodle.DoodleShape;
import cn.hzw.doodle.DoodleTouchDetector;
import cn.hzw.doodle.DoodleView;
import cn.hzw.doodle.IDoodleListener;
import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleSelectableItem;

@Deprecated
public class DoodlePanel implements FunctionPage {

    /**
     * Created anew by each initDoodle call, and null before build.
     */
    public DoodleView doodleView = null;
    public DoodleOnTouchGestureListener touchListener = null;
    private FunctionActivity activity;
    /**
     * Read only when initDoodle builds the view, so changing it later does not affect a view that
     * already exists.
     */
    public boolean editable = true;

    private void initDoodle() {
        // Reads cachedTag, the same file the adjust page starts from, not cachedSource.
        Bitmap bitmap = BitmapFactory.decodeFile(ChannelConfig.cachedTag);
        doodleView = new DoodleView(activity, bitmap, editable, new IDoodleListener() {
            @Override
            public void onReady(IDoodle doodle) {

            }

            @Override
            public void onSaved(IDoodle doodle, Bitmap doodleBitmap, Runnable callback) {

            }
        });
        touchListener = new DoodleOnTouchGestureListener(doodleView, new DoodleOnTouchGestureListener.ISelectionListener() {
            @Override
            public void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected) {

            }

            @Override
            public void onCreateSelectableItem(IDoodle doodle, float x, float y) {

            }
        });

    }


    @Override
    public void build(final FunctionActivity activity, ViewGroup toolbar, ViewGroup toolbar1, ViewGroup toolbar2,
                      ViewGroup attachView, ViewGroup mainToolbar) {

        this.activity = activity;
        View mainTool;
        mainTool = ToolButtons.create(activity, R.drawable.ic_open, R.string.open);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new OpenClickListener(activity));

        initDoodle();
        // Gestures reach touchListener through this detector. It is set as the view's default, so
        // the view handles touches with it.
        DoodleTouchDetector dd = new DoodleTouchDetector(activity.getApplicationContext(), touchListener);
        doodleView.setDefaultTouchDetector(dd);
        // The view starts with a red hand-drawn brush.
        doodleView.setPen(DoodlePen.BRUSH);
        doodleView.setShape(DoodleShape.HAND_WRITE);
        doodleView.setColor(new DoodleColor(Color.RED));
        // Removes whatever toolbar held, such as an earlier doodle view, before adding the new
        // one.
        toolbar.removeAllViews();
        toolbar.addView(doodleView);

    }
}
