/*
 * Builds the compression tool: open, compress and save buttons in the bar, plus a bottom popup
 * with a size label, a quality slider and width/height fields. The image at
 * ChannelConfig.cachedTag is treated as the original and is only read. Each quality or width
 * change decodes it, resizes it to the width and height fields, encodes it at the chosen quality
 * into ChannelConfig.cachedSource and shows that file. The width, height, quality and aspectRatio
 * fields are shared by the listeners and are reset from the original by applyPathSize or
 * applyBitmapSize.
 */
package app.compress.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import app.compress.page.FunctionPage;
import app.core.ui.util.BitmapTools;
import app.core.ui.util.FileSizeFormatter;
import app.compress.util.ToolButtons;
import app.compress.ui.listener.OpenClickListener;
import app.compress.ui.listener.SaveClickListener;
import app.constants.ChannelConfig;

import app.popup.PopupManager;

import cn.seltelor.selfad.LogUtil;
import cn.seltelor.pictureutil.R;
import cn.seltelor.pictureutil.activitys.FunctionActivity;

import java.io.File;

/**
 * 图片压缩页
 */
public class CompressPage implements FunctionPage {

    /**
     * Set in build and used later by showCompressStatus and the reset helpers to show bitmaps and
     * read strings.
     */
    private FunctionActivity activity;
    /**
     * Target size in pixels for the encoded preview; both stay 0 until an image's bounds have been
     * read.
     */
    public int width = 0;
    public int height = 0;
    /**
     * Quality percent passed to BitmapTools.save; the slider maps to it as 10 + progress * 10, so
     * the default 90 matches progress 8.
     */
    public int quality = 90;//图片质量90%
    /**
     * Width divided by height of the original, e.g. 4000x3000 gives 1.333; 0 means no size is
     * known yet and blocks the width watcher.
     */
    public float aspectRatio = 0f;//原始宽高比

