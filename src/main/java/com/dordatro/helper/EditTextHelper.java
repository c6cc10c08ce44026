/*
 * Limits an EditText's length by replacing all of its existing input filters with a single
 * LengthFilter of the given maximum.
 */
package com.dordatro.helper;

import android.text.InputFilter;
import android.widget.EditText;

public class EditTextHelper {

  /** Set maximum input length of text. */
  public static void setMaxLength(EditText editText, int maxLength) {
    InputFilter[] filters = new InputFilter[1];
    filters[0] = new InputFilter.LengthFilter(maxLength);
    editText.setFilters(filters);
  }
}
