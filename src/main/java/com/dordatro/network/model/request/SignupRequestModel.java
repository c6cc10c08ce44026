/*
 * Request body with setters only, which Gson turns into JSON using the snake_case key named on
 * each field.
 */
package com.dordatro.network.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a sign-up, and of a profile edit, which sends the same fields.
 */
public class SignupRequestModel {
    /**
     * Primitive booleans, so an unset flag is sent as false and is never left out of the JSON.
     */
    @Expose
    @SerializedName("active")
    private boolean active;

    @Expose
    @SerializedName("admin")
    private boolean admin;

    /**
     * Strings left unset stay null, and Gson by default omits null fields from the body instead of
     * sending them as null.
     */
    @Expose
    @SerializedName("app_id")
    private String appId;

    @Expose
    @SerializedName("device_id")
    private String deviceId;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("phone_number")
    private String phoneNumber;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Set separately from the first and last names. The sign-up test expects the two names joined
     * with no space between them.
     */
    @Expose
    @SerializedName("username")
    private String username;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Holds the person title chosen from the form's spinner, for example "Nn." in the sign-up
     * test.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
