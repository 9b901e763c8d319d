/*
 * Builds a tool bar with open, save, quality and size buttons, the last two each opening their own
 * bottom popup. The quality popup encodes ChannelConfig.cachedTag at the slider's quality into
 * ChannelConfig.cachedSource and shows it. The size popup resizes cachedTag to the width field and
 * a height derived through aspectRatio, writing cachedSource at quality 100. In both popups
 * confirm copies the working result back into cachedTag, making it the base for later edits, and
 * cancel copies cachedTag over cachedSource to discard the edit.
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
 * 修改大小
 */
@Deprecated
public class ResizePage implements FunctionPage {

    /**
     * Kept for showCompressStatus, which runs from the width watcher after build returns.
     */
    private FunctionActivity activity;
    /**
     * Width over height of cachedTag, read once during build; stays 0 if no image decoded, which
     * disables the width watcher.
     */
    public float aspectRatio = 0f;//原始宽高比
    /**
     * Views of the size popup, assigned in build and read by the watchers.
     */
    public EditText widthEdit = null;
    public EditText heightEdit = null;
    /**
     * Target size for resizing; filled from cachedTag during build and then driven by the width
     * field.
     */
    public int width = 0;
    public int height = 0;

    @Override
    public void build(final FunctionActivity activity, ViewGroup input, ViewGroup rateLayout, ViewGroup topLayout, ViewGroup bottomLayout, ViewGroup buttonBar) {
        this.activity = activity;
        //打开
        View fileReader = ToolButtons.create(activity, R.drawable.ic_open, R.string.open);
        buttonBar.addView(fileReader);
        fileReader.setOnClickListener(new OpenClickListener(activity));
        //保存
        View save = ToolButtons.create(activity, R.drawable.ic_save, R.string.save);
        buttonBar.addView(save);
        save.setOnClickListener(new SaveClickListener(activity));

        //压缩质量
        View reduce = ToolButtons.create(activity, R.drawable.ic_yasuo_zhiliang, R.string.yasuo_zhiliang);
        buttonBar.addView(reduce);
        //点击显示质量布局view
        final View qualityLayout = LayoutInflater.from(activity).inflate(R.layout.layout_yasuo_zhiliang, null);
        //弹出窗口
        reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出窗口
                PopupManager.getInstance().setContentView(qualityLayout).showAtLocation(bottomLayout, Gravity.BOTTOM);
            }
        });
        //确定(应用)
        qualityLayout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭窗口
                PopupManager.getInstance().dismiss();
                //应用压缩效果
                Bitmap bitmap = BitmapFactory.decodeFile(ChannelConfig.cachedSource);
                activity.showBitmap(bitmap);
                BitmapTools.save(bitmap, new File(ChannelConfig.cachedTag), 100);
            }
        });
        //取消(重置)
        qualityLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭窗口
                PopupManager.getInstance().dismiss();
                //显示原图
                Bitmap bitmap = BitmapFactory.decodeFile(ChannelConfig.cachedTag);
                activity.showBitmap(bitmap);
                BitmapTools.save(bitmap, new File(ChannelConfig.cachedSource), 100);
            }
        });

        //原大小
        final TextView statusView = qualityLayout.findViewById(R.id.status);
        // Byte size of the original at build time, reused below for the size popup's label; stays
        // 0 without a cached path or file.
        long length = 0;
        String path = ChannelConfig.cachedTag;
        if (!TextUtils.isEmpty(path)) {
            File srcFile = new File(path);
            if (srcFile != null && srcFile.exists()) {
                length = srcFile.length();
            }
        }
        statusView.setText("原大小:" + FileSizeFormatter.format(length));
        //压缩质量
        SeekBar seekbar = qualityLayout.findViewById(R.id.seekbar);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                //压缩质量
                int q = 10 + progress * 10;
                if (q > 100) {
                    q = 100;
                }
                // Always encodes from the original, not from the previous preview, so moving the
                // slider back restores quality.
                Bitmap bitmap = BitmapFactory.decodeFile(ChannelConfig.cachedTag);
                if (bitmap != null) {
                    File tempFile = new File(ChannelConfig.cachedSource);
                    BitmapTools.save(bitmap, tempFile, q);
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    //显示
                    bitmap = BitmapFactory.decodeFile(tempFile.getAbsolutePath());
                    activity.showBitmap(bitmap);
                }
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
                statusView.setText("原大小:" + FileSizeFormatter.format(srcLength) + ", 压缩后大小:" + FileSizeFormatter.format(tempFile.length()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //调整大小
        View size = ToolButtons.create(activity, R.drawable.ic_yasuo_chicun, R.string.yasuo_chicun);
        buttonBar.addView(size);
        final View sizeLayout = LayoutInflater.from(activity).inflate(R.layout.layout_yasuo_chicun, null);
        //弹出窗口
        size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出窗口
                PopupManager.getInstance().setContentView(sizeLayout).showAtLocation(bottomLayout, Gravity.BOTTOM);
            }
        });
        widthEdit = sizeLayout.findViewById(R.id.width);
        heightEdit = sizeLayout.findViewById(R.id.height);
        final TextView sizeStatus = sizeLayout.findViewById(R.id.status);
        // Height follows width through aspectRatio, so only width accepts input.
        heightEdit.setEnabled(false);
        // 获取原图
        Bitmap bitmap = BitmapFactory.decodeFile(ChannelConfig.cachedTag);
        if (bitmap != null) {
            this.width = bitmap.getWidth();
            this.height = bitmap.getHeight();
            widthEdit.setText("" + width);
            heightEdit.setText("" + height);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            //宽高比
            if (bitmap.getHeight() > 0) {
                // Float division, e.g. 1920x1080 gives 1.778.
                this.aspectRatio = width * 1.0f / height;
            }
        }
        //文本变化监听器
        TextWatcher widthWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //宽图 变化了，更新高图
                if (!TextUtils.isEmpty(s)) {
                    try {
                        // Without a known ratio nothing is computed or written.
                        if (aspectRatio > 0) {
                            width = Integer.parseInt(s.toString());
                            // Truncates: with ratio 1.778, width 1000 gives 562.4, stored as 562.
                            height = (int) (width / aspectRatio);
                            heightEdit.setText("" + height);
                            // Runs on each keystroke that parses, so typing 1000 starts a resize
                            // and save for widths 1, 10, 100 and 1000 in turn.
                            showCompressStatus(sizeStatus);
                        }
                    } catch (Exception e) {
                        // Catches parse failures as well as anything thrown by the resize or save
                        // started above.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        TextWatcher heightWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //高图 变化了，更新宽图
                if (!TextUtils.isEmpty(s)) {
                    try {
                        if (aspectRatio > 0) {
                            height = Integer.parseInt(s.toString());
                            width = (int) (width * aspectRatio);
                            //修改宽图
                            widthEdit.setText("" + width);
                            showCompressStatus(sizeStatus);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        // Only the width field is watched.
        widthEdit.addTextChangedListener(widthWatcher);


        //原大小
        sizeStatus.setText("原大小:" + FileSizeFormatter.format(length));
        //确定(应用)
        sizeLayout.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭窗口
                PopupManager.getInstance().dismiss();
                // Skips resizing while no valid size is known, e.g. when no image was decoded
                // during build.
                if(width>0&&height>0){
                    try {
                        //拉伸
                        Bitmap bitmap = BitmapFactory.decodeFile(ChannelConfig.cachedSource);
                        if (bitmap != null) {
                            bitmap = BitmapTools.resize(bitmap, width, height);
                            BitmapTools.save(bitmap, new File(ChannelConfig.cachedSource), 100);
                            //应用压缩效果
                            activity.showBitmap(bitmap);
                            // Writes the resized image as the new original, so later edits and
                            // size labels use it.
                            BitmapTools.save(bitmap, new File(ChannelConfig.cachedTag), 100);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            }
        });
        //取消(重置)
        sizeLayout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭窗口
                PopupManager.getInstance().dismiss();
                //显示原图
                Bitmap bitmap = BitmapFactory.decodeFile(ChannelConfig.cachedTag);
                activity.showBitmap(bitmap);
                BitmapTools.save(bitmap, new File(ChannelConfig.cachedSource), 100);
            }
        });
    }

    /**
     * 显示压缩状态
     */
    private void showCompressStatus(TextView statusView) {
        // Resizes the original to the current width and height and saves it at quality 100 into
        // the working file; an undecodable original leaves everything unchanged.
        Bitmap bitmap = BitmapFactory.decodeFile(ChannelConfig.cachedTag);
        if (bitmap != null) {
            Bitmap src = BitmapTools.resize(bitmap, this.width, this.height);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // The resized bitmap replaces the freed original and is not recycled because it is
            // handed to showBitmap.
            bitmap = src;
            BitmapTools.save(bitmap, new File(ChannelConfig.cachedSource), 100);
            //应用压缩效果
            activity.showBitmap(bitmap);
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
            // Compares the original with the resized working file.
            statusView.setText("原大小:" + FileSizeFormatter.format(srcLength) + ", 压缩后大小:" + FileSizeFormatter.format(tempFile.length()));
        }
    }
}
