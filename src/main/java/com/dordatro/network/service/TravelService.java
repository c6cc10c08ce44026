/*
 * Retrofit call that lists travels and sends each map entry as a name=value query parameter;
 * Retrofit rejects a null key or value in the map.
 */
package com.dordatro.network.service;

import com.dordatro.network.model.response.Response;
import com.dordatro.network.model.response.TravelResponseModel;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface TravelService {

    @GET("v1/travel")
    Observable<Response<List<TravelResponseModel>>> getTravelList(
            @QueryMap HashMap<String, String> options);
}
