/*
 * Converts promo responses into PromoModel view objects, one per response and in the same order,
 * copying each field straight across without conversion. An empty input list gives an empty output
 * list.
 */
package com.dordatro.helper;

import com.dordatro.model.PromoModel;
import com.dordatro.network.model.response.PromoResponseModel;

import java.util.ArrayList;
import java.util.List;

public class PromoHelper {

  public static List<PromoModel> parseFromPromoResponse(List<PromoResponseModel> responseModel) {
    List<PromoModel> viewModelList = new ArrayList<>();
    for (PromoResponseModel resource : responseModel) {
      viewModelList.add(convertToViewModel(resource));
    }
    return viewModelList;
  }

  private static PromoModel convertToViewModel(PromoResponseModel resource) {
    PromoModel promoModel = new PromoModel();
    promoModel.setTitle(resource.getTitle());
    promoModel.setImageUrl(resource.getImage());
    // The response's promo code is stored as the view model's voucher code.
    promoModel.setVoucherCode(resource.getCodePromo());
    promoModel.setDiscountPercentage(resource.getPercentage());
    promoModel.setStartDate(resource.getStartDate());
    promoModel.setEndDate(resource.getEndDate());
    promoModel.setDescription(resource.getDescription());
    promoModel.setCategoryId(resource.getIdCategory());
    return promoModel;
  }
}
