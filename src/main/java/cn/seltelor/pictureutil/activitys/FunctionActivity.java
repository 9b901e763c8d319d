/*
 * Hosts several image tools on one screen, chosen by the "tag" intent extra. onCreate sets the
 * title, hands the content and footer views to the matching panel, and for some tools reloads the
 * last working image. Tapping the content area when nothing is shown, or tapping twice within 500
 * ms, opens the gallery. The picked image, cropped and possibly resized for the crop tool, is
 * displayed and written to two cache files. The cachedSource file is the working copy:
 * loadTempBitmap and image sharing decode it, and exportImage copies it. The activity owns the
 * bitmap it displays and recycles it when it is replaced and in onDestroy.
 */
package cn.seltelor.pictureutil.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.constants.ChannelConfig;
import app.ui.base.BaseActivity;
import app.compress.ui.AdjustPanel;
import app.compress.ui.ColorPickPanel;
import app.compress.ui.CompressPage;
import app.compress.ui.CropPixelPanel;
import app.compress.ui.RotatePanel;
import app.core.ui.util.BitmapTools;
import app.core.ui.util.FileSizeFormatter;
import app.core.ui.util.ImageEngineProvider;
import app.core.ui.util.ShareTextHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import cn.seltelor.selfad.LogUtil;
import cn.seltelor.pictureutil.MainApplication;
import cn.seltelor.pictureutil.R;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;
import java.util.List;
import java.util.Map;

public class FunctionActivity extends BaseActivity {

    private ViewGroup contentView;
    private ViewGroup footerView;
    private ViewGroup footerButtonPanel;

    private ImageView imageView;

    /**
     * Selects the panel, the title, the picker mode, the share behaviour and the analytics page
     * name; onCreate switches on it, so a missing extra makes that switch throw.
     */
    public String tag = "";
    /**
     * Time of the previous tap on the content area; 0 means no first tap is waiting for a second
     * one.
     */
    public long lastClickTime = 0;

    /**
     * Bitmap currently on screen; recycleBitmap frees it before another takes its place.
     */
    private Bitmap bitmap = null;
    /**
     * Set by pickImage and read when the picked image arrives, so resizing happens only for images
     * that came through the crop flow.
     */
    private boolean cropEnabled = false;
    /**
     * Taken from the "type" pick parameter; 11, 12 and 100 make loadAndSaveImage resize the
     * cropped result, and any other value keeps its size.
     */
    private int cropType = 10;
    /**
     * Crop aspect ratio given to the picker; for type 100 the same pair is also passed as the
     * output size.
     */
    public int aspectRatioX = 0;
    public int aspectRatioY = 0;

    /**
     * Kept only for the "quse" tool, so the share action can read the colour the panel has picked.
     */
    public ColorPickPanel quseProcessor = null;

