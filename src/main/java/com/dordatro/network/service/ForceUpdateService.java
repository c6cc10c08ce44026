/*
 * Retrofit call that sends a version string as the version query to the Android force-update check
 * and emits the server's answer.
 */
package com.dordatro.network.service;

import com.dordatro.network.model.ForceUpdateResponseModel;
import com.dordatro.network.model.response.Response;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ForceUpdateService {

    @GET("v1/check-force-update/android")
    Observable<Response<ForceUpdateResponseModel>> checkForceUpdate(@Query("version") String version);
}
