/*
 * Shows rental vehicle search results. moveTo starts this screen with a filter map. loadData sends
 * that map to VehicleService.getVehicleList through a Retrofit client, converts the vehicle list
 * in the response into SearchResultModel rows with SearchResultHelper, and hands them to the
 * inherited adapter. It shows the empty view when nothing comes back, and an error message when
 * the call fails or the response has no data.
 */
package com.dordatro.activity.searchresult;

import android.content.Context;
import android.content.Intent;

import com.dordatro.R;
import com.dordatro.helper.ListHelper;
import com.dordatro.helper.NetworkErrorHelper;
import com.dordatro.helper.RetrofitHelper;
import com.dordatro.helper.SearchResultHelper;
import com.dordatro.model.SearchResultModel;
import com.dordatro.network.model.response.Response;
import com.dordatro.network.model.response.VehicleResponseModel;
import com.dordatro.network.service.VehicleService;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RentSearchResultActivity extends GeneralSearchResultActivity {

    public static void moveTo(Context context, HashMap<String, String> map) {
        Intent rentSearchResultIntent = new Intent(context, RentSearchResultActivity.class);
        // The filter string is always empty here, so only the map carries the search criteria.
        rentSearchResultIntent.putExtra(EXTRA_FILTER_STRING, "");
        rentSearchResultIntent.putExtra(EXTRA_FILTER_MAP, map);
        context.startActivity(rentSearchResultIntent);
    }

    @Override
    protected void loadData() {
        // A new Retrofit client and service are built on every load.
        VehicleService vehicleService = RetrofitHelper.createRetrofit(this).create(VehicleService.class);

        Observable<Response<List<VehicleResponseModel>>> observable = vehicleService.getVehicleList(filterMap);
        // The request runs on the I/O scheduler, and its callbacks come back on the main thread so
        // they can touch the views. The Subscription is stored so that onDestroy can unsubscribe.
        loadSubscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<List<VehicleResponseModel>>>() {
                    // Nothing is done on completion, because onNext already handles the single
                    // response.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The spinner is hidden on failure as well as on success, so it never
                        // stays on screen. The text shown comes from the Throwable's message.
                        loadingView.hide();
                        NetworkErrorHelper.showErrorMessage(RentSearchResultActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Response<List<VehicleResponseModel>> listResponse) {
                        loadingView.hide();

                        // Null data is treated as an error and shows the default network message.
                        // Non-null data that yields no rows shows the empty view.
                        if (listResponse.getData() != null) {
                            List<SearchResultModel> searchResultModelList = SearchResultHelper.parseFromVehicleResponse(listResponse.getData(), RentSearchResultActivity.this);
                            if (ListHelper.isContainItems(searchResultModelList)) {
                                adapter.setData(searchResultModelList);
                            } else {
                                showEmpty();
                            }
                        } else {
                            NetworkErrorHelper.showErrorMessage(RentSearchResultActivity.this, getResources().getString(R.string.network_error_default_message));
                        }
                    }
                });
    }
}