    /**
     * Shows the working copy left by an earlier tool, if there is one; a file that cannot be
     * decoded yields a null bitmap, so the image view is cleared.
     */
    private void loadTempBitmap() {
        final File file  =new File(ChannelConfig.cachedSource);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            showBitmap(bitmap);
        }
    }

    /**
     * Decodes the image asynchronously and does all further work in the Glide callback, so the
     * display and the cache files change later, not when this method returns.
     */
    private void loadAndSaveImage(final String imagePath) {
        try {
            // The screen recycles the bitmap it shows, so it takes a fresh one rather than one
            // Glide's memory cache hands out again for the same path.
            Glide.with(getApplicationContext())
                    .asBitmap()
                    .load(imagePath)
                    .skipMemoryCache(true)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            try {
                                if (cropEnabled) {
                                    //处理证件照
                                    Bitmap cropBitmap = null;
                                    // Type 11 passes 295 and 413 to the scaler and type 12 passes
                                    // 413 and 626, both 5:7-shaped; type 100 passes aspectRatioX
                                    // and aspectRatioY as given.
                                    if (cropType == 11) {
                                        cropBitmap = BitmapTools.scale(bitmap, 295, 413);
                                        // Only the scaled copy is kept, so the decoded source is
                                        // freed as soon as the scaler has returned.
                                        if (!bitmap.isRecycled()) {
                                            bitmap.recycle();
                                        }
                                        bitmap = cropBitmap;
                                    } else if (cropType == 12) {
                                        cropBitmap = BitmapTools.scale(bitmap, 413, 626);
                                        if (!bitmap.isRecycled()) {
                                            bitmap.recycle();
                                        }
                                        bitmap = cropBitmap;
                                    } else if (cropType == 100) {
                                        cropBitmap = BitmapTools.scale(bitmap, aspectRatioX, aspectRatioY);
                                        if (!bitmap.isRecycled()) {
                                            bitmap.recycle();
                                        }
                                        bitmap = cropBitmap;
                                    }
                                }
                                FunctionActivity.this.recycleBitmap();
                                // The bitmap is displayed before it is saved, so the save calls
                                // below must leave it usable for the image view.
                                FunctionActivity.this.showBitmap(bitmap);
                                // The cachedTag copy's result is ignored; only the cachedSource
                                // write is checked, because that file is what later steps read
                                // back.
                                BitmapTools.save(bitmap, new File(ChannelConfig.cachedTag),100);
                                //保存原图至temp
                                if (!BitmapTools.save(bitmap, new File(ChannelConfig.cachedSource),100)) {
                                    showToastResId(R.string.save_failed);
                                }
                                LogUtil.error("temp src file length: "+ new File(ChannelConfig.cachedTag).length());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when nothing is displayed. Otherwise it copies the cachedSource file, not the
     * in-memory bitmap, into cachedKey under a generated .jpg name, so the exported bytes are
     * whatever was last written to that file. It then asks for a media scan so the copy can be
     * found by other apps.
     */
    public boolean exportImage() {
        final Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return false;
        }
        try {
            File dstFile  =new File(ChannelConfig.cachedKey + FileSizeFormatter.createFileName() + ".jpg");
            File src  =new File(ChannelConfig.cachedSource);
            LogUtil.error("src length: "+ src.length());
            FileSizeFormatter.copy(src,dstFile);
            LogUtil.error("dst length: "+ dstFile.length());
            BitmapTools.scanFile(this.getApplicationContext(),dstFile);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Frees the previous bitmap before taking ownership of the new one.
     */
    public void showBitmap(Bitmap bitmap) {
        recycleBitmap();
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        imageView.buildDrawingCache();
    }

    @Override
    public void initLayout() {
        contentView = this.findViewById(R.id.content);
        footerView = this.findViewById(R.id.footer);
        footerButtonPanel = this.findViewById(R.id.footerButtonPanel);
        imageView = this.findViewById(R.id.imageView);

    }

    /**
     * With an image shown, a tap at t=1000 only records 1000; a tap at t=1300 is 300 ms later, so
     * it resets the time to 0 and opens the picker; a tap at t=2000 is 1000 ms after the last
     * record and only records again. Resetting to 0 stops a third quick tap from counting as a
     * second double tap. Math.abs keeps a clock that moved backwards from giving a negative gap.
     */
    @Override
    public void initData() {
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Bitmap bitmap = getBitmap();
                if (bitmap == null) {
                    pickImage(null);
                    return;
                }
                if (Math.abs(System.currentTimeMillis() - lastClickTime) < 500) {
                    lastClickTime = 0;
                    pickImage(null);
                    return;
                }
                lastClickTime = System.currentTimeMillis();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so it can finish a share that returned through
        // another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_function);
        this.initLayout();

        final Toolbar toolbar = findViewById(R.id.toolbar);
        tag = getIntent().getStringExtra("tag");
        String title = "";
        // Unknown tags leave the title empty, so the app name is shown; "lvjing" and "tuya" set a
        // title but build no panel.
        switch (tag) {
            case "jiancai": {
                title = getString(R.string.jiancai);
                // The crop tool does not preload the working copy; its image comes only from the
                // picker.
                new CropPixelPanel().build(this,contentView,null,null,footerView,footerButtonPanel);
            }
            break;
            case "lvjing":
                title = getString(R.string.lvjing);
                break;
            case "xuanzhuan":
                title = getString(R.string.xuanzhuan);
                new RotatePanel().build(this,contentView,null,null,footerView,footerButtonPanel);
                // Rotate, colour pick and adjust open on the last working image, so a user can
                // move between tools without picking again.
                loadTempBitmap();
                break;
            case "quse":
                title = getString(R.string.quse);
                quseProcessor = new ColorPickPanel();
                quseProcessor.build(this,contentView,null,null,footerView,footerButtonPanel);
                loadTempBitmap();
                break;
            case "tuya":
                title = getString(R.string.tuya);
                break;
            case "yasuo":
                title = getString(R.string.yasuo);
                new CompressPage().build(this,contentView,null,null,footerView,footerButtonPanel);
                break;
            case "tuxiang_tiaozheng":
                title = getString(R.string.tuxiang_tiaozheng);
                new AdjustPanel().build(this,contentView,null,null,footerView,footerButtonPanel);
                loadTempBitmap();
                break;
        }
        toolbar.setTitle(TextUtils.isEmpty(title)?getString(R.string.app_name):title);
        this.setSupportActionBar(toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.initData();

        this.loadBannerAd(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_picture_share, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the displayed bitmap and the share SDK's resources for this activity.
        recycleBitmap();
        UMShareAPI.get(this).release();
    }

    /**
     * Returns true for the share item even when nothing is shared, for example when no working
     * file exists yet.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_picture_share) {
            switch (tag) {
                case "quse": {
                    if (quseProcessor != null) {
                        final String color = quseProcessor.getColor();
                        // An empty colour means none has been picked yet, so a hint is shown
                        // instead of an empty share.
                        if (TextUtils.isEmpty(color)) {
                            showToastResId(R.string.tip_quse_first);
                            return true;
                        }
                        ShareTextHelper.shareText(this, getString(R.string.app_name), color);
                    }
                    return true;
                }
                default: {
                    final File file = new File(ChannelConfig.cachedSource);
                    if (file.exists()) {
                        final Bitmap shareBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                        UMImage image = new UMImage(this, shareBitmap);
                        final int thumb_size = 160;

                        // The thumbnail is 160 pixels wide and keeps the image's proportions: an
                        // 800×600 image gives a 160×120 thumbnail.
                        final Bitmap thumbBitmap = BitmapTools.scale(shareBitmap, thumb_size,(int)(1.0f * thumb_size * shareBitmap.getHeight() / shareBitmap.getWidth()));
                        UMImage thumb = new UMImage(this, thumbBitmap);
                        image.setThumb(thumb);
                        image.compressStyle = UMImage.CompressStyle.QUALITY;
                        ShareBoardConfig config = new ShareBoardConfig();
                        config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                        config.setCancelButtonVisibility(true);
                        // The decoded share bitmap is freed on board dismissal and in each share
                        // outcome. The isRecycled check lets both happen for one share without a
                        // second recycle.
                        config.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                                    shareBitmap.recycle();
                                }
                            }
                        });
                        config.setTitleText(getString(R.string.action_picture_share));
                        config.setCancelButtonText(getString(R.string.cancel));
                        ShareAction action = new ShareAction(this);
                        action.withMedia(image);
                        // Both lists hold the same six platforms; Chinese region or language only
                        // moves the domestic apps ahead of WhatsApp and LINE.
                        if (MainApplication.getInstance().isChinaRegion()
                                || MainApplication.getInstance().isChineseLanguage()) {
                            action.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                                    SHARE_MEDIA.QQ, SHARE_MEDIA.DINGTALK,
                                    SHARE_MEDIA.WHATSAPP, SHARE_MEDIA.LINE);
                        } else {
                            action.setDisplayList(SHARE_MEDIA.WHATSAPP, SHARE_MEDIA.LINE,
                                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                                    SHARE_MEDIA.QQ, SHARE_MEDIA.DINGTALK);

                        }

                        action.setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                                    shareBitmap.recycle();
                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                                    shareBitmap.recycle();
                                }
                                if (throwable != null && throwable.getMessage() != null) {
                                    // An error message containing the code 2008 is the only case
                                    // that shows the tip_noapp_install toast; other errors are
                                    // silent.
                                    if (throwable.getMessage().contains("2008")) {
                                        showToastResId(R.string.tip_noapp_install);
                                    }
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                                    shareBitmap.recycle();
                                }
                            }
                        }).open(config);

                    }
                }
                break;
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Appending the tag gives each tool its own page name; onStop ends the page under the same
        // name.
        MobclickAgent.onPageStart("FunctionActivity_" + this.tag);
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd("FunctionActivity_" + this.tag);
    }

    /**
     * Clears the field only when it actually recycles, so a bitmap that was already recycled stays
     * referenced.
     */
    public void recycleBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * For the crop tool, params supply "type" and the aspect parts. For example, type 11 with 5
     * and 7 sets a 5:7 crop, and the result is then resized to 295×413. With null params the type
     * is 0, which means a free-style crop and no resizing.
     */
    public void pickImage(Map<String, ?> params) {
        // Reset on every pick so an earlier crop does not make a later plain pick get resized.
        cropEnabled = false;
        int type = 0;
        switch (tag) {
            case "jiancai": { //剪裁
                cropEnabled = true;
                final  PictureSelectionModel model =PictureSelector
                        .create(this)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .maxSelectNum(1)
                        .isEnableCrop(true)
                        .setCropDimmedColor(R.color.color999)
                        .imageEngine(ImageEngineProvider.get());

                type = params == null ? 0 : Integer.parseInt(params.get("type").toString());
                // cropType is stored before the picker opens because loadAndSaveImage reads it
                // only when the cropped image comes back.
                cropType = type;
                if (type == 10) {
                    aspectRatioX = params == null ? 1 : Integer.parseInt(params.get("aspect_ratio_x").toString());
                    aspectRatioY = params == null ? 1 : Integer.parseInt(params.get("aspect_ratio_y").toString());
                    // A zero or negative ratio part falls back to a free-style crop rather than a
                    // fixed ratio.
                    if (aspectRatioX > 0 && aspectRatioY > 0) {
                        model.withAspectRatio(aspectRatioX,aspectRatioY);
                    } else {
                        model.freeStyleCropEnabled(true);
                    }
                } else if (type == 11) {
                    aspectRatioX = params == null ? 1 : Integer.parseInt(params.get("aspect_ratio_x").toString());
                    aspectRatioY = params == null ? 1 : Integer.parseInt(params.get("aspect_ratio_y").toString());
                    if (aspectRatioX > 0 && aspectRatioY > 0) {
                        model.withAspectRatio(aspectRatioX,aspectRatioY);
                    } else {
                        model.freeStyleCropEnabled(true);
                    }
                } else if (type == 12)  {
                    aspectRatioX = params == null ? 1 : Integer.parseInt(params.get("aspect_ratio_x").toString());
                    aspectRatioY = params == null ? 1 : Integer.parseInt(params.get("aspect_ratio_y").toString());
                    if (aspectRatioX > 0 && aspectRatioY > 0) {
                        model.withAspectRatio(aspectRatioX , aspectRatioY);
                    } else {
                        model.freeStyleCropEnabled(true);
                    }
                }  else if (type == 100)  {
                    aspectRatioX = params == null ? 200 : Integer.parseInt(params.get("aspect_ratio_x").toString());
                    aspectRatioY = params == null ? 200: Integer.parseInt(params.get("aspect_ratio_y").toString());
                    if (aspectRatioX > 0 && aspectRatioY > 0 ) {
                        model.withAspectRatio(aspectRatioX , aspectRatioY);
                    } else {
                        model.freeStyleCropEnabled(true);
                    }
                } else {
                    model.freeStyleCropEnabled(true);
                }
                model.forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result.size() > 0) {
                            LocalMedia media = result.get(0);
                            // The crop flow loads the cropped output path, while the plain picker
                            // below loads the original path.
                            loadAndSaveImage(media.getCutPath());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
            // Returning here stops the crop tool from also opening the plain picker below.
            return;
        }
        // Every tool except the crop tool picks one image with no cropping.
        PictureSelector
                .create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)
                .imageEngine(ImageEngineProvider.get())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        if (result.size() > 0) {
                            LocalMedia media = result.get(0);
                            loadAndSaveImage(media.getPath());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

     }


}
