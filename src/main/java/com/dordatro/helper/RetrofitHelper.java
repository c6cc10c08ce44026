/*
 * Each call builds a new Retrofit instance from string resources, so callers that want one shared
 * client must keep their own.
 */
package com.dordatro.helper;

import android.content.Context;

import com.dordatro.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {

  /**
   * The services' base: the server named by the base_url setting, with Gson bodies and RxJava 1
   * observables.
   */
  public static Retrofit createRetrofit(Context context) {
    // Retrofit's builder throws if the configured base URL is invalid, or if its path does not end
    // in a slash.
    return new Retrofit.Builder()
        .baseUrl(context.getString(R.string.base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .build();
  }
}
