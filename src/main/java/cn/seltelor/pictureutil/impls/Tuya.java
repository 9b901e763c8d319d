/*
 * Replaces the main view with a freehand drawing canvas over the source image, drawing red
 * hand-written brush strokes. init builds the DoodleView from Contents.TMP_SRC_PATH and then its
 * gesture listener, with the save, ready and selection callbacks left empty. impl adds an open
 * button, runs init, attaches a touch detector and sets the pen before swapping the canvas in.
 */
package cn.seltelor.pictureutil.impls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import cn.seltelor.common.Contents;
import cn.seltelor.pictureutil.R;
import cn.seltelor.pictureutil.activitys.FunctionActivity;
import cn.seltelor.pictureutil.impls.clicks.OpenClick;
import cn.seltelor.pictureutil.interfaces.PictureUtilInterface;
import cn.seltelor.pictureutil.utils.ViewUtil;
import cn.hzw.doodle.DoodleColor;
import cn.hzw.doodle.DoodleOnTouchGestureListener;
import cn.hzw.doodle.DoodlePen;
import cn.hzw.doodle.DoodleShape;
import cn.hzw.doodle.DoodleTouchDetector;
import cn.hzw.doodle.DoodleView;
import cn.hzw.doodle.IDoodleListener;
import cn.hzw.doodle.core.IDoodle;
import cn.hzw.doodle.core.IDoodleSelectableItem;

/**
 * 涂鸦
 */
@Deprecated
public class Tuya implements PictureUtilInterface {

    private FunctionActivity activity;
    public boolean optimizeDrawing = true;
    public DoodleView mDoodleView = null;
    public DoodleOnTouchGestureListener mTouchGestureListener = null;

    /**
     * activity must be set first because the view is created with it, and the gesture listener
     * needs the view, so the two are built in this order.
     */
    private void init() {
        Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_SRC_PATH);

        mDoodleView = new DoodleView(activity,bitmap, optimizeDrawing,new IDoodleListener() {
            @Override
            public void onSaved(IDoodle doodle, Bitmap bitmap, Runnable runnable) {

            }
            @Override
            public void onReady(IDoodle doodle) {

            }
        });
        mTouchGestureListener = new DoodleOnTouchGestureListener(mDoodleView, new DoodleOnTouchGestureListener.ISelectionListener() {


            @Override
            public void onCreateSelectableItem(IDoodle doodle, float x, float y) {

            }

            @Override
            public void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected) {


            }
        });
    }



    @Override
    public void impl(final FunctionActivity activity, final ViewGroup main_view, final ViewGroup left_bar, ViewGroup right_bar, final ViewGroup bottom_view, final ViewGroup top_bar) {
        this.activity = activity;
        final View open_view =  ViewUtil.getView(activity, R.drawable.ic_open, R.string.open);
        top_bar.addView(open_view);
        open_view.setOnClickListener(new OpenClick(activity));

        init();
        // Must follow init, which creates mTouchGestureListener; the detector is given the
        // application context, not the activity.
        final DoodleTouchDetector detector = new DoodleTouchDetector(activity.getApplicationContext(), mTouchGestureListener);
        mDoodleView.setDefaultTouchDetector(detector);


        mDoodleView.setPen(DoodlePen.BRUSH);  // 画笔
        mDoodleView.setShape(DoodleShape.HAND_WRITE); // 形状
        mDoodleView.setColor(new DoodleColor(Color.RED));// 颜色

        // Any views main_view held are removed, leaving this canvas as its only child.
        main_view.removeAllViews();
        main_view.addView(mDoodleView);


    }


}
