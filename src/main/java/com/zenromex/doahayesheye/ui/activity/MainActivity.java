/*
 * Runs the home screen: it applies the stored language before inflating, builds the category list
 * from the view model, places a banner and wires the ad and settings buttons. When the device is
 * online, onCreate also shows a server-configured dialog on a skip counter and checks for a newer
 * app version, using adObj settings or, when adObj is null, reading the Play Store page in a
 * background task. Category taps pass through an interstitial step before PrayActivity opens. Back
 * presses use a two-tap exit window plus a counter that periodically shows a rating dialog, and
 * onResume recreates the activity if the language changed or otherwise resumes in-app update
 * state.
 */
package com.zenromex.doahayesheye.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.Task;
import com.zenromex.doahayesheye.R;
import com.zenromex.doahayesheye.network.ConnectionUtils;
import com.zenromex.doahayesheye.ui.adapter.CategoryAdapter;
import com.zenromex.doahayesheye.util.Constants;
import com.zenromex.doahayesheye.util.LanguageUtil;
import com.zenromex.doahayesheye.util.PreferenceManager;
import com.zenromex.doahayesheye.viewmodel.MyViewModel;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Acts as its own click listener and category listener, so setupClickListener and
 * setCategoriesRecyclerView pass mainActivity, which is just this, instead of separate listener
 * objects.
 */
