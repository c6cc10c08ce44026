/*
 * Flat holder of everything a result card and its detail screen show, filled through setters and
 * passed between screens as a Parcelable. Each *Desc string travels beside its value (primaryInfo,
 * secondaryInfo, capacity), so one set of fields serves every category. writeToParcel and the
 * Parcel constructor share one field order, including the string list and the typed VariantModel
 * list, and must always be changed together.
 */
package com.dordatro.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One search result of any category (1 trip, 2 rent, 3 travel), as SearchResultHelper maps it and
 * ProductDetailActivity receives it.
 */
public class SearchResultModel implements Parcelable {
    private String title;
    private String imageUrl;
    /**
     * Held alongside the single imageUrl. It is written with writeStringList and read back as a
     * new ArrayList.
     */
    private List<String> imageUrlList;
    private String primaryInfoDesc;
    private String primaryInfo;
    private int price;
    private String secondaryInfoDesc;
    private String secondaryInfo;
    private String capacityDesc;
    private int capacity;
    private String description;
    private String partnerName;
    private String partnerImage;
    private String partnerEmail;
    private String partnerPhoneNumber;
    private String partnerAddress;
    /**
     * Each variant is Parcelable itself, and writeTypedList writes each one in full.
     */
    private List<VariantModel> variants;
    /**
     * Category code from the class comment (1, 2 or 3). Any other int is stored as given.
     */
    private int productCategory;
    private int productId;
    /**
     * Both dates are longs and go through writeLong and readLong, so they are never cut down to
     * int.
     */
    private long startDateMillis;
    private long endDateMillis;
    private int travelVariantId;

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

    public List<String> getImageUrlList() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = imageUrlList;
    }

    public String getPrimaryInfoDesc() {
        return primaryInfoDesc;
    }

    public void setPrimaryInfoDesc(String primaryInfoDesc) {
        this.primaryInfoDesc = primaryInfoDesc;
    }

    public String getPrimaryInfo() {
        return primaryInfo;
    }

    public void setPrimaryInfo(String primaryInfo) {
        this.primaryInfo = primaryInfo;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getSecondaryInfoDesc() {
        return secondaryInfoDesc;
    }

    public void setSecondaryInfoDesc(String secondaryInfoDesc) {
        this.secondaryInfoDesc = secondaryInfoDesc;
    }

    public String getSecondaryInfo() {
        return secondaryInfo;
    }

    public void setSecondaryInfo(String secondaryInfo) {
        this.secondaryInfo = secondaryInfo;
    }

    public String getCapacityDesc() {
        return capacityDesc;
    }

    public void setCapacityDesc(String capacityDesc) {
        this.capacityDesc = capacityDesc;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getPartnerImage() {
        return partnerImage;
    }

    public void setPartnerImage(String partnerImage) {
        this.partnerImage = partnerImage;
    }

    public String getPartnerEmail() {
        return partnerEmail;
    }

    public void setPartnerEmail(String partnerEmail) {
        this.partnerEmail = partnerEmail;
    }

    public String getPartnerPhoneNumber() {
        return partnerPhoneNumber;
    }

    public void setPartnerPhoneNumber(String partnerPhoneNumber) {
        this.partnerPhoneNumber = partnerPhoneNumber;
    }

    public void setPartnerAddress(String partnerAddress) {
        this.partnerAddress = partnerAddress;
    }

    public List<VariantModel> getVariants() {
        return variants;
    }

    public void setVariants(List<VariantModel> variants) {
        this.variants = variants;
    }

    public int getProductCategory() {
        return productCategory;
    }

    public void setProductCategory(int productCategory) {
        this.productCategory = productCategory;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public long getStartDateMillis() {
        return startDateMillis;
    }

    public void setStartDateMillis(long startDateMillis) {
        this.startDateMillis = startDateMillis;
    }

    public long getEndDateMillis() {
        return endDateMillis;
    }

    public void setEndDateMillis(long endDateMillis) {
        this.endDateMillis = endDateMillis;
    }

    public int getTravelVariantId() {
        return travelVariantId;
    }

    public void setTravelVariantId(int travelVariantId) {
        this.travelVariantId = travelVariantId;
    }

    /**
     * Empty constructor for mappers that fill the result through setters. Until then, object
     * fields are null and number fields are 0.
     */
    public SearchResultModel() {
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order on the Parcel. The constructor below reads the same sequence, so a field
        // added here must be added at the same place there.
        dest.writeString(this.title);
        dest.writeString(this.imageUrl);
        // writeStringList writes a marker for a null list, and createStringArrayList then returns
        // null, so a missing list survives the trip as null.
        dest.writeStringList(this.imageUrlList);
        dest.writeString(this.primaryInfoDesc);
        dest.writeString(this.primaryInfo);
        dest.writeInt(this.price);
        dest.writeString(this.secondaryInfoDesc);
        dest.writeString(this.secondaryInfo);
        dest.writeString(this.capacityDesc);
        dest.writeInt(this.capacity);
        dest.writeString(this.description);
        dest.writeString(this.partnerName);
        dest.writeString(this.partnerImage);
        dest.writeString(this.partnerEmail);
        dest.writeString(this.partnerPhoneNumber);
        dest.writeString(this.partnerAddress);
        // writeTypedList writes the count and then each VariantModel's own writeToParcel output. A
        // null list is written as -1 and read back as null.
        dest.writeTypedList(this.variants);
        dest.writeInt(this.productCategory);
        dest.writeInt(this.productId);
        dest.writeLong(this.startDateMillis);
        dest.writeLong(this.endDateMillis);
        dest.writeInt(this.travelVariantId);
    }

    /**
     * Reads each value in the order writeToParcel wrote it. Reordering one method but not the
     * other misreads every field after the change.
     */
    protected SearchResultModel(Parcel in) {
        this.title = in.readString();
        this.imageUrl = in.readString();
        this.imageUrlList = in.createStringArrayList();
        this.primaryInfoDesc = in.readString();
        this.primaryInfo = in.readString();
        this.price = in.readInt();
        this.secondaryInfoDesc = in.readString();
        this.secondaryInfo = in.readString();
        this.capacityDesc = in.readString();
        this.capacity = in.readInt();
        this.description = in.readString();
        this.partnerName = in.readString();
        this.partnerImage = in.readString();
        this.partnerEmail = in.readString();
        this.partnerPhoneNumber = in.readString();
        this.partnerAddress = in.readString();
        // Rebuilds the variants through VariantModel.CREATOR, which is why that class must also
        // keep its write and read orders matched.
        this.variants = in.createTypedArrayList(VariantModel.CREATOR);
        this.productCategory = in.readInt();
        this.productId = in.readInt();
        // Read as longs to match writeLong; readInt here would consume only part of each value and
        // shift everything after it.
        this.startDateMillis = in.readLong();
        this.endDateMillis = in.readLong();
        this.travelVariantId = in.readInt();
    }

    /**
     * Android finds this field by name when it rebuilds the object, so it must stay public,
     * static, final and named CREATOR.
     */
    public static final Parcelable.Creator<SearchResultModel> CREATOR = new Parcelable.Creator<SearchResultModel>() {
        @Override
        public SearchResultModel createFromParcel(Parcel source) {
            return new SearchResultModel(source);
        }

        @Override
        public SearchResultModel[] newArray(int size) {
            // Used by Parcel to make arrays of results; every slot starts as null.
            return new SearchResultModel[size];
        }
    };
}
