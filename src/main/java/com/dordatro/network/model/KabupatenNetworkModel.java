/*
 * Gson target for one location record. The id is an Integer, so it stays null rather than 0 when
 * the id key is missing.
 */
package com.dordatro.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A district (kabupaten) or travel location: its id and name.
 */
public class KabupatenNetworkModel {
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
