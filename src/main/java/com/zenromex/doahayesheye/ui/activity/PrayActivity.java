/*
 * Shows the prayers of one category in a list and plays their sound files one after another,
 * downloading any file that is missing. onCreate binds the views, then setupValues loads the
 * prayers from the view model, attaches the adapter, the click listeners and a MediaPlayerHolder.
 * Play/pause, next, previous and row taps all act on the shared mSound_index. Next, previous and
 * row taps first pass a persisted counter that shows an interstitial ad every fifth time. The
 * PlaybackListener inner class updates the controls and moves to the next sound when one finishes.
 * onPause and onResume pause and resume playback, and onBackPressed and onDestroy cancel downloads
 * and release the player.
 */
package com.zenromex.doahayesheye.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenromex.doahayesheye.R;
import com.zenromex.doahayesheye.model.Pray;
import com.zenromex.doahayesheye.network.ConnectionUtils;
import com.zenromex.doahayesheye.ui.adapter.PrayAdapter;
import com.zenromex.doahayesheye.util.Constants;
import com.zenromex.doahayesheye.util.DownloadSoundTask;
import com.zenromex.doahayesheye.util.LanguageUtil;
import com.zenromex.doahayesheye.util.PreferenceManager;
import com.zenromex.doahayesheye.util.mediaplayer.MediaPlayerHolder;
import com.zenromex.doahayesheye.util.mediaplayer.PlaybackInfoListener;
import com.zenromex.doahayesheye.util.mediaplayer.PlayerAdapter;
import com.zenromex.doahayesheye.viewmodel.MyViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the click listener for every control and as the row-tap
 * listener of the adapter.
 */
public class PrayActivity extends MyActivity implements View.OnClickListener, PrayAdapter.OnPrayClickListener {

