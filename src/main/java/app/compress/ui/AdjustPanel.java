/*
 * Builds the adjust page: an open button, a button that shows a popup with three seek bars, and a
 * save button. Moving any bar stores a hue, saturation or brightness value in the public fields
 * and, through the handler, schedules applyTask. applyTask re-reads the image at
 * ChannelConfig.cachedTag, applies all three values at once, writes the result to
 * ChannelConfig.cachedSource and shows it. Because each run starts from cachedTag rather than from
 * the last result, new settings replace earlier ones instead of compounding. build must run first,
 * since it sets activity and handler and attaches the listener.
 */
package app.compress.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import app.compress.ui.listener.OpenClickListener;
import app.compress.ui.listener.SaveClickListener;

import app.constants.ChannelConfig;

import app.compress.page.FunctionPage;
import app.core.ui.util.BitmapTools;
import app.compress.util.ToolButtons;
import app.popup.PopupManager;

import cn.seltelor.pictureutil.R;
import cn.seltelor.pictureutil.activitys.FunctionActivity;

import java.io.File;

public class AdjustPanel implements FunctionPage {
    /**
     * Created in build and null until then. seekBarListener dereferences it, which is why the
     * listener is attached to the bars only after the handler exists.
     */
    public Handler handler = null;

    public SeekBar hueBar = null;
    public SeekBar saturationBar = null;
    public SeekBar brightnessBar = null;


    /**
     * One listener serves all three bars, and the bar's id picks which field changes.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Examples: hue progress 0 gives -180 degrees and 192 gives 90. Saturation or
            // brightness progress 128 gives 1.0 and 64 gives 0.5, so 128 is the neutral position
            // for all three bars.
            switch (seekBar.getId()) {
                case R.id.seekbarSexiang:
                    // progress 128 is the neutral position; map to degrees
                    hue = (progress - 128.0f) * 1 / 128f * 180;
                    break;
                case R.id.seekbarBaohedu:
                    saturation = progress / 128.0f;
                    break;
                case R.id.seekbarHuidu:
                    brightness = progress / 128.0f;
                    break;
            }
            // debounce: apply only after the bar has rested for 300 ms
            handler.removeCallbacks(applyTask);
            handler.postDelayed(applyTask, 300);

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /**
     * These start at the neutral values that progress 128 produces: hue 0 degrees, and saturation
     * and brightness factors of 1.
     */
    public float hue = 0, saturation = 1, brightness = 1;
    /**
     * Runs on the handler's thread once the debounce delay has passed. The decoded bitmap is
     * recycled only after adjustColor has returned and the result has been saved. If the file at
     * cachedTag cannot be decoded, nothing is saved or shown.
     */
    private Runnable applyTask = new Runnable() {
        @Override
        public void run() {
            // Guards against a run before build has set activity.
            if (activity == null) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(ChannelConfig.cachedTag);
            if (bitmap != null) {
                Bitmap temp = BitmapTools.adjustColor(bitmap, hue,
                        saturation,
                        brightness);

                BitmapTools.save(temp, new File(ChannelConfig.cachedSource), 100);

                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                activity.showBitmap(temp);
            }

        }
    };

    /**
     * Puts all three bars back at 128. Where a bar's progress actually changes, SeekBar calls the
     * listener, which resets that field and schedules applyTask again. With showPreview the given
     * bitmap is shown, and otherwise it is recycled. A null bitmap leaves the bars untouched.
     */
    private void resetBars(Bitmap bitmap, SeekBar hueBar, SeekBar saturationBar, SeekBar brightnessBar, boolean showPreview) {
        if (bitmap != null) {
            hueBar.setProgress(128);
            saturationBar.setProgress(128);
            brightnessBar.setProgress(128);
            if (showPreview) {
                activity.showBitmap(bitmap);
            } else {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }

        }

    }

    private FunctionActivity activity;

    @Override
    public void build(FunctionActivity activity, ViewGroup toolbar, ViewGroup toolbar1, ViewGroup toolbar2,
                      ViewGroup attachView, ViewGroup mainToolbar) {
        this.activity = activity;
        mainToolbar.removeAllViews();
        // The handler is bound to the looper of the thread that runs build, so applyTask runs on
        // that thread too.
        handler = new Handler();
        View mainTool;
        mainTool = ToolButtons.create(activity, R.drawable.ic_open, R.string.open);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new OpenClickListener(activity));


        // Inflated once per build and reused every time the popup opens, so bar positions persist
        // between openings.
        final View layout = LayoutInflater.from(activity).inflate(R.layout.layout_tuxiang_tiaozheng, null);

        mainTool = ToolButtons.create(activity, R.drawable.ic_tuxiang_tiaozheng, R.string.adjustment);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupManager.getInstance().setContentView(layout)
                        .showAtLocation(attachView, Gravity.BOTTOM);
            }
        });

        layout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm only closes the popup, because the last applied result is already
                // written to cachedSource.
                PopupManager.getInstance().dismiss();
            }
        });
        hueBar = layout.findViewById(R.id.seekbarSexiang);
        saturationBar = layout.findViewById(R.id.seekbarBaohedu);
        brightnessBar = layout.findViewById(R.id.seekbarHuidu);

        hueBar.setOnSeekBarChangeListener(seekBarListener);
        saturationBar.setOnSeekBarChangeListener(seekBarListener);
        brightnessBar.setOnSeekBarChangeListener(seekBarListener);

        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel shows the untouched image from cachedTag and resets the bars. For any bar
                // that had moved, the reset schedules applyTask, which then applies the neutral
                // values.
                Bitmap bitmap=BitmapFactory.decodeFile(ChannelConfig.cachedTag);
                resetBars(bitmap,hueBar,saturationBar
                        ,brightnessBar,true);
                PopupManager.getInstance().dismiss();
            }
        });
        mainTool = ToolButtons.create(activity, R.drawable.ic_save, R.string.save);
        mainToolbar.addView(mainTool);
        mainTool.setOnClickListener(new SaveClickListener(activity));

    }

}
