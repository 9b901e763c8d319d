/*
 * Drives the first-run flow of MainActivity and the ad SDK login under Robolectric, with a
 * PlatformServer standing in for the ad platform when a test calls startPlatform. The server's
 * address reaches the app through the geekappad_host preference, or is set straight on SeltelorAD,
 * and each test waits on the server's lastForm or on a toast, because the login finishes off the
 * main thread. The tests cover rejecting and confirming the policy dialog, the permission request
 * that follows, a later start of the app, the signed login form, and the cached response after
 * success and after failures. The last test follows the policy link into WebActivity and its link
 * handling. The @After method stops whatever server a test started.
 */
package cn.seltelor.pictureutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.urls.UrlConfig;

import cn.seltelor.ad.SeltelorAD;
import cn.seltelor.ad.models.LoginResp;
import cn.seltelor.pictureutil.activitys.MainActivity;
import cn.seltelor.pictureutil.activitys.WebActivity;
import cn.seltelor.selfad.MD5Util;
import cn.seltelor.widgets.RDBrowserWebView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** First run: privacy policy, permissions, SDK start and login, and the web page screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
    /**
     * Set by startPlatform, or directly in failedLoginsLeaveTheCacheAsItWas; it stays null in
     * tests that run without a platform.
     */
    private PlatformServer server;

    private Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** An ad platform on this machine; its address goes into the geekappad_host setting. */
    private void startPlatform() throws Exception {
        server = new PlatformServer();
        // commit() writes the host synchronously, so it is stored before the activity or
        // application built next reads it.
        prefs().edit().putString("geekappad_host", server.host()).commit();
    }

    @After
    public void stopPlatform() {
        // Tests that never start a platform leave server null.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void rejectingThePolicyClosesTheScreenAndStoresNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The policy dialog cannot be cancelled, so its two buttons are the only way out of it.
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        TestSupport.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        // Rejecting the policy writes no isFirst key at all, not even false.
        assertFalse(prefs().contains("isFirst"));
    }

    @Test
    public void confirmingThePolicyStartsTheSdksAndRequestsOnlyMissingPermissions() throws Exception {
        startPlatform();
        // CAMERA is granted up front, so the request made later must leave it out and ask only for
        // storage.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs().getBoolean("isFirst", true));
        // The SDK's host must equal the geekappad_host preference written in startPlatform.
        assertEquals(prefs().getString("geekappad_host", ""), SeltelorAD.getHOST());
        // The login request arrives off the main thread, so the test waits until the server has
        // recorded a form.
        TestSupport.idleUntil(() -> server.lastForm.get() != null);
        assertEquals("/api/login", server.lastForm.get().get("path"));

        // After confirmation a second dialog shows the permission statement before any system
        // request is made.
        AlertDialog statement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.permission_statement_tip),
                ((android.widget.TextView) statement.findViewById(android.R.id.message)).getText().toString());
        TestSupport.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // A second launch after confirmation shows no new dialog; the latest one is still the
        // statement dialog, which is already closed.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLaterStartOfTheAppStartsTheAdSdkItself() throws Exception {
        startPlatform();
        // isFirst set to false marks the policy as already accepted.
        prefs().edit().putBoolean("isFirst", false).commit();
        // Clearing the host and then calling onCreate again by hand shows that a later start of
        // the app takes the host from the preference and logs in without MainActivity.
        SeltelorAD.setHOST("");
        ((MainApplication) app()).onCreate();
        assertEquals(prefs().getString("geekappad_host", ""), SeltelorAD.getHOST());
        TestSupport.idleUntil(() -> server.lastForm.get() != null);
    }

    @Test
    public void loginPostsTheSignedFormAndCachesTheSupportedNetworks() throws Exception {
        startPlatform();
        // The reply holds three networks and two slots, but the cache keeps only two networks and
        // slot s1, so the entries tied to "other" are left out.
        server.reply = "{\"ret\":200,\"guanggaoLianmengList\":[{\"id\":\"1\",\"name\":\"穿山甲\",\"arg1\":\"a1\"},"
                + "{\"id\":\"2\",\"name\":\"优量汇\",\"arg1\":\"a2\"},{\"id\":\"3\",\"name\":\"other\"}],"
                + "\"guanggaoweiList\":[{\"id\":\"s1\",\"gglmid\":\"1\",\"gglmname\":\"穿山甲\",\"type\":30},"
                + "{\"id\":\"s3\",\"gglmid\":\"3\",\"gglmname\":\"other\",\"type\":30}],"
                + "\"user\":{\"id\":\"u1\",\"apisecretkey\":\"k1\",\"isnew\":1}}";
        // Cleared first, so the assertion at the end shows that this login set up the youlianghui
        // ShowImpl.
        cn.seltelor.ad.lianmeng.youlianghui.ShowImpl.isInit = false;
        TestSupport.launch();
        TestSupport.idleUntil(() -> SeltelorAD.getInstance().readObject(SeltelorAD.loginRespCacheKey) != null);

        Map<String, String> form = server.lastForm.get();
        assertEquals(app.sdk.AdHelper.XMID, form.get("xmid"));
        // sign is the MD5 of xmid, deviceid, timestamp and the login secret key, joined in that
        // order.
        assertEquals(MD5Util.md5(form.get("xmid") + form.get("deviceid") + form.get("timestamp")
                + app.sdk.AdHelper.LOGIN_SECRET_KEY), form.get("sign"));
        assertEquals("android", form.get("clienttype"));
        assertEquals("1.3.3", form.get("appversion"));
        // For these fields only presence is checked; the test does not fix their values.
        for (String field : new String[]{"channel", "phonebrand", "phonemodel", "osversion", "lang", "country", "wxid", "arg1", "arg2"}) {
            assertTrue(field, form.containsKey(field));
        }
        LoginResp cached = (LoginResp) SeltelorAD.getInstance().readObject(SeltelorAD.loginRespCacheKey);
        assertEquals(2, cached.guanggaoLianmengList.size());
        assertEquals(1, cached.guanggaoweiList.size());
        assertEquals("s1", cached.guanggaoweiList.get(0).id);
        assertEquals("k1", cached.user.apisecretkey);
        assertTrue(cn.seltelor.ad.lianmeng.youlianghui.ShowImpl.isInit);
        // A successful login also sets the registration success state.
        assertTrue(SeltelorAD.isRegSuccState());
    }

    @Test
    public void failedLoginsLeaveTheCacheAsItWas() throws Exception {
        TestSupport.launch();
        // the launch's own login, with no host set yet, fails first
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null
                && ShadowToast.getTextOfLatestToast().contains("IllegalArgumentException"));
        // The server is created only after the launch's own failure, and its host goes straight to
        // the SDK, so the toasts below come only from the cases.
        server = new PlatformServer();
        SeltelorAD.setHOST(server.host());
        // A known entry is cached first, so each case can show that a failed login does not
        // replace it.
        LoginResp before = new LoginResp();
        before.msg = "cached";
        SeltelorAD.getInstance().saveObject(before, SeltelorAD.loginRespCacheKey);
        // Each case gives the status (or "closed"), the reply body and the text the toast must
        // contain: ret 500 in a 200 reply shows the server's msg, a 503 status shows the response
        // code, and a stopped server gives a connection error.
        String[][] cases = {{"200", "{\"ret\":500,\"msg\":\"denied\"}", "denied"},
                {"503", "busy", "responseCode:503"}, {"closed", "", "java.net.ConnectException"}};
        for (String[] c : cases) {
            if (c[0].equals("closed")) {
                // A stopped server cannot be started again, so the closed case must stay last in
                // the array.
                server.stop();
            } else {
                server.status = Integer.parseInt(c[0]);
                server.reply = c[1];
            }
            // Reset so that the wait below sees only the toast from this case.
            ShadowToast.reset();
            SeltelorAD.getInstance().register("", "", "");
            TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null
                    && ShadowToast.getTextOfLatestToast().contains(c[2]));
            assertEquals("cached", ((LoginResp) SeltelorAD.getInstance().readObject(SeltelorAD.loginRespCacheKey)).msg);
        }
    }

    @Test
    public void policyLinkOpensTheWebPageScreen() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tapping the policy link inside the dialog starts WebActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_policy_tip).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals(main.getString(R.string.privacy_policy), ((Toolbar) web.findViewById(R.id.toolbar)).getTitle().toString());
        RDBrowserWebView view = web.findViewById(R.id.webView);
        // The page loaded first is UrlConfig.postsUrl.
        assertEquals(UrlConfig.postsUrl, shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();

        // Starting a page shows a loading dialog, and finishing the page hides it again.
        client.onPageStarted(view, "https://pages.example/a", null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.onPageFinished(view, "https://pages.example/a");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Web links load in the same view and are reported as handled.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://pages.example/b"));
        assertEquals("https://pages.example/b", shadowOf(view).getLastLoadedUrl());
        // Other schemes are handed to the system as an ACTION_VIEW intent for that URL.
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=x"));
        Intent outside = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("market://details?id=x", outside.getDataString());

        // With checkActivities on, Robolectric makes startActivity throw ActivityNotFoundException
        // when no activity matches, so an unknown scheme takes the no-app path.
        shadowOf(app()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(view, "nosuchapp://x"));
        // Instead of starting anything, the screen shows a toast that asks the user to install the
        // matching app.
        assertTrue(ShadowToast.showedToast("若链接无法打开，请尝试安装对应的APP"));
        assertNull(shadowOf(web).getNextStartedActivity());
    }
}
