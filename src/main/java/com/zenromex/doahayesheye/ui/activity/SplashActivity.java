/*
 * Runs the app's launch screen: it settles the app language, records version changes, and
 * asynchronously fetches ad settings from a server while a language picker may be open on first
 * run. Two independent events must both happen before the screen moves on: the ad request
 * finishing and the language choice being settled, tracked by the stored isShowLangDlg flag.
 * Whichever of the network callback and the picker's save button comes second calls
 * startAnimation. That method waits a configured delay and then slides the icon, and the animation
 * listener opens MainActivity when the slide ends.
 */
package com.zenromex.doahayesheye.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.zenromex.doahayesheye.R;
import com.zenromex.doahayesheye.model.Ad;
import com.zenromex.doahayesheye.network.APIClient;
import com.zenromex.doahayesheye.network.APIInterface;
import com.zenromex.doahayesheye.util.Constants;
import com.zenromex.doahayesheye.util.CryptoHandler;
import com.zenromex.doahayesheye.util.LanguageUtil;
import com.zenromex.doahayesheye.util.PreferenceManager;
import com.zenromex.doahayesheye.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends MyActivity implements Animation.AnimationListener {

    private static final String TAG = SplashActivity.class.getSimpleName();
    private ImageView mImage_icon;
    private Animation mAnim_move_to_bottom;
    /**
     * Set as soon as either ad callback runs; the save button reads it to decide whether it,
     * rather than the callback, must continue the launch.
     */
    private boolean isFinished;
    /**
     * False only after a non-2xx response; a transport failure still counts as success, so the
     * launch goes on without fresh ad data.
     */
    private boolean isSuccessful;
    private Util util;
    private RelativeLayout mLayout_splash_act;
    private PreferenceManager preferenceManager;
    private AlertDialog mAlertDialog;
    /**
     * Holds this activity so the anonymous callback and lambdas can use it as context and as the
     * animation listener.
     */
    private SplashActivity splashActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preference store is fetched before super.onCreate because setupLanguage needs it and
        // runs first, so the chosen locale is in place before setContentView inflates the layout.
        preferenceManager = PreferenceManager.getInstance(this);
        // Set the app language
        setupLanguage();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        empty_objects();
        initial();
        checkFirstInstall();
        // The request is sent before the picker opens, so the network call and the user's choice
        // proceed in parallel.
        sendAdRequest();
        // force user to select app language
        if (!preferenceManager.isShowLangDlg()) showLanguageDialog(preferenceManager.getCurrentLanguage());
    }

    private void setupLanguage() {
        // An empty stored value means no language was ever chosen. For example, a device set to
        // "de" gets "en" and will see the picker, while a "fa" device gets "fa" and the picker is
        // marked done. A non-empty stored value is applied unchanged.
        String mCurrentLanguage = preferenceManager.getCurrentLanguage();
        // Checks if current app language has not been set
        if (mCurrentLanguage.isEmpty()) {
            // Sets app language to Persian if it is the default system language
            if (Locale.getDefault().getLanguage().equals("fa"))
                mCurrentLanguage = "fa";
                // Otherwise sets app language to English
            else mCurrentLanguage = "en";

            // Sets current app language
            preferenceManager.setCurrentLanguage(mCurrentLanguage);
            // No language dialog is needed when the system language is Persian
            if (mCurrentLanguage.equals("fa"))
                preferenceManager.setStateShowLangDlg(true);
        }

        // changes the state of the app to the app language
        LanguageUtil.changeLanguage(this, mCurrentLanguage);
    }

    private void initial() {
        splashActivity = this;
        util = new Util();
        // Resets the ad views and the static provider flags so each launch starts with no provider
        // enabled; setupAd turns them back on from the fetched settings.
        mAdViewBanner = null;
        rateBannerAdView = null;
        isFinished = false;
        isSuccessful = false;
        Constants.IS_GOOGLE_ADMOB = false;
        Constants.IS_GOOGLE_APPBRAIN = false;
        preferenceManager.setStateShowInterSplash(false);

        mImage_icon = findViewById(R.id.image_icon);
        mLayout_splash_act = findViewById(R.id.layout_splash_act);

        mAnim_move_to_bottom = AnimationUtils.loadAnimation(splashActivity, R.anim.move);
        // The activity is its own listener, so onAnimationEnd is what leaves the splash.
        mAnim_move_to_bottom.setAnimationListener(splashActivity);
    }

    private void checkFirstInstall() {
        // If the package lookup fails, the version stays 0 and is compared as such.
        int version_app = 0;
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version_app = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // On first install or after an update the stored code differs, so the rate-dialog counter
        // is reset to 3 and the new code is saved; this runs once per installed version.
        if (preferenceManager.getAppVersionCode() != version_app) {
            preferenceManager.setRateDialogCount(3);
            preferenceManager.setAppVersionCode(version_app);
        }
    }

    private void showLanguageDialog(String mCurrentLanguage) {
        // Get the layout inflater
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.select_language_dialog, null);

        // Not cancelable, and onBackPressed does nothing, so the save button is the only way to
        // close the picker.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false);

        mAlertDialog = dialog.create();
        // Skips showing when the activity is already finishing, to avoid attaching a dialog window
        // to an activity that is going away.
        if (!isFinishing()) mAlertDialog.show();

        // Initialise views
        LinearLayout mLayout_en = dialogView.findViewById(R.id.mLayout_en),
                mLayout_fa = dialogView.findViewById(R.id.mLayout_fa);
        Button mSave_button = dialogView.findViewById(R.id.save_button);
        RadioButton mRadio_fa = dialogView.findViewById(R.id.mRadio_fa),
                mRadio_en = dialogView.findViewById(R.id.mRadio_en);

        // The save button starts in the inactive colours and font. Checking either radio switches
        // it to the active colours, but it is clickable either way, which is why the click handler
        // checks for a selection again.
        changeButtonSetting(mSave_button);

        // Listener for language options
        View.OnClickListener languageOptionsOnClickListener = v -> {
            // Tapping a whole row checks its radio; the check-change listener below then clears
            // the other one.
            switch (v.getId()) {
                case R.id.mLayout_en:
                    if (!mRadio_en.isChecked()) mRadio_en.setChecked(true);
                    break;
                case R.id.mLayout_fa:
                    if (!mRadio_fa.isChecked()) mRadio_fa.setChecked(true);
                    break;
            }
        };

        mLayout_en.setOnClickListener(languageOptionsOnClickListener);
        mLayout_fa.setOnClickListener(languageOptionsOnClickListener);

        // Listens to radio button checked-changes event
        CompoundButton.OnCheckedChangeListener checkedChangeListener = (compoundButton, isChecked) -> {
            // Keeps the two radios mutually exclusive by unchecking the other one. Uncheck events
            // are ignored, so the nested event raised by setChecked(false) does nothing more.
            if (isChecked) {
                switch (compoundButton.getId()) {
                    case R.id.mRadio_en:
                        mRadio_fa.setChecked(false);
                        mSave_button.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageActive));
                        mSave_button.setTextColor(getResources().getColor(R.color.colorAccent));
                        break;
                    case R.id.mRadio_fa:
                        mRadio_en.setChecked(false);
                        mSave_button.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageActive));
                        mSave_button.setTextColor(getResources().getColor(R.color.colorAccent));
                        break;
                }
            }
        };

        mRadio_en.setOnCheckedChangeListener(checkedChangeListener);
        mRadio_fa.setOnCheckedChangeListener(checkedChangeListener);

        // listens to button click event
        mSave_button.setOnClickListener(view -> {
            // With nothing selected, only a toast is shown and the dialog stays open. Otherwise
            // the language is switched only if it differs from the one passed in when the dialog
            // opened, and the picker is marked done. The launch continues here only if the ad
            // request has already finished; if not, the later callback's setupAd sees the done
            // flag and continues instead.
            if (!mRadio_en.isChecked() && !mRadio_fa.isChecked())
                showToast();
            else {
                // Checks the state of the RadioButtons and
                // changes the state of the application to
                // that of the corresponding language
                if (mRadio_fa.isChecked() && !mCurrentLanguage.equals("fa")) {
                    LanguageUtil.changeLanguage(SplashActivity.this, "fa");
                    // Sets current application language
                    preferenceManager.setCurrentLanguage("fa");
                } else if (mRadio_en.isChecked() && !mCurrentLanguage.equals("en")) {
                    LanguageUtil.changeLanguage(SplashActivity.this, "en");
                    // Sets current application language
                    preferenceManager.setCurrentLanguage("en");
                }

                // Indicates that user has even one time updated app language
                preferenceManager.setStateShowLangDlg(true);
                // there is no need to select the language anymore
                mAlertDialog.dismiss();
                // continue if the ad request has finished successfully
                if (isFinished)
                    if (isSuccessful)
                        startAnimation();
                    else
                        util.showSnackBar(mLayout_splash_act, R.string.error, splashActivity);
            }
        });
    }

    private void showToast() {
        String toastMsg = getString(R.string.error_choose_language);
        Toast toast = Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_SHORT);
        // A text toast has no view to style on Android 11 and later for apps that target API 30+.
        if (toast.getView() != null) {
            TextView toastTextView = toast.getView().findViewById(android.R.id.message);

            // Styles the toast with the same font as the save button, in white text on the primary
            // colour.
            Typeface typeface = ResourcesCompat.getFont(this, R.font.nasim);
            toastTextView.setTypeface(typeface);
            toastTextView.setTextColor(Color.WHITE);

            // View toast layout
            toast.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }

        toast.show();
    }

    private void changeButtonSetting(Button bt) {
        // set button color
        bt.setBackgroundColor(getResources().getColor(R.color.colorChooseLanguageDeActive));
        // set text color
        bt.setTextColor(getResources().getColor(R.color.colorTextChooseLanguageDeActive));
        Typeface typeface = ResourcesCompat.getFont(this, R.font.nasim);
        // set text font
        bt.setTypeface(typeface);
    }

    private void sendAdRequest() {
        // get package name and SHA1 fingerprint
        String package_name = getPackageName();
        // The signing certificate fingerprint is joined to the package name as "package_sha1" and
        // encrypted into the tn header, while pc1 carries the fingerprint itself.
        String sha_1 = util.getCertificateSHA1Fingerprint(splashActivity);
        String mTn = package_name + "_" + sha_1;
        // encrypt package name and SHA1 certification
        mTn = CryptoHandler.getInstance().encryptRequest(mTn, splashActivity);

        // set header
        Map<String, String> map = new HashMap<>();
        map.put("pc1", util.getCertificateSHA1Fingerprint(splashActivity));
        map.put("tn", mTn);

        APIInterface mAPIInterface = APIClient.getClient().create(APIInterface.class);
        // The endpoint is kept encrypted in a string resource and decrypted at call time, then
        // passed to getAdInfo with the headers and package name.
        String my_url = CryptoHandler.getInstance().decryptRequest(getString(R.string.my_url), splashActivity);
        Call<ResponseBody> call = mAPIInterface.getAdInfo(my_url, map, package_name);

        // enqueue runs the request in the background, and on Android Retrofit delivers these
        // callbacks on the main thread, so they can update views directly.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                isFinished = true;
                if (response.isSuccessful()) {
                    isSuccessful = true;
                    // parsing JSON string of ad info
                    Ad ad;
                    // If reading the body fails, nothing new is stored, but setupAd still runs.
                    try {
                        ad = Util.parse_ad_json(response.body().string());
                        preferenceManager.setAdObj(decryptAd(ad));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    setupAd();
                } else {
                    // A non-2xx response leaves the app on the splash with no animation. The error
                    // snackbar appears now if the picker is done; otherwise the save button shows
                    // it.
                    Log.e(TAG, "onResponse: must stay at splash");
                    isSuccessful = false;
                    if (preferenceManager.isShowLangDlg())
                        util.showSnackBar(mLayout_splash_act, R.string.error, splashActivity);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure is treated like success, so the launch continues through
                // setupAd without new ad data.
                isFinished = true;
                isSuccessful = true;
                setupAd();
            }
        });
    }

    private Ad decryptAd(Ad ad) {
        // Base64-decodes the id fields and the privacy field in place and returns the same object;
        // fields such as content rating, timeout and the provider flags are left untouched.
        ad.setId(util.decodeBase64(ad.getId()));
        ad.setPackagename(util.decodeBase64(ad.getPackagename()));
        ad.setApp_id(util.decodeBase64(ad.getApp_id()));
        ad.setBanner_id(util.decodeBase64(ad.getBanner_id()));
        ad.setInter_id(util.decodeBase64(ad.getInter_id()));
        ad.setRate_id(util.decodeBase64(ad.getRate_id()));
        ad.setNative_id(util.decodeBase64(ad.getNative_id()));
        ad.setReward_id(util.decodeBase64(ad.getReward_id()));
        ad.setPrivacy_google(util.decodeBase64(ad.getPrivacy_google()));
        return ad;
    }

    private void setupAd() {
        // With no ad object, AdMob is enabled by default. AppBrain is enabled only when an ad
        // object exists and sets its flag.
        initial_adObject();
        if (adObj == null || adObj.isGoogle_admob()) {
            Constants.IS_GOOGLE_ADMOB = true;
            setAdMob();
        }
        if (adObj != null)
            if (adObj.isGoogle_apbrain())
                Constants.IS_GOOGLE_APPBRAIN = true;

        // The launch continues from here only once the language is settled; otherwise the save
        // button starts the animation later.
        if (preferenceManager.isShowLangDlg())
            startAnimation();
    }

    private void setAdMob() {
        if (adObj != null)
            if (adObj.getContent_rating() != null && !adObj.getContent_rating().isEmpty()) {
                RequestConfiguration requestConfiguration
                        = MobileAds.getRequestConfiguration()
                        .toBuilder()
                        .setMaxAdContentRating(adObj.getContent_rating())
                        .build();
                MobileAds.setRequestConfiguration(requestConfiguration);
            }
        MobileAds.initialize(this);
        setupAdMob();
        initialRateDlgAd();
        initialMainActivityBanner();
    }

    // start animation for icon after the time-out
    private void startAnimation() {
        // A non-empty server timeOut takes priority over the resource default. It is read as
        // milliseconds, so "2000" delays the slide by two seconds, and a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        String timeOut;
        if (adObj != null)
            if (adObj.getTimeOut() != null && !adObj.getTimeOut().isEmpty())
                timeOut = adObj.getTimeOut();
            else timeOut = getString(R.string.timeOut);
        else timeOut = getString(R.string.timeOut);
        new Handler().postDelayed(() -> {
            mImage_icon.startAnimation(mAnim_move_to_bottom);
        }, Long.parseLong(timeOut));
    }

    // start main activity
    private void startMainActivity() {
        // The interstitial's result state is stored before MainActivity starts. This activity is
        // finished, so back on the main screen leaves the app.
        showInterstitialAdSplash(state -> {
            PreferenceManager.getInstance(splashActivity).setStateShowInterSplash(state);
            Intent mIntent = new Intent(splashActivity, MainActivity.class);
            splashActivity.startActivity(mIntent);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            finish();
        });
    }

    // disable back button
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a picker that is still showing from outliving the destroyed
        // activity.
        if (mAlertDialog != null && mAlertDialog.isShowing())
            mAlertDialog.dismiss();
    }


    @Override
    public void onAnimationStart(Animation animation) {
        // hide loading icon
        findViewById(R.id.progress_splash).setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The end of the icon slide is the only route to MainActivity in this class.
        startMainActivity();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
