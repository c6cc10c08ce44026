/*
 * Parcelable id, name and price, always written and read in the order int, string, long, so a
 * variant can travel inside SearchResultModel's typed list.
 */
package com.dordatro.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One priced variant of a product, carried inside SearchResultModel.
 */
public class VariantModel implements Parcelable {
    private int id;
    private String name;
    /**
     * A long, so both Parcel sides must use writeLong and readLong for it.
     */
    private long price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public VariantModel() {
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.price);
    }

    /**
     * Called through CREATOR, including when SearchResultModel reads its variant list; the Parcel
     * is then positioned at this variant's first field.
     */
    protected VariantModel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.price = in.readLong();
    }

    public static final Parcelable.Creator<VariantModel> CREATOR = new Parcelable.Creator<VariantModel>() {
        @Override
        public VariantModel createFromParcel(Parcel source) {
            return new VariantModel(source);
        }

        @Override
        public VariantModel[] newArray(int size) {
            return new VariantModel[size];
        }
    };
}
