/*
 * Retrofit endpoint that posts a LoginRequestModel as the request body to v1/user/login and emits
 * the wrapped login response.
 */
package com.dordatro.network.service;

import com.dordatro.network.model.request.LoginRequestModel;
import com.dordatro.network.model.response.LoginResponseModel;
import com.dordatro.network.model.response.Response;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface LoginService {

    @POST("v1/user/login")
    Observable<Response<LoginResponseModel>> login(@Body LoginRequestModel loginRequestModel);

}
