/*
 * Gson target for a partner. It has only getters, so its fields are filled from JSON by reflection
 * and not changed afterward. Any key missing from the response makes the matching getter return
 * null. phone_number is the only key whose JSON name differs from its field name.
 */
package com.dordatro.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Partner that offers a trip, vehicle or travel.
 */
public class PartnerNetworkModel {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("phone_number")
    private String phoneNumber;

    @Expose
    @SerializedName("address")
    private String address;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAddress() {
        return address;
    }
}
