/*
 * Builds an android.resource URI for a drawable by name under the app's package; it does not check
 * that the drawable exists.
 */
package com.dordatro.helper;

import android.content.Context;
import android.net.Uri;

public class ResourceHelper {

  /**
   * @return uri from drawable name.
   */
  public static Uri getUriFromDrawableName(Context context, String drawableName) {
    return Uri.parse("android.resource://" + context.getPackageName() + "/drawable/" + drawableName);
  }
}
