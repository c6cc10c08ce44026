/*
 * Retrofit endpoints for promos: the full list, the featured list through a fixed featured=1
 * query, and verification of a promo code.
 */
package com.dordatro.network.service;

import com.dordatro.network.model.response.PromoCheckResponseModel;
import com.dordatro.network.model.response.PromoResponseModel;
import com.dordatro.network.model.response.Response;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface PromoService {

    @GET("v1/promo")
    Observable<Response<List<PromoResponseModel>>> getPromoList();

    @GET("v1/promo?featured=1")
    Observable<Response<List<PromoResponseModel>>> getFeaturedPromoList();

    /**
     * For example, code A1, category 2 and price 50000 request
     * v1/promo/verify?code_promo=A1&category=2&price=50000.
     */
    @GET("v1/promo/verify")
    Observable<Response<PromoCheckResponseModel>> checkPromoCode(@Query("code_promo") String codePromo, @Query("category") int category, @Query("price") long price);
}
