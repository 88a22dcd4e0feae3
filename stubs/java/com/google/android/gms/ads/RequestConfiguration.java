// Stand-in for the AdMob library's RequestConfiguration: carries only the max ad content rating
// through its builder; nothing in the stand-ins acts on it.
package com.google.android.gms.ads;

public class RequestConfiguration {
    private final String maxAdContentRating;

    RequestConfiguration(String maxAdContentRating) {
        this.maxAdContentRating = maxAdContentRating;
    }

    public Builder toBuilder() {
        return new Builder(maxAdContentRating);
    }

    public static class Builder {
        private String maxAdContentRating;

        Builder(String maxAdContentRating) {
            this.maxAdContentRating = maxAdContentRating;
        }

        public Builder setMaxAdContentRating(String rating) {
            this.maxAdContentRating = rating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(maxAdContentRating);
        }
    }
}
