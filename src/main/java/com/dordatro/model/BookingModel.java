/*
 * Holds one booking's display data, implementing Parcelable so it can be written into and rebuilt
 * from an Android Parcel. The data covers ids, names, status and category, free-text info fields,
 * the partner name, the payment amount, start, end and payment-due times in milliseconds, and an
 * hour string. A booking is built empty and filled through setters. writeToParcel and the Parcel
 * constructor must handle all sixteen fields in exactly the same order and with the same types.
 */
package com.dordatro.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingModel implements Parcelable {
    private String orderId;
    private String orderName;
    private int statusId;
    private String statusName;
    private String orderCategoryName;
    private int orderCategoryId;
    private String orderInfo;
    private String additionalInfo;
    private String catatan;
    private String detailLoc;
    private String partnerName;
    private long paymentAmount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getOrderCategoryName() {
        return orderCategoryName;
    }

    public void setOrderCategoryName(String orderCategoryName) {
        this.orderCategoryName = orderCategoryName;
    }

    public int getOrderCategoryId() {
        return orderCategoryId;
    }

    public void setOrderCategoryId(int orderCategoryId) {
        this.orderCategoryId = orderCategoryId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public int getStatusId() {
        return statusId;
    }

    public void setStatusId(int statusId) {
        this.statusId = statusId;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    /**
     * These four fields are declared among the accessors, yet they are parcelled after
     * paymentAmount. Their place in the class does not matter; only the write and read order does.
     */
    private long startDateMillis;
    private long endDateMillis;
    private long paymentDueDateMillis;
    private String hour;

    public long getStartDateMillis() {
        return startDateMillis;
    }

    public void setStartDateMillis(long startDateMillis) {
        this.startDateMillis = startDateMillis;
    }

    public long getPaymentDueDateMillis() {
        return paymentDueDateMillis;
    }

    public void setPaymentDueDateMillis(long paymentDueDateMillis) {
        this.paymentDueDateMillis = paymentDueDateMillis;
    }

    public long getEndDateMillis() {
        return endDateMillis;
    }

    public void setEndDateMillis(long endDateMillis) {
        this.endDateMillis = endDateMillis;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getCatatan() {
        return catatan;
    }

    public void setCatatan(String catatan) {
        this.catatan = catatan;
    }

    public String getDetailLoc() {
        return detailLoc;
    }

    public void setDetailLoc(String detailLoc) {
        this.detailLoc = detailLoc;
    }

    public long getPaymentAmount() {
        return paymentAmount;
    }

    public void setPaymentAmount(long paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    /**
     * No-argument constructor for building a booking step by step through the setters.
     */
    public BookingModel() {
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives it back as null, so unset text fields
        // survive the round trip.
        dest.writeString(this.orderId);
        dest.writeString(this.orderName);
        dest.writeInt(this.statusId);
        dest.writeString(this.statusName);
        dest.writeString(this.orderCategoryName);
        dest.writeInt(this.orderCategoryId);
        dest.writeString(this.orderInfo);
        dest.writeString(this.additionalInfo);
        dest.writeString(this.catatan);
        dest.writeString(this.detailLoc);
        dest.writeString(this.partnerName);
        dest.writeLong(this.paymentAmount);
        dest.writeLong(this.startDateMillis);
        dest.writeLong(this.endDateMillis);
        dest.writeLong(this.paymentDueDateMillis);
        dest.writeString(this.hour);
    }

    protected BookingModel(Parcel in) {
        // Mirrors writeToParcel step for step; for example, after the first two strings the int in
        // third place must be read as statusId, followed by statusName.
        this.orderId = in.readString();
        this.orderName = in.readString();
        this.statusId = in.readInt();
        this.statusName = in.readString();
        this.orderCategoryName = in.readString();
        this.orderCategoryId = in.readInt();
        this.orderInfo = in.readString();
        this.additionalInfo = in.readString();
        this.catatan = in.readString();
        this.detailLoc = in.readString();
        this.partnerName = in.readString();
        this.paymentAmount = in.readLong();
        this.startDateMillis = in.readLong();
        this.endDateMillis = in.readLong();
        this.paymentDueDateMillis = in.readLong();
        this.hour = in.readString();
    }

    /**
     * Android rebuilds Parcelable objects through this public static CREATOR field.
     * createFromParcel delegates to the Parcel constructor, and newArray supplies a typed array of
     * the requested size.
     */
    public static final Parcelable.Creator<BookingModel> CREATOR = new Parcelable.Creator<BookingModel>() {
        @Override
        public BookingModel createFromParcel(Parcel source) {
            return new BookingModel(source);
        }

        @Override
        public BookingModel[] newArray(int size) {
            return new BookingModel[size];
        }
    };
}
