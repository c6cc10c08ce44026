/*
 * Gson model of an order reply with id, price, adjustment, amount and due date. Its fields carry
 * no @Expose, so a Gson instance built to require @Expose would leave them at their defaults.
 */
package com.dordatro.network.model.response;

import com.google.gson.annotations.SerializedName;

public class OrderResponseModel {
    @SerializedName("adjustment")
    private long adjustment;

    @SerializedName("amount")
    private long amount;

    @SerializedName("due_date")
    private String dueDate;

    @SerializedName("id")
    private int id;

    @SerializedName("price")
    private long price;

    public int getId() {
        return id;
    }

    public long getPrice() {
        return price;
    }

    public long getAdjustment() {
        return adjustment;
    }

    public long getAmount() {
        return amount;
    }

    public String getDueDate() {
        return dueDate;
    }
}
