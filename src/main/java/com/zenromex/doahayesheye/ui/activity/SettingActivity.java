/*
 * Builds and runs a settings screen where the user sets a keep-screen-on flag, a font size, the
 * language and the layout direction, and reaches rating, privacy and ad actions. Each choice is
 * written through PreferenceManager and then read back to refresh the on-screen summary, so the
 * stored value is the only state the widgets share. onCreate applies the saved language, then runs
 * the ad setup, the view lookup and the value setup, strictly in that order. A language change
 * stores the new code, updates the resource configuration and recreates the activity so the layout
 * is inflated again.
 */
package com.zenromex.doahayesheye.ui.activity;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.zenromex.doahayesheye.R;
import com.zenromex.doahayesheye.util.Constants;
import com.zenromex.doahayesheye.util.LanguageUtil;
import com.zenromex.doahayesheye.util.PreferenceManager;
import com.zenromex.doahayesheye.util.Util;

import java.util.Locale;

public class SettingActivity extends MyActivity implements View.OnClickListener {


    /**
     * Holds the same object as this; it serves as click listener and context, so it must be
     * assigned before setupValues runs, or the click registrations would receive null.
     */
    private SettingActivity settingActivity;

    /**
     * Layout rows looked up in initView; every one except mLayout_ad_type gets this activity as
     * its click listener, while mLayout_ad_type only has its visibility toggled by the AppBrain
     * hooks.
     */
    private LinearLayout mLayout_back, mLayout_ad, mLayout_font_size, mLayout_rate, mLayout_privacy,mLayout_ad_type,mLayout_language;
    private Switch mSwitch_display_on;
    private TextView mText_font_size,mText_language;
    private ImageView mImage_language;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and setContentView so that the strings and flags inflated
        // below already resolve against the saved language; recreate() reaches this line again
        // after a language change.
        LanguageUtil.changeLanguage(this, getCurrentLang());

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        settingActivity = SettingActivity.this;

        // The ad object is initialised before checkAdType and before setupBannerAd, which runs
        // later inside setupValues.
        initial_adObject();
        checkAdType();

