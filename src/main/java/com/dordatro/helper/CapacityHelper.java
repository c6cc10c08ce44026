/*
 * Builds capacity text by replacing each literal "$1" in a string resource with the given number.
 */
package com.dordatro.helper;

import android.content.Context;

import com.dordatro.R;

public class CapacityHelper {

  public static String formatCapacity(Context context, int capacity) {
    return context.getString(R.string.capacity_template).replace("$1", Integer.toString(capacity));
  }
}