    @Override
    public void build(FunctionActivity activity, ViewGroup input, ViewGroup rateLayout, ViewGroup topLayout, ViewGroup bottomLayout, ViewGroup buttonBar) {
        this.activity = activity;
        // Clearing first lets build run again on the same bar without duplicating buttons.
        buttonBar.removeAllViews();
        //打开
        View openBtn = ToolButtons.create(activity, R.drawable.ic_open, R.string.open);
        buttonBar.addView(openBtn);
        openBtn.setOnClickListener(new OpenClickListener(activity));
        //压缩
        View reduceBtn = ToolButtons.create(activity, R.drawable.ic_yasuo_zhiliang, R.string.yasuo);
        buttonBar.addView(reduceBtn);
        //保存
        View saveBtn = ToolButtons.create(activity, R.drawable.ic_save, R.string.save);
        buttonBar.addView(saveBtn);
        saveBtn.setOnClickListener(new SaveClickListener(activity));


        //获取窗口布局
        final View popupLayout = LayoutInflater.from(activity).inflate(R.layout.layout_yasuo, null);
        //原大小
        final TextView statusView = popupLayout.findViewById(R.id.status);
        // Byte size of the original; stays 0 when no path is cached or the file is missing, so the
        // label shows a zero size.
        long length = 0;
        String path = ChannelConfig.cachedTag;
        if (!TextUtils.isEmpty(path)) {
            File srcFile = new File(path);
            if (srcFile != null && srcFile.exists()) {
                length = srcFile.length();
            }
        }
        statusView.setText(activity.getString(R.string.yasuo_original_size) + ":" + FileSizeFormatter.format(length));
        //压缩质量
        final SeekBar qualityBar = popupLayout.findViewById(R.id.seekbar);
        qualityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives 10, 8 gives 90 and 9 gives 100; anything higher is capped at
                // 100.
                quality = 10 + progress * 10;
                if (quality > 100) {
                    quality = 100;
                }
                // Re-encodes the preview on every change, including changes made by code such as
                // setProgress(8) in the reset helpers.
                showCompressStatus(statusView);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        final EditText widthEdit = popupLayout.findViewById(R.id.width);
        final EditText heightEdit = popupLayout.findViewById(R.id.height);
        // Height is derived from width and aspectRatio only, so it is shown but not editable.
        heightEdit.setEnabled(false);
        // Runs before the width watcher is attached, so filling the fields here does not
        // re-encode; the quality listener is already attached, so setProgress(8) re-encodes if the
        // bar was not already at 8.
        applyPathSize(ChannelConfig.cachedTag, widthEdit, heightEdit, qualityBar, false);
        //文本变化监听器
        widthEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //宽图 变化了，更新高图
                if (!TextUtils.isEmpty(s)) {
                    try {
                        // Skipped while no original size is known, so typing before an image is
                        // loaded changes nothing.
                        if (aspectRatio > 0) {
                            width = Integer.parseInt(s.toString());
                            // Truncates toward zero: with a 4000x3000 original, width 801 gives
                            // 801 / 1.333 = 600.7, stored as 600.
                            height = (int) (width / aspectRatio);
                            heightEdit.setText("" + height);
                            showCompressStatus(statusView);
                        }
                    } catch (Exception e) {
                        // A non-numeric or out-of-range entry fails in parseInt before width is
                        // assigned, so width and height keep their previous values.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //点击显示质量布局view
        reduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the original's bounds each time the popup opens, so a newly opened file
                // resets size and quality; the width watcher fires here and re-encodes at full
                // size and quality 90.
                applyPathSize(ChannelConfig.cachedTag, widthEdit, heightEdit, qualityBar, false);
                //弹出窗口
                PopupManager.getInstance().setContentView(popupLayout).showAtLocation(bottomLayout, Gravity.BOTTOM);
            }
        });
        //确定(应用)
        popupLayout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            // The preview in cachedSource was already written by the last slider or width change,
            // so confirming only closes the popup.
            @Override
            public void onClick(View view) {
                //关闭窗口
                PopupManager.getInstance().dismiss();
            }
        });
        //取消(重置)
        popupLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭窗口
                PopupManager.getInstance().dismiss();
                //显示原图
                Bitmap bitmap = BitmapFactory.decodeFile(ChannelConfig.cachedTag);
                // Decodes the full bitmap so it can be shown; setting the width text fires the
                // watcher, which rewrites cachedSource at the original size and quality 90 before
                // the original is displayed.
                applyBitmapSize(bitmap, widthEdit, heightEdit, qualityBar, true);
            }
        });
    }

    /**
     * 显示压缩状态
     */
    private void showCompressStatus(TextView statusView) {
        // Always starts from the original file, so repeated changes never stack the losses of
        // earlier encodes; an undecodable original leaves the preview and label untouched.
        Bitmap bitmap = BitmapFactory.decodeFile(ChannelConfig.cachedTag);
        if (bitmap != null) {
            Bitmap result = BitmapTools.resize(bitmap, this.width, this.height);
            // Overwrites the working file with the resized image at the current quality.
            BitmapTools.save(result, new File(ChannelConfig.cachedSource), this.quality);
            // Both bitmaps are freed once written; the preview is re-decoded from disk so what is
            // shown is the encoded result with its quality loss.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (!result.isRecycled()) {
                result.recycle();
            }
            //显示
            Bitmap compressBitmap = BitmapFactory.decodeFile(ChannelConfig.cachedSource);
            activity.showBitmap(compressBitmap);
            //压缩比例
            long srcLength = 0;
            String path = ChannelConfig.cachedTag;
            if (!TextUtils.isEmpty(path)) {
                File srcFile = new File(path);
                if (srcFile != null && srcFile.exists()) {
                    srcLength = srcFile.length();
                }
            }
            File tempFile = new File(ChannelConfig.cachedSource);
            LogUtil.error("srcLength: " + srcLength + ", tempFile length:" + tempFile.length());
            statusView.setText(activity.getString(R.string.yasuo_original_size) + ":" + FileSizeFormatter.format(srcLength)
                    + ", " + activity.getString(R.string.yasuo_compressed_size)
                    + ":" + FileSizeFormatter.format(tempFile.length()));
        }
    }

    /**
     * 尺寸
     */
    @Deprecated
    private void applyBitmapSize(Bitmap bitmap, EditText widthEdit, EditText heightEdit, SeekBar qualityBar, boolean isDecode) {
        // A null bitmap from a failed decode leaves fields and views unchanged.
        if (bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            //质量
            this.quality = 90;
            //宽高比
            if (bitmap.getHeight() > 0) {
                // Float division: 1080x1920 gives 0.5625, where int division would give 0.
                this.aspectRatio = width * 1.0f / height;
            }
            //宽高文本
            widthEdit.setText("" + width);
            heightEdit.setText("" + height);
            // Matches quality 90 through 10 + 8 * 10.
            qualityBar.setProgress(8);
            // With isDecode the caller's bitmap is kept for display; otherwise it was only needed
            // for its size and is freed here.
            if (isDecode) {
                activity.showBitmap(bitmap);
            } else {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * 尺寸
     */
    private void applyPathSize(String path, EditText widthEdit, EditText heightEdit, SeekBar qualityBar, boolean isDecode) {
        // A null or empty path, as before any image is opened, leaves everything as it was.
        if (path != null && !path.equals("")) {
            if (isDecode) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                this.width = bitmap.getWidth();
                this.height = bitmap.getHeight();
                //质量
                this.quality = 90;
                //宽高比
                if (this.height > 0) {
                    this.aspectRatio = width * 1.0f / height;
                }
                activity.showBitmap(bitmap);
            } else {
                BitmapFactory.Options bitOption = new BitmapFactory.Options();
                // Bounds-only decode fills outWidth and outHeight without allocating pixels, which
                // is cheaper than the isDecode branch.
                bitOption.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, bitOption);
                //宽高
                this.width = bitOption.outWidth;
                this.height = bitOption.outHeight;
                //质量
                this.quality = 90;
                //宽高比
                if (this.height > 0) {
                    this.aspectRatio = width * 1.0f / height;
                }
            }
            //显示
            widthEdit.setText("" + width);
            heightEdit.setText("" + height);
            qualityBar.setProgress(8);
        }
    }

}
