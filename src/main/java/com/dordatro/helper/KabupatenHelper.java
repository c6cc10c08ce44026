/*
 * Produces an observable map from kabupaten id to name. It reads the cached option list first and
 * calls the web service only when the cache yields nothing.
 */
package com.dordatro.helper;

import android.content.Context;

import com.dordatro.dialogfragment.OptionPickerDialogFragment;
import com.dordatro.network.model.response.Response;
import com.dordatro.network.service.OptionPickerDataService;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KabupatenHelper {

  private static final String KABUPATEN_WS_PATH = "demographic/kabupaten/all";

  public static Observable<HashMap<String, String>> getKabupatenIdMapper(final Context context) {
    final OptionPickerDataService kabupatenDataService = RetrofitHelper.createRetrofit(context).create(OptionPickerDataService.class);

    // Nothing runs until something subscribes, and the cache read then runs on a new thread. An
    // empty or expired cache signals an error, which onErrorResumeNext turns into the network
    // request for the same path.
    return Observable.create(new Observable.OnSubscribe<Response<List<OptionPickerDialogFragment.OptionPickerData>>>() {
      @Override public void call(Subscriber<? super Response<List<OptionPickerDialogFragment.OptionPickerData>>> subscriber) {
        // loadFromCache returns null once expired; isContainItems treats both null and an empty
        // list as no data.
        List<OptionPickerDialogFragment.OptionPickerData> optionList = CacheHelper.loadFromCache(context, KABUPATEN_WS_PATH);

        if (ListHelper.isContainItems(optionList)) {
          Response<List<OptionPickerDialogFragment.OptionPickerData>> response = new Response<>();
          response.setData(optionList);
          subscriber.onNext(response);
          subscriber.onCompleted();
        } else {
          subscriber.onError(new Exception("cache expired"));
        }
      }
    })
        .onErrorResumeNext(kabupatenDataService.getOptionPickerData(KABUPATEN_WS_PATH))
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .map(new Func1<Response<List<OptionPickerDialogFragment.OptionPickerData>>, HashMap<String, String>>() {
          // Runs on the main thread because it comes after observeOn; when an id repeats, the last
          // name seen is kept.
          @Override public HashMap<String, String> call(Response<List<OptionPickerDialogFragment.OptionPickerData>> listResponse) {
            HashMap<String, String> hashMap = new HashMap<>();
            for (OptionPickerDialogFragment.OptionPickerData optionPickerData : listResponse.getData()) {
              hashMap.put(optionPickerData.getId(), optionPickerData.getName());
            }
            return hashMap;
          }
        });
  }
}
