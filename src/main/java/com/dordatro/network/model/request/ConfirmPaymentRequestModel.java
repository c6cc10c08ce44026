/*
 * Write-only Gson body for a payment confirmation: callers fill the receiving bank, sender account
 * number, sender name and transferred total through setters, and Gson serializes the four fields
 * under their snake_case keys.
 */
package com.dordatro.network.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConfirmPaymentRequestModel {
    @Expose
    @SerializedName("receiver_bank")
    private String bank;

    @Expose
    @SerializedName("sender_account_number")
    private String accNumber;

    @Expose
    @SerializedName("sender_name")
    private String name;

    /**
     * The total is kept as a String, so any formatting the caller applies is sent exactly as
     * given.
     */
    @Expose
    @SerializedName("total_transfer")
    private String totalTransfer;

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setAccNumber(String accNumber) {
        this.accNumber = accNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotalTransfer(String totalTransfer) {
        this.totalTransfer = totalTransfer;
    }
}
