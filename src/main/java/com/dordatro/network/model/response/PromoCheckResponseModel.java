/*
 * Result of checking a promo: the promo id plus an adjustment and an amount as longs, read through
 * getters; keys absent from the JSON leave 0.
 */
package com.dordatro.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoCheckResponseModel {
    @Expose
    @SerializedName("adjustment")
    private long adjustment;

    @Expose
    @SerializedName("amount")
    private long amount;

    @Expose
    @SerializedName("id_promo")
    private int idPromo;

    public int getIdPromo() {
        return idPromo;
    }

    public long getAdjustment() {
        return adjustment;
    }

    public long getAmount() {
        return amount;
    }
}
