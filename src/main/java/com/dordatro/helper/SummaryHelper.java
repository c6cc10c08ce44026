/*
 * Builds the guest summary text for an order and picks its source by product category.
 */
package com.dordatro.helper;

import android.content.Context;

import com.dordatro.activity.OrderActivity;
import com.dordatro.model.UserData;

import java.util.List;

public class SummaryHelper {
    public static String renderGuestSummaryText(Context context, List<OrderActivity.GuestDataModel> guestDataList, int productCategory) {
        String summary = "";
        if (productCategory == 2) {
            // Category 2, which SearchResultHelper assigns to vehicles, uses the logged-in user's
            // profile summary, so a session must exist.
            summary = UserData.getInstance(context).getProfileSummary();
        } else {
            // A null list gives the empty string. Each guest adds its name, its getNoKTP value and
            // a blank line, so two guests give six lines.
            if (guestDataList == null) return summary;
            for (OrderActivity.GuestDataModel dataModel : guestDataList) {
                summary += dataModel.getName() + "\n";
                summary += dataModel.getNoKTP() + "\n\n";
            }
        }
        return summary;
    }
}
