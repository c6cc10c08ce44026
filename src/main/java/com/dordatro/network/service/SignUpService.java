/*
 * Retrofit endpoint that creates a user by posting the sign-up request body to v1/user; the
 * response payload is an untyped Object.
 */
package com.dordatro.network.service;

import com.dordatro.network.model.request.SignupRequestModel;
import com.dordatro.network.model.response.Response;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface SignUpService {

    @POST("v1/user")
    Observable<Response<Object>> signUp(@Body SignupRequestModel signupRequestModel);
}
