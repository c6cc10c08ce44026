/*
 * Plain holder of one promo's fields that can travel through an Intent or Bundle as a Parcelable.
 * A Parcel carries no field names, so writeToParcel and the Parcel constructor must list the same
 * fields in the same order and with the same types. Android rebuilds the object through CREATOR.
 */
package com.dordatro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Promo shown in the lists and passed to PromoDetailActivity. The dates keep the server's text.
 */
public class PromoModel implements Parcelable {
    private String title;
    private String imageUrl;
    private String voucherCode;
    private int discountPercentage;
    private String startDate;
    private String endDate;
    private String description;
    private int categoryId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public int getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(int discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * No-argument constructor for code that fills the promo through its setters.
     */
    public PromoModel() {
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire order. A new field must be added at the same position in the
        // Parcel constructor, or every read after it gets the wrong value.
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        dest.writeString(this.voucherCode);
        dest.writeInt(this.discountPercentage);
        dest.writeString(this.startDate);
        dest.writeString(this.endDate);
        dest.writeString(this.description);
        dest.writeInt(this.categoryId);
    }

    /**
     * Reads back in the order written: three strings, an int, three strings, an int. A string that
     * was written as null comes back as null.
     */
    protected PromoModel(Parcel in) {
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.voucherCode = in.readString();
        this.discountPercentage = in.readInt();
        this.startDate = in.readString();
        this.endDate = in.readString();
        this.description = in.readString();
        this.categoryId = in.readInt();
    }

    public static final Parcelable.Creator<PromoModel> CREATOR = new Parcelable.Creator<PromoModel>() {
        @Override
        public PromoModel createFromParcel(Parcel source) {
            return new PromoModel(source);
        }

        @Override
        public PromoModel[] newArray(int size) {
            // Used by Parcel to make arrays of promos; every slot starts as null.
            return new PromoModel[size];
        }
    };
}
