/*
 * Retrofit endpoints for bookings: submitting an order, listing a user's bookings by a status
 * fixed in each URL, and confirming payment by booking id, each returning an RxJava Observable of
 * the Response wrapper.
 */
package com.dordatro.network.service;

import com.dordatro.network.model.request.ConfirmPaymentRequestModel;
import com.dordatro.network.model.request.OrderRequestModel;
import com.dordatro.network.model.response.BookingResponseModel;
import com.dordatro.network.model.response.ConfirmPaymentResponseModel;
import com.dordatro.network.model.response.OrderResponseModel;
import com.dordatro.network.model.response.Response;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface BookingService {

    /**
     * Sort value for the list calls.
     */
    String SORT_PARAM_DESCENDING = "desc";

    @POST("v1/booking")
    Observable<Response<OrderResponseModel>> submitOrder(@Body OrderRequestModel orderRequestModel);

    /**
     * Retrofit appends the query parameters after the fixed status, so userId 5 and sort desc give
     * v1/booking?status=aktif&user_id=5&sort=desc; a null sort is left out.
     */
    @GET("v1/booking?status=aktif")
    Observable<Response<List<BookingResponseModel>>> getActiveBookingList(
            @Query("user_id") int userId,
            @Query("sort") String sort
    );

    @GET("v1/booking?status=selesai")
    Observable<Response<List<BookingResponseModel>>> getCompletedBookingList(
            @Query("user_id") int userId,
            @Query("sort") String sort
    );

    @POST("v1/booking/confirm/{id}")
    Observable<Response<ConfirmPaymentResponseModel>> confirmPayment(@Path("id") String id, @Body ConfirmPaymentRequestModel confirmPaymentRequestModel);

}
