package com.ad.newjanmastami.Rest;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit that serves ApiInterface, over BASE_URL.
 */
public class ApiClient {
    /** The web service's address; the default is the stand-in server on this machine. */
    public static String BASE_URL = "http://localhost:8080/";

    /**
     * A new Retrofit on each call, so a changed BASE_URL applies to the next client; it must end
     * in "/" or the builder throws.
     */
    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
