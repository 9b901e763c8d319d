/* Small replacement for the image loader that SelfAdUtil calls under obfuscated names (not served): it hands on to Glide. */
package c.a.a;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import android.graphics.drawable.Drawable;

/**
 * C(context) picks the loader, q(url) the image, i1(view) shows it there.
 */
public class b_2 {
    private final RequestManager manager;
    private RequestBuilder<Drawable> request;

    private b_2(RequestManager manager) {
        this.manager = manager;
    }

    public static b_2 C(Context context) {
        return new b_2(Glide.with(context));
    }

    public b_2 q(String url) {
        request = manager.load(url);
        return this;
    }

    public void i1(ImageView view) {
        request.into(view);
    }
}