public class MainActivity extends MyActivity implements View.OnClickListener, CategoryAdapter.OnCategoryClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    private LinearLayout mLayout_setting, mLayout_ad,mLayout_ad_type;
    private RecyclerView mRecycler_category;
    private RelativeLayout mLayout_main_act;
    /**
     * True for 2000 ms after a first back press; a second press inside that window exits, and a
     * posted Runnable clears the flag afterwards.
     */
    private boolean doubleBackToExitPressedOnce;
    /**
     * Language captured in setupValues; onResume compares it with getCurrentLang to detect a
     * change made while this activity was in the background.
     */
    private String currentLanguage;
    private MainActivity mainActivity;
    /**
     * Installed version code, set only by checkNewVersion right before the Play Store task starts,
     * so onPostExecute compares against a filled value.
     */
    private int versionCode;
    private MyViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView so the layout and strings inflate in
        // the chosen language; the recreate in onResume relies on this to switch language.
        LanguageUtil.changeLanguage(MainActivity.this,getCurrentLang());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainActivity = MainActivity.this;

        viewModel = ViewModelProviders.of(this).get(MyViewModel.class);

        // These run before initView and setupValues, whose dialog and version checks read adObj.
        initial_adObject();
        checkAdType();

        // initView must come before setupValues, which uses every view found here.
        initView();
        setupValues();
    }

    private void initView() {
        mLayout_main_act = findViewById(R.id.layout_main_act);
        mLayout_setting = findViewById(R.id.layout_setting);
        mLayout_ad = findViewById(R.id.layout_ad);
        mRecycler_category = findViewById(R.id.recycler_category);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);
    }

    private void setupValues() {
        setCategoriesRecyclerView();
        setupBannerAd();
        setupClickListener();

        currentLanguage=getCurrentLang();
        // Both network-driven prompts are skipped offline; the list, banner and listeners are
        // still set up.
        if (ConnectionUtils.isInternetAvailable(mainActivity)) {
            checkForCustomDialog();
            checkForNewVersion();
        }
    }

    private void setupBannerAd() {
        try {
            RelativeLayout bannerLayout = findViewById(R.id.layout_banner);
            // Cleared first so a reused banner is never added to this layout twice.
            bannerLayout.removeAllViews();

            // With no banner yet, showBannerAd builds one into this layout; otherwise the existing
            // banner view is moved here.
            if (mAdViewBanner == null) {
                showBannerAd(bannerLayout);
            }else {
                // A View can have only one parent and addView throws IllegalStateException if it
                // still has one, so it is detached from its old container first.
                if (mAdViewBanner.getParent() != null) {
                    ((ViewGroup) mAdViewBanner.getParent()).removeView(mAdViewBanner);
                }
                bannerLayout.addView(mAdViewBanner);
                // mLayout_ad_type is hidden when an existing banner is reused;
                // showAppBrainAdButton and hideAppBrainAdButton toggle it otherwise.
                mLayout_ad_type.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            // Any failure here is only logged, so the screen still opens without a banner.
            e.printStackTrace();
        }
    }

    private void setCategoriesRecyclerView() {
        mRecycler_category.setLayoutManager(new LinearLayoutManager(mainActivity));
        CategoryAdapter mAdapter_category = new CategoryAdapter(viewModel.getCategories(), mainActivity,getCurrentLang());
        mRecycler_category.setAdapter(mAdapter_category);
        mAdapter_category.setOnCategoryClickListener(mainActivity);
    }

    private void setupClickListener() {
        mLayout_ad.setOnClickListener(mainActivity);
        mLayout_setting.setOnClickListener(mainActivity);
    }

    private void setupBack() {
        // A stored count of -1 means the rating dialog was answered and never shows again;
        // otherwise the count tracks completed exits. Example: stored 2, the user double-taps
        // back, 3 is stored and the app exits; on the next back press 3 matches, the count resets
        // to 0 and the rating dialog appears instead of the exit prompt.
        int currentCount = PreferenceManager.getInstance(mainActivity).getRateDialogCount();
        if (currentCount != -1) {
            if (currentCount == 3) {
                currentCount = 0;
                PreferenceManager.getInstance(mainActivity).setRateDialogCount(currentCount);
                showRateDialog();
            } else {
                if (doubleBackToExitPressedOnce) {
                    // Incremented only on a real exit, not on the first tap.
                    PreferenceManager.getInstance(mainActivity).setRateDialogCount(currentCount + 1);
                    // super.onBackPressed performs the actual back action, since this class's
                    // onBackPressed only calls setupBack.
                    super.onBackPressed();
                    return;
                }

                this.doubleBackToExitPressedOnce = true;
                mUtil.showSnackBar(mLayout_main_act, R.string.exit_app, mainActivity);
                // The Handler is created on the main thread and clears the flag after 2000 ms, so
                // taps further apart each just show the snackbar again.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;

                    }
                }, 2000);
            }

        } else {

            // Once the user has rated, the same two-tap exit applies with no counting.
            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            mUtil.showSnackBar(mLayout_main_act, R.string.exit_app, mainActivity);
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;

                }
            }, 2000);

        }

    }

    private  void showRateDialog(){
        // Inflated with a null root because the AlertDialog supplies the container through
        // setView.
        View rateView = getLayoutInflater().inflate(R.layout.dialog_exit, null);
        final RatingBar mRating = rateView.findViewById(R.id.rating);

        final AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                .setTitle(getString(R.string.exit_title))
                .setView(rateView)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        // Returning true for every key stops the dialog's default key handling;
                        // only back has an effect, which is to dismiss.
                        if (i == KeyEvent.KEYCODE_BACK) {
                            dialogInterface.dismiss();
                        }
                        return true;
                    }
                })
                .show();

        mRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Any rating change, even one below 5, stores -1 so setupBack stops offering this
                // dialog.
                PreferenceManager.getInstance(mainActivity).setRateDialogCount(-1);
                dialog.dismiss();

                // Only a full 5 opens the rating page through mUtil; lower values show the
                // rating_bar snackbar.
                if (mRating.getRating() == 5) {
                    mUtil.openAppRating(mainActivity);
                } else {
                    mUtil.showSnackBar(mLayout_main_act, R.string.rating_bar, mainActivity);
                }
            }
        });


        Typeface typeface = ResourcesCompat.getFont(mainActivity,R.font.nasim);

        // The dialog layout carries its own banner slot and progress view, both filled by
        // showRateBannerAd.
        RelativeLayout adView = rateView.findViewById(R.id.adView_rate);
        ProgressBar progress = rateView.findViewById(R.id.progress);
        showRateBannerAd(adView,progress);

        // alertTitle is the AppCompat dialog's title view; it exists only after show() has built
        // the layout, so a null result is tolerated.
        TextView mtitle=dialog.findViewById(R.id.alertTitle);
        if(mtitle!=null){
            mtitle.setTypeface(typeface);
        }
        if(mtitle!=null){
            mtitle.setTextColor(getResources().getColor(R.color.colorDialog));
        }

    }

    private void openPrayActivity(int category_id,String category_name) {
        Intent intent = new Intent(mainActivity, PrayActivity.class);
        intent.putExtra("category_id", category_id);
        intent.putExtra("category_name", category_name);
        startActivity(intent);
    }

    private void openSettingActivity() {
        startActivity(new Intent(mainActivity, SettingActivity.class));
    }

    private void showSplashAdBeforePray(int categoryId, String categoryName) {
        // When the isShowInterSplash flag is set, it is cleared and that category tap opens
        // directly without an interstitial; later taps go through showInterstitialAd, whose
        // callback opens the category whatever state it reports.
        if (PreferenceManager.getInstance(this).isShowInterSplash()) {
            PreferenceManager.getInstance(this).setStateShowInterSplash(false);
            openPrayActivity(categoryId, categoryName);
        } else {
            showInterstitialAd(state -> openPrayActivity(categoryId, categoryName));
        }
    }

    /**
     * Builds a non-cancelable update prompt. The positive button opens the app's store page
     * through mUtil.openAppRating. The negative button closes the whole task with finishAffinity
     * only when adObj marks the update as forced; otherwise the button's default dismiss just
     * closes the dialog. On the Play Store path adObj is null, so the dialog is never forced.
     */
    private void forceUpdateDialog(String title, String desc,String DoUpdate,String Later){
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(desc)
                .setPositiveButton(DoUpdate, (dialog2, which) -> mUtil.openAppRating(mainActivity))
                .setNegativeButton(Later, (dialog1, which) -> {
                    if(adObj!=null&&adObj.getAutoUpdate().isForce()){
                        dialog1.dismiss();
                        finishAffinity();
                    }
                })
                .setCancelable(false)
                .show();

        // The message view and buttons exist only after show(), so all styling follows it.
        Typeface typeface = ResourcesCompat.getFont(mainActivity,R.font.nasim);

        TextView textView = dialog.findViewById(android.R.id.message);
        TextView mtitle=dialog.findViewById(R.id.alertTitle);
        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        btnNegative.setTextColor(getResources().getColor(R.color.colorFade));
        btnPositive.setTextColor(getResources().getColor(R.color.colorDialog));

        if(textView!=null){
            textView.setTextColor(getResources().getColor(R.color.colorDialog));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTypeface(typeface);
        }
        if(mtitle!=null){
            mtitle.setTextColor(getResources().getColor(R.color.colorDialog));
            mtitle.setTypeface(typeface);
        }

        btnPositive.setTypeface(typeface);
        btnNegative.setTypeface(typeface);
        // One params object is shared by both buttons: full width with weight 8 each, so they
        // split the button bar equally and are centered.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 8;
        params.gravity = Gravity.CENTER;
        btnNegative.setLayoutParams(params);
        btnPositive.setLayoutParams(params);

    }

    /**
     * Uses the same layout and styling as forceUpdateDialog, but the positive action follows
     * adObj.getDialog().getType(): "1" opens getIntent_uri, "2" sends an SMS with getIntent_body,
     * and any other type only closes the dialog. When the dialog is forced, the negative button
     * exits the app.
     */
    private void customDialog(String title, String desc,String DoUpdate,String Later){
       final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(desc)
                .setPositiveButton(DoUpdate, (dialog2, which) -> {
                    if(adObj.getDialog().getType().equals("1")){
                        mUtil.openSpecificUrl(mainActivity,adObj.getDialog().getIntent_uri());
                    }
                    if(adObj.getDialog().getType().equals("2")){
                        mUtil.sendSMS(mainActivity,adObj.getDialog().getIntent_body());
                    }


                })
                .setNegativeButton(Later, (dialog1, which) -> {
                    if(adObj!=null&&adObj.getDialog().isForce()){
                        dialog1.dismiss();
                        finishAffinity();
                    }
                })
                .setCancelable(false)
                .show();

        Typeface typeface = ResourcesCompat.getFont(mainActivity,R.font.nasim);

        TextView textView = dialog.findViewById(android.R.id.message);
        TextView mtitle=dialog.findViewById(R.id.alertTitle);
        Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

        btnNegative.setTextColor(getResources().getColor(R.color.colorFade));
        btnPositive.setTextColor(getResources().getColor(R.color.colorDialog));

        if(textView!=null){
            textView.setTextColor(getResources().getColor(R.color.colorDialog));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTypeface(typeface);
        }
        if(mtitle!=null){
            mtitle.setTextColor(getResources().getColor(R.color.colorDialog));
            mtitle.setTypeface(typeface);
        }

        btnPositive.setTypeface(typeface);
        btnNegative.setTypeface(typeface);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 8;
        params.gravity = Gravity.CENTER;
        btnNegative.setLayoutParams(params);
        btnPositive.setLayoutParams(params);

    }

    /**
     * Returns the installed versionCode, or 0 if the package lookup fails; with 0, any positive
     * store version counts as newer.
     */
    private int appVersionCode(){
        int code=0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            code = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return code;
    }

    /**
     * Stores the installed version before starting the scrape, because onPostExecute compares
     * against it on the main thread.
     */
    private void checkNewVersion() throws PackageManager.NameNotFoundException {
        PackageManager manager = getPackageManager();
        PackageInfo info = manager.getPackageInfo(
                getPackageName(), 0);
        versionCode = info.versionCode;
        new FetchAppVersionFromGooglePlayStore().execute();

    }

    /**
     * Reads the public store page for this package on a background thread and returns the version
     * text found there, defaulting to "0".
     */
    private class FetchAppVersionFromGooglePlayStore extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String version = "0";
            String package_name = getPackageName();
            try {

                // hl=en requests the English page so the "Current Version" label can match; the
                // request times out after 5000 ms.
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + package_name
                        + "&hl=en")
                        .timeout(5000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();
                if (document != null) {
                    // Every element whose own text contains the label contributes its siblings,
                    // and version is overwritten each time, so the result is the text of the last
                    // sibling of the last match.
                    Elements elements = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : elements) {
                        if (ele.siblingElements() != null) {
                            Elements siblingElements = ele.siblingElements();
                            for (Element siblingElement : siblingElements) {
                                version = siblingElement.text();

                            }
                        }
                    }
                }

            } catch (IOException e) {
                // On IOException the default "0" is returned, which never exceeds an installed
                // code, so no dialog appears.
                Log.e(TAG, "" + e.getMessage());

            }

            return version;
        }

        @Override
        protected void onPostExecute(String body) {
            try {
                // Runs on the main thread. Text that is not a plain integer makes parseInt throw,
                // which is caught and logged with no dialog. Example: installed 12 and page text
                // 13 show the update dialog with the local strings.
                if (!TextUtils.isEmpty(body)) {
                    int ver = Integer.parseInt(body);
                    if (versionCode < ver) {
                        forceUpdateDialog(getString(R.string.update_title), getString(R.string.force_update),getString(R.string.update_now),getString(R.string.later));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e.getMessage());
            }


        }
    }

    /**
     * adObj selects the path. Type "1" uses the in-app update API on API 21 and newer, or a direct
     * version comparison below that. Type "2" always compares appVersionCode with
     * getLast_playstore_version. Any other type does nothing. Without adObj the store page is
     * scraped instead.
     */
    private void checkForNewVersion(){
        if(adObj!=null){
            if(adObj.getAutoUpdate().getType().equals("1")){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    checkInAppUpdateAvailability();
                }else {
                    //update method for api before 21
                    if(appVersionCode()<Integer.parseInt(adObj.getAutoUpdate().getLast_playstore_version())){
                        forceUpdateDialog(adObj.getAutoUpdate().getDialog_title(),adObj.getAutoUpdate().getDialog_description(),adObj.getAutoUpdate().getButton_ok_text(),adObj.getAutoUpdate().getButton_cancel_text());
                    }
                }
            }
            if(adObj.getAutoUpdate().getType().equals("2")){
                if(appVersionCode()<Integer.parseInt(adObj.getAutoUpdate().getLast_playstore_version())){
                    forceUpdateDialog(adObj.getAutoUpdate().getDialog_title(),adObj.getAutoUpdate().getDialog_description(),adObj.getAutoUpdate().getButton_ok_text(),adObj.getAutoUpdate().getButton_cancel_text());
                }
            }


        }else {
            try {
                checkNewVersion();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

        }
    }

    private void checkForCustomDialog(){
        if(adObj!=null){
            // Type "0" turns the custom dialog off entirely.
            if(!adObj.getDialog().getType().equals("0")){
                // The counter rises on each online onCreate, and the dialog shows once the counter
                // exceeds getSkip_count, then resets. Example: with a skip count of 2, counts 1
                // and 2 stay silent and count 3 shows it, so it appears every third launch.
                int count=PreferenceManager.getInstance(mainActivity).getCustomDialogSkipCount();
                count++;
                PreferenceManager.getInstance(mainActivity).setCustomDialogSkipCount(count);
                if(PreferenceManager.getInstance(mainActivity).getCustomDialogSkipCount()>adObj.getDialog().getSkip_count()){
                    PreferenceManager.getInstance(mainActivity).setCustomDialogSkipCount(0);
                    customDialog(adObj.getDialog().getTitle(),adObj.getDialog().getDescription(),adObj.getDialog().getButton_text_ok(),adObj.getDialog().getButton_text_cancel());
                }

            }
        }
    }

    /**
     * Request code passed with every update flow start.
     */
    private static final int REQ_CODE_VERSION_UPDATE = 100;
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;

    /**
     * The listener is built here but registered only for flexible updates, where the download runs
     * in the background and a snackbar must prompt the install. Flexible is preferred when both
     * types are allowed.
     */
    private void checkInAppUpdateAvailability() {
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

        installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(@NonNull InstallState installState) {
                // Fires once the flexible download has finished.
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackbarForCompleteUpdateAndUnregister();
                }
            }
        };

        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateManager.registerListener(installStateUpdatedListener);
                    startAppUpdateFlexible(appUpdateInfo);
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    startAppUpdateImmediate(appUpdateInfo);
                }
            }
        });

        appUpdateInfoTask.addOnFailureListener(e -> Log.e(TAG, "checkInAppUpdateAvailability: " + e.getMessage()));
    }

    private void startAppUpdateImmediate(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE,
                    MainActivity.this, REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void startAppUpdateFlexible(AppUpdateInfo appUpdateInfo) {
        try {
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE,
                    MainActivity.this, REQ_CODE_VERSION_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
            // The listener is unregistered when the flow cannot start, since no download will ever
            // report to it.
            unregisterInstallStateUpdListener();
        }
    }

    private void popupSnackbarForCompleteUpdateAndUnregister() {
        Snackbar snackbar =
                Snackbar.make(mLayout_main_act, getString(R.string.update_done), Snackbar.LENGTH_INDEFINITE);
        // completeUpdate installs the downloaded update and restarts the app; the snackbar stays
        // until the user acts on it.
        snackbar.setAction(getString(R.string.install), view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorAccent));
        snackbar.show();

        // Unregistered right after showing, so a later DOWNLOADED state does not stack another
        // snackbar; checkNewAppVersionState shows it again on resume if the update is still
        // pending.
        unregisterInstallStateUpdListener();
    }

    /**
     * Acts only after checkInAppUpdateAvailability has created appUpdateManager in this instance.
     * On each resume it shows the install prompt again for a downloaded flexible update and
     * resumes an interrupted immediate one.
     */
    private void checkNewAppVersionState() {
        if (appUpdateManager != null) {
            appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                        //FLEXIBLE:
                        // If the update is downloaded but not installed,
                        // notify the user to complete the update.
                        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                            popupSnackbarForCompleteUpdateAndUnregister();
                        }

                        //IMMEDIATE:
                        if (appUpdateInfo.updateAvailability()
                                == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                            // If an in-app update is already running, resume the update.
                            startAppUpdateImmediate(appUpdateInfo);
                        }
                    });
        }
    }

    private void unregisterInstallStateUpdListener() {
        // Both are null unless the in-app update path ran, so this is a no-op on the other paths.
        if (appUpdateManager != null && installStateUpdatedListener != null) {
            appUpdateManager.unregisterListener(installStateUpdatedListener);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_ad:
                // The ad button hides itself in the interstitial callback only when
                // isShowInterAdMob is set and IS_GOOGLE_APPBRAIN is off, the same condition
                // onResume checks.
                showInterstitialAdBtn(state -> {
                    if (PreferenceManager.getInstance(MainActivity.this).isShowInterAdMob() && !Constants.IS_GOOGLE_APPBRAIN) {
                        mLayout_ad.setVisibility(View.INVISIBLE);
                    }


                    Log.e("state", state + "");
                });

                break;

            case R.id.layout_setting:
                openSettingActivity();
                break;

        }
    }



    @Override
    public void onCategoryClick(int category_id, String category_name) {
        // Category taps never open PrayActivity directly; they go through the interstitial
        // decision.
        showSplashAdBeforePray(category_id, category_name);
    }

    @Override
    public void onBackPressed() {
        setupBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A changed language recreates the activity so onCreate applies it again; the rest of the
        // resume work is skipped because the new instance repeats it.
        if(!currentLanguage.equals(getCurrentLang())){
            recreate();
        }else {
            checkNewAppVersionState();
            // Hides the ad button when neither ad flag is on, or when isShowInterAdMob is set and
            // IS_GOOGLE_APPBRAIN is off.
            if (!(Constants.IS_GOOGLE_ADMOB||Constants.IS_GOOGLE_APPBRAIN) || (PreferenceManager.getInstance(this).isShowInterAdMob() && !Constants.IS_GOOGLE_APPBRAIN)) {
                if (mLayout_ad.getVisibility() != View.INVISIBLE) {
                    mLayout_ad.setVisibility(View.INVISIBLE);
                }
            }
            checkInterstitial();
        }


    }

    @Override
    protected void onDestroy() {
        // Removes the flexible update listener so the manager no longer calls back into a
        // destroyed activity.
        unregisterInstallStateUpdListener();
        super.onDestroy();
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        // Adds showing mLayout_ad_type on top of the inherited behaviour.
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        // Adds hiding mLayout_ad_type on top of the inherited behaviour.
        mLayout_ad_type.setVisibility(View.GONE);
    }
}
