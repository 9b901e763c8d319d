package cn.seltelor.pictureutil;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import cn.seltelor.pictureutil.activitys.FunctionActivity;
import cn.seltelor.pictureutil.activitys.MainActivity;

import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the tests do as a user would: launch, consent, open a tool, pick an image. */
public class TestSupport {

    /** Runs the main looper until the condition holds (at most 20 s). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    public static void clickDialogButton(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Launches the app and, on a first launch, accepts the privacy policy. */
    public static MainActivity launch() {
        boolean first = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("isFirst", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (first) {
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            // the permission request goes to the system's permission screen
            assertNotNull(shadowOf(main).getNextStartedActivity());
        }
        return main;
    }

    /** Taps the launcher's button with the given title and opens the screen it starts. */
    public static FunctionActivity openTool(int titleId) {
        MainActivity main = launch();
        findByText(main.getWindow().getDecorView(), main.getString(titleId)).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
    }

    public static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The tool button with the given label. */
    public static View button(Activity activity, int textId) {
        View button = findByText(activity.findViewById(R.id.footerButtonPanel), activity.getString(textId));
        assertNotNull(button);
        return button;
    }

    public static File writeImage(File file, Bitmap bitmap) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file;
    }

    /**
     * The picker ignores a start within 800 ms of the one before (a double tap guard on the real
     * clock); a user never starts it that fast, so the tests clear that guard before each start.
     */
    public static void allowPicker() throws Exception {
        Field lastStart = DoubleUtils.class.getDeclaredField("lastClickTime");
        lastStart.setAccessible(true);
        lastStart.setLong(null, 0);
    }

    /** Plays the user's pick in the picker that forResult opened. */
    public static void pick(String path, String cutPath) {
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setCutPath(cutPath);
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
    }
}
