/*
 * Travel search screen: supplies the travel form JSON from string resources to
 * GeneralSearchActivity and forwards the finished filter map to the travel results screen.
 */
package com.dordatro.activity.search;

import android.content.Context;
import android.content.Intent;

import com.dordatro.R;
import com.dordatro.activity.searchresult.TravelSearchResultActivity;

import java.util.HashMap;

public class TravelSearchActivity extends GeneralSearchActivity {
    public static void moveTo(Context context) {
        Intent intent = new Intent(context, TravelSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getJsonFormData() {
        return getString(R.string.travel_form_json_data);
    }

    @Override
    protected void onActionButtonClicked(final HashMap<String, String> filterMap) {
        // Called only once the base class has found every required field filled.
        TravelSearchResultActivity.moveTo(this, filterMap);
    }
}
