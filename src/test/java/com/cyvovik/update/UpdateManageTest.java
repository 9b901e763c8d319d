/*
 * Tests the update helper end to end under Robolectric: it parses version files, then calls
 * checkUpdate on the UpdateManage singleton and works the dialog it shows. A local PlatformServer
 * serves the download, and the tests check the install or settings intents that follow.
 * UpdateHttpUtil.mCallback is static state shared between tests: activity() points it at this
 * instance's results list. The @After method clears it and stops any server so nothing carries
 * into the next test.
 */
package com.cyvovik.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import cn.seltelor.pictureutil.PlatformServer;
import cn.seltelor.pictureutil.TestSupport;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The update helper as a caller uses it: parse the version file, check, download, install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManageTest {
    /**
     * Each status callback is added as "msg:hasNewVersion" in call order, so results.get(2) is the
     * third check's answer.
     */
    private final List<String> results = new ArrayList<>();
    /**
     * Stays null in tests that need no network, which is why stop() checks it.
     */
    private PlatformServer server;

    @After
    public void stop() {
        // The callback is static and captures this test's list, so it is cleared to keep a later
        // test from writing into a finished instance.
        UpdateHttpUtil.mCallback = null;
        if (server != null) {
            server.stop();
        }
    }

    private Activity activity() {
        // The callback must be set before checkUpdate runs, because each check reports through it.
        UpdateHttpUtil.mCallback = (msg, hasNewVersion) -> results.add(msg + ":" + hasNewVersion);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void versionFilesAreParsedAndAMissingRequiredTagFails() throws Exception {
        // A full version file with all six tags inside a root element.
        VersionBean xml = VersionObject.parseObjFromXml("<version><versionCode>18</versionCode><versionMsg>Fixes</versionMsg>"
                + "<downloadUrl>http://host.example/app.apk</downloadUrl><forceUpVersionCode>16</forceUpVersionCode>"
                + "<fileSize>1234</fileSize><cacheVersion>c2</cacheVersion></version>");
        assertEquals(18, xml.getVersionCode());
        assertEquals("Fixes", xml.getVersionMsg());
        assertEquals("http://host.example/app.apk", xml.getDownloadUrl());
        assertEquals(16, xml.getForceUpVersionCode());
        assertEquals(1234, xml.getFileSize());
        assertEquals("c2", xml.getCacheVersion());

        // No root element and none of the optional tags: numeric optional values come back as -1
        // and cacheVersion as an empty string.
        VersionBean minimal = VersionObject.parseObjFromXml("<versionCode>3</versionCode><versionMsg>m</versionMsg><downloadUrl>u</downloadUrl>");
        assertEquals(-1, minimal.getForceUpVersionCode());
        assertEquals(-1, minimal.getFileSize());
        assertEquals("", minimal.getCacheVersion());
        // A missing versionCode must throw; any Exception type passes.
        try {
            VersionObject.parseObjFromXml("<versionMsg>m</versionMsg><downloadUrl>u</downloadUrl>");
            fail("no versionCode");
        } catch (Exception expected) {
            // a required tag is missing
        }

        // The JSON form fills the same bean; this only checks the values that differ from the XML
        // case.
        VersionBean json = VersionObject.parseObjFromJson("{\"versionCode\":18,\"versionMsg\":\"Fixes\","
                + "\"downloadUrl\":\"http://host.example/app.apk\",\"forceUpVersionCode\":17,\"fileSize\":99,\"cacheVersion\":\"c3\"}");
        assertEquals(18, json.getVersionCode());
        assertEquals(17, json.getForceUpVersionCode());
        assertEquals(99, json.getFileSize());
        assertEquals("c3", json.getCacheVersion());
    }

    @Test
    public void checkShowsTheDialogOnlyForANewerVersionAndForcesUpToForceUpVersionCode() {
        Activity activity = activity();
        // Remote versions 17 and 16 both count as not newer: no dialog is shown and each call
        // reports false.
        UpdateManage.getInstance().checkUpdate(activity, 17, "same", "http://host.example/a.apk", "/tmp/a.apk", 0, 0);
        UpdateManage.getInstance().checkUpdate(activity, 16, "older", "http://host.example/a.apk", "/tmp/a.apk", 0, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("[已是最新版本:false, 已是最新版本:false]", results.toString());

        // Version 18 counts as new. A force code of 16 is below the version just reported as
        // current (17), so cancelling only closes the dialog and leaves the process alive.
        UpdateManage.getInstance().checkUpdate(activity, 18, "Fixes", "http://host.example/a.apk", "/tmp/a.apk", 16, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fixes", shadowOf(dialog).getMessage().toString());
        assertEquals("发现新版本:true", results.get(2));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!ShadowProcess.wasKilled(android.os.Process.myPid()));

        // A force code of 17 reaches the current version, so cancelling kills the process.
        UpdateManage.getInstance().checkUpdate(activity, 18, "Forced", "http://host.example/a.apk", "/tmp/a.apk", 17, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // Clears the recorded kill so it cannot satisfy a later wasKilled check.
        ShadowProcess.clearKilledProcesses();
    }

    @Test
    public void okOpensAWebPageInTheBrowser() {
        Activity activity = activity();
        // A download URL ending in .html makes OK open the page in a browser with ACTION_VIEW
        // instead of downloading it.
        UpdateManage.getInstance().checkUpdate(activity, 18, "m", "http://host.example/download.html", "/tmp/a.apk", 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://host.example/download.html", browser.getDataString());
    }

    @Test
    public void okDownloadsThePackageAndHandsItToTheInstaller() throws Exception {
        server = new PlatformServer();
        // The server answers every request with this body, which becomes the saved package.
        server.reply = "package bytes";
        Activity activity = activity();
        File apk = new File(activity.getCacheDir(), "update/app.apk");

        UpdateManage.getInstance().checkUpdate(activity, 18, "m", server.host() + "app.apk", apk.getPath(), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog stays open while the download runs.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The download finishes asynchronously, so this polls until some activity has been started
        // for a result.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals("package bytes", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // Without permission to install unknown apps, the helper sends the user to that settings
        // screen. It shows up both as the next for-result start and as the next plain start.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(activity).getNextStartedActivity().getAction());

        // Grants the permission and deletes the file so the second check downloads again.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        apk.delete();
        UpdateManage.getInstance().checkUpdate(activity, 18, "m", server.host() + "app.apk", apk.getPath(), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // This time the helper starts the package installer view for the saved file and closes the
        // dialog.
        TestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("app.apk"));
        assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aFailedDownloadShowsTheErrorsName() throws Exception {
        server = new PlatformServer();
        // A 404 fails the download; the test waits for a toast naming the exception,
        // FileNotFoundException.
        server.status = 404;
        Activity activity = activity();
        File apk = new File(activity.getCacheDir(), "update/app.apk");
        UpdateManage.getInstance().checkUpdate(activity, 18, "m", server.host() + "missing.apk", apk.getPath(), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.idleUntil(() -> ShadowToast.showedToast("FileNotFoundException"));
    }
}
