/*
 * Robolectric tests of the app's advertising. They cover which banner each screen carries, when an
 * interstitial comes between a press and its action, the ad button, the dialogs driven by the
 * stored ad object, and the ad request checked against a local MockWebServer. start stores a
 * chosen ad object and relaunches, so one test can try several setups in turn. tap, marked and
 * answer act on the current activity or on the latest dialog, and idle lets the main looper run
 * before the checks.
 */
package com.zenromex.doahayesheye;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.zenromex.doahayesheye.TestSupport.findText;
import static com.zenromex.doahayesheye.TestSupport.follow;
import static com.zenromex.doahayesheye.TestSupport.idle;
import static com.zenromex.doahayesheye.TestSupport.launch;
import static com.zenromex.doahayesheye.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdView;
import com.zenromex.doahayesheye.model.Ad;
import com.zenromex.doahayesheye.network.APIClient;
import com.zenromex.doahayesheye.network.APIInterface;
import com.zenromex.doahayesheye.ui.activity.MainActivity;
import com.zenromex.doahayesheye.ui.activity.MyActivity;
import com.zenromex.doahayesheye.ui.activity.PrayActivity;
import com.zenromex.doahayesheye.ui.activity.SettingActivity;
import com.zenromex.doahayesheye.util.CryptoHandler;
import com.zenromex.doahayesheye.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Banners, interstitials, the ad object's dialogs and the ad server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    /** A new launch with this stored ad object; dialog and update check are off unless given. */
    private static MainActivity start(String ad) throws Exception {
        TestSupport.newProcess();
        // ad is appended inside one object after the two defaults; for example
        // start("google_admob:false,google_apbrain:true") stores
        // {dialog:{type:'0'},autoUpdate:{type:'0'},google_admob:false,google_apbrain:true}.
        prefs().setAdObj(Util.parse_ad_json("{dialog:{type:'0'},autoUpdate:{type:'0'}," + ad + "}"));
        return launch("en");
    }

    private static View banner(Activity activity) {
        // The banner is the first child of layout_banner, so an instanceof check on it tells which
        // ad network filled the slot.
        return ((ViewGroup) activity.findViewById(R.id.layout_banner)).getChildAt(0);
    }

    /**
     * row is a child index among the rows now laid out, which matches the adapter position only
     * while the list is scrolled to the top.
     */
    private static void tap(Activity activity, int list, int row) {
        ((RecyclerView) activity.findViewById(list)).getChildAt(row).performClick();
    }

    /** The row marked as playing, once the list has been laid out again. */
    private static int marked(RecyclerView rows) {
        // EXACTLY with the list's present width and height keeps its size while a new measure and
        // layout pass brings the rows up to date.
        int exactly = View.MeasureSpec.EXACTLY;
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), exactly),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), exactly));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        for (int i = 0; i < rows.getChildCount(); i++) {
            // A row counts as marked when its background ColorDrawable has colorPrimaryDark; the
            // first such index is returned.
            int color = ((ColorDrawable) rows.getChildAt(i).getBackground()).getColor();
            if (color == rows.getContext().getColor(R.color.colorPrimaryDark)) return i;
        }
        return -1;
    }

    private static void answer(String title, int button) {
        // The test expects the newest dialog to carry title. The click is followed by 100 ms of
        // idling so that the button's intent or finish has happened before the caller checks it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(findText(dialog.getWindow().getDecorView(), title));
        dialog.getButton(button).performClick();
        idle(100);
    }

    @Test
    public void adMobBannersOnMainPrayerAndSettingsScreens() {
        // With the default ad setup the main screen gets an AdMob AdView banner and layout_ad_type
        // stays hidden.
        MainActivity main = launch("en");
        assertTrue(banner(main) instanceof AdView);
        assertEquals(View.GONE, main.findViewById(R.id.layout_ad_type).getVisibility());
        main.findViewById(R.id.layout_setting).performClick();
        // follow gives the activity that main started, so the same main screen can then open a
        // category.
        assertTrue(banner(follow(main, SettingActivity.class)) instanceof AdView);
        tap(main, R.id.recycler_category, 0);
        assertTrue(banner(follow(main, PrayActivity.class)) instanceof AdView);
    }

    @Test
    public void appBrainBannerWhenOnlyAppBrainIsOn() throws Exception {
        // With AppBrain alone the banner is an AppBrainBanner and layout_ad_type is shown, the
        // reverse of the AdMob case.
        MainActivity main = start("google_admob:false,google_apbrain:true");
        assertTrue(banner(main) instanceof AppBrainBanner);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_ad_type).getVisibility());
    }

    @Test
    public void categoryOpensAfterAnInterstitialExceptRightAfterTheSplash() {
        MainActivity main = launch("en");
        tap(main, R.id.recycler_category, 0);
        // The first tap after launch opens the category at once.
        assertNotNull(shadowOf(main).getNextStartedActivity());
        tap(main, R.id.recycler_category, 0);
        // The second tap starts nothing, because the interstitial comes first.
        assertNull(shadowOf(main).getNextStartedActivity());
        // the next interstitial is not loaded yet: no ad, the category opens at once
        tap(main, R.id.recycler_category, 0);
        assertNotNull(shadowOf(main).getNextStartedActivity());
        // The looper runs before follow builds the PrayActivity that the third tap started.
        idle(100);
        follow(main, PrayActivity.class);
    }

    @Test
    public void everyFifthRowOrNextPressWaitsForAnInterstitial() {
        MainActivity main = launch("en");
        tap(main, R.id.recycler_category, 1);
        PrayActivity pray = follow(main, PrayActivity.class);
        RecyclerView rows = pray.findViewById(R.id.recycler_pray);
        View next = pray.findViewById(R.id.layout_next_sound);
        tap(pray, R.id.recycler_pray, 1);
        for (int i = 0; i < 3; i++) next.performClick();
        // One row tap plus three next presses make four presses, and the stored count reads 4.
        assertEquals(4, prefs().getSplashAdCount());
        assertEquals(0, marked(rows));
        next.performClick();
        // The fifth press sets the count back to 0 and waits for the interstitial, so the marked
        // row has not moved yet.
        assertEquals(0, prefs().getSplashAdCount());
        assertEquals(0, marked(rows));
        idle(100);
        // Once the interstitial is done, the held-back next press takes effect and row 1 is
        // marked.
        assertEquals(1, marked(rows));
        for (int i = 0; i < 5; i++) tap(pray, R.id.recycler_pray, 1);
        // Five more row taps take the count from 0 up to five presses, which sets it back to 0.
        assertEquals(0, prefs().getSplashAdCount());
    }

    @Test
    public void adButtonHidesOnceAnAdMobInterstitialWasShownUnlessAppBrainIsOn() throws Exception {
        MainActivity main = launch("en");
        View button = main.findViewById(R.id.layout_ad);
        // Right after the click the button is still visible; once the AdMob interstitial has
        // shown, it turns INVISIBLE, and a new SettingActivity hides its own button too.
        button.performClick();
        assertEquals(View.VISIBLE, button.getVisibility());
        idle(100);
        assertEquals(View.INVISIBLE, button.getVisibility());
        main.findViewById(R.id.layout_setting).performClick();
        assertEquals(View.INVISIBLE, follow(main, SettingActivity.class).findViewById(R.id.layout_ad).getVisibility());

        // With AppBrain on as well, the button stays visible after the AdMob interstitial.
        main = start("google_admob:true,google_apbrain:true");
        main.findViewById(R.id.layout_ad).performClick();
        idle(100);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_ad).getVisibility());
        // AppBrain's manager cleared (as by the splash): the button sets it up again
        MyActivity.appBrainManager = null;
        main.findViewById(R.id.layout_ad).performClick();
        assertNotNull(MyActivity.appBrainManager);

        main = start("google_admob:false,google_apbrain:true");
        // With AppBrain alone, the button also sets up the manager again when it was cleared.
        MyActivity.appBrainManager = null;
        main.findViewById(R.id.layout_ad).performClick();
        assertNotNull(MyActivity.appBrainManager);
    }

    @Test
    public void customDialogOpensItsLinkOrSendsItsTextAndForcedLaterClosesTheApp() throws Exception {
        // Each case appends the dialog type and any extras to this prefix and closes the dialog
        // object.
        String ad = "dialog:{title:'News',button_text_ok:'Open',button_text_cancel:'Later',intent_uri:'https://example.org/news',intent_body:'hello',type:";
        // With skip_count 1 the first start shows no dialog, and the identical second start does.
        start(ad + "'1',skip_count:1}");
        assertNull(ShadowDialog.getLatestDialog());
        MainActivity main = start(ad + "'1',skip_count:1}");
        // Type '1' with the positive button opens intent_uri through ACTION_VIEW.
        answer("News", BUTTON_POSITIVE);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.org/news", open.getDataString());

        main = start(ad + "'2'}");
        // Type '2' sends intent_body as the sms_body extra of an ACTION_SENDTO intent.
        answer("News", BUTTON_POSITIVE);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("hello", sms.getStringExtra("sms_body"));

        main = start(ad + "'1'}");
        // The negative button leaves the main screen running when force is absent and finishes it
        // under force:true.
        answer("News", BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        main = start(ad + "'2',force:true}");
        answer("News", BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateDialogOnlyWhenTheStoreHasANewerVersion() throws Exception {
        String ad = "autoUpdate:{dialog_title:'Update',button_ok_text:'Update',button_cancel_text:'Later',force:true,type:";
        start(ad + "'1',last_playstore_version:'9'}");
        start(ad + "'2',last_playstore_version:'5'}");
        // After these two starts no latest dialog exists: type '1' with version '9' and type '2'
        // with version '5' show none.
        assertNull(ShadowDialog.getLatestDialog());
        // Type '2' with version '6' shows the dialog, and its negative button finishes the app
        // because force is true.
        MainActivity main = start(ad + "'2',last_playstore_version:'6'}");
        answer("Update", BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void adRequestSendsItsHeadersAndTheAnswerDecodes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Util util = new Util();
        String pkg = context.getPackageName(), sha1 = util.getCertificateSHA1Fingerprint(context);
        Map<String, String> headers = new HashMap<>();
        // The test builds the two headers itself: pc1 is the signing certificate's SHA-1, and tn
        // is the encrypted string package + "_" + SHA-1.
        headers.put("pc1", sha1);
        headers.put("tn", CryptoHandler.getInstance().encryptRequest(pkg + "_" + sha1, context));
        try (MockWebServer server = new MockWebServer()) {
            // inter_id travels Base64 encoded; the test encodes "inter-1" and expects decodeBase64
            // to give it back.
            String inter = Base64.getEncoder().encodeToString("inter-1".getBytes());
            server.enqueue(new MockResponse().setBody("{\"inter_id\":\"" + inter + "\",\"google_admob\":true}"));
            // Port 0 lets the system pick a free port, and server.url then gives the full address
            // that the request uses.
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            String body = APIClient.getClient().create(APIInterface.class)
                    .getAdInfo(server.url("/ad").toString(), headers, pkg).execute().body().string();
            // takeRequest returns the one request the server received, so its headers and its
            // package query parameter can be compared with what was sent.
            RecordedRequest request = server.takeRequest();
            assertEquals(sha1, request.getHeader("pc1"));
            assertEquals(headers.get("tn"), request.getHeader("tn"));
            assertEquals(pkg, request.getRequestUrl().queryParameter("package"));
            Ad ad = Util.parse_ad_json(body);
            assertTrue(ad.isGoogle_admob());
            assertEquals("inter-1", util.decodeBase64(ad.getInter_id()));
        }
    }
}
