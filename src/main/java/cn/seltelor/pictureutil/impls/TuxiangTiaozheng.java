/*
 * Adjusts an image with three seek bars in a bottom popup and previews each change. Each slider
 * move stores a new value in mRotate, mSaturation or mScale and re-posts handleBitmap with a 300
 * ms delay, so only the last move in a burst is processed. handleBitmap reloads the image at
 * Contents.TMP_SRC_PATH, applies all three values through PhotoUtil.beautyImage, writes the result
 * to Contents.TMP_FILE_PATH and shows it, so effects never stack. Cancel reloads the source image
 * and puts the sliders back at 128.
 */
package cn.seltelor.pictureutil.impls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import cn.seltelor.common.Contents;
import cn.seltelor.pictureutil.R;
import cn.seltelor.pictureutil.activitys.FunctionActivity;
import cn.seltelor.pictureutil.impls.clicks.OpenClick;
import cn.seltelor.pictureutil.impls.clicks.SaveClick;
import cn.seltelor.pictureutil.interfaces.PictureUtilInterface;
import cn.seltelor.pictureutil.utils.PhotoUtil;
import cn.seltelor.pictureutil.utils.ViewUtil;
import cn.seltelor.widgets.PopupWindowManager;

import java.io.File;

/**
 * 图片调整
 */
public class TuxiangTiaozheng implements PictureUtilInterface {



    private FunctionActivity activity;
    /**
     * Created in impl on the calling thread's looper and null until then; the sliders get their
     * listener only after it exists.
     */
    public Handler handler = null;

    public SeekBar seekBarSexiang = null;
    public SeekBar seekBarBaohedu = null;
    public SeekBar seekBarHuidu = null;

    public SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            // 128 is the neutral position for all three sliders. For hue, 0 gives -180, 128 gives
            // 0 and 192 gives 90; for the other two, 64 gives 0.5 and 128 gives 1.0.
            switch (seekBar.getId()) {
                case R.id.seekbarSexiang:
                    mRotate = 1.0f * (i-128) / 128 * 180;
                    break;
                case R.id.seekbarBaohedu:
                    mSaturation = i / 128.0f;
                    break;
                case R.id.seekbarHuidu:
                    mScale = i / 128.0f;
                    break;

            }
            // Removing the pending run first means a slider dragged for a second posts many times
            // but handleBitmap runs once, 300 ms after the last change.
            handler.removeCallbacks(handleBitmap);
            handler.postDelayed(handleBitmap, 300);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * These match slider position 128 for all three values.
     */
    public float mRotate = 0;
    public float mSaturation = 1;
    public float mScale = 1;

    private Runnable handleBitmap = new Runnable() {
        @Override
        public void run() {

           if (activity == null) {
               return;
           }
            // Decoding the source every time applies the values to the source image rather than to
            // the previous result; if decoding fails, the update is skipped.
            Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_SRC_PATH);
            if (bitmap != null) {
                Bitmap tempBitmap =  PhotoUtil.beautyImage(bitmap, mRotate, mSaturation, mScale);
                PhotoUtil.saveBitmap(tempBitmap, new File(Contents.TMP_FILE_PATH),100);
                // Only the decoded source is recycled; tempBitmap stays alive because it is handed
                // to the activity.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                activity.setResource(tempBitmap);
            }
        }
    };



    private void reset(Bitmap bitmap,SeekBar seekBarSexiang,SeekBar seekBarBaohedu,SeekBar seekBarHuidu,boolean isAddToMainView) {
        if (bitmap != null) {
            // setProgress fires onProgressChanged when the value actually changes, so this also
            // resets the three fields and schedules handleBitmap with neutral values. With
            // isAddToMainView false, the bitmap is only recycled.
            seekBarSexiang.setProgress(128);
            seekBarBaohedu.setProgress(128);
            seekBarHuidu.setProgress(128);
            if (isAddToMainView) {
                activity.setResource(bitmap);
            }else {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    @Override
    public void impl(final FunctionActivity activity, ViewGroup main_view, ViewGroup left_bar, ViewGroup right_bar, final ViewGroup bottom_view, ViewGroup top_bar) {
        this.activity = activity;
        handler = new Handler();
        // 打开
        View open_view = ViewUtil.getView(activity, R.drawable.ic_open, R.string.open);
        top_bar.addView(open_view);
        open_view.setOnClickListener(new OpenClick(activity));




        final View layout_tuxiang_tiaozheng = LayoutInflater.from(activity).inflate(R.layout.layout_tuxiang_tiaozheng, null);
        View tiaoji_view = ViewUtil.getView(activity, R.drawable.ic_tuxiang_tiaozheng, R.string.adjustment);
        top_bar.addView(tiaoji_view);

        tiaoji_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupWindowManager.getInstance().init(layout_tuxiang_tiaozheng).showAtLocation(bottom_view, Gravity.BOTTOM);
            }
        });
        //　确认
        View confirm = layout_tuxiang_tiaozheng.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the popup, because handleBitmap has already written and shown the
                // adjusted image.
                PopupWindowManager.getInstance().dismiss();
            }
        });

        seekBarSexiang = layout_tuxiang_tiaozheng.findViewById(R.id.seekbarSexiang);
        seekBarBaohedu = layout_tuxiang_tiaozheng.findViewById(R.id.seekbarBaohedu);
        seekBarHuidu = layout_tuxiang_tiaozheng.findViewById(R.id.seekbarHuidu);

        seekBarSexiang.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBarBaohedu.setOnSeekBarChangeListener(onSeekBarChangeListener);
        seekBarHuidu.setOnSeekBarChangeListener(onSeekBarChangeListener);




        // 取消
        View cancel = layout_tuxiang_tiaozheng.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the source cannot be decoded, reset does nothing and the popup still closes.
                Bitmap bitmap = BitmapFactory.decodeFile(Contents.TMP_SRC_PATH);
                reset(bitmap,seekBarSexiang,seekBarBaohedu, seekBarHuidu,true);
                PopupWindowManager.getInstance().dismiss();
            }
        });

        View save_view =  ViewUtil.getView(activity, R.drawable.ic_save, R.string.save);
        top_bar.addView(save_view);
        save_view.setOnClickListener(new SaveClick(activity));
    }


}
