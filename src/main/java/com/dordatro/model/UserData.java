/*
 * Keeps the logged-in user's LoginResponseModel in one static field and persists it as Gson JSON
 * under a single key in private SharedPreferences. getInstance loads it lazily on first use, and
 * the name and email getters read through it. setInstance writes or removes the stored JSON and
 * replaces the cached copy.
 */
package com.dordatro.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordatro.network.model.response.LoginResponseModel;

public class UserData{
    private static final String PREF_USER_DATA="PREF_USER_DATA";
    private static final String KEY_USER_DATA="KEY_USER_DATA";
    private static LoginResponseModel loginResponseModel;

    public static LoginResponseModel getInstance(Context context) {
        // Preferences are read only while nothing is cached. With no stored JSON the method
        // returns null and reads the preferences again on every call.
        if (loginResponseModel == null) {
            SharedPreferences sp = context.getSharedPreferences(PREF_USER_DATA, Context.MODE_PRIVATE);
            String strUserData = sp.getString(KEY_USER_DATA, null);
            if (!TextUtils.isEmpty(strUserData)) {
                loginResponseModel = new Gson().fromJson(strUserData, LoginResponseModel.class);
            }
        }
        return loginResponseModel;
    }

    public static String getFullName(Context context) {
        LoginResponseModel instance = getInstance(context);
        // Requires a logged-in user; a first name A and a last name B give "A B".
        return instance.getFirstName() + " " + instance.getLastName();
    }

    public static String getEmail(Context context) {
        return getInstance(context).getEmail();
    }

    public static void setInstance(Context context, LoginResponseModel loginResponseModel) {
        SharedPreferences sp=context.getSharedPreferences(PREF_USER_DATA,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sp.edit();
        if (loginResponseModel == null) {
            editor.remove(KEY_USER_DATA);
        } else {
            editor.putString(KEY_USER_DATA,new Gson().toJson(loginResponseModel));
        }
        editor.apply();
        // The cache must be updated here because getInstance never rereads the preferences once
        // this field is set. apply() writes to disk asynchronously.
        UserData.loginResponseModel=loginResponseModel;
    }
}
