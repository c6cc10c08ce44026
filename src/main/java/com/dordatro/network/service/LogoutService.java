/*
 * Retrofit logout call, made as a GET carrying the email as a query parameter, which emits a
 * wrapped Boolean.
 */
package com.dordatro.network.service;

import com.dordatro.network.model.response.Response;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface LogoutService {

    @GET("v1/user/logout")
    Observable<Response<Boolean>> logout(@Query("email") String email);
}
