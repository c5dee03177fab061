/*
 * Declares a Retrofit call that posts a category form field to videostatus.php, with a key header,
 * returning an untyped response.
 */
package com.ad.newjanmastami.Rest;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiInterface {
    /**
     * The response is typed as Object, so its structure is left to whichever converter Retrofit is
     * configured with.
     */
    @FormUrlEncoded
    @POST("videostatus.php")
    Call<Object> getVideoList(@Header("key") String key,
                              @Field("category") String category);
}
