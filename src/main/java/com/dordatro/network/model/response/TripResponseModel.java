/*
 * Read-only Gson model of a trip product. Most fields are text kept as received: departure point,
 * destination, dates, itinerary, costs included and excluded, facilities, meeting point and tips.
 * Price, quota, status and an open flag are Integers. Besides the single image it holds a list of
 * images. BookingResponseModel uses its partner for category 1 and its name in getProductName.
 */
package com.dordatro.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dordatro.network.model.PartnerNetworkModel;

import java.util.List;

public class TripResponseModel {
    @Expose
    @SerializedName("catatan")
    private String catatan;

    @Expose
    @SerializedName("depart_from")
    private String departFrom;

    @Expose
    @SerializedName("destination")
    private String destination;

    @Expose
    @SerializedName("end_date")
    private String endDate;

    @Expose
    @SerializedName("exclude_biaya")
    private String excludeBiaya;

    @Expose
    @SerializedName("fasilitas_akomodasi")
    private String fasilitasAkomodasi;

    @Expose
    @SerializedName("fasilitas_transportasi")
    private String fasilitasTransportasi;

    /**
     * Unlike TravelResponseModel, which maps the key price to harga, here the JSON key is harga
     * itself.
     */
    @Expose
    @SerializedName("harga")
    private Integer harga;

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("image")
    private String image;

    /**
     * images has no initializer, so it is null, not empty, when the key is absent;
     * VehicleResponseModel.pricePerHour behaves differently.
     */
    @Expose
    @SerializedName("images")
    private List<String> images;

    @Expose
    @SerializedName("include_biaya")
    private String includeBiaya;

    /**
     * is_open is an Integer rather than a boolean and is null when absent.
     */
    @Expose
    @SerializedName("is_open")
    private Integer isOpen;

    /**
     * The key is spelled ittenirary and the getter keeps that spelling; the annotation must match
     * the server's key for the field to be filled.
     */
    @Expose
    @SerializedName("ittenirary")
    private String ittenirary;

    @Expose
    @SerializedName("kuota")
    private Integer kuota;

    @Expose
    @SerializedName("meet_point")
    private String meetPoint;

    @Expose
    @SerializedName("name")
    private String nama;

    /**
     * id_partner holds a full partner object rather than a number.
     */
    @Expose
    @SerializedName("id_partner")
    private PartnerNetworkModel partner;

    @Expose
    @SerializedName("start_date")
    private String startDate;

    @Expose
    @SerializedName("status")
    private Integer status;

    @Expose
    @SerializedName("tips")
    private String tips;

    public String getCatatan() {
        return catatan;
    }

    public String getDepartFrom() {
        return departFrom;
    }

    public String getDestination() {
        return destination;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getExcludeBiaya() {
        return excludeBiaya;
    }

    public String getFasilitasAkomodasi() {
        return fasilitasAkomodasi;
    }

    public String getFasilitasTransportasi() {
        return fasilitasTransportasi;
    }

    public Integer getHarga() {
        return harga;
    }

    public Integer getId() {
        return id;
    }

    public PartnerNetworkModel getPartner() {
        return partner;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the list instance held by this model, so changes made by callers alter this model
     * too.
     */
    public List<String> getImages() {
        return images;
    }

    public String getIncludeBiaya() {
        return includeBiaya;
    }

    public String getIttenirary() {
        return ittenirary;
    }

    public Integer getKuota() {
        return kuota;
    }

    public String getMeetPoint() {
        return meetPoint;
    }

    public String getNama() {
        return nama;
    }

    public String getStartDate() {
        return startDate;
    }

    public Integer getStatus() {
        return status;
    }

    public String getTips() {
        return tips;
    }

    public Integer getIsOpen() {
        return isOpen;
    }
}
