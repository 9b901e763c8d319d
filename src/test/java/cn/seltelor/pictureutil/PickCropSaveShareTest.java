/*
 * Drives the tool screens opened through TestSupport.openTool with real bitmaps in native graphics
 * mode, using small images written to a per-test temporary folder. Picks go through pickInto or
 * TestSupport.pick, and each test then waits until the screen's bitmap changes. The tests cover
 * picking into the content area, the free, ratio and pixel crop options, saving into
 * ChannelConfig.cachedKey, and sharing an image or a colour. PictureSelectionConfig.getInstance()
 * and ShareAction.lastOpened are static, so each test reads them right after its own action or
 * clears them first. The share test changes the default locale, so the captured locale is restored
 * after every test.
 */
package cn.seltelor.pictureutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.appcompat.widget.Toolbar;

import app.constants.ChannelConfig;

import cn.seltelor.pictureutil.activitys.FunctionActivity;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Tools, part 1: pick, crop, save and share, each from the tool screen the launcher opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickCropSaveShareTest {
    /**
     * A fresh folder for the picked images in each test, deleted by JUnit afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Captured when the test instance is built, before any test changes it.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Every image is filled red except a blue pixel at (0, 0), so reading that pixel tells a
     * decoded copy of the file apart from a blank bitmap.
     */
    private File image(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 40));
        bitmap.setPixel(0, 0, Color.BLUE);
        return TestSupport.writeImage(tmp.newFile(), bitmap);
    }

    private static boolean pickerStarted(FunctionActivity activity) {
        // getNextStartedActivity consumes the intent it returns, so each call sees only activities
        // started since the previous check.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next != null && PictureSelectorActivity.class.getName().equals(next.getComponent().getClassName());
    }

    /** Taps the content area, picks the file and waits until the screen shows it. */
    private static void pickInto(final FunctionActivity activity, File file) throws Exception {
        // The picker is allowed before each tap that is expected to open it.
        TestSupport.allowPicker();
        activity.findViewById(R.id.content).performClick();
        assertTrue(pickerStarted(activity));
        // The same path is passed as both arguments.
        TestSupport.pick(file.getPath(), file.getPath());
        TestSupport.idleUntil(() -> activity.getBitmap() != null);
    }

    private static PopupWindow popup() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void pickShowsAndSavesTheImageAndOnlyADoubleTapPicksAgain() throws Exception {
        final FunctionActivity compress = TestSupport.openTool(R.string.yasuo);
        File file = image(40, 30);
        pickInto(compress, file);
        assertEquals(40, compress.getBitmap().getWidth());
        // Picking writes the image at its full 40x30 size to both cachedTag and cachedSource.
        for (String path : new String[]{ChannelConfig.cachedTag, ChannelConfig.cachedSource}) {
            Bitmap saved = BitmapFactory.decodeFile(path);
            assertEquals(40, saved.getWidth());
            assertEquals(30, saved.getHeight());
        }
        TestSupport.allowPicker();
        // With lastClickTime reset to 0 the next tap counts as a first tap, which does not open
        // the picker; only the second tap right after it does.
        compress.lastClickTime = 0;
        compress.findViewById(R.id.content).performClick();
        assertFalse(pickerStarted(compress));
        compress.findViewById(R.id.content).performClick();
        assertTrue(pickerStarted(compress));
        // the same image again: the screen must not show the bitmap it just recycled
        final Bitmap first = compress.getBitmap();
        TestSupport.pick(file.getPath(), file.getPath());
        // The wait is for a different Bitmap object, not for a non-null one, because the previous
        // bitmap stays set until the new pick is shown.
        TestSupport.idleUntil(() -> compress.getBitmap() != first);
        assertFalse(compress.getBitmap().isRecycled());
        // The blue corner shows that the new bitmap holds the decoded image.
        assertEquals(Color.BLUE, compress.getBitmap().getPixel(0, 0));
    }

    @Test
    public void freeCropOpensTheCroppingPickerInFreeStyle() throws Exception {
        FunctionActivity crop = TestSupport.openTool(R.string.jiancai);
        TestSupport.allowPicker();
        TestSupport.button(crop, R.string.jiancai_ziyou).performClick();
        assertTrue(pickerStarted(crop));
        // The picker's static selection config records the crop settings of the latest launch.
        assertTrue(PictureSelectionConfig.getInstance().enableCrop);
        assertTrue(PictureSelectionConfig.getInstance().freeStyleCropEnabled);
    }

    @Test
    public void ratioPopupRejectsBadInputAndPicksWithTheRatio() throws Exception {
        FunctionActivity crop = TestSupport.openTool(R.string.jiancai);
        TestSupport.button(crop, R.string.jiancai_bili).performClick();
        PopupWindow popup = popup();
        EditText width = popup.getContentView().findViewById(R.id.width);
        EditText height = popup.getContentView().findViewById(R.id.height);
        // An empty width, a non-numeric height and a zero width each give the "Error input" toast,
        // keep the popup open and start no picker.
        for (String[] bad : new String[][]{{"", "4"}, {"3", "x"}, {"0", "4"}}) {
            width.setText(bad[0]);
            height.setText(bad[1]);
            ShadowToast.reset();
            popup.getContentView().findViewById(R.id.confirm).performClick();
            assertTrue(ShadowToast.showedToast("Error input"));
            assertTrue(popup.isShowing());
            assertFalse(pickerStarted(crop));
        }
        width.setText("3");
        height.setText("4");
        TestSupport.allowPicker();
        popup.getContentView().findViewById(R.id.confirm).performClick();
        assertTrue(pickerStarted(crop));
        assertFalse(popup.isShowing());
        // The 3 and 4 typed in become the crop aspect ratio.
        assertEquals(3, PictureSelectionConfig.getInstance().aspect_ratio_x);
        assertEquals(4, PictureSelectionConfig.getInstance().aspect_ratio_y);
    }

    @Test
    public void pixelPopupPresetsAndConfirmMakeAnImageOfThatSize() throws Exception {
        final FunctionActivity crop = TestSupport.openTool(R.string.jiancai);
        TestSupport.button(crop, R.string.jiancai_px).performClick();
        PopupWindow popup = popup();
        EditText width = popup.getContentView().findViewById(R.id.width);
        EditText height = popup.getContentView().findViewById(R.id.height);
        // Each row holds a preset button id with its expected width and height; the last one
        // clicked, 295x413, is the one confirmed below.
        int[][] presets = {{R.id.jiancai_2inch, 413, 626}, {R.id.jiancai_2inch_small, 390, 567}, {R.id.jiancai_1inch, 295, 413}};
        for (int[] preset : presets) {
            popup.getContentView().findViewById(preset[0]).performClick();
            assertEquals("" + preset[1], width.getText().toString());
            assertEquals("" + preset[2], height.getText().toString());
        }
        TestSupport.allowPicker();
        popup.getContentView().findViewById(R.id.confirm).performClick();
        assertTrue(pickerStarted(crop));
        File original = image(50, 50);
        // The picker hands back a 600x800 result, and the screen shows it at the confirmed 295x413
        // preset size rather than at the 50x50 original.
        TestSupport.pick(original.getPath(), image(600, 800).getPath());
        TestSupport.idleUntil(() -> crop.getBitmap() != null);
        assertEquals(295, crop.getBitmap().getWidth());
        assertEquals(413, crop.getBitmap().getHeight());
        // The resized image is also what is stored in cachedSource.
        Bitmap saved = BitmapFactory.decodeFile(ChannelConfig.cachedSource);
        assertEquals(295, saved.getWidth());
        assertEquals(413, saved.getHeight());
    }

    @Test
    public void saveCopiesTheWorkingImageAndScansIt() throws Exception {
        FunctionActivity rotate = TestSupport.openTool(R.string.xuanzhuan);
        // With nothing picked, saving fails and leaves the cachedKey directory empty.
        TestSupport.button(rotate, R.string.save).performClick();
        assertTrue(ShadowToast.showedToast(rotate.getString(R.string.save_failed)));
        assertEquals(0, new File(ChannelConfig.cachedKey).list().length);

        pickInto(rotate, image(20, 10));
        TestSupport.button(rotate, R.string.save).performClick();
        assertTrue(ShadowToast.showedToast(rotate.getString(R.string.save_success)));
        File[] exported = new File(ChannelConfig.cachedKey).listFiles();
        assertEquals(1, exported.length);
        // The export is a .jpg file that is a byte-for-byte copy of cachedSource, and its path is
        // passed to the media scanner.
        assertTrue(exported[0].getName().endsWith(".jpg"));
        assertArrayEquals(Files.readAllBytes(new File(ChannelConfig.cachedSource).toPath()),
                Files.readAllBytes(exported[0].toPath()));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(exported[0].getAbsolutePath()));
    }

    @Test
    public void shareHandsTheImageAndThumbToTheBoardInTheRegionsOrder() throws Exception {
        // lastOpened is static and outlives a test, so it is cleared before checking that sharing
        // without a pick opens nothing.
        ShareAction.lastOpened = null;
        FunctionActivity crop = TestSupport.openTool(R.string.jiancai);
        shadowOf(crop).clickMenuItem(R.id.action_picture_share);
        assertNull(ShareAction.lastOpened);

        TestSupport.allowPicker();
        TestSupport.button(crop, R.string.jiancai_ziyou).performClick();
        File file = image(320, 200);
        TestSupport.pick(file.getPath(), file.getPath());
        TestSupport.idleUntil(() -> crop.getBitmap() != null);

        // The order of the share targets depends on the default locale.
        Locale.setDefault(Locale.US);
        shadowOf(crop).clickMenuItem(R.id.action_picture_share);
        ShareAction shared = ShareAction.lastOpened;
        assertNotNull(shared);
        assertEquals(320, shared.media.bitmap.getWidth());
        // The thumbnail is half the 320x200 image in each dimension: 160x100.
        assertEquals(160, shared.media.thumb.bitmap.getWidth());
        assertEquals(100, shared.media.thumb.bitmap.getHeight());
        assertArrayEquals(new SHARE_MEDIA[]{SHARE_MEDIA.WHATSAPP, SHARE_MEDIA.LINE, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.DINGTALK}, shared.displayList);
        // The no-app toast is shown, and the bitmap handed to the share board is recycled.
        assertTrue(ShadowToast.showedToast(crop.getString(R.string.tip_noapp_install)));
        assertTrue(shared.media.bitmap.isRecycled());

        Locale.setDefault(Locale.CHINA);
        shadowOf(crop).clickMenuItem(R.id.action_picture_share);
        // Under CHINA, the WEIXIN, WEIXIN_CIRCLE, QQ and DINGTALK targets come before WHATSAPP and
        // LINE.
        assertArrayEquals(new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                SHARE_MEDIA.DINGTALK, SHARE_MEDIA.WHATSAPP, SHARE_MEDIA.LINE}, ShareAction.lastOpened.displayList);
    }

    @Test
    public void colourPickScreenSharesTheColourAsText() throws Exception {
        FunctionActivity quse = TestSupport.openTool(R.string.quse);
        shadowOf(quse).clickMenuItem(R.id.action_picture_share);
        // Without a picked colour, sharing only shows a tip and starts nothing.
        assertTrue(ShadowToast.showedToast(quse.getString(R.string.tip_quse_first)));
        assertNull(shadowOf(quse).getNextStartedActivity());

        // The colour is set directly instead of through a touch; sharing sends it unchanged as
        // EXTRA_TEXT inside a chooser intent.
        quse.quseProcessor.color = "HEX: #FF0000\nRGB: 255, 0, 0";
        shadowOf(quse).clickMenuItem(R.id.action_picture_share);
        Intent chooser = shadowOf(quse).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("HEX: #FF0000\nRGB: 255, 0, 0", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void filterAndDoodleScreensOpenWithTitlesAndShowAPick() throws Exception {
        // Each title string opens its own screen, which must show that title and display a 12x8
        // pick.
        for (int title : new int[]{R.string.lvjing, R.string.tuya}) {
            FunctionActivity screen = TestSupport.openTool(title);
            assertEquals(screen.getString(title), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
            pickInto(screen, image(12, 8));
            assertEquals(12, screen.getBitmap().getWidth());
        }
        // Runs the tasks still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
