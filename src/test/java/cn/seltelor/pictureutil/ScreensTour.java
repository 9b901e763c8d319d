/*
 * Runs the app under Robolectric with native graphics, so views draw real pixels, and saves the
 * launcher as a picture. It then builds one gradient image and saves it to disk. For each tool it
 * opens the screen from the launcher, feeds it that image through the picker's result listener,
 * waits for the bitmap to load and saves the screen. TestSupport drives each step the way a user
 * would.
 */
package cn.seltelor.pictureutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import cn.seltelor.pictureutil.activitys.FunctionActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): boots the app in Robolectric, opens the launcher and each tool
 * screen with a picked image, and writes each screen to target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensTour {
    /**
     * TAGS and TITLES are parallel arrays: index i pairs an output file name with the launcher
     * button title that opens the same tool, so both must keep the same order and length.
     */
    private static final String[] TAGS = {"jiancai", "xuanzhuan", "quse", "yasuo", "tuxiang_tiaozheng", "lvjing", "tuya"};
    private static final int[] TITLES = {R.string.jiancai, R.string.xuanzhuan, R.string.quse, R.string.yasuo,
            R.string.tuxiang_tiaozheng, R.string.lvjing, R.string.tuya};

    @Test
    public void writeScreens() throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        write(TestSupport.launch(), new File(dir, "launcher.png"));
        // Red runs from 0 at x=0 to 254 at x=299 (299*255/300 truncates to 254), green from 0 to
        // 253 down the rows, and blue stays at 160, so the input is not a flat colour.
        Bitmap sample = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 200; y++) {
                sample.setPixel(x, y, Color.rgb(x * 255 / 300, y * 255 / 200, 160));
            }
        }
        File image = TestSupport.writeImage(new File(dir, "sample-input.png"), sample);
        for (int i = 0; i < TAGS.length; i++) {
            final FunctionActivity tool = TestSupport.openTool(TITLES[i]);
            // Each pass starts the picker soon after the last one, so the double-tap guard is
            // cleared each time or the start would be dropped.
            TestSupport.allowPicker();
            tool.pickImage(null);
            TestSupport.pick(image.getPath(), image.getPath());
            // The picked file loads after the looper runs, so this polls for up to 20 s until the
            // tool holds a bitmap.
            TestSupport.idleUntil(() -> tool.getBitmap() != null);
            write(tool, new File(dir, TAGS[i] + ".png"));
        }
    }

    private static void write(Activity activity, File file) throws Exception {
        // Pending layout must run first; a decor view that is still 0 wide or high would make
        // createBitmap throw IllegalArgumentException.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            assertTrue(screen.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("screen written: " + file.getAbsolutePath());
    }
}
