/*
 * Robolectric tests of the settings screen and of leaving the app. They cover the font size and
 * language dialogs, keep-screen-on, the store and privacy links, the double back press to exit,
 * and the rating dialog that depends on a stored count. settings opens SettingActivity from a main
 * screen through follow. controller reaches the ActivityController behind an activity so a test
 * can pause, restart and fetch the recreated instance.
 */
package com.zenromex.doahayesheye;

import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static com.zenromex.doahayesheye.TestSupport.findText;
import static com.zenromex.doahayesheye.TestSupport.follow;
import static com.zenromex.doahayesheye.TestSupport.idle;
import static com.zenromex.doahayesheye.TestSupport.launch;
import static com.zenromex.doahayesheye.TestSupport.prefs;
import static com.zenromex.doahayesheye.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;

import com.zenromex.doahayesheye.ui.activity.MainActivity;
import com.zenromex.doahayesheye.ui.activity.SettingActivity;
import com.zenromex.doahayesheye.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
    }

    private static SettingActivity settings(MainActivity main) {
        main.findViewById(R.id.layout_setting).performClick();
        return follow(main, SettingActivity.class);
    }

    private static ActivityController<?> controller(Activity activity) {
        // Reads the shadow's controller field by reflection; after a recreate, its get() gives the
        // new activity instance, as the language test relies on.
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    private static boolean keepsScreenOn(Activity activity) {
        // A nonzero result after masking means FLAG_KEEP_SCREEN_ON is set on the window.
        return (activity.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON) != 0;
    }

    private static void assertStorePage(Activity from) {
        Intent store = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page uses the market scheme with the app's own package id.
        assertEquals("market://details?id=com.zenromex.doahayesheye", store.getDataString());
    }

    @Test
    public void fontSizeDialogMarksTheCurrentSizeAndStoresTheChoice() {
        SettingActivity settings = settings(launch("en"));
        TextView row = settings.findViewById(R.id.text_font_size);
        assertEquals(settings.getString(R.string.medium), row.getText().toString());
        settings.findViewById(R.id.layout_font_size).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The current size is marked with the colorDialog text color: medium at first, while small
        // is not marked.
        int marked = settings.getResources().getColor(R.color.colorDialog);
        assertEquals(marked, ((TextView) dialog.findViewById(R.id.text_medium)).getCurrentTextColor());
        assertNotEquals(marked, ((TextView) dialog.findViewById(R.id.text_small)).getCurrentTextColor());
        dialog.findViewById(R.id.layout_large).performClick();
        // Choosing a size closes the dialog, stores "large" and updates the row at once.
        assertFalse(dialog.isShowing());
        assertEquals("large", prefs().getFontSize());
        assertEquals(settings.getString(R.string.large), row.getText().toString());
    }

    @Test
    public void otherLanguageRecreatesSettingsAndThenTheMainScreen() {
        MainActivity main = launch("en");
        ActivityController<?> mainScreen = controller(main);
        SettingActivity settings = settings(main);
        // The main screen is paused and stopped as if covered by settings, so its own recreation
        // waits until it restarts.
        mainScreen.pause().stop();
        settings.findViewById(R.id.layout_language).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mLayout_fa).performClick();
        // Picking Persian and saving stores "fa" and recreates settings, and the new instance
        // shows Persian text.
        dialog.findViewById(R.id.save_button).performClick();
        idle(100);
        assertEquals("fa", prefs().getCurrentLanguage());
        assertTrue(settings.isDestroyed());
        Activity persian = (Activity) controller(settings).get();
        assertTrue(findText(persian.getWindow().getDecorView(), "تنظیمات") != null);
        persian.findViewById(R.id.layout_back).performClick();
        assertTrue(persian.isFinishing());
        // Restarting the main screen recreates it, and the new instance lists the categories in
        // Persian.
        mainScreen.restart().resume();
        idle(100);
        assertTrue(main.isDestroyed());
        Activity mainAgain = (Activity) mainScreen.get();
        assertTrue(findText(mainAgain.getWindow().getDecorView(), "کتاب دعا") != null);
        assertTrue(findText(mainAgain.getWindow().getDecorView(), "دعای سفر") != null);
    }

    @Test
    public void keepScreenOnIsStoredAndTakenByEachNewScreen() {
        MainActivity main = launch("en");
        assertFalse(keepsScreenOn(main));
        settings(main).findViewById(R.id.switch_display_on).performClick();
        // The switch stores the choice, and each settings screen opened after it takes the flag
        // when created.
        assertTrue(prefs().getScreenOn());
        SettingActivity on = settings(main);
        assertTrue(keepsScreenOn(on));
        Switch display = on.findViewById(R.id.switch_display_on);
        assertTrue(display.isChecked());
        display.performClick();
        assertFalse(prefs().getScreenOn());
        assertFalse(keepsScreenOn(settings(main)));
    }

    @Test
    public void rateOpensTheStorePage() {
        SettingActivity settings = settings(launch("en"));
        settings.findViewById(R.id.layout_rate).performClick();
        assertStorePage(settings);
    }

    @Test
    public void privacyOpensTheStoredAdObjectsLink() {
        SettingActivity settings = settings(launch("en"));
        settings.findViewById(R.id.layout_privacy).performClick();
        // Without a stored link nothing is started; once the ad object carries privacy_google,
        // that link opens.
        assertNull(shadowOf(settings).getNextStartedActivity());
        prefs().setAdObj(Util.parse_ad_json("{\"privacy_google\":\"https://example.org/privacy\"}"));
        settings.findViewById(R.id.layout_privacy).performClick();
        assertEquals("https://example.org/privacy", shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndCountsTheExit() {
        MainActivity main = launch("en");
        // A count of 1 keeps the rating dialog away so the plain exit path is tested; exiting
        // raises the count to 2.
        prefs().setRateDialogCount(1);
        main.onBackPressed();
        idle(100);
        assertTrue(shows(main, R.string.exit_app));
        // After 3.5 s the exit message has gone, so the next back press counts as a first press
        // again.
        idle(3500);
        assertFalse(shows(main, R.string.exit_app));
        main.onBackPressed();
        idle(100);
        assertTrue(shows(main, R.string.exit_app));
        assertFalse(main.isFinishing());
        // A second press within the window finishes the main screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertEquals(2, prefs().getRateDialogCount());
    }

    @Test
    public void rateDialogOnTheThirdCountShowsOnceForAnyRating() {
        MainActivity main = launch("en");
        // A fresh launch stands at 3, and back then shows the rating dialog instead of the exit
        // message.
        assertEquals(3, prefs().getRateDialogCount());
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.rating)).setRating(3);
        // Any rating closes the dialog and sets the count to -1; a rating of 3 shows the
        // rating_bar message and opens nothing.
        idle(100);
        assertFalse(dialog.isShowing());
        assertTrue(shows(main, R.string.rating_bar));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(-1, prefs().getRateDialogCount());
        main.onBackPressed();
        main.onBackPressed();
        // At -1 two back presses exit without a new rating dialog.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(main.isFinishing());
        assertEquals(-1, prefs().getRateDialogCount());

        main = launch("en");
        // A rating of 5 opens the store page and also sets the count to -1.
        prefs().setRateDialogCount(3);
        main.onBackPressed();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rating)).setRating(5);
        assertStorePage(main);
        assertEquals(-1, prefs().getRateDialogCount());
    }
}
