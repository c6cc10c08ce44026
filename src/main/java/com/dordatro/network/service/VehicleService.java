/*
 * Retrofit call that lists vehicles, with map entries becoming query parameters; the leading slash
 * resolves /v1/vehicle from the host root, not under the base URL's path.
 */
package com.dordatro.network.service;

import com.dordatro.network.model.response.Response;
import com.dordatro.network.model.response.VehicleResponseModel;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface VehicleService {
    @GET("/v1/vehicle")
    Observable<Response<List<VehicleResponseModel>>> getVehicleList(
        @QueryMap HashMap<String, String> options);
}
