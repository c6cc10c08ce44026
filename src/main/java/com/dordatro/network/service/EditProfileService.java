/*
 * Retrofit endpoint that updates a user's profile with PUT, reusing the sign-up request body, with
 * the id filling the {id} path segment.
 */
package com.dordatro.network.service;

import com.dordatro.network.model.request.SignupRequestModel;
import com.dordatro.network.model.response.Response;

import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import rx.Observable;

public interface EditProfileService {

    @PUT("v1/user/{id}")
    Observable<Response<Object>> editProfile(@Path("id") String id, @Body SignupRequestModel signupRequestModel);

}
