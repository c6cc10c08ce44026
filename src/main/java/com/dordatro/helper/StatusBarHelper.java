/*
 * Adds FLAG_TRANSLUCENT_STATUS to an activity's window so that its status bar becomes translucent.
 */
package com.dordatro.helper;

import android.app.Activity;
import android.view.WindowManager;

public class StatusBarHelper {
    public static void setStatusBarTranslucent(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

}
