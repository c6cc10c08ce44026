/*
 * Request body for placing an order, built by the caller through setters and serialized by Gson.
 * The top level carries a note plus category, pack, partner, user and price values. The nested
 * IdDetail carries promo, option, quantity, start time, location details and the chosen hourly
 * variant. That variant uses the same VehicleResponseModel.PricePerHour type the server returns,
 * so a variant read from a vehicle can be sent back as the same id, name and price fields.
 */
package com.dordatro.network.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dordatro.network.model.response.VehicleResponseModel;

public class OrderRequestModel {
    @Expose
    @SerializedName("catatan")
    private String catatan;

    @Expose
    @SerializedName("id_category")
    private long idCategory;

    @Expose
    @SerializedName("id_detail")
    private IdDetail idDetail;

    @Expose
    @SerializedName("id_pack")
    private long idPack;

    @Expose
    @SerializedName("id_partner")
    private long idPartner;

    @Expose
    @SerializedName("id_user")
    private long idUser;

    /**
     * Primitive long fields that are never set still serialize as 0 rather than being left out,
     * because primitives cannot be null.
     */
    @Expose
    @SerializedName("price")
    private long price;

    public void setCatatan(String catatan) {
        this.catatan = catatan;
    }

    public void setIdCategory(long idCategory) {
        this.idCategory = idCategory;
    }

    public void setIdDetail(IdDetail idDetail) {
        this.idDetail = idDetail;
    }

    public void setIdPack(long idPack) {
        this.idPack = idPack;
    }

    public void setIdPartner(long idPartner) {
        this.idPartner = idPartner;
    }

    public void setIdUser(long idUser) {
        this.idUser = idUser;

    }

    public void setPrice(long price) {
        this.price = price;
    }

    /**
     * Nested object written under id_detail; when setIdDetail is never called the field stays
     * null, and Gson leaves null fields out of its output by default.
     */
    public static class IdDetail {
        @Expose
        @SerializedName("additional_info")
        private String additionalInfo;

        @Expose
        @SerializedName("detail_loc")
        private String detailLoc;

        @Expose
        @SerializedName("id_promo")
        private long idPromo;

        /**
         * The Java name option is written under the JSON key opt.
         */
        @Expose
        @SerializedName("opt")
        private long option;

        @Expose
        @SerializedName("quantity")
        private long quantity;

        /**
         * The caller supplies a long here, while BookingResponseModel.IdDetail reads start_date
         * back as a String.
         */
        @Expose
        @SerializedName("start_date")
        private long startDate;

        @Expose
        @SerializedName("vehicle_variant_price")
        private VehicleResponseModel.PricePerHour vehicleVariantPrice;

        public void setAdditionalInfo(String additionalInfo) {
            this.additionalInfo = additionalInfo;
        }

        public void setDetailLoc(String detailLoc) {
            this.detailLoc = detailLoc;
        }

        public void setIdPromo(long idPromo) {
            this.idPromo = idPromo;
        }

        public void setOption(long option) {
            this.option = option;
        }

        public void setQuantity(long quantity) {
            this.quantity = quantity;
        }

        public void setStartDate(long startDate) {
            this.startDate = startDate;
        }

        public void setVehicleVariantPrice(VehicleResponseModel.PricePerHour vehicleVariantPrice) {
            this.vehicleVariantPrice = vehicleVariantPrice;
        }
    }
}
