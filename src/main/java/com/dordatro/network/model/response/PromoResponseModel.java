/*
 * Read-only Gson model of a promo listing. The numeric fields use Integer rather than int, so a
 * key that is missing from the JSON or sent as null leaves null, and callers that unbox them must
 * check for null first. Dates and the image stay raw Strings.
 */
package com.dordatro.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoResponseModel {
    @Expose
    @SerializedName("code_promo")
    private String codePromo;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("end_date")
    private String endDate;

    /**
     * featured and status are Integers kept as received; this class gives no meaning to their
     * values.
     */
    @Expose
    @SerializedName("featured")
    private Integer featured;

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("id_category")
    private Integer idCategory;

    @Expose
    @SerializedName("image")
    private String image;

    /**
     * max and percentage are only stored here; no discount is worked out in this class.
     */
    @Expose
    @SerializedName("max")
    private Integer max;

    @Expose
    @SerializedName("percentage")
    private Integer percentage;

    @Expose
    @SerializedName("start_date")
    private String startDate;

    @Expose
    @SerializedName("status")
    private Integer status;

    @Expose
    @SerializedName("title")
    private String title;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCodePromo() {
        return codePromo;
    }

    public String getImage() {
        return image;
    }

    public Integer getIdCategory() {
        return idCategory;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public Integer getMax() {
        return max;
    }

    public Integer getPercentage() {
        return percentage;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getFeatured() {
        return featured;
    }

    public String getDescription() {
        return description;
    }
}
