/*
 * Gson model carrying one flag read from is_needed_force_update; the flag is false when the key is
 * absent, the boolean default.
 */
package com.dordatro.network.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForceUpdateResponseModel {
    @Expose
    @SerializedName("is_needed_force_update")
    private boolean isNeededForceUpdate;

    public boolean isNeededForceUpdate() {
        return isNeededForceUpdate;
    }
}
