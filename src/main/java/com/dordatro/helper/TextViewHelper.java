/*
 * Static helper for optional labels. TextUtils.isEmpty treats null the same as "", and GONE also
 * frees the space the view would take in its layout.
 */
package com.dordatro.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class TextViewHelper {

  /** Shows the text, or hides the view when the text is empty. */
  public static void showTextIfAvailable(TextView textView, String text) {
    textView.setText(text);
    textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
  }
}
