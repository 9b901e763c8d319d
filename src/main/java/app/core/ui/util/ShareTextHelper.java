/*
 * Shares the given text as a plain-text send intent through the system chooser, which shows the
 * given title, so the user picks the receiving app.
 */
package app.core.ui.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares plain text through Android's share chooser.
 */
public class ShareTextHelper {

    public static void shareText(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }
}
