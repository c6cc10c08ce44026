/*
 * Read-only Gson model holding an id, an integer kabupaten key and a name; it has no setters or
 * constructor, so Gson fills the private fields by reflection.
 */
package com.dordatro.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DistrictNetworkModel {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("kabupaten")
    private int kabupaten;

    @Expose
    @SerializedName("name")
    private String name;

    public int getId() {
        return id;
    }

    public int getKabupaten() {
        return kabupaten;
    }

    public String getName() {
        return name;
    }
}
