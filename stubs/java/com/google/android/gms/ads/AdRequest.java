// Stand-in for the AdMob library's AdRequest: an empty request object, since the stand-in ads
// make no network request.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
