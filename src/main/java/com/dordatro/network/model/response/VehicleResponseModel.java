/*
 * Gson model of a rentable vehicle with identity and registration text, fuel, year, capacity,
 * engine cc, driver and active flags, a daily price and a list of hourly price variants. The car
 * type, kabupaten and partner arrive as nested objects. BookingResponseModel holds one under rent,
 * and both order IdDetail classes reuse the PricePerHour type. PricePerHour alone has setters, so
 * callers can build a variant in code.
 */
package com.dordatro.network.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dordatro.network.model.KabupatenNetworkModel;
import com.dordatro.network.model.PartnerNetworkModel;

import java.util.ArrayList;
import java.util.List;

public class VehicleResponseModel {
    /**
     * active and has_driver are ints rather than booleans; this class gives their values no
     * meaning, and an absent key reads as 0.
     */
    @Expose
    @SerializedName("active")
    private int active;

    @Expose
    @SerializedName("atas_nama")
    private String atasNama;

    @Expose
    @SerializedName("bahan_bakar")
    private String bahanBakar;

    @Expose
    @SerializedName("capacity")
    private int capacity;

    @Expose
    @SerializedName("car_type")
    private CarType carType;

    @Expose
    @SerializedName("catatan")
    private String catatan;

    @Expose
    @SerializedName("cc")
    private int cc;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("has_driver")
    private int hasDriver;

    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("kabupaten")
    private KabupatenNetworkModel kabupaten;

    /**
     * This model uses the key nama, while travel and trip map name into their nama field;
     * BookingResponseModel.getProductName reads it through getNama.
     */
    @Expose
    @SerializedName("nama")
    private String nama;

    @Expose
    @SerializedName("no_plat")
    private String noPlat;

    @Expose
    @SerializedName("no_rangka")
    private String noRangka;

    @Expose
    @SerializedName("no_stnk")
    private String noStnk;

    @Expose
    @SerializedName("partner")
    private PartnerNetworkModel partner;

    /**
     * The daily price is an int, while PricePerHour.price is a long.
     */
    @Expose
    @SerializedName("price_per_day")
    private int pricePerDay;

    @Expose
    @SerializedName("tahun")
    private String tahun;

    @Expose
    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Starts as an empty list, so when the key is absent the default constructor Gson runs leaves
     * it empty instead of null; an explicit JSON null still replaces it with null.
     */
    @Expose
    @SerializedName("price_per_hour")
    private List<PricePerHour> pricePerHour = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getAtasNama() {
        return atasNama;
    }

    public String getNama() {
        return nama;
    }

    public String getImage() {
        return image;
    }

    public String getNoPlat() {
        return noPlat;
    }

    public String getNoStnk() {
        return noStnk;
    }

    public String getNoRangka() {
        return noRangka;
    }

    public String getBahanBakar() {
        return bahanBakar;
    }

    public String getTahun() {
        return tahun;
    }

    public CarType getCarType() {
        return carType;
    }

    public PartnerNetworkModel getPartner() {
        return partner;
    }

    public KabupatenNetworkModel getKabupaten() {
        return kabupaten;
    }

    public int getCapacity() {
        return capacity;
    }

    public int getCc() {
        return cc;
    }

    public int getPricePerDay() {
        return pricePerDay;
    }

    /**
     * Returns the list instance held by this model, so callers that add or remove entries change
     * this model.
     */
    public List<PricePerHour> getPricePerHour() {
        return pricePerHour;
    }

    public int getHasDriver() {
        return hasDriver;
    }

    public int getActive() {
        return active;
    }

    public String getCatatan() {
        return catatan;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Nested car type with an id and a nama, read through getters.
     */
    public static class CarType {
        @Expose
        @SerializedName("id")
        private int id;

        @Expose
        @SerializedName("nama")
        private String nama;

        public int getId() {
            return id;
        }

        public String getNama() {
            return nama;
        }
    }

    /**
     * One hourly price variant and the only type in this file with setters, so it can be filled in
     * code before being passed to OrderRequestModel.IdDetail through setVehicleVariantPrice.
     */
    public static class PricePerHour {
        @Expose
        @SerializedName("id")
        private int id;

        @Expose
        @SerializedName("name")
        private String name;

        /**
         * price is a long and stays 0 when the key is absent.
         */
        @Expose
        @SerializedName("price")
        private long price;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getPrice() {
            return price;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice(long price) {
            this.price = price;
        }
    }
}
