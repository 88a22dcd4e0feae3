package com.zenromex.doahayesheye.network;

import retrofit2.Retrofit;

/**
 * One Retrofit for the app. Every call passes its whole address through @Url, so the base URL is
 * only the form Retrofit requires.
 */
public class APIClient {

    private static Retrofit retrofit;

    public static synchronized Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://localhost/")
                    .build();
        }
        return retrofit;
    }
}
