/*
 * Forwards a click to SettingActivity.onSaveLanguageClicked, passing the two radio buttons, the
 * language string and the dialog captured when the listener was built, plus the clicked view.
 */
package com.zenromex.doahayesheye.ui.activity;

import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

public final class LanguageDialogClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final RadioButton radioFa;
    public final String language;
    public final RadioButton radioEn;
    public final AlertDialog dialog;

    public LanguageDialogClickListener(SettingActivity activity, RadioButton radioFa, String language, RadioButton radioEn, AlertDialog dialog) {
        this.activity = activity;
        this.radioFa = radioFa;
        this.language = language;
        this.radioEn = radioEn;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The fields are final, so every click passes the same captured views and language; the
        // listener adds no logic of its own.
        activity.onSaveLanguageClicked(this.radioFa, this.language, this.radioEn, this.dialog, v);
    }
}
