/*
 * Turns server booking responses into BookingModel view objects, one per response and in the same
 * order. Each field is either copied or converted: the id becomes a string, ISO date strings
 * become epoch millis through DateTimeHelper.parseDateTime, and the quantity becomes text. For
 * category 2 the end date is computed from the start date and quantity rather than read from the
 * response.
 */
package com.dordatro.helper;

import com.dordatro.model.BookingModel;
import com.dordatro.network.model.response.BookingResponseModel;
import com.dordatro.network.model.response.VehicleResponseModel;

import java.util.ArrayList;
import java.util.List;

public class BookingHelper {

  public static ArrayList<BookingModel> parseFromResponse(List<BookingResponseModel> responseModel) {
    ArrayList<BookingModel> viewModelList = new ArrayList<BookingModel>();
    for (BookingResponseModel resource : responseModel) {
      viewModelList.add(convertToViewModel(resource));
    }
    return viewModelList;
  }

  private static BookingModel convertToViewModel(BookingResponseModel resource) {
    BookingModel model = new BookingModel();
    model.setOrderId(Integer.toString(resource.getId()));
    model.setOrderCategoryName(resource.getIdCategory().getCategory());
    model.setOrderCategoryId(resource.getIdCategory().getIdCategory());
    model.setOrderName(resource.getProductName());
    // parseDateTime falls back to the current time on unparseable text, so a bad date becomes
    // "now" instead of throwing.
    model.setStartDateMillis(DateTimeHelper.parseDateTime(resource.getDetail().getStartDate()).getTime());
    model.setEndDateMillis(getEndDateMillis(resource));
    model.setAdditionalInfo(resource.getDetail().getAdditionalInfo());
    model.setOrderInfo(Long.toString(resource.getDetail().getQuantity()));
    model.setPaymentDueDateMillis(DateTimeHelper.parseDateTime(resource.getDueDate()).getTime());
    model.setStatusId(resource.getStatus().getIdStatus());
    model.setStatusName(resource.getStatus().getName());
    model.setCatatan(resource.getCatatan());
    model.setDetailLoc(resource.getDetail().getDetailLoc());
    model.setPartnerName(resource.getPartner().getName());
    model.setPaymentAmount(resource.getAmount());

    VehicleResponseModel.PricePerHour opt = resource.getDetail().getVehicleVariantPrice();
    // A missing vehicle variant price leaves hour as the empty string rather than null.
    model.setHour(opt != null ? opt.getName() : "");

    return model;
  }

  private static long getEndDateMillis(BookingResponseModel resource) {
    long endDateMillis;
    // For category 2 the end is the start plus quantity minus one whole days: a quantity of 3 adds
    // 2 × 86,400,000 = 172,800,000 ms, and a quantity of 1 makes end equal to start. The product
    // is computed in long because quantity - 1L is long.
    if (resource.getIdCategory().getIdCategory() == 2) {
      long startDateMillis = DateTimeHelper.parseDateTime(resource.getDetail().getStartDate()).getTime();
      long rentDurationMillis = (resource.getDetail().getQuantity() - 1L) * 24L * 60L * 60L * 1000L;
      endDateMillis = startDateMillis + rentDurationMillis;
    } else {
      endDateMillis = DateTimeHelper.parseDateTime(resource.getDetail().getEndDate()).getTime();
    }
    return endDateMillis;
  }
}
