package com.zenromex.doahayesheye.ui.activity;

import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

/**
 * Forwards the save click of the language dialog in SettingActivity, along with the radio buttons,
 * language and dialog captured at creation.
 */
public final class LanguageDialogClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final RadioButton firstButton;
    public final String language;
    public final RadioButton secondButton;
    public final AlertDialog dialog;

    public LanguageDialogClickListener(SettingActivity activity, RadioButton button, String language, RadioButton button1, AlertDialog dialog) {
        this.activity = activity;
        this.firstButton = button;
        this.language = language;
        this.secondButton = button1;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view is passed on as the last argument.
        activity.onSaveLanguageClicked(this.firstButton, this.language, this.secondButton, this.dialog, v);
    }
}
