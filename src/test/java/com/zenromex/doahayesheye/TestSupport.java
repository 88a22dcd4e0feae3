package com.zenromex.doahayesheye;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenromex.doahayesheye.cache.MyDatabase;
import com.zenromex.doahayesheye.ui.activity.MainActivity;
import com.zenromex.doahayesheye.ui.activity.MyActivity;
import com.zenromex.doahayesheye.ui.activity.SplashActivity;
import com.zenromex.doahayesheye.util.Constants;
import com.zenromex.doahayesheye.util.PreferenceManager;
import com.zenromex.doahayesheye.util.admanager.AdMobManager;
import com.zenromex.doahayesheye.util.admanager.AppBrainManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Each test is a fresh install: the static state a process keeps is cleared first, and the app
 * is started from its launcher activity as Android would.
 */
final class TestSupport {

    /**
     * A text toast with its message view, as Android makes it for apps that target SDK 29;
     * Robolectric's own toast has no view.
     */
    @Implements(Toast.class)
    public static class TextToast extends ShadowToast {
        /**
         * Replaces Toast.makeText for tests that list this shadow. It builds the toast through
         * ShadowToast first, so the text the test reads back is still set, then attaches a view.
         */
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            Toast toast = ShadowToast.makeText(context, text, duration);
            TextView message = new TextView(context);
            // android.R.id.message is the id under which a toast's text view is looked up.
            message.setId(android.R.id.message);
            message.setText(text);
            FrameLayout view = new FrameLayout(context);
            view.addView(message);
            toast.setView(view);
            return toast;
        }
    }

    /**
     * Each listed class must declare a static field named instance, or getDeclaredField throws
     * NoSuchFieldException, which fails the test. set(null, null) works because the field is
     * static, and setAccessible allows it when the field is private.
     */
    static void newProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{PreferenceManager.class, MyDatabase.class, AdMobManager.class, AppBrainManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        MyActivity.adObj = null;
        MyActivity.adMobManager = null;
        MyActivity.appBrainManager = null;
        MyActivity.mAdViewBanner = null;
        MyActivity.rateBannerAdView = null;
        // Both network flags start false, so a test that finds one true knows this launch set it.
        Constants.IS_GOOGLE_ADMOB = false;
        Constants.IS_GOOGLE_APPBRAIN = false;
    }

    static PreferenceManager prefs() {
        return PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * idleFor moves Robolectric's clock forward and runs every main-looper task due by then,
     * including Handler posts.
     */
    static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Starts the activity that from has just started, as Android would.
     */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue. If nothing was started it
        // returns null, and the next line throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Builds the activity from the real intent so its extras arrive, and setup runs it through
        // create, start and resume.
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle(500);
        return activity;
    }

    /**
     * A launch after the language was chosen: the splash goes on to the main screen.
     */
    static MainActivity launch(String language) {
        prefs().setCurrentLanguage(language);
        prefs().setStateShowLangDlg(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 5 s of looper time covers the splash delay before the main screen is started.
        idle(5000);
        return follow(splash, MainActivity.class);
    }

    /**
     * Searches depth-first in child order and returns the first view whose text equals the given
     * text exactly, or null if none matches.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(Activity activity, int stringId) {
        // The decor view holds the whole window, so any visible text in the activity is searched.
        return findText(activity.getWindow().getDecorView(), activity.getString(stringId)) != null;
    }
}
