/*
 * Builds the rotate page: open and save buttons around three transform buttons for a 90-degree
 * rotation, a horizontal flip and a vertical flip. Each transform decodes
 * ChannelConfig.cachedSource, applies a BitmapTools operation, recycles the decoded bitmap, writes
 * the result back to cachedSource at quality 100 and shows it. Because each click reads the
 * previous result, transforms compound. Two rotations give 180 degrees, and two horizontal flips
 * restore the image.
 */
package app.compress.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import app.compress.ui.listener.OpenClickListener;
import app.compress.ui.listener.SaveClickListener;

import app.constants.ChannelConfig;

import app.compress.page.FunctionPage;
import app.core.ui.util.BitmapTools;
import app.compress.util.ToolButtons;

import cn.seltelor.pictureutil.R;
import cn.seltelor.pictureutil.activitys.FunctionActivity;

import java.io.File;

public class RotatePanel implements FunctionPage {

    /**
     * Set in build, but the handlers use the final build parameter instead.
     */
    private FunctionActivity activity;

    @Override
    public void build(final FunctionActivity activity, ViewGroup toolbar, ViewGroup toolbar1, ViewGroup toolbar2,
                      ViewGroup attachView, ViewGroup mainToolbar) {
        this.activity = activity;
        // Clears buttons from an earlier page so only this page's tools show.
        mainToolbar.removeAllViews();
        View mainTool;
        mainTool = ToolButtons.create(activity, R.drawable.ic_open, R.string.open);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new OpenClickListener(activity));
        mainTool = ToolButtons.create(activity, R.drawable.ic_xuanzhuan90, R.string.xuanzhuan90);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the file is missing or cannot be decoded, the click does nothing.
                Bitmap bitmap = BitmapFactory.decodeFile(ChannelConfig.cachedSource);
                if (bitmap != null) {
                    Bitmap temp = BitmapTools.rotate(bitmap, 90);
                    // The decoded bitmap is recycled only after rotate has returned its result,
                    // and that result is what gets saved and shown.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    // Writing back to the file that was just read is what makes the next click
                    // start from this result.
                    BitmapTools.save(temp, new File(ChannelConfig.cachedSource), 100);
                    activity.showBitmap(temp);
                }
            }
        });

        mainTool = ToolButtons.create(activity, R.drawable.ic_xuanzhuan_shuiping, R.string.horizontally_flip);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = BitmapFactory.decodeFile(ChannelConfig.cachedSource);
                if (bitmap != null) {
                    // This button passes true, false, while the vertical-flip button below passes
                    // false, true. Otherwise the two handlers run identical steps.
                    Bitmap bitmapTmp = BitmapTools.flip(bitmap, true, false);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    BitmapTools.save(bitmapTmp, new File(ChannelConfig.cachedSource), 100);
                    activity.showBitmap(bitmapTmp);
                }
            }
        });

        mainTool = ToolButtons.create(activity, R.drawable.ic_xuanzhuan_chuizhi, R.string.vertical_flip);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap bitmap = BitmapFactory.decodeFile(ChannelConfig.cachedSource);

                if (bitmap != null) {
                    Bitmap bitmapTmp = BitmapTools.flip(bitmap, false, true);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    BitmapTools.save(bitmapTmp, new File(ChannelConfig.cachedSource), 100);
                    activity.showBitmap(bitmapTmp);
                }

            }
        });

        mainTool = ToolButtons.create(activity, R.drawable.ic_save, R.string.save);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new SaveClickListener(activity));


    }

}
