/*
 * Plain data holder for the ad server's settings: the ad unit ids, two network switches, the
 * privacy link, and two nested groups for the update prompt and the custom dialog. Gson fills the
 * private fields by reflection, matching each JSON key to a field name. The snake_case names are
 * therefore the wire format, and renaming a field silently leaves it unset. PreferenceManager
 * saves and reloads the whole object as Gson JSON, so the same names also define the stored form.
 * The fields with only getters are filled by Gson alone. A key missing from the JSON leaves null,
 * false or 0.
 */
package com.zenromex.doahayesheye.model;

/**
 * The ad server's answer, parsed from JSON by Util.parse_ad_json. The id fields arrive
 * Base64-encoded and are decoded in place by SplashActivity.
 */
public class Ad {

    private String id;
    private String packagename;
    private String app_id;
    private String banner_id;
    private String inter_id;
    private String rate_id;
    private String native_id;
    private String reward_id;
    private String privacy_google;
    private String content_rating;
    /**
     * Kept as the text the server sent; nothing here parses it into a number.
     */
    private String timeOut;
    /**
     * A missing key reads as false, so that network counts as switched off.
     */
    private boolean google_admob;
    private boolean google_apbrain;
    /**
     * Null when the JSON has no autoUpdate object, so callers must check it before reading its
     * fields.
     */
    private AutoUpdate autoUpdate;
    /**
     * Null when the JSON has no dialog object, just like autoUpdate.
     */
    private Dialog dialog;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getInter_id() {
        return inter_id;
    }

    public void setInter_id(String inter_id) {
        this.inter_id = inter_id;
    }

    public String getRate_id() {
        return rate_id;
    }

    public void setRate_id(String rate_id) {
        this.rate_id = rate_id;
    }

    public String getNative_id() {
        return native_id;
    }

    public void setNative_id(String native_id) {
        this.native_id = native_id;
    }

    public String getReward_id() {
        return reward_id;
    }

    public void setReward_id(String reward_id) {
        this.reward_id = reward_id;
    }

    public String getPrivacy_google() {
        return privacy_google;
    }

    public void setPrivacy_google(String privacy_google) {
        this.privacy_google = privacy_google;
    }

    public String getContent_rating() {
        return content_rating;
    }

    public String getTimeOut() {
        return timeOut;
    }

    public boolean isGoogle_admob() {
        return google_admob;
    }

    public boolean isGoogle_apbrain() {
        return google_apbrain;
    }

    public AutoUpdate getAutoUpdate() {
        return autoUpdate;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Type "1" asks the in-app update flow, type "2" compares last_playstore_version with the
     * installed version code.
     */
    public static class AutoUpdate {

        /**
         * A string, so the "1" and "2" cases are matched as text and not as numbers.
         */
        private String type;
        /**
         * A missing key gives false, the default Gson leaves in a primitive field.
         */
        private boolean force;
        /**
         * Kept as text, so comparing it with the installed integer version code first needs a
         * numeric parse.
         */
        private String last_playstore_version;
        private String dialog_title;
        private String dialog_description;
        private String button_ok_text;
        private String button_cancel_text;

        public String getType() {
            return type;
        }

        public boolean isForce() {
            return force;
        }

        public String getLast_playstore_version() {
            return last_playstore_version;
        }

        public String getDialog_title() {
            return dialog_title;
        }

        public String getDialog_description() {
            return dialog_description;
        }

        public String getButton_ok_text() {
            return button_ok_text;
        }

        public String getButton_cancel_text() {
            return button_cancel_text;
        }
    }

    /**
     * The custom dialog: type "0" is off, "1" opens intent_uri, "2" sends intent_body by SMS.
     */
    public static class Dialog {

        private String type;
        private boolean force;
        /**
         * A missing key gives 0, because Gson does not touch a primitive field it has no value
         * for.
         */
        private int skip_count;
        private String title;
        private String description;
        private String button_text_ok;
        private String button_text_cancel;
        private String intent_uri;
        private String intent_body;

        public String getType() {
            return type;
        }

        public boolean isForce() {
            return force;
        }

        public int getSkip_count() {
            return skip_count;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getButton_text_ok() {
            return button_text_ok;
        }

        public String getButton_text_cancel() {
            return button_text_cancel;
        }

        public String getIntent_uri() {
            return intent_uri;
        }

        public String getIntent_body() {
            return intent_body;
        }
    }
}
