/*
 * Gson model of one booking as returned by the server, with its price, adjustment, amount,
 * payment, status, category, user and detail. The product is held in one of three nested models,
 * trip, rent or travel. getPartner picks among them by the category id, while getProductName takes
 * the first non-null one in the order rent, travel, trip. Status, IdDetail and IdCategory are
 * nested read-only models for the matching JSON objects.
 */
package com.dordatro.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dordatro.network.model.PartnerNetworkModel;

public class BookingResponseModel {
    @Expose
    @SerializedName("adjustment")
    private long adjustment;

    @Expose
    @SerializedName("amount")
    private long amount;

    @Expose
    @SerializedName("catatan")
    private String catatan;

    /**
     * The field named detail is bound to id_detail, which holds a nested object, not an id.
     */
    @Expose
    @SerializedName("id_detail")
    private IdDetail detail;

    /**
     * The due date stays a raw String; nothing here parses it.
     */
    @Expose
    @SerializedName("due_date")
    private String dueDate;

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("id_category")
    private IdCategory idCategory;

    @Expose
    @SerializedName("id_pack")
    private int idPack;

    @Expose
    @SerializedName("id_promo")
    private int idPromo;

    /**
     * id_user is deserialized as a full LoginResponseModel object rather than a number.
     */
    @Expose
    @SerializedName("id_user")
    private LoginResponseModel idUser;

    @Expose
    @SerializedName("payment")
    private String payment;

    @Expose
    private String paymentStatus;

    @Expose
    @SerializedName("price")
    private long price;

    @Expose
    @SerializedName("quantity")
    private int quantity;

    @Expose
    @SerializedName("rent")
    private VehicleResponseModel rent;

    /**
     * The JSON key is spelled seettlement_status and the getter keeps that spelling; the
     * annotation value must match the server's key for the field to be filled.
     */
    @Expose
    @SerializedName("seettlement_status")
    private long seettlementStatus;

    @Expose
    @SerializedName("status")
    private Status status;

    @Expose
    @SerializedName("travel")
    private TravelResponseModel travel;

    @Expose
    @SerializedName("trip")
    private TripResponseModel trip;

    public int getId() {
        return id;
    }

    public LoginResponseModel getIdUser() {
        return idUser;
    }

    public int getIdPack() {
        return idPack;
    }

    public int getIdPromo() {
        return idPromo;
    }

    public IdCategory getIdCategory() {
        return idCategory;
    }

    public String getPayment() {
        return payment;
    }

    public Status getStatus() {
        return status;
    }

    public int getQuantity() {
        return quantity;
    }

    public long getPrice() {
        return price;
    }

    public long getAdjustment() {
        return adjustment;
    }

    public long getAmount() {
        return amount;
    }

    public String getDueDate() {
        return dueDate;
    }

    /**
     * Chooses the partner from the nested product that matches the category id: 1 reads trip, 2
     * reads rent, 3 reads travel, and any other id returns null. idCategory must be non-null, and
     * the chosen product must be present, or a NullPointerException is thrown; for example,
     * category 2 with a null rent fails.
     */
    public PartnerNetworkModel getPartner() {
        PartnerNetworkModel result;
        switch (idCategory.getIdCategory()) {
            case 1:
                result = trip.getPartner();
                break;
            case 2:
                result = rent.getPartner();
                break;
            case 3:
                result = travel.getPartner();
                break;
            default:
                result = null;
                break;
        }

        return result;
    }


    public IdDetail getDetail() {
        return detail;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public long getSeettlementStatus() {
        return seettlementStatus;
    }

    public String getCatatan() {
        return catatan;
    }

    public TripResponseModel getTrip() {
        return trip;
    }

    public TravelResponseModel getTravel() {
        return travel;
    }

    public VehicleResponseModel getRent() {
        return rent;
    }

    /**
     * @return string as product name
     */
    public String getProductName() {
        // Checks rent, then travel, then trip, and returns the name of the first non-null one, or
        // an empty string when all three are null. If both rent and trip are set, rent's name wins
        // whatever the category id is. A present product whose name is null yields null.
        return getRent() != null
                ? getRent().getNama()
                : getTravel() != null
                ? getTravel().getNama()
                : getTrip() != null
                ? getTrip().getNama()
                : "";
    }

    /**
     * Nested status object; the three constants are for comparing with getIdStatus(), and an
     * idStatus outside 1 to 3 matches none of them.
     */
    public static class Status {
        public static final int STATUS_ONGOING = 1;
        public static final int STATUS_COMPLETED = 2;
        public static final int STATUS_CANCELED = 3;

        @Expose
        @SerializedName("id_status")
        private int idStatus;

        @Expose
        @SerializedName("name")
        private String name;

        public int getIdStatus() {
            return idStatus;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Response view of id_detail. Unlike OrderRequestModel.IdDetail, it receives start and end
     * dates as Strings and adds id, category, id_kabupaten, id_pack and end_date.
     */
    public static class IdDetail {
        @Expose
        @SerializedName("additional_info")
        private String additionalInfo;

        @Expose
        @SerializedName("category")
        private long category;

        @Expose
        @SerializedName("detail_loc")
        private String detailLoc;

        @Expose
        @SerializedName("end_date")
        private String endDate;

        @Expose
        @SerializedName("id")
        private long id;

        @Expose
        @SerializedName("id_kabupaten")
        private long idKabupaten;

        @Expose
        @SerializedName("id_pack")
        private long idPack;

        @Expose
        @SerializedName("id_promo")
        private long idPromo;

        /**
         * opt is an int here but a long in the request model.
         */
        @Expose
        @SerializedName("opt")
        private int opt;

        @Expose
        @SerializedName("quantity")
        private long quantity;

        @Expose
        @SerializedName("start_date")
        private String startDate;

        @Expose
        @SerializedName("vehicle_variant_price")
        private VehicleResponseModel.PricePerHour vehicleVariantPrice;

        public long getId() {
            return id;
        }

        public long getIdPack() {
            return idPack;
        }

        public long getIdPromo() {
            return idPromo;
        }

        public long getCategory() {
            return category;
        }

        public long getIdKabupaten() {
            return idKabupaten;
        }

        public String getDetailLoc() {
            return detailLoc;
        }

        public long getQuantity() {
            return quantity;
        }

        public VehicleResponseModel.PricePerHour getVehicleVariantPrice() {
            return vehicleVariantPrice;
        }

        public int getOpt() {
            return opt;
        }

        public String getAdditionalInfo() {
            return additionalInfo;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getEndDate() {
            return endDate;
        }
    }

    /**
     * Nested category object whose idCategory drives the switch in getPartner; the String category
     * field is only exposed through its getter.
     */
    public static class IdCategory {
        @Expose
        @SerializedName("category")
        private String category;

        @Expose
        @SerializedName("id_category")
        private int idCategory;

        public int getIdCategory() {
            return idCategory;
        }

        public String getCategory() {
            return category;
        }
    }
}
