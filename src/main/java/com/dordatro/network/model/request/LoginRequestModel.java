/*
 * Sign-in request body built with setters. It has no getters, so its values are reached only
 * through Gson's reflection, which writes them under the keys email and password.
 */
package com.dordatro.network.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginRequestModel {
    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("password")
    private String password;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
