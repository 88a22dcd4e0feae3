package com.zenromex.doahayesheye;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.zenromex.doahayesheye.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Starts the app as Android would, with Robolectric as the host: launches SplashActivity, runs the
 * main looper, starts each activity that the app starts, and writes a PNG of each screen and
 * dialog it shows, until the app waits for the user. Not named like a test, so `mvn test` leaves
 * it out; README gives the command. -Dlocale=fa gives the device a Persian locale, -Dscreens=DIR
 * the folder for the PNGs (target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    private final File screens = new File(System.getProperty("screens", "target/screens"));
    private final Set<Dialog> shownDialogs = new HashSet<>();
    private int shot;

    @Test
    public void launch() throws Exception {
        String locale = System.getProperty("locale", "");
        if (!locale.isEmpty()) {
            RuntimeEnvironment.setQualifiers("+" + locale);
            Locale.setDefault(new Locale(locale));
        }
        screens.mkdirs();

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity current = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(getMainLooper()).idle();
        save(current.getWindow().getDecorView(), current.getClass().getSimpleName());

        // Ten seconds of the app's clock at most; it stops earlier once nothing is left to run.
        for (int step = 0; step < 100; step++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            saveNewDialogs();
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null) {
                if (next.getComponent() == null
                        || !next.getComponent().getPackageName().equals(current.getPackageName())) {
                    System.out.println("The app asks Android to open " + next);
                    continue;
                }
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                current = Robolectric.buildActivity(type, next).setup().get();
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
                save(current.getWindow().getDecorView(), type.getSimpleName());
                saveNewDialogs();
            } else if (shadowOf(getMainLooper()).getNextScheduledTaskTime().isZero()) {
                break;
            }
        }
        System.out.println("The app waits for the user on " + current.getClass().getSimpleName());
    }

    private void saveNewDialogs() throws Exception {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && shownDialogs.add(dialog)) {
                save(dialog.getWindow().getDecorView(), "dialog");
            }
        }
    }

    private void save(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(screens, String.format(Locale.US, "%02d-%s.png", ++shot, name));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