    private static final String TAG = PrayActivity.class.getSimpleName();
    private RelativeLayout mLayout_pray_activity;
    private RecyclerView mRecycler_pray;
    private LinearLayout mLayout_back, mLayout_ad, mLayout_zoom_out, mLayout_previous_sound, mLayout_next_sound,
            mLayout_zoom_in, mLayout_ad_type;
    private ImageView mPlay_image, mPrevious_image, mNext_image;
    private TextView mText_category_name;
    private MyViewModel viewModel;
    /**
     * Filled once in setupValues; mSound_index and adapter positions index into it.
     */
    private List<Pray> mPrays;
    /**
     * Self reference used both as the Context and as the listener passed to views, the adapter and
     * the player.
     */
    private PrayActivity prayActivity;
    private PrayAdapter mAdapter_pray;
    private RelativeLayout mLayout_play_pause;
    private PlayerAdapter mPlayer_adapter;
    /**
     * Position in mPrays of the current sound; setAutoScroll also uses it as a child index of the
     * RecyclerView.
     */
    private int mSound_index = 0;
    private ProgressBar mProgress_bar;
    /**
     * Set in onPause only when this activity paused live playback, so onResume restarts only what
     * it paused.
     */
    private boolean isPlaying = false;
    private DownloadSoundTask mDownloadSoundTask;
    /**
     * Holds every download started here so onBackPressed and onDestroy can cancel all of them, not
     * just the last one kept in mDownloadSoundTask.
     */
    private final List<DownloadSoundTask> mDownloadSoundTasks = new ArrayList<>();
    private NestedScrollView mNested_scroll_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the layout below is inflated after
        // the language change.
        LanguageUtil.changeLanguage(this, getCurrentLang());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pray);
        prayActivity = this;
        mPrays = new ArrayList<>();
        // Scoped to this activity; getPrays on it supplies the list used by setupValues.
        viewModel = ViewModelProviders.of(prayActivity).get(MyViewModel.class);
        initial_adObject();
        checkAdType();
        initView();
        // Must run after initView, because it sets text, adapters and listeners on the views bound
        // there.
        setupValues();
    }

    private void initView() {
        mLayout_pray_activity = findViewById(R.id.layout_pray_activity);
        mRecycler_pray = findViewById(R.id.recycler_pray);
        mText_category_name = findViewById(R.id.category_name);
        mLayout_back = findViewById(R.id.layout_back);
        mLayout_ad = findViewById(R.id.layout_ad);
        mLayout_zoom_out = findViewById(R.id.layout_zoom_out);
        mLayout_previous_sound = findViewById(R.id.layout_previous_sound);
        mLayout_play_pause = findViewById(R.id.layout_play_pause);
        mLayout_next_sound = findViewById(R.id.layout_next_sound);
        mLayout_zoom_in = findViewById(R.id.layout_zoom_in);
        mPlay_image = findViewById(R.id.play_image);
        mProgress_bar = findViewById(R.id.progress_bar);
        mNested_scroll_view = findViewById(R.id.nested_scroll_view);
        mPrevious_image = findViewById(R.id.previous_image);
        mNext_image = findViewById(R.id.next_image);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);
    }

    private void initPlaybackController() {
        // The listener is attached before the holder is stored, and the rest of the class reaches
        // it only through the PlayerAdapter interface.
        MediaPlayerHolder mMediaPlayerHolder = new MediaPlayerHolder(prayActivity);
        mMediaPlayerHolder.setPlaybackInfoListener(new PlaybackListener());
        mPlayer_adapter = mMediaPlayerHolder;
    }

    private void setupValues() {
        // Defaults to 0 when the intent carries no category id.
        int mCategory_id = getIntent().getIntExtra("category_id", 0);
        mPrays.addAll(viewModel.getPrays(mCategory_id));
        String category_name = getIntent().getStringExtra("category_name");
        mText_category_name.setText(category_name);
        setPraysRecyclerView();
        setupBannerAd();
        setupClickListener();
        initPlaybackController();
        // The next and previous icons stay hidden while nothing plays; onStateChanged shows them
        // again on PLAYING.
        if (!mPlayer_adapter.isPlaying()) {
            mNext_image.setVisibility(View.INVISIBLE);
            mPrevious_image.setVisibility(View.INVISIBLE);
        }
    }

    private void setupBannerAd() {
        RelativeLayout layout_banner = findViewById(R.id.layout_banner);
        showBannerAd(layout_banner);
    }

    private void setupClickListener() {
        mLayout_back.setOnClickListener(prayActivity);
        mLayout_ad.setOnClickListener(prayActivity);
        mLayout_zoom_out.setOnClickListener(prayActivity);
        mLayout_previous_sound.setOnClickListener(prayActivity);
        mLayout_play_pause.setOnClickListener(prayActivity);
        mLayout_next_sound.setOnClickListener(prayActivity);
        mLayout_zoom_in.setOnClickListener(prayActivity);
    }

    private void setPraysRecyclerView() {
        mRecycler_pray.setLayoutManager(new LinearLayoutManager(prayActivity));
        mAdapter_pray = new PrayAdapter(mPrays, prayActivity, getCurrentLang());
        mRecycler_pray.setAdapter(mAdapter_pray);
        mAdapter_pray.setOnPrayClickListener(prayActivity);
    }

    /**
     * Toggles playback. When nothing plays and the current prayer has a sound name, an existing
     * file at index 0 goes through playSong, which loads it and starts from the beginning. At any
     * other index play() resumes the media already loaded. A missing file starts the download
     * chain. An empty sound name does nothing.
     */
    private void setupPlayAndPause() {
        if (!mPlayer_adapter.isPlaying()) {
            if (!mPrays.get(mSound_index).getSound().isEmpty()) {
                if (mUtil.isFileExist(mPrays.get(mSound_index).getSound(), prayActivity)) {
                    if (mSound_index == 0) {
                        playSong();
                    } else {
                        mPlayer_adapter.play();
                    }
                } else {
                    checkNextSoundFile();
                }
            }
        } else {
            mPlayer_adapter.pause();
        }
    }

    /**
     * The row's y relative to the RecyclerView is used as the scroll target of the enclosing
     * NestedScrollView. post defers the scroll to the view's message queue, and fling(0) stops any
     * fling in progress before the smooth scroll starts.
     */
    private void setAutoScroll() {
        float y = mRecycler_pray.getChildAt(mSound_index).getY();
        mNested_scroll_view.post(() -> {
            mNested_scroll_view.fling(0);
            mNested_scroll_view.smoothScrollTo(0, (int) y);
        });
    }

    /**
     * The counter is stored in preferences, so it carries over between screens and launches.
     * Starting from 0, four presses raise it to 4 and move at once. The fifth press sees 4, resets
     * it to 0 and shows the interstitial, which then does the move.
     */
    private void checkAdCount(boolean isPlayNextSound) {
        int i = PreferenceManager.getInstance(prayActivity).getSplashAdCount();
        if (i == 4) {
            PreferenceManager.getInstance(prayActivity).setSplashAdCount(0);
            showSplashAdSound(isPlayNextSound);
        } else {
            PreferenceManager.getInstance(prayActivity).setSplashAdCount(i + 1);
            if (isPlayNextSound) {
                playNextSong();
            } else {
                playPreviousSong();
            }
        }
    }

    private void showSplashAdSound(boolean isPlayNextSound) {
        // The move runs in the ad callback whatever state it reports.
        showInterstitialAd((state) -> {
            if (isPlayNextSound) {
                playNextSong();
            } else {
                playPreviousSong();
            }
        });
    }

    /**
     * Steps large to medium and medium to small. Small and any other stored value are left
     * unchanged, but every row is refreshed anyway.
     */
    private void doZoomOut() {
        switch (PreferenceManager.getInstance(prayActivity).getFontSize()) {
            case "medium":
                PreferenceManager.getInstance(prayActivity).setFontSize("small");
                break;
            case "large":
                PreferenceManager.getInstance(prayActivity).setFontSize("medium");
                break;
        }
        updateFontSizeAdapter();
    }

    /**
     * Steps small to medium and medium to large; large stays large.
     */
    private void doZoomIn() {
        switch (PreferenceManager.getInstance(prayActivity).getFontSize()) {
            case "small":
                PreferenceManager.getInstance(prayActivity).setFontSize("medium");
                break;
            case "medium":
                PreferenceManager.getInstance(prayActivity).setFontSize("large");
                break;
        }
        updateFontSizeAdapter();
    }

    private void updateFontSizeAdapter() {
        // Asks the adapter to re-apply the stored size to each position.
        for (int i = 0; i < mPrays.size(); i++) {
            mAdapter_pray.checkFontSize(i);
        }
    }

    /**
     * Starts one download per prayer from mSound_index to the end, all in parallel on the thread
     * pool. Each task gets the URL and the file name. For example, with index 2 and five prayers,
     * tasks for 2, 3 and 4 start. Only the task whose index still equals mSound_index when it
     * finishes calls playSong; the others just complete. If the connection is gone at any step, a
     * snackbar is shown and no further tasks are queued. Any exception is logged and swallowed.
     */
    private void checkNextSoundFile() {
        try {
            for (int i = mSound_index; i < mPrays.size(); i++) {
                if (ConnectionUtils.isInternetAvailable(prayActivity)) {
                    List<String> data = new ArrayList<>();
                    data.add("http://sounds.example/" + mPrays.get(i).getSound());
                    data.add(mPrays.get(i).getSound());
                    int finalI = i;
                    mDownloadSoundTask = new DownloadSoundTask(new DownloadSoundTask.AsyncDLResponse() {

                        @Override
                        public void processFinish() {
                            Log.e(TAG, "processFinish Next: " + finalI);
                            // mSound_index is read when the download finishes, not when it starts,
                            // so moving to another row in between stops this file from
                            // auto-playing.
                            if (finalI == mSound_index) {
                                playSong();
                            }
                        }

                        @Override
                        public void processStart() {
                            // Hidden again by playSong once playback starts.
                            mProgress_bar.setVisibility(View.VISIBLE);
                        }
                    }, prayActivity);
                    mDownloadSoundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
                    mDownloadSoundTasks.add(mDownloadSoundTask);
                } else {
                    mUtil.showSnackBar(mLayout_pray_activity, R.string.error_connection, prayActivity);
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Mirror of checkNextSoundFile, walking from mSound_index down to 0, for the previous button.
     */
    private void checkPreviousSoundFile() {
        try {
            for (int i = mSound_index; i >= 0; i--) {
                if (ConnectionUtils.isInternetAvailable(prayActivity)) {
                    List<String> data = new ArrayList<>();
                    data.add("http://sounds.example/" + mPrays.get(i).getSound());
                    data.add(mPrays.get(i).getSound());
                    int finalI = i;
                    mDownloadSoundTask = new DownloadSoundTask(new DownloadSoundTask.AsyncDLResponse() {

                        @Override
                        public void processFinish() {
                            Log.e(TAG, "processFinish prev: " + finalI);
                            if (finalI == mSound_index) {
                                playSong();
                            }
                        }

                        @Override
                        public void processStart() {
                            mProgress_bar.setVisibility(View.VISIBLE);
                            Log.e(TAG, "processStart prev: " + finalI);
                        }
                    }, prayActivity);
                    mDownloadSoundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
                    mDownloadSoundTasks.add(mDownloadSoundTask);
                } else {
                    mUtil.showSnackBar(mLayout_pray_activity, R.string.error_connection, prayActivity);
                    break;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    private void playSong() {
        // The guard keeps a second finished download from restarting a track that is already
        // playing.
        if (!mPlayer_adapter.isPlaying()) {
            mProgress_bar.setVisibility(View.INVISIBLE);
            // Files are loaded from the app's files directory by the same name that was passed to
            // the download task.
            mPlayer_adapter.loadMedia(prayActivity.getFilesDir() + "/" + mPrays.get(mSound_index).getSound());
            mPlayer_adapter.play();
            mAdapter_pray.changeBackColor(mSound_index);
        }
    }

    /**
     * Resets the player, then advances. Past the end it wraps: with three prayers, index 2 becomes
     * 3, fails the size check, and is set back to 0 with the play icon shown. An empty sound name
     * stops there with the index left on that row. A missing file starts downloads from the new
     * index. Scrolling and row highlighting run in every branch.
     */
    private void playNextSong() {
        mPlayer_adapter.reset();
        mSound_index = mSound_index + 1;
        if (mSound_index < mPrays.size()) {
            if (!mPrays.get(mSound_index).getSound().isEmpty()) {
                if (!mUtil.isFileExist(mPrays.get(mSound_index).getSound(), prayActivity)) {
                    checkNextSoundFile();
                } else {
                    mPlayer_adapter.loadMedia(prayActivity.getFilesDir() + "/" + mPrays.get(mSound_index).getSound());
                    mPlayer_adapter.play();
                }
            } else {
                mPlay_image.setImageResource(R.drawable.play);
                mNext_image.setVisibility(View.INVISIBLE);
                mPrevious_image.setVisibility(View.INVISIBLE);
            }
        } else {
            mPlay_image.setImageResource(R.drawable.play);
            mNext_image.setVisibility(View.INVISIBLE);
            mPrevious_image.setVisibility(View.INVISIBLE);
            mSound_index = 0;
        }
        setAutoScroll();
        mAdapter_pray.changeBackColor(mSound_index);
    }

    private void playPreviousSong() {
        mPlayer_adapter.reset();
        mSound_index = mSound_index - 1;
        // Going back from index 0 gives -1, which resets the controls and returns to 0. An empty
        // sound name here leaves the controls as they were.
        if (mSound_index != -1) {
            if (!mPrays.get(mSound_index).getSound().isEmpty()) {
                if (!mUtil.isFileExist(mPrays.get(mSound_index).getSound(), prayActivity)) {
                    checkPreviousSoundFile();
                } else {
                    mPlayer_adapter.loadMedia(prayActivity.getFilesDir() + "/" + mPrays.get(mSound_index).getSound());
                    mPlayer_adapter.play();
                }
            }
        } else {
            mPlay_image.setImageResource(R.drawable.play);
            mNext_image.setVisibility(View.INVISIBLE);
            mPrevious_image.setVisibility(View.INVISIBLE);
            mSound_index = 0;
        }
        setAutoScroll();
        mAdapter_pray.changeBackColor(mSound_index);
    }

    /**
     * Used for row taps. reset comes before loadMedia so a track already playing is replaced.
     * Missing files go through the forward download chain.
     */
    private void checkForPlaySong() {
        if (!mPrays.get(mSound_index).getSound().isEmpty()) {
            if (!mUtil.isFileExist(mPrays.get(mSound_index).getSound(), prayActivity)) {
                checkNextSoundFile();
            } else {
                mPlayer_adapter.reset();
                mPlayer_adapter.loadMedia(prayActivity.getFilesDir() + "/" + mPrays.get(mSound_index).getSound());
                mPlayer_adapter.play();
                setAutoScroll();
                mAdapter_pray.changeBackColor(mSound_index);
            }
        }
    }

    private void showSplashAdBeforePlaySong() {
        // The tapped index is already stored, so the ad callback plays the right row.
        showInterstitialAd((state) -> checkForPlaySong());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also when destroyed without back (rotation, the system finishing it): no download plays
        // after the screen is gone, and the player is released.
        for (DownloadSoundTask task : mDownloadSoundTasks) {
            task.cancel(true);
        }
        // Setting the field to null is what the null checks in onPause and onResume rely on after
        // destruction.
        mPlayer_adapter.release();
        mPlayer_adapter = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Remembers whether playback was live so onResume can restart it.
        if (mPlayer_adapter != null && mPlayer_adapter.isPlaying()) {
            isPlaying = true;
            mPlayer_adapter.pause();
        } else {
            isPlaying = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // && binds tighter than ||. The ad button is hidden when neither the AdMob nor the
        // AppBrain flag is set, or when the AdMob interstitial preference is on and AppBrain is
        // off, and only if it is not already invisible.
        if ((!Constants.IS_GOOGLE_ADMOB && !Constants.IS_GOOGLE_APPBRAIN
                || PreferenceManager.getInstance(this).isShowInterAdMob() && !Constants.IS_GOOGLE_APPBRAIN)
                && mLayout_ad.getVisibility() != View.INVISIBLE) {
            mLayout_ad.setVisibility(View.INVISIBLE);
        }
        checkInterstitial();
        // Resumes only playback that onPause paused.
        if (isPlaying) {
            if (mPlayer_adapter != null) {
                mPlayer_adapter.play();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.layout_ad:
                // The button hides itself after the ad only under the AdMob-preference,
                // no-AppBrain condition also used in onResume.
                showInterstitialAdBtn(state -> {
                    if (PreferenceManager.getInstance(this).isShowInterAdMob() && !Constants.IS_GOOGLE_APPBRAIN) {
                        mLayout_ad.setVisibility(View.INVISIBLE);
                    }
                    Log.e("state", "" + state);
                });
                break;
            case R.id.layout_zoom_out:
                doZoomOut();
                break;
            case R.id.layout_previous_sound:
                // Previous and next share the ad counter; the flag picks the direction.
                checkAdCount(false);
                break;
            case R.id.layout_play_pause:
                setupPlayAndPause();
                break;
            case R.id.layout_next_sound:
                checkAdCount(true);
                break;
            case R.id.layout_zoom_in:
                doZoomIn();
                break;
        }
    }

    @Override
    public void onPrayClick(int position) {
        // The index is stored before the ad check so both the direct path and the ad callback play
        // the tapped row. Row taps advance the same counter as next and previous.
        mSound_index = position;
        int i = PreferenceManager.getInstance(prayActivity).getSplashAdCount();
        if (i == 4) {
            PreferenceManager.getInstance(prayActivity).setSplashAdCount(0);
            showSplashAdBeforePlaySong();
        } else {
            PreferenceManager.getInstance(prayActivity).setSplashAdCount(i + 1);
            checkForPlaySong();
        }
    }

    //sound
    public class PlaybackListener extends PlaybackInfoListener {

        @Override
        public void onDurationChanged(int duration) {

        }

        @Override
        public void onPositionChanged(int position) {
        }

        /**
         * The state is compared as its string name. Only PAUSED and PLAYING change the controls;
         * other states are just logged.
         */
        @Override
        public void onStateChanged(int state) {
            String stateToString = PlaybackInfoListener.convertStateToString(state);
            onLogUpdated(String.format("onStateChanged(%s)", stateToString));
            switch (stateToString) {
                case "PAUSED":
                    mPlay_image.setImageResource(R.drawable.play);
                    mNext_image.setVisibility(View.INVISIBLE);
                    mPrevious_image.setVisibility(View.INVISIBLE);
                    break;
                case "PLAYING":
                    mPlay_image.setImageResource(R.drawable.pause);
                    mNext_image.setVisibility(View.VISIBLE);
                    mPrevious_image.setVisibility(View.VISIBLE);
                    // Keeps the playing row in view each time playback starts.
                    setAutoScroll();
                    break;
            }

        }

        @Override
        public void onPlaybackCompleted() {
            // Completion advances directly without touching the ad counter, so a category plays
            // through and then wraps to index 0 with the controls reset.
            playNextSong();
        }

        @Override
        public void onLogUpdated(String message) {
            // Logged at error level.
            Log.e(TAG, "onLogUpdated: " + message + "\n");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels every download this screen started, so none plays after it is gone.
        for (DownloadSoundTask task : mDownloadSoundTasks) {
            task.cancel(true);
        }
        // Released as soon as back is pressed.
        mPlayer_adapter.release();
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        // Besides the base behaviour, toggles the ad-type layout; GONE also frees its space in the
        // layout.
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        mLayout_ad_type.setVisibility(View.GONE);
    }

}
