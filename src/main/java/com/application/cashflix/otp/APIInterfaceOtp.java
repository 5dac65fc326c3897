/*
 * Declares the Retrofit GET endpoints for phone checks, user creation, login, phone update and
 * wallet redemption. Each method turns its arguments into query parameters on a path relative to
 * the Retrofit instance's base URL. It returns a Call that the caller must execute or enqueue
 * before any request is sent.
 */
package com.application.cashflix.otp;

import com.application.cashflix.usages.model.ResponseNormal;
import com.application.cashflix.usages.model.checkIfPhoneExists.PhoneExistsResponse;
import com.application.cashflix.usages.model.createUser.CreateUserResponse;
import com.application.cashflix.usages.model.loginUser.LoginResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIInterfaceOtp {

    @GET("checkIfPhoneExists")
    Call<PhoneExistsResponse> checkIfPhoneExists(@Query("phone") String number);

    @GET("createNewUser")
    Call<CreateUserResponse> createUser(@Query("uid") String uid, @Query("name") String name, @Query("phone") String phone);

    @GET("loginUser")
    Call<LoginResponse> loginUser(@Query("deviceId") String deviceId, @Query("uid") String uid, @Query("name") String name, @Query("email") String email, @Query("phone") String phone);

    @GET("updatePhoneNumber")
    Call<ResponseNormal> updatePhoneNumber(@Query("uid") String uid, @Query("phone") String phone);

    /**
     * The second parameter is sent as the query key upi_id, not under its Java name.
     */
    @GET("redeemMyWalletNew")
    Call<ResponseNormal> redeemMyWallet(@Query("uid") String uid, @Query("upi_id") String upi_id);


}
