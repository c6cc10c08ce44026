/*
 * Retrofit calls that load option picker lists: one keyed by a path type, one for the fixed travel
 * locations path.
 */
package com.dordatro.network.service;

import com.dordatro.dialogfragment.OptionPickerDialogFragment;
import com.dordatro.network.model.response.Response;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface OptionPickerDataService {

    String TRAVEL_LOCATIONS_REQUEST_PATH = "travel/travel-locations";

    /**
     * Retrofit percent-encodes type by default, so a slash in it stays inside one segment.
     */
    @GET("v1/{type}")
    Observable<Response<List<OptionPickerDialogFragment.OptionPickerData>>> getOptionPickerData(@Path("type") String type);

    @GET("v1/" + TRAVEL_LOCATIONS_REQUEST_PATH)
    Observable<Response<List<OptionPickerDialogFragment.OptionPickerTravelLocationsData>>> getOptionPickerTravelLocationsData();

}
