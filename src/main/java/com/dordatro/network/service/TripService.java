/*
 * Retrofit call that lists trips and sends each map entry as a name=value query parameter;
 * Retrofit rejects a null key or value.
 */
package com.dordatro.network.service;

import com.dordatro.network.model.response.Response;
import com.dordatro.network.model.response.TripResponseModel;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface TripService {

    @GET("v1/trip")
    Observable<Response<List<TripResponseModel>>> getTripList(
            @QueryMap HashMap<String, String> options);
}
