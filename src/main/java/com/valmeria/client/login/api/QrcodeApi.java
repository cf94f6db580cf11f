/*
 * Declares the Retrofit request that asks for a QR code image for a token.
 */
package com.valmeria.client.login.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface QrcodeApi {

    /**
     * size is optional, because a null Integer is left out of the query.
     */
    @GET("qrcode/image/{token}")
    Call<Void> generateQrCode(@Path("token") String token, @Query("size") Integer size);

}
