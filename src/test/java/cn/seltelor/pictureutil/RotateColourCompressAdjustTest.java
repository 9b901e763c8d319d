/*
 * Checks four tools on real pixels in native graphics mode: rotating and flipping in xuanzhuan,
 * touch colour picking in quse, the yasuo compression popup and the tuxiang_tiaozheng adjustment
 * popup. Each test writes its starting image straight to ChannelConfig.cachedSource or cachedTag
 * before opening the tool. It then checks both the bitmap the screen shows and the file the tool
 * rewrites in cachedSource. Colours are compared channel by channel with a small tolerance, and
 * the popup tests drive the tools through their seek bars and edit fields, then check confirm and
 * cancel.
 */
package cn.seltelor.pictureutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import app.constants.ChannelConfig;
import app.core.ui.util.FileSizeFormatter;

import cn.seltelor.pictureutil.activitys.FunctionActivity;
import cn.seltelor.widgets.MagnifierImageView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Tools, part 2: rotate, colour pick, compress and adjust, on real pixels and files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RotateColourCompressAdjustTest {

    /**
     * Compares only red, green and blue, each within 8, so small shifts from encoding and
     * filtering pass; alpha is ignored.
     */
    private static void assertColour(int expected, int actual) {
        assertEquals(Color.red(expected), Color.red(actual), 8);
        assertEquals(Color.green(expected), Color.green(actual), 8);
        assertEquals(Color.blue(expected), Color.blue(actual), 8);
    }

    private static PopupWindow popup() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Top-left quarter green, the rest of the left half red, the right half blue. */
    private static Bitmap quarters() {
        // 40x20: x from 20 up is blue; for x below 20, rows 0 to 9 are green and rows 10 to 19 are
        // red.
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                bitmap.setPixel(x, y, x >= 20 ? Color.BLUE : y < 10 ? Color.GREEN : Color.RED);
            }
        }
        return bitmap;
    }

    /**
     * Samples one point well inside each quarter, away from the borders where resampling can blend
     * colours.
     */
    private static void assertQuarters(Bitmap bitmap, int topLeft, int bottomLeft, int topRight, int bottomRight) {
        assertEquals(40, bitmap.getWidth());
        assertColour(topLeft, bitmap.getPixel(5, 3));
        assertColour(bottomLeft, bitmap.getPixel(5, 16));
        assertColour(topRight, bitmap.getPixel(34, 3));
        assertColour(bottomRight, bitmap.getPixel(34, 16));
    }

    @Test
    public void rotateAndFlipRewriteTheWorkingImage() throws Exception {
        // Written before the tool opens, so the screen starts from this image.
        TestSupport.writeImage(new File(ChannelConfig.cachedSource), quarters());
        FunctionActivity rotate = TestSupport.openTool(R.string.xuanzhuan);
        assertEquals(40, rotate.getBitmap().getWidth());

        // A clockwise quarter turn: 40x20 becomes 20x40, the red bottom-left lands top-left, the
        // green goes top-right and the blue half ends up at the bottom.
        TestSupport.button(rotate, R.string.xuanzhuan90).performClick();
        Bitmap turned = rotate.getBitmap();
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        assertColour(Color.RED, turned.getPixel(4, 5));
        assertColour(Color.GREEN, turned.getPixel(15, 5));
        assertColour(Color.BLUE, turned.getPixel(10, 30));

        // The second turn completes 180 degrees: blue on the left, red top-right, green
        // bottom-right.
        TestSupport.button(rotate, R.string.xuanzhuan90).performClick();
        assertQuarters(rotate.getBitmap(), Color.BLUE, Color.BLUE, Color.RED, Color.GREEN);
        // A horizontal flip mirrors left and right, which puts red top-left and green bottom-left.
        TestSupport.button(rotate, R.string.horizontally_flip).performClick();
        assertQuarters(rotate.getBitmap(), Color.RED, Color.GREEN, Color.BLUE, Color.BLUE);
        // A vertical flip swaps top and bottom, which gives back the original layout, and the file
        // in cachedSource matches it.
        TestSupport.button(rotate, R.string.vertical_flip).performClick();
        assertQuarters(rotate.getBitmap(), Color.GREEN, Color.RED, Color.BLUE, Color.BLUE);
        assertQuarters(BitmapFactory.decodeFile(ChannelConfig.cachedSource), Color.GREEN, Color.RED, Color.BLUE, Color.BLUE);

        // Once cachedSource is deleted, a turn keeps the same bitmap object on screen and leaves
        // no content at that path.
        Bitmap shown = rotate.getBitmap();
        assertTrue(new File(ChannelConfig.cachedSource).delete());
        TestSupport.button(rotate, R.string.xuanzhuan90).performClick();
        assertSame(shown, rotate.getBitmap());
        assertEquals(0, new File(ChannelConfig.cachedSource).length());
    }

    @Test
    public void colourPickReadsTheLensCentreAboveTheFingerAndCopiesIt() throws Exception {
        // 200x200: the top half, rows 0 to 99, is #ABCDEF and the bottom half is #123456.
        Bitmap halves = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.rgb(0x12, 0x34, 0x56));
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                halves.setPixel(x, y, Color.rgb(0xAB, 0xCD, 0xEF));
            }
        }
        TestSupport.writeImage(new File(ChannelConfig.cachedSource), halves);
        FunctionActivity quse = TestSupport.openTool(R.string.quse);
        // Lets pending layout and posted work run before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = quse.findViewById(R.id.color);
        ClipboardManager clipboard = (ClipboardManager) quse.getSystemService(Context.CLIPBOARD_SERVICE);
        // Before any pick, tapping the label copies nothing and shows no toast.
        label.performClick();
        assertFalse(clipboard.hasPrimaryClip());
        assertFalse(ShadowToast.showedToast(quse.getString(R.string.copy_success)));

        MagnifierImageView image = quse.findViewById(R.id.imageView);
        // Mapping the bitmap's bounds through the image matrix gives the area where it is drawn in
        // the view.
        RectF shown = new RectF(0, 0, 200, 200);
        image.getImageMatrix().mapRect(shown);
        float x = shown.centerX();
        // The finger is 30 px below the centre, in the #123456 half, yet the expected colour is
        // #ABCDEF, because the lens centre is read above the finger.
        float y = shown.centerY() + 30;
        Thread.sleep(150);
        long now = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + 2, 0));
        // The view is drawn into a throwaway bitmap before the label is read, so any work done
        // while drawing has run.
        Bitmap frame = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(frame));
        assertEquals("HEX: #ABCDEF\nRGB: 171, 205, 239", label.getText().toString());

        label.performClick();
        assertEquals("HEX: #ABCDEF\nRGB: 171, 205, 239", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast(quse.getString(R.string.copy_success)));
    }

    @Test
    public void compressReencodesResizesAndCancelRestores() throws Exception {
        Bitmap noise = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        // Seeded noise is the same on every run and compresses poorly, so a low quality setting
        // gives a much smaller file.
        Random random = new Random(7);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 150; y++) {
                noise.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        File tag = new File(ChannelConfig.cachedTag);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(tag)) {
            // The original is stored at JPEG quality 100 as cachedTag.
            noise.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        FunctionActivity compress = TestSupport.openTool(R.string.yasuo);
        TestSupport.button(compress, R.string.yasuo).performClick();
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        TextView status = popup.getContentView().findViewById(R.id.status);
        SeekBar quality = popup.getContentView().findViewById(R.id.seekbar);
        EditText width = popup.getContentView().findViewById(R.id.width);
        EditText height = popup.getContentView().findViewById(R.id.height);
        // The status text begins with the original-size label, a colon and the formatted size of
        // cachedTag.
        String original = compress.getString(R.string.yasuo_original_size) + ":" + FileSizeFormatter.format(tag.length());
        assertTrue(status.getText().toString().startsWith(original));

        // Progress 0 is the lowest quality; cachedSource must drop below a third of the original,
        // and the status gains the compressed size after ", ".
        quality.setProgress(0);
        File source = new File(ChannelConfig.cachedSource);
        assertTrue(source.length() < tag.length() / 3);
        assertEquals(original + ", " + compress.getString(R.string.yasuo_compressed_size) + ":"
                + FileSizeFormatter.format(source.length()), status.getText().toString());
        // Changing only the quality leaves the width at 200.
        assertEquals(200, compress.getBitmap().getWidth());

        // The height follows the 200:150 ratio, so a width of 100 gives 75, and the file is
        // re-encoded at 100x75.
        width.setText("100");
        assertEquals("75", height.getText().toString());
        Bitmap resized = BitmapFactory.decodeFile(source.getPath());
        assertEquals(100, resized.getWidth());
        assertEquals(75, resized.getHeight());

        // Confirm only closes the popup; the file written while editing stays byte for byte the
        // same.
        byte[] beforeConfirm = Files.readAllBytes(source.toPath());
        popup.getContentView().findViewById(R.id.confirm).performClick();
        assertFalse(popup.isShowing());
        assertArrayEquals(beforeConfirm, Files.readAllBytes(source.toPath()));

        TestSupport.button(compress, R.string.yasuo).performClick();
        // Cancel restores width 200, height 150, quality progress 8 and a 200-wide bitmap on
        // screen.
        quality.setProgress(2);
        popup.getContentView().findViewById(R.id.cancel).performClick();
        assertEquals(200, compress.getBitmap().getWidth());
        assertEquals("200", width.getText().toString());
        assertEquals("150", height.getText().toString());
        assertEquals(8, quality.getProgress());
    }

    @Test
    public void adjustRendersAfterTheBarsRestAndCancelResets() throws Exception {
        Bitmap orange = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        // A uniform rgb(200, 100, 50) image is stored in cachedTag.
        orange.eraseColor(Color.rgb(200, 100, 50));
        TestSupport.writeImage(new File(ChannelConfig.cachedTag), orange);
        FunctionActivity adjust = TestSupport.openTool(R.string.tuxiang_tiaozheng);
        TestSupport.button(adjust, R.string.adjustment).performClick();
        PopupWindow popup = popup();
        SeekBar hue = popup.getContentView().findViewById(R.id.seekbarSexiang);
        SeekBar saturation = popup.getContentView().findViewById(R.id.seekbarBaohedu);
        SeekBar brightness = popup.getContentView().findViewById(R.id.seekbarHuidu);
        File source = new File(ChannelConfig.cachedSource);

        // Saturation 0 gives grey; rendering waits for the bars to rest 300 ms, so at 299 ms
        // cachedSource does not exist yet and at 300 ms it holds the result.
        saturation.setProgress(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertFalse(source.exists());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        // Grey means red, green and blue within 3 of each other, and the bitmap on screen matches
        // the file.
        int grey = BitmapFactory.decodeFile(source.getPath()).getPixel(10, 10);
        assertEquals(Color.red(grey), Color.green(grey), 3);
        assertEquals(Color.green(grey), Color.blue(grey), 3);
        assertColour(grey, adjust.getBitmap().getPixel(10, 10));

        // With saturation at 128, brightness 64 halves each channel: (200, 100, 50) becomes (100,
        // 50, 25).
        saturation.setProgress(128);
        brightness.setProgress(64);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertColour(Color.rgb(100, 50, 25), BitmapFactory.decodeFile(source.getPath()).getPixel(10, 10));

        brightness.setProgress(128);
        // With brightness back at 128, hue 256 turns the orange so that blue exceeds red by more
        // than 50.
        hue.setProgress(256);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int turned = BitmapFactory.decodeFile(source.getPath()).getPixel(10, 10);
        assertTrue(Color.blue(turned) > Color.red(turned) + 50);

        // Confirm keeps the last rendered file unchanged.
        byte[] beforeConfirm = Files.readAllBytes(source.toPath());
        popup.getContentView().findViewById(R.id.confirm).performClick();
        assertFalse(popup.isShowing());
        assertArrayEquals(beforeConfirm, Files.readAllBytes(source.toPath()));

        TestSupport.button(adjust, R.string.adjustment).performClick();
        // Cancel returns all three bars to 128 and shows the original colour again.
        popup.getContentView().findViewById(R.id.cancel).performClick();
        assertEquals(128, hue.getProgress());
        assertEquals(128, saturation.getProgress());
        assertEquals(128, brightness.getProgress());
        assertColour(Color.rgb(200, 100, 50), adjust.getBitmap().getPixel(10, 10));
    }
}
