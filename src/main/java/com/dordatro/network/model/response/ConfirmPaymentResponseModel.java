/*
 * Gson target for the confirmation reply. success is a primitive, so a reply without that key
 * reads as false, and message can be null.
 */
package com.dordatro.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to a payment confirmation: a message to show, and whether it was accepted.
 */
public class ConfirmPaymentResponseModel {
    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("success")
    private boolean success;

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }
}
