/*
 * Shows the given error text to the user as a long Toast in the given context.
 */
package com.dordatro.helper;

import android.content.Context;
import android.widget.Toast;

public class NetworkErrorHelper {

  public static void showErrorMessage(Context context, String errorMessage) {
    Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
  }
}
