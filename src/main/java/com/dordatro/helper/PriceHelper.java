package com.dordatro.helper;

import android.text.TextUtils;

import java.text.NumberFormat;
import java.util.Locale;

public class PriceHelper {

  /** @return price with format "Rp 123,456,789" */
  public static String formatPrice(String price) {
    if (TextUtils.isEmpty(price)) {
      return "";
    } else {
      // Long.parseLong accepts only whole numbers within long range. Any other text throws
      // NumberFormatException.
      return formatPrice(Long.parseLong(price));
    }
  }

  public static String formatPriceWithoutCurrency(long price) {
    // Locale.US fixes comma grouping whatever the device locale, so 1234567 becomes "1,234,567".
    NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
    return formatter.format(price);
  }

  /** @return price with format "Rp 123,456,789" */
  public static String formatPrice(long price) {
    NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
    return "Rp " + formatter.format(price);
  }

  /** @return minus price with format "-Rp 123,456,789" */
  public static String formatMinusPrice(long price) {
    NumberFormat formatter = NumberFormat.getNumberInstance(Locale.US);
    return "-Rp " + formatter.format(price);
  }
}
