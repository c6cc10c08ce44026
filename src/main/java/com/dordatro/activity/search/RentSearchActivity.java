/*
 * Rent search screen: gives GeneralSearchActivity the rent form JSON from string resources and
 * opens the rent results screen with the completed filter map.
 */
package com.dordatro.activity.search;

import android.content.Context;
import android.content.Intent;

import com.dordatro.R;
import com.dordatro.activity.searchresult.RentSearchResultActivity;

import java.util.HashMap;

public class RentSearchActivity extends GeneralSearchActivity {

    public static void moveTo(Context context) {
        Intent intent = new Intent(context, RentSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected String getJsonFormData() {
        return getString(R.string.rent_form_json_data);
    }

    @Override
    protected void onActionButtonClicked(final HashMap<String, String> filterMap) {
        // Receives the merged map only after required fields pass the base class check.
        RentSearchResultActivity.moveTo(this, filterMap);
    }
}
