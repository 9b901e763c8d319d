/*
 * Runs the ad SDK under Robolectric. Most tests cache a login reply where the SDK reads it, and
 * may load self-ad JSON through the preferences fallback. They then drive CommonShowImpl or
 * CommonAd and check the recorded callbacks, toasts, started activities and, for uploads, the form
 * PlatformServer received. Asynchronous callbacks appear only after the main looper is idled with
 * idle or idleFor. SeltelorAD and CommonShowImpl are shared instances, so most tests write the
 * configuration they need instead of assuming a fresh one.
 */
package cn.seltelor.pictureutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.seltelor.ad.SeltelorAD;
import cn.seltelor.ad.interfaces.Callback;
import cn.seltelor.ad.interfaces.ShowInterface;
import cn.seltelor.ad.lianmeng.CommonShowImpl;
import cn.seltelor.ad.models.GuanggaoLianmengModel;
import cn.seltelor.ad.models.GuanggaoweiModel;
import cn.seltelor.ad.models.LoginResp;
import cn.seltelor.pictureutil.activitys.FunctionActivity;
import cn.seltelor.selfad.CommonAd;
import cn.seltelor.selfad.MD5Util;
import cn.seltelor.selfad.SelfAdBean;
import cn.seltelor.selfad.SelfAdUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The ad SDK through CommonShowImpl, the network stand-ins ("no ad") and the real self-ads. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    /** Records each event as "event:slot id:code". */
    static class Recorder implements Callback {
        /**
         * Kept in arrival order so a test can compare whole sequences, retries included.
         */
        final List<String> events = new ArrayList<>();
        /**
         * The slots passed to onError, so a test can check which slot a retry used and what size
         * it carried.
         */
        final List<GuanggaoweiModel> errorSlots = new ArrayList<>();

        @Override public void onShow(GuanggaoweiModel m, int code, String msg) { events.add("onShow:" + m.id + ":" + code); }
        @Override public void onClick(GuanggaoweiModel m, int code, String msg) { events.add("onClick:" + m.id + ":" + code); }
        @Override public void onClose(GuanggaoweiModel m, int code, String msg) { events.add("onClose:" + m.id + ":" + code); }
        @Override public void onError(GuanggaoweiModel m, int code, String msg) { events.add("onError:" + m.id + ":" + code); errorSlots.add(m); }
        @Override public void onCached(ShowInterface s, GuanggaoweiModel m, int code, String msg) { events.add("onCached:" + m.id + ":" + code); }
        @Override public void onStart(GuanggaoweiModel m, int code, String msg) { events.add("onStart:" + m.id + ":" + code); }
        @Override public void onComplete(GuanggaoweiModel m, int code, String msg) { events.add("onComplete:" + m.id + ":" + code); }
        /**
         * Records only the slot id; the reward values are left out.
         */
        @Override public void onRewardVerify(GuanggaoweiModel m, int code, String msg, boolean verify, int amount, String name) { events.add("onRewardVerify:" + m.id); }
    }

    /**
     * Records self-ad callbacks. During init, onSuccess or onError also signals that loading the
     * configuration has finished.
     */
    static class SelfRecorder implements cn.seltelor.selfad.Callback {
        final List<String> events = new ArrayList<>();

        @Override public void onShow(SelfAdBean ad) { events.add("onShow:" + ad.id); }
        @Override public void onClick(SelfAdBean ad) { events.add("onClick:" + ad.id); }
        @Override public void onEnd(SelfAdBean ad) { events.add("onEnd:" + ad.id); }
        @Override public void onError(String msg) { events.add("onError:" + msg); }
        @Override public void onSuccess(String msg) { events.add("onSuccess:" + msg); }
    }

    /**
     * The network name and network id get the same string, and the code id is "code-" plus the
     * slot id. Width and height stay 0 unless a test sets them.
     */
    static GuanggaoweiModel slot(String id, String network, int type, int quanzhong, int quanzhongNew) {
        GuanggaoweiModel slot = new GuanggaoweiModel();
        slot.id = id;
        slot.gglmname = network;
        slot.gglmid = network;
        slot.type = type;
        slot.arg1 = "code-" + id;
        slot.quanzhong = quanzhong;
        slot.quanzhong_new = quanzhongNew;
        return slot;
    }

    /** Caches a configuration as a login does; the user is new when isnew is 1, absent when -1. */
    static LoginResp cache(int isnew, GuanggaoweiModel... slots) {
        LoginResp resp = new LoginResp();
        resp.ret = 200;
        resp.guanggaoweiList = new ArrayList<>(Arrays.asList(slots));
        resp.guanggaoLianmengList = new ArrayList<>();
        // With isnew -1 the reply has no user, and the signed-upload test shows that no event is
        // then posted.
        if (isnew >= 0) {
            resp.user = new LoginResp.User();
            resp.user.id = "u1";
            resp.user.apisecretkey = "k1";
            resp.user.isnew = isnew;
        }
        // Stored under the SDK's login cache key, so later slot picks and callbacks read this
        // configuration.
        SeltelorAD.getInstance().saveObject(resp, SeltelorAD.loginRespCacheKey);
        return resp;
    }

    /** Stores the self-ad configuration SelfAdUtil falls back to, and loads it. */
    static void selfAds(String json) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("selfad_result", json).commit();
        SelfRecorder loaded = new SelfRecorder();
        SelfAdUtil.init(RuntimeEnvironment.getApplication(), loaded);
        // Waits for init to report success or failure, so the self-ads are loaded before any is
        // shown.
        TestSupport.idleUntil(() -> !loaded.events.isEmpty());
    }

    private static Activity host() {
        TestSupport.launch();
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * A geekappad banner slot makes the tool screen show the app's own banner, whose title, intro
     * and an "AD" mark appear inside adContent.
     */
    @Test
    public void toolScreenBannerShowsTheSelfAdOfAGeekappadSlot() throws Exception {
        TestSupport.launch();
        cache(0, slot("g1", "geekappad", CommonShowImpl.TYPE_BANNER, 1, 1));
        selfAds("{\"bannerList\":[{\"id\":\"b1\",\"title\":\"Self title\",\"intro\":\"Self intro\"}]}");
        FunctionActivity tool = TestSupport.openTool(R.string.quse);
        ViewGroup adContent = tool.findViewById(R.id.adContent);
        assertNotNull(TestSupport.findByText(adContent, "Self title"));
        assertNotNull(TestSupport.findByText(adContent, "Self intro"));
        assertNotNull(TestSupport.findByText(adContent, "AD"));
    }

    /**
     * With no slots cached, the banner tries the default network. Its failed load and the
     * missing-slot message both show as debug toasts.
     */
    @Test
    public void toolScreenBannerWithoutSlotsTriesTheDefaultNetwork() throws Exception {
        TestSupport.openTool(R.string.quse);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("onError : 20001, no ad"));
        assertTrue(ShadowToast.showedToast("guanggaoweiModel is null!"));
    }

    @Test
    public void slotPickIsWeightedSkipsFailedIdsAndRetryKeepsTheSize() throws Exception {
        TestSupport.launch();
        CommonShowImpl ads = CommonShowImpl.getInstance();
        // old has weight only for returning users and fresh only for new users. The splash slot
        // has another type, so it never competes for a banner.
        GuanggaoweiModel old = slot("old", "穿山甲", CommonShowImpl.TYPE_BANNER, 5, 0);
        GuanggaoweiModel fresh = slot("new", "优量汇", CommonShowImpl.TYPE_BANNER, 0, 5);
        cache(0, old, fresh, slot("splash", "穿山甲", CommonShowImpl.TYPE_KAIPING, 9, 9));
        // For a returning user the weights are old 5 and fresh 0, so all 20 draws must return old.
        for (int i = 0; i < 20; i++) {
            assertEquals("old", ads.getGuanggaoweiByQuanzhong(CommonShowImpl.TYPE_BANNER, null).id);
        }
        // A new user is weighted by quanzhong_new: old 0 and fresh 5.
        cache(1, old, fresh);
        for (int i = 0; i < 20; i++) {
            assertEquals("new", ads.getGuanggaoweiByQuanzhong(CommonShowImpl.TYPE_BANNER, null).id);
        }
        // An excluded id is skipped even when that leaves only a zero-weight slot. Excluding both
        // ids gives null.
        assertEquals("old", ads.getGuanggaoweiByQuanzhong(CommonShowImpl.TYPE_BANNER, new HashSet<>(Arrays.asList("new"))).id);
        assertNull(ads.getGuanggaoweiByQuanzhong(CommonShowImpl.TYPE_BANNER, new HashSet<>(Arrays.asList("new", "old"))));

        Recorder recorder = new Recorder();
        // The retry is expected to carry over this 300 by 75 size.
        old.width = 300;
        old.height = 75;
        ads.showBanner(host(), old, new FrameLayout(RuntimeEnvironment.getApplication()), recorder);
        shadowOf(Looper.getMainLooper()).idle();
        // old fails, and the SDK retries once with fresh, which fails with its own network's code.
        // Each attempt reports onStart first.
        assertEquals(Arrays.asList("onStart:old:0", "onError:old:20001", "onStart:new:0", "onError:new:5004"), recorder.events);
        // The second error slot is the retry, and it reports old's size even though fresh never
        // had one set.
        assertEquals(300, recorder.errorSlots.get(1).width, 0);
        assertEquals(75, recorder.errorSlots.get(1).height, 0);

        // a banner shown with no container still reports the failed load
        Recorder noContainer = new Recorder();
        ads.showBanner(host(), fresh, null, noContainer);
        shadowOf(Looper.getMainLooper()).idle();
        // The failure is the second event, after onStart.
        assertEquals("onError:new:5004", noContainer.events.get(1));
    }

    @Test
    public void eventsArePostedSignedWhenTheCacheHasAUser() throws Exception {
        PlatformServer server = new PlatformServer();
        try {
            TestSupport.launch();
            // Points the SDK at the local server so that uploads can be captured.
            SeltelorAD.setHOST(server.host());
            GuanggaoweiModel slot = slot("s9", "穿山甲", CommonShowImpl.TYPE_BANNER, 1, 1);
            Recorder recorder = new Recorder();
            // Without a user in the cache, the event still reaches the recorder, but nothing is
            // posted.
            CommonShowImpl.getInstance().getCallback(cache(-1, slot), recorder, null).onShow(slot, 0, "m");
            assertEquals(Arrays.asList("onShow:s9:0"), recorder.events);
            // Gives any background upload time to arrive before the test asserts that none did.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(server.lastForm.get());

            CommonShowImpl.getInstance().getCallback(cache(0, slot), recorder, null).onClick(slot, 3, "clicked");
            TestSupport.idleUntil(() -> server.lastForm.get() != null);
            Map<String, String> form = server.lastForm.get();
            assertEquals("/api/adStateUpload", form.get("path"));
            assertEquals("u1", form.get("uid"));
            assertEquals("s9", form.get("ggwid"));
            assertEquals("onClick", form.get("type"));
            assertEquals("3", form.get("arg1"));
            assertEquals("clicked", form.get("arg2"));
            // The sign is the MD5 of xmid, device id, user id, slot id, event type, timestamp and
            // the user's apisecretkey, joined in that order with no separators.
            assertEquals(MD5Util.md5(form.get("xmid") + form.get("deviceid") + "u1" + "s9" + "onClick"
                    + form.get("timestamp") + "k1"), form.get("sign"));
            assertEquals("onClick:s9:3", recorder.events.get(1));
        } finally {
            server.stop();
        }
    }

    @Test
    public void splashWithoutAnAdMovesOnAndTheSelfAdSplashCountsDown() throws Exception {
        TestSupport.launch();
        selfAds("{\"splashList\":[{\"id\":\"p1\",\"pic\":\"/nonexistent.png\"}]}");
        Intent next = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class).putExtra("tag", "quse");
        Activity noSlot = host();
        // With no slot, the splash waits two seconds before starting next: nothing has started at
        // 1999 ms, and the intent is there at 2000 ms.
        CommonShowImpl.getInstance().showKaiping(noSlot, null, new FrameLayout(noSlot), next, new Recorder());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
        assertNull(shadowOf(noSlot).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(next, shadowOf(noSlot).getNextStartedActivity());

        // A failing network slot moves on to next at once and finishes the splash activity.
        for (String network : new String[]{"穿山甲", "优量汇"}) {
            Activity splash = host();
            CommonShowImpl.getInstance().showKaiping(splash, slot("k", network, CommonShowImpl.TYPE_KAIPING, 1, 1),
                    new FrameLayout(splash), next, new Recorder());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(next, shadowOf(splash).getNextStartedActivity());
            assertTrue(splash.isFinishing());
        }

        // the adapter moves on at once, and the error callback once more after 2 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Drains activities that those delayed callbacks started on the application, so later
        // checks see only their own.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drain
        }

        Activity splash = host();
        FrameLayout container = new FrameLayout(splash);
        Recorder recorder = new Recorder();
        CommonShowImpl.getInstance().showKaiping(splash, slot("g", "geekappad", CommonShowImpl.TYPE_KAIPING, 1, 1),
                container, next, recorder);
        // The geekappad splash reports onShow synchronously, before the looper is idled.
        assertTrue(recorder.events.contains("onShow:g:0"));
        View close = container.findViewWithTag("close");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The countdown reads 2S one second in, and the splash moves on after three seconds in
        // total.
        assertEquals("2S", ((TextView) close).getText().toString());
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(next, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void interstitialAndVideosGoToTheSlotsNetworkAndRetryOnce() throws Exception {
        Activity activity = host();
        CommonShowImpl ads = CommonShowImpl.getInstance();
        // Parallel arrays: each case pairs an ad type with its slots' network and the error code
        // the test expects from that network.
        int[] types = {CommonShowImpl.TYPE_CHAPIN, CommonShowImpl.TYPE_SHIPIN, CommonShowImpl.TYPE_SHIPIN_JILI, CommonShowImpl.TYPE_SHIPIN_JILI};
        String[] networks = {"穿山甲", "穿山甲", "穿山甲", "优量汇"};
        int[] noAdCodes = {0, 20001, 20001, 5004};
        for (int i = 0; i < types.length; i++) {
            GuanggaoweiModel first = slot("a", networks[i], types[i], 1, 1);
            // Two slots of the same type and network, so the single retry after a goes to b.
            cache(0, first, slot("b", networks[i], types[i], 1, 1));
            Recorder recorder = new Recorder();
            if (i == 0) {
                ads.showChapin(activity, first, null, recorder);
            } else if (i == 1) {
                ads.loadShipin(activity, first, recorder);
            } else {
                ads.loadShipinJili(activity, first, recorder);
            }
            shadowOf(Looper.getMainLooper()).idle();
            List<String> errors = new ArrayList<>();
            for (String event : recorder.events) {
                if (event.startsWith("onError")) {
                    errors.add(event);
                }
            }
            // Exactly two errors, one for the first slot and one for its single retry.
            assertEquals(Arrays.asList("onError:a:" + noAdCodes[i], "onError:b:" + noAdCodes[i]), errors);
        }
        // Showing video slots that never loaded starts no activity.
        ads.showShipin(activity, slot("a", "穿山甲", CommonShowImpl.TYPE_SHIPIN, 1, 1));
        ads.showShipinJili(activity, slot("a", "优量汇", CommonShowImpl.TYPE_SHIPIN_JILI, 1, 1));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void selfAdsFilterSortRotateAndOpenTheirUrl() throws Exception {
        Activity activity = host();
        // late and early are live with orders 5 and 1. off has state 0 and own names this app's
        // package, so the test expects both to be filtered out.
        selfAds("{\"bannerList\":[{\"id\":\"late\",\"order\":5,\"url\":\"https://ads.example/a?x=1\"},"
                + "{\"id\":\"early\",\"order\":1,\"url\":\"https://ads.example/b\"},"
                + "{\"id\":\"off\",\"order\":0,\"state\":0},"
                + "{\"id\":\"own\",\"order\":0,\"packageName\":\"cn.seltelor.pictureutil\"}]}");
        FrameLayout parent = new FrameLayout(activity);
        SelfRecorder recorder = new SelfRecorder();
        // Three shows of the same banner list.
        for (int i = 0; i < 3; i++) {
            CommonAd.showBanner(activity, parent, recorder);
        }
        List<String> shown = recorder.events;
        assertTrue(shown.get(0).equals("onShow:early") || shown.get(0).equals("onShow:late"));
        // The first two shows differ and the third repeats the first, so banners rotate between
        // exactly the two remaining ads.
        assertTrue(!shown.get(0).equals(shown.get(1)) && shown.get(0).equals(shown.get(2)));
        // The rotation index lives in preferences and goes up by one on each show.
        int index = PreferenceManager.getDefaultSharedPreferences(activity).getInt("selfad_currentBannerIndex", -1);
        CommonAd.showBanner(activity, parent, recorder);
        assertEquals(index + 1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("selfad_currentBannerIndex", -1));

        // A click opens the shown ad's url with geekappuuid appended from the stored uuid. It uses
        // & when the url already has a query and ? otherwise.
        parent.getChildAt(0).performClick();
        String uuid = PreferenceManager.getDefaultSharedPreferences(activity).getString("selfad_uuid", "");
        String url = shadowOf(activity).getNextStartedActivity().getDataString();
        String shownId = recorder.events.get(3).substring("onShow:".length());
        assertEquals(shownId.equals("early") ? "https://ads.example/b?geekappuuid=" + uuid
                : "https://ads.example/a?x=1&geekappuuid=" + uuid, url);

        // A null parent is reported through onError.
        CommonAd.showBanner(activity, null, recorder);
        assertEquals("onError:parent view is null", recorder.events.get(recorder.events.size() - 1));
        // Reloading with only a disabled banner leaves nothing to show.
        selfAds("{\"bannerList\":[{\"id\":\"off\",\"state\":0}]}");
        CommonAd.showBanner(activity, parent, recorder);
        assertEquals("onError:has no ads", recorder.events.get(recorder.events.size() - 1));
    }
}
