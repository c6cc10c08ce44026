/*
 * Gson model of a travel product: departure and arrival dates, capacity, price, vehicle id, name,
 * image, note, partner, and start and end points. The points arrive as nested
 * KabupatenNetworkModel objects, but the getters flatten them and return just their id or name, so
 * callers never receive the nested objects.
 */
package com.dordatro.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dordatro.network.model.KabupatenNetworkModel;
import com.dordatro.network.model.PartnerNetworkModel;

public class TravelResponseModel {
    @Expose
    @SerializedName("arrival_date")
    private String arrivalDate;

    @Expose
    @SerializedName("capacity")
    private Integer capacity;

    @Expose
    @SerializedName("catatan")
    private String catatan;

    @Expose
    @SerializedName("departure_date")
    private String departureDate;

    @Expose
    @SerializedName("end_point")
    private KabupatenNetworkModel endPoint;

    /**
     * The category id of each point is a primitive int, so an absent key reads as 0.
     */
    @Expose
    @SerializedName("end_point_category_id")
    private int endPointCategoryId;

    /**
     * The JSON key price is stored in the field named harga and read through getHarga.
     */
    @Expose
    @SerializedName("price")
    private Integer harga;

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("id_vehicle")
    private Integer idVehicle;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("name")
    private String nama;

    /**
     * id_partner carries the full partner object; BookingResponseModel.getPartner returns it for
     * category 3.
     */
    @Expose
    @SerializedName("id_partner")
    private PartnerNetworkModel partner;

    @Expose
    @SerializedName("start_point")
    private KabupatenNetworkModel startPoint;

    @Expose
    @SerializedName("start_point_category_id")
    private int startPointCategoryId;

    @Expose
    @SerializedName("travel_variant_id")
    private int travelVariantId;

    public String getArrivalDate() {
        return arrivalDate;
    }

    public Integer getCapacity() {
        return capacity;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    /**
     * Returns the id of the nested end point, not the object, and throws a NullPointerException
     * when end_point was absent or null in the JSON; getEndPointName has the same requirement.
     */
    public Integer getEndPoint() {
        return endPoint.getId();
    }

    public Integer getHarga() {
        return harga;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIdVehicle() {
        return idVehicle;
    }

    public String getNama() {
        return nama;
    }

    /**
     * Works like getEndPoint for start_point; both getStartPoint and getStartPointName need
     * start_point to be present.
     */
    public Integer getStartPoint() {
        return startPoint.getId();
    }

    public String getImage() {
        return image;
    }

    public String getCatatan() {
        return catatan;
    }

    public String getStartPointName() {
        return startPoint.getName();
    }

    public String getEndPointName() {
        return endPoint.getName();
    }

    public PartnerNetworkModel getPartner() {
        return partner;
    }

    public int getStartPointCategoryId() {
        return startPointCategoryId;
    }

    public int getEndPointCategoryId() {
        return endPointCategoryId;
    }

    public int getTravelVariantId() {
        return travelVariantId;
    }
}