        // initView must come before setupValues, because every setup step reads the view fields
        // and they stay null until found here.
        initView();
        setupValues();
    }


    private void initView() {
        mLayout_back = findViewById(R.id.layout_back);
        mLayout_ad = findViewById(R.id.layout_ad);
        mLayout_font_size = findViewById(R.id.layout_font_size);
        mLayout_rate = findViewById(R.id.layout_rate);
        mLayout_privacy = findViewById(R.id.layout_privacy);
        mSwitch_display_on = findViewById(R.id.switch_display_on);
        mText_font_size = findViewById(R.id.text_font_size);
        mText_language = findViewById(R.id.text_language);
        mImage_language = findViewById(R.id.image_language);
        mLayout_language=findViewById(R.id.layout_language);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);
    }


    private void setupValues() {
        setupBannerAd();
        setupClickListener();
        checkLanguage();
        // The listener is registered before checkSwitchState calls setChecked. If the stored flag
        // differs from the switch's initial state, the listener fires and writes that same value
        // back, so the preference is left unchanged.
        switchCheckListener();
        checkFontSize();
        checkSwitchState(mSwitch_display_on);
    }

    private void setupBannerAd() {
        RelativeLayout layout_banner = findViewById(R.id.layout_banner);
        showBannerAd(layout_banner);
    }


    private void setupClickListener() {
        mLayout_back.setOnClickListener(settingActivity);
        mLayout_ad.setOnClickListener(settingActivity);
        mLayout_font_size.setOnClickListener(settingActivity);
        mLayout_rate.setOnClickListener(settingActivity);
        mLayout_privacy.setOnClickListener(settingActivity);
        mLayout_language.setOnClickListener(settingActivity);
    }


    /* switch on screen listener -------------------------------------------------------------------------------------------------------------*/
    private void switchCheckListener() {
        CompoundButton.OnCheckedChangeListener mMultiListener = new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                // Dispatches on the view id; only switch_display_on is handled, and any other id
                // falls through to default and is ignored.
                switch (v.getId()) {

                    case R.id.switch_display_on:
                        if (isChecked) {
                            PreferenceManager.getInstance(settingActivity).setScreenOn(true);
                        } else {
                            PreferenceManager.getInstance(settingActivity).setScreenOn(false);
                        }
                        break;

                    default:
                        break;
                }

            }
        };
        mSwitch_display_on.setOnCheckedChangeListener(mMultiListener);
    }

    /* switch on screen checking -------------------------------------------------------------------------------------------------------------*/
    private void checkSwitchState(Switch mySwitch) {
        boolean isScreenOn = PreferenceManager.getInstance(settingActivity).getScreenOn();
        if (isScreenOn) {
            mySwitch.setChecked(true);
        } else {
            mySwitch.setChecked(false);
        }
    }


    /* font size check ------------------------------------------------------------------------------------------------------------------------*/
    private void checkFontSize() {
        // Only the exact strings "small", "medium" and "large" are matched. Any other stored value
        // leaves the label text and size as they are in the layout.
        switch (PreferenceManager.getInstance(settingActivity).getFontSize()) {
            case "small":
                mText_font_size.setText(getString(R.string.small));
                // getDimension already returns pixels scaled for the screen density, so the unit
                // is given as PX; the default SP unit would scale the size a second time.
                mText_font_size.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_dialog_font_small));
                break;

            case "medium":
                mText_font_size.setText(getString(R.string.medium));
                mText_font_size.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_dialog_font_medium));
                break;

            case "large":
                mText_font_size.setText(getString(R.string.large));
                mText_font_size.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.text_size_dialog_font_large));
                break;
        }
    }

    /* font size dialog ---------------------------------------------------------------------------------------------------------------------*/
    private void fontSizeDialog() {

        // Inflated with no parent, so the dialog's view supplies the layout parameters. The dialog
        // is shown first and its rows are wired afterwards through the dialog and layout
        // references.
        View layout = getLayoutInflater().inflate(R.layout.font_size_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this)
                .setView(layout).show();

        final LinearLayout mLayout_small = layout.findViewById(R.id.layout_small);
        final LinearLayout mLayout_medium = layout.findViewById(R.id.layout_medium);
        final LinearLayout mLayout_large = layout.findViewById(R.id.layout_large);
        final TextView mText_small = layout.findViewById(R.id.text_small);
        final TextView mText_medium = layout.findViewById(R.id.text_medium);
        final TextView mText_large = layout.findViewById(R.id.text_large);

        String setting = PreferenceManager.getInstance(settingActivity).getFontSize();
        // Marks the stored choice by inverting its colours: the background becomes colorText and
        // the label becomes colorDialog. An unknown value marks no row.
        switch (setting) {
            case "small":
                mLayout_small.setBackgroundColor(getResources().getColor(R.color.colorText));
                mText_small.setTextColor(getResources().getColor(R.color.colorDialog));
                break;

            case "medium":
                mLayout_medium.setBackgroundColor(getResources().getColor(R.color.colorText));
                mText_medium.setTextColor(getResources().getColor(R.color.colorDialog));
                break;

            case "large":
                mLayout_large.setBackgroundColor(getResources().getColor(R.color.colorText));
                mText_large.setTextColor(getResources().getColor(R.color.colorDialog));
                break;

            default:
                break;
        }

        mLayout_small.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string must match a case in checkFontSize. The label is refreshed
                // immediately, before the dialog closes, so the settings row shows the new size.
                PreferenceManager.getInstance(settingActivity).setFontSize("small");
                checkFontSize();
                dialog.dismiss();
            }
        });

        mLayout_medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getInstance(settingActivity).setFontSize("medium");
                checkFontSize();
                dialog.dismiss();
            }
        });

        mLayout_large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getInstance(settingActivity).setFontSize("large");
                checkFontSize();
                dialog.dismiss();
            }
        });
    }


    /* language check -------------------------------------------------------------------------------*/
    private void checkLanguage(){
        // set image and text
        String language = getCurrentLang();
        // Any code other than "fa", including "en", falls back to the English flag and label.
        if (language.equals("fa")) {
            mImage_language.setImageResource(R.drawable.flag_fa);
            mText_language.setText(getString(R.string.fa));
        } else {
            mImage_language.setImageResource(R.drawable.flag_en);
            mText_language.setText(getString(R.string.en));
        }
    }

    /* language dialog --------------------------------------------------------------------------------*/
    private void showLanguageDialog() {

        View layout = getLayoutInflater().inflate(R.layout.select_language_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(SettingActivity.this)
                .setView(layout).show();

        // Captured once when the dialog opens; on save, the selection is compared with this value
        // rather than with the current preference.
        final String language = getCurrentLang();

        LinearLayout mLayout_en = layout.findViewById(R.id.mLayout_en);
        LinearLayout mLayout_fa = layout.findViewById(R.id.mLayout_fa);
        Button mSave_button = layout.findViewById(R.id.save_button);

        RadioButton mRadio_fa = layout.findViewById(R.id.mRadio_fa);
        RadioButton mRadio_en = layout.findViewById(R.id.mRadio_en);

        // The initial radio state is set before the change listeners below are attached, so these
        // setChecked calls trigger none of them.
        checkRadioButtonState(language, mRadio_fa, mRadio_en);
        changeButtonFont(mSave_button);

        // Tapping a row checks its radio button only if it is not already checked, so a repeated
        // tap fires no listener.
        mLayout_en.setOnClickListener(view -> {
            if (!mRadio_en.isChecked()) {
                mRadio_en.setChecked(true);
            }
        });

        mLayout_fa.setOnClickListener(view -> {
            if (!mRadio_fa.isChecked()) {
                mRadio_fa.setChecked(true);
            }
        });

        // The two listeners keep the buttons mutually exclusive by hand: checking one unchecks the
        // other, and unchecking fires nothing further.
        mRadio_en.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) mRadio_fa.setChecked(false);
        });

        mRadio_fa.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) mRadio_en.setChecked(false);
        });

        // The listener receives the activity, both radio buttons, the language captured at open
        // time and the dialog, so it has everything onSaveLanguageClicked takes.
        mSave_button.setOnClickListener(new LanguageDialogClickListener(this, mRadio_fa, language, mRadio_en, dialog));
    }

    void onSaveLanguageClicked(RadioButton mRadio_fa, String language, RadioButton mRadio_en, AlertDialog dialog, View view) {
        // Acts only when the checked language differs from the captured one. For example, with
        // "en" current and fa checked, the locale switches to "fa" and the activity is recreated;
        // with "fa" current and fa checked, nothing changes. The dialog is dismissed in every
        // case.
        if (mRadio_fa.isChecked() && !language.equals("fa")) {
            // LanguageUtil applies the locale first. languageSelected then stores the code,
            // adjusts the layout direction and recreates the activity.
            LanguageUtil.changeLanguage(this, "fa");
            languageSelected("fa");
        } else if (mRadio_en.isChecked() && !language.equals("en")) {
            LanguageUtil.changeLanguage(this, "en");
            languageSelected("en");
        }
        dialog.dismiss();
    }

    private void languageSelected(String lang) {
        // The code is persisted before recreate(), so the onCreate that follows applies it through
        // getCurrentLang() before the layout is inflated.
        changeLanguage(lang);
        recreate();
    }


    /* change language ----------------------------------------------------------------------------------*/
    private void changeLanguage( String currentLang) {
        PreferenceManager.getInstance(settingActivity).setCurrentLanguage(currentLang);

        Configuration configuration = getResources().getConfiguration();
        // setLayoutDirection exists only from API 17. On older devices the direction is not
        // changed here, but the configuration is still pushed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){

            // Derives the direction from the language code; for example, "fa" gives right-to-left
            // and "en" gives left-to-right.
            configuration.setLayoutDirection(new Locale(currentLang));
        }
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }


    /* check radio button ----------------------------------------------------------------------------------*/
    private void checkRadioButtonState(String language, RadioButton r_fa, RadioButton r_en) {
        // Mirrors checkLanguage: anything other than "fa" selects English.
        if (language.equals("fa")) {
            r_fa.setChecked(true);
            r_en.setChecked(false);
        } else {
            r_fa.setChecked(false);
            r_en.setChecked(true);
        }
    }

    /* change button font ------------------------------------------------------------------------*/
    private void changeButtonFont(Button button) {
        // The nasim font resource is loaded through ResourcesCompat, the AndroidX helper that also
        // serves API levels without native font resources.
        Typeface typeface = ResourcesCompat.getFont(this, R.font.nasim);
        button.setTypeface(typeface);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hides the ad row when neither the AdMob nor the AppBrain flag is set, or when the stored
        // isShowInterAdMob preference is true and the AppBrain flag is off. For example, with
        // AdMob on, AppBrain off and the preference true, the row hides. With AppBrain on, the
        // second clause fails, so the row hides only if AdMob is also off.
        if ((!Constants.IS_GOOGLE_ADMOB && !Constants.IS_GOOGLE_APPBRAIN) ||
                (PreferenceManager.getInstance(this).isShowInterAdMob() && !Constants.IS_GOOGLE_APPBRAIN)) {
            if (mLayout_ad.getVisibility() != View.INVISIBLE) {
                // INVISIBLE keeps the row's space in the layout, unlike GONE, so the rows below it
                // do not shift.
                mLayout_ad.setVisibility(View.INVISIBLE);
            }
        }
        // checkInterstitial is called on every resume, including the first one after onCreate.
        checkInterstitial();

    }


    /* on click listener ---------------------------------------------------------------------------------------------------------------------*/
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_back:
                onBackPressed();
                break;

            case R.id.layout_ad:
                // The callback re-checks the same preference and AppBrain condition that onResume
                // uses, so the row can disappear at once without waiting for the next resume.
                showInterstitialAdBtn(state -> {
                    if (PreferenceManager.getInstance(this).isShowInterAdMob() && !Constants.IS_GOOGLE_APPBRAIN) {
                        mLayout_ad.setVisibility(View.INVISIBLE);
                    }
                    Log.e("state", state + "");
                });
                break;

            case R.id.layout_font_size:
                fontSizeDialog();
                break;

            case R.id.layout_rate:
                mUtil.openAppRating(settingActivity);
                break;

            case R.id.layout_privacy:
                Util.privacyPolicy(this);
                break;

            case R.id.layout_language:
                showLanguageDialog();
                break;

            default:
                break;
        }

    }

   @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        // After the base behaviour runs, the ad-type row is shown.
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        // GONE is used here, unlike the INVISIBLE on the ad row, so the hidden ad-type row takes
        // no space.
        mLayout_ad_type.setVisibility(View.GONE);
    }
}
