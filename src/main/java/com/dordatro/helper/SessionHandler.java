/*
 * Login-state helpers built on UserData: a user counts as logged in whenever a login response is
 * cached or stored, logging out stores null, and redirecting opens LoginActivity.
 */
package com.dordatro.helper;

import android.app.Activity;
import android.content.Context;

import com.dordatro.activity.LoginActivity;
import com.dordatro.model.UserData;

public class SessionHandler {
    public static boolean isLogin(Context context) {
        return UserData.getInstance(context) != null;
    }

    public static void clearUserSession(Context context) {
        UserData.setInstance(context, null);
    }

    public static void redirectToLoginPage(Activity currentActivity) {
        LoginActivity.moveTo(currentActivity);
    }
}
