/*
 * Supplies the image picker library with an ImageEngine that loads every image it is asked for
 * into the given ImageView with Glide. get() hands out one shared instance, and the long-image,
 * folder and grid overloads all delegate to the plain loadImage, so the same Glide path serves
 * every case.
 */
package app.core.ui.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * The picker's image loader: Glide for every kind of thumbnail and preview.
 */
public class ImageEngineProvider implements ImageEngine {
    private static ImageEngineProvider instance;

    /**
     * Creates the instance on first call and returns that same instance afterwards.
     */
    public static ImageEngineProvider get() {
        if (instance == null) {
            instance = new ImageEngineProvider();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView,
                          SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        loadImage(context, url, imageView);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView);
    }
}
