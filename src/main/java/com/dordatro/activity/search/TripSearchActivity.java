/*
 * Trip search screen: supplies the trip form JSON from string resources to GeneralSearchActivity
 * and opens the trip results screen with the completed filter map.
 */
package com.dordatro.activity.search;

import android.content.Context;
import android.content.Intent;

import com.dordatro.R;
import com.dordatro.activity.searchresult.TripSearchResultActivity;

import java.util.HashMap;

public class TripSearchActivity extends GeneralSearchActivity {

    public static void moveTo(Context context) {
        Intent intent = new Intent(context, TripSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getJsonFormData() {
        return getString(R.string.trip_form_json_data);
    }

    @Override
    protected void onActionButtonClicked(final HashMap<String, String> filterMap) {
        // Reached only after the base class validation passes.
        TripSearchResultActivity.moveTo(this, filterMap);
    }
}
