/*
 * Callback that receives the PromoModel of a clicked promo item.
 */
package com.dordatro.listener;

import com.dordatro.model.PromoModel;

public interface PromoListener {
    void onPromoItemClicked(PromoModel promo);
}
