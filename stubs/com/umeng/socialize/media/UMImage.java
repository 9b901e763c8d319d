/* Stand-in for the Umeng SDK (not served): statistics and sharing do nothing here, and no share app is installed. */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    public enum CompressStyle { QUALITY }

    public Bitmap bitmap;
    public UMImage thumb;
    public CompressStyle compressStyle;

    public UMImage(Context context, Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
