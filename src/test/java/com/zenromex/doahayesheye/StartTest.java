/*
 * Builds the splash activity under Robolectric as a fresh install and checks the first launch
 * through the shared preferences, the language dialog and the next started activity. A
 * Persian-locale device gets fa with no dialog and moves on to the main screen once 5 s of
 * main-looper time has passed. Any other locale gets en and a dialog that refuses to save until a
 * row is chosen. The last two tests check the same warning text with and without a view on the
 * toast.
 */
package com.zenromex.doahayesheye;

import static com.zenromex.doahayesheye.TestSupport.follow;
import static com.zenromex.doahayesheye.TestSupport.idle;
import static com.zenromex.doahayesheye.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.zenromex.doahayesheye.ui.activity.MainActivity;
import com.zenromex.doahayesheye.ui.activity.SplashActivity;
import com.zenromex.doahayesheye.util.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The first launch: the language, the ad request and the way to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        // Nulls the singletons and static ad fields first, so state left by an earlier test cannot
        // steer this launch.
        TestSupport.newProcess();
    }

    /**
     * The fa qualifier sets the device locale to Persian, and that alone must pick the language.
     */
    @Test
    @Config(qualifiers = "fa")
    public void persianDeviceTakesPersianAndGoesOnToTheCategories() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("fa", prefs().getCurrentLanguage());
        assertNull(ShadowDialog.getLatestDialog());
        // the ad request fails, AdMob becomes the network, and after the delay and the
        // splash interstitial the main screen starts
        assertTrue(Constants.IS_GOOGLE_ADMOB);
        assertFalse(Constants.IS_GOOGLE_APPBRAIN);
        // After 1 s of looper time nothing has started, so the move on is delayed and not
        // immediate.
        idle(1000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(4000);
        MainActivity main = follow(splash, MainActivity.class);
        assertTrue(prefs().isShowInterSplash());
        // back on the main screen leaves the app, not the splash
        assertTrue(splash.isFinishing());

        RecyclerView categories = main.findViewById(R.id.recycler_category);
        // The Persian main screen lists three categories, one of them under this title.
        assertEquals(3, categories.getAdapter().getItemCount());
        assertTrue(TestSupport.findText(categories, "دعای سفر") != null);
    }

    /**
     * TextToast gives the toast a message view, as happens on target SDK 29.
     */
    @Test
    @Config(shadows = TestSupport.TextToast.class)
    public void otherDeviceTakesEnglishAndAsksForTheLanguage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("en", prefs().getCurrentLanguage());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Saving before any row is picked must warn and leave the dialog open.
        dialog.findViewById(R.id.save_button).performClick();
        assertEquals(splash.getString(R.string.error_choose_language), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.mLayout_fa).performClick();
        dialog.findViewById(R.id.save_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("fa", prefs().getCurrentLanguage());
        // This is the flag that TestSupport.launch sets to mark the language as already chosen.
        assertTrue(prefs().isShowLangDlg());
        idle(5000);
        MainActivity main = follow(splash, MainActivity.class);
        // Checks that the app name text appears somewhere in the main screen's view tree.
        assertTrue(TestSupport.shows(main, R.string.app_name));
    }

    /**
     * Without the TextToast shadow the toast has no view, yet the warning text must still be
     * recorded.
     */
    @Test
    public void saveWithoutAChoiceWarnsAlsoWhereATextToastHasNoView() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_button).performClick();
        assertEquals(splash.getString(R.string.error_choose_language), ShadowToast.getTextOfLatestToast());
    }
}
