/*
 * Shows travel search results. moveTo starts this screen with a filter map. loadData sends that
 * map to TravelService.getTravelList through a Retrofit client and turns the returned travel list
 * into SearchResultModel rows with SearchResultHelper. Unlike the Rent and Trip screens, a
 * response with no data counts as an empty result when its error list is empty. Only a response
 * with no data and at least one error shows the default network error message.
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
import com.dordatro.network.model.response.TravelResponseModel;
import com.dordatro.network.service.TravelService;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TravelSearchResultActivity extends GeneralSearchResultActivity {

    public static void moveTo(Context context, HashMap<String, String> map) {
        Intent travelSearchResultIntent = new Intent(context, TravelSearchResultActivity.class);
        // The filter string is always empty, and the map alone carries the search criteria.
        travelSearchResultIntent.putExtra(EXTRA_FILTER_STRING, "");
        travelSearchResultIntent.putExtra(EXTRA_FILTER_MAP, map);
        context.startActivity(travelSearchResultIntent);
    }

    @Override
    protected void loadData() {
        TravelService travelService = RetrofitHelper.createRetrofit(this).create(TravelService.class);

        Observable<Response<List<TravelResponseModel>>> observable = travelService.getTravelList(filterMap);
        // The request runs on the I/O scheduler and delivers on the main thread. The Subscription
        // is kept so that onDestroy can cancel it.
        loadSubscription = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<List<TravelResponseModel>>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The loading view is hidden on failure too, and the Throwable's message
                        // is shown.
                        loadingView.hide();
                        NetworkErrorHelper.showErrorMessage(TravelSearchResultActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Response<List<TravelResponseModel>> listResponse) {
                        loadingView.hide();

                        // There are four outcomes. Data that yields rows fills the adapter. Data
                        // that yields none shows the empty view. Null data with an empty error
                        // list also shows the empty view. Null data with errors shows the default
                        // message.
                        if (listResponse.getData() != null) {
                            List<SearchResultModel> searchResultModelList = SearchResultHelper.parseFromTravelResponse(listResponse.getData(), TravelSearchResultActivity.this);
                            if (ListHelper.isContainItems(searchResultModelList)) {
                                adapter.setData(searchResultModelList);
                            } else {
                                showEmpty();
                            }
                        } else if (listResponse.getErrors().isEmpty()) {
                            showEmpty();
                        } else {
                            NetworkErrorHelper.showErrorMessage(TravelSearchResultActivity.this, getResources().getString(R.string.network_error_default_message));
                        }
                    }
                });
    }
}
