/*
 * Robolectric tests of prayer sound playback: play and pause, next and previous, moving on by
 * itself when a sound ends, downloading missing files, and stopping when the screen pauses or goes
 * away. setUp registers each file in stubs/sound-server/sounds with ShadowMediaPlayer, keeps the
 * most recently created MediaPlayer in player, and starts a MockWebServer as the HTTP proxy, whose
 * dispatcher answers with files from that folder. ui reduces the screen to a short string that the
 * tests compare against, and sound tells what is playing.
 */
package com.zenromex.doahayesheye;

import static com.zenromex.doahayesheye.TestSupport.follow;
import static com.zenromex.doahayesheye.TestSupport.idle;
import static com.zenromex.doahayesheye.TestSupport.launch;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.util.DataSource.toDataSource;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenromex.doahayesheye.ui.activity.MainActivity;
import com.zenromex.doahayesheye.ui.activity.PrayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Playing the prayers' sounds, downloaded from the sound server when missing. Each test makes at
 * most four next/previous/row presses, so none waits for the fifth press's interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class PraySoundTest {

    private static final File SOUNDS = new File("stubs/sound-server/sounds");
    private final MockWebServer server = new MockWebServer();
    private File dir;
    private MediaPlayer player;
    private volatile long delay;

    @Before
    public void setUp() throws Exception {
        TestSupport.newProcess();
        dir = RuntimeEnvironment.getApplication().getFilesDir();
        // The duration in milliseconds is the file length minus 44, divided by 4, with no
        // preparation delay; for example, a 2,044-byte file lasts 500 ms.
        for (File wav : SOUNDS.listFiles()) {
            ShadowMediaPlayer.addMediaInfo(src(wav.getName()), new ShadowMediaPlayer.MediaInfo((int) (wav.length() - 44) / 4, 0));
        }
        // Each new MediaPlayer replaces player, so player is the one created most recently.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player = created);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A proxy receives the absolute URL as the request line's second word; dropping
                // its host prefix leaves the file name to look up in SOUNDS.
                File wav = new File(SOUNDS, request.getRequestLine().split(" ")[1].replace("http://sounds.example/", ""));
                try {
                    // delay holds back the body so a test can see a download still in progress; it
                    // is volatile because the dispatcher runs on the server's thread.
                    return new MockResponse().setBodyDelay(delay, MILLISECONDS).setBody(new Buffer().write(Files.readAllBytes(wav.toPath())));
                } catch (Exception e) {
                    // A file that cannot be read is answered with 404.
                    return new MockResponse().setResponseCode(404);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // With the proxy pointed at the server, plain HTTP requests that use the default proxy
        // selector reach the dispatcher.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
    }

    @After
    public void tearDown() throws Exception {
        // The properties are cleared so that later tests in the same JVM connect directly again.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private DataSource src(String name) {
        // Builds the DataSource for a file in the app's files folder, the form the player's own
        // source is compared against.
        return toDataSource(dir + "/" + name);
    }

    private void copy(String... names) throws Exception {
        // Placing the files beforehand lets the app play them without a download; Files.copy
        // throws if the target already exists.
        for (String name : names) Files.copy(new File(SOUNDS, name).toPath(), new File(dir, name).toPath());
    }

    private static MainActivity tap(int category) {
        // Launches a new main screen and clicks the given category row; the caller follows the
        // PrayActivity it starts.
        MainActivity main = launch("en");
        ((RecyclerView) main.findViewById(R.id.recycler_category)).getChildAt(category).performClick();
        return main;
    }

    private static void click(PrayActivity pray, int id) {
        pray.findViewById(id).performClick();
        // idle(0) runs what the click posted before the test reads the state.
        idle(0);
    }

    private DataSource sound() {
        // Null stands for silence, so a paused and a stopped player both read as no sound.
        return player.isPlaying() ? shadowOf(player).getDataSource() : null;
    }

    /** The play button's icon, the arrows shown, and the highlighted row (x). */
    private static String ui(PrayActivity pray) {
        idle(20);
        // The string reads "pause" or "play" from the icon's resource, then '<' and '>' for
        // visible arrows or '.' for hidden ones, then one character per row: 'x' for
        // colorPrimaryDark, '-' for colorPrimary, '?' otherwise. For example, "pause <> x--" is
        // row 0 of three playing with both arrows shown.
        StringBuilder s = new StringBuilder(shadowOf(((ImageView) pray.findViewById(R.id.play_image)).getDrawable())
                .getCreatedFromResId() == R.drawable.pause ? "pause " : "play ");
        s.append(pray.findViewById(R.id.previous_image).getVisibility() == View.VISIBLE ? '<' : '.');
        s.append(pray.findViewById(R.id.next_image).getVisibility() == View.VISIBLE ? "> " : ". ");
        RecyclerView rows = pray.findViewById(R.id.recycler_pray);
        for (int i = 0; i < rows.getChildCount(); i++) {
            int color = ((ColorDrawable) rows.getChildAt(i).getBackground()).getColor();
            s.append(color == pray.getColor(R.color.colorPrimaryDark) ? 'x' : color == pray.getColor(R.color.colorPrimary) ? '-' : '?');
        }
        return s.toString();
    }

    @Test
    public void playAndPause() throws Exception {
        copy("pray1.wav", "pray2.wav", "pray3.wav");
        PrayActivity pray = follow(tap(0), PrayActivity.class);
        // Before any play the screen shows the play icon, no arrows and no marked row.
        assertEquals("play .. ---", ui(pray));

        click(pray, R.id.layout_play_pause);
        assertEquals(src("pray1.wav"), sound());
        assertEquals("pause <> x--", ui(pray));

        click(pray, R.id.layout_play_pause);
        // Pausing hides the arrows but keeps row 0 marked.
        assertNull(sound());
        assertEquals("play .. x--", ui(pray));
    }

    @Test
    public void missingSoundIsDownloadedThenPlayed() throws Exception {
        PrayActivity pray = follow(tap(0), PrayActivity.class);
        ConnectivityManager manager = (ConnectivityManager) pray.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network, the play press shows the connection error and sends no request.
        shadowOf(manager).setActiveNetworkInfo(null);
        click(pray, R.id.layout_play_pause);
        assertTrue(TestSupport.shows(pray, R.string.error_connection));
        assertEquals(0, server.getRequestCount());

        shadowOf(manager).setActiveNetworkInfo(network);
        // performClick is used without idle so that the progress bar can be seen while the
        // download runs.
        pray.findViewById(R.id.layout_play_pause).performClick();
        assertEquals(View.VISIBLE, pray.findViewById(R.id.progress_bar).getVisibility());
        // The loop polls up to 200 times at 25 ms, about 5 s, until a player exists and pray3.wav,
        // the last of the three files, has landed.
        for (int i = 0; i < 200 && (player == null || !new File(dir, "pray3.wav").exists()); i++) {
            Thread.sleep(25);
            idle(0);
        }
        assertEquals(src("pray1.wav"), sound());
        assertEquals(View.INVISIBLE, pray.findViewById(R.id.progress_bar).getVisibility());
        // Each downloaded file matches its source byte for byte.
        for (String name : new String[]{"pray1.wav", "pray2.wav", "pray3.wav"}) {
            assertArrayEquals(Files.readAllBytes(new File(SOUNDS, name).toPath()), Files.readAllBytes(new File(dir, name).toPath()));
        }
    }

    @Test
    public void nextPreviousAndTheChainOfSounds() throws Exception {
        copy("pray1.wav", "pray2.wav", "pray3.wav", "pray4.wav");
        PrayActivity pray = follow(tap(0), PrayActivity.class);
        click(pray, R.id.layout_play_pause);
        click(pray, R.id.layout_next_sound);
        assertEquals(src("pray2.wav"), sound());
        assertEquals("pause <> -x-", ui(pray));
        click(pray, R.id.layout_previous_sound);
        assertEquals(src("pray1.wav"), sound());
        assertEquals("pause <> x--", ui(pray));

        // Half a second lets pray1 reach its end, so playback moves on to pray2 without a press.
        idle(500);
        assertEquals(src("pray2.wav"), sound());
        assertEquals("pause <> -x-", ui(pray));

        click(pray, R.id.layout_next_sound);
        assertEquals(src("pray3.wav"), sound());
        click(pray, R.id.layout_next_sound);
        // Next past the last sound stops playback and marks row 0 again with the play icon.
        assertNull(sound());
        assertEquals("play .. x--", ui(pray));
        click(pray, R.id.layout_play_pause);
        assertEquals(src("pray1.wav"), sound());
        click(pray, R.id.layout_back);

        // Category 1 begins with pray4; after 800 ms nothing plays and its second row is marked.
        pray = follow(tap(1), PrayActivity.class);
        click(pray, R.id.layout_play_pause);
        assertEquals(src("pray4.wav"), sound());
        idle(800);
        assertNull(sound());
        assertEquals("play .. -x", ui(pray));
    }

    @Test
    public void leavingPausesAndBackStopsEverything() throws Exception {
        copy("pray1.wav");
        // Downloads take 500 ms, so a next press toward the uncopied pray2 is still loading when
        // the screen goes away.
        delay = 500;
        // The screen is built through a controller rather than follow, so the test can drive
        // pause, resume and destroy itself.
        ActivityController<PrayActivity> screen = Robolectric.buildActivity(PrayActivity.class,
                shadowOf(tap(0)).getNextStartedActivity()).setup();
        PrayActivity pray = screen.get();
        click(pray, R.id.layout_play_pause);

        // Pausing the screen stops the sound, and resuming starts pray1 again.
        screen.pause();
        idle(1000);
        assertNull(sound());
        assertEquals("play .. x--", ui(pray));
        screen.resume();
        assertEquals(src("pray1.wav"), sound());

        click(pray, R.id.layout_next_sound);
        // pray2 is not copied, so next starts a download and shows the progress bar.
        assertEquals(View.VISIBLE, pray.findViewById(R.id.progress_bar).getVisibility());
        click(pray, R.id.layout_back);
        assertTrue(pray.isFinishing());
        assertStopped(screen);

        // destroyed without back, as on rotation: the same
        screen = Robolectric.buildActivity(PrayActivity.class, shadowOf(tap(0)).getNextStartedActivity()).setup();
        click(screen.get(), R.id.layout_play_pause);
        click(screen.get(), R.id.layout_next_sound);
        assertStopped(screen);
    }

    /** Once the screen is destroyed, the player is released and no download lands or plays. */
    private void assertStopped(ActivityController<PrayActivity> screen) throws Exception {
        // After the lifecycle ends, 40 waits of 50 ms give 2 s, four times the download delay, for
        // any late download to land before the files are checked.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertFalse(new File(dir, "pray2.wav").exists());
        assertFalse(new File(dir, "pray3.wav").exists());
    }
}
