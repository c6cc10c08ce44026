/*
 * Caches option picker lists as Gson JSON in a separate SharedPreferences file per URL, together
 * with an expiry time 6 × 60 × 60 = 21,600 seconds (six hours) after storing. storeToCache writes
 * both values. loadFromCache decodes the list only while the stored expiry is still in the future
 * and otherwise returns null, so callers can fall back to fetching. Both methods derive the file
 * name from the URL in the same way, so the same URL must be passed to each.
 */
package com.dordatro.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordatro.dialogfragment.OptionPickerDialogFragment;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CacheHelper {

  private static final String SHARED_PREF_JSON_DATA = "json_data";
  private static final String SHARED_PREF_EXPIRED_TIME = "expired_time";
  private static final int CACHE_LIFETIME_DURATION_SECOND = 6 * 60 * 60;

  /** Store an OptionPickerData list to cache based on optionListUrl. */
  public static void storeToCache(List<OptionPickerDialogFragment.OptionPickerData> itemList,
      String optionListUrl, Context context) {
    // Slashes become underscores in the file name, so demographic/kabupaten/all is stored in
    // demographic_kabupaten_all.
    SharedPreferences sharedPreferences = context.getSharedPreferences(getNormalizedUrl(optionListUrl), Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sharedPreferences.edit();

    Gson gson = new Gson();
    Type listType = new TypeToken<ArrayList<OptionPickerDialogFragment.OptionPickerData>>(){}.getType();

    editor.putString(SHARED_PREF_JSON_DATA, gson.toJson(itemList, listType));

    Calendar calendar = Calendar.getInstance();
    calendar.add(Calendar.SECOND, CACHE_LIFETIME_DURATION_SECOND);
    // The expiry is saved as Date.toString() text, which isExpired parses back with a matching
    // pattern in Locale.US.
    editor.putString(SHARED_PREF_EXPIRED_TIME, calendar.getTime().toString());

    // apply() updates the in-memory preferences at once and writes to disk in the background.
    editor.apply();
  }

  /**
   * Load OptionPickerData list from cache based on optionListUrl.
   * @return loaded OptionPickerData list if cache is not expired, null otherwise.
   */
  public static List<OptionPickerDialogFragment.OptionPickerData> loadFromCache(Context context, String optionListUrl) {
    SharedPreferences sharedPreferences = context.getSharedPreferences(getNormalizedUrl(optionListUrl), Context.MODE_PRIVATE);

    String expiredTime = sharedPreferences.getString(SHARED_PREF_EXPIRED_TIME, "");
    // When no expiry was ever stored, the read returns the empty default and counts as invalid, so
    // that URL yields null.
    boolean isCacheValid = !TextUtils.isEmpty(expiredTime) && !isExpired(expiredTime);
    if (isCacheValid) {
      String jsonString = sharedPreferences.getString(SHARED_PREF_JSON_DATA, "");
      Gson gson = new Gson();
      Type listType = new TypeToken<List<OptionPickerDialogFragment.OptionPickerData>>(){}.getType();
      return gson.fromJson(jsonString, listType);
    } else {
      return null;
    }
  }

  /** Only replace slash ('/') by underscore ('_') */
  private static String getNormalizedUrl(String url) {
    return url.replace('/', '_');
  }

  /** @return true if the current time is after the stored expiry time, or the expiry time can't be parsed. */
  private static boolean isExpired(String expiredTime) {
    Calendar expiredCalendar = Calendar.getInstance();
    SimpleDateFormat sdf = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.US);
    // Starts as true so that text which fails to parse is treated as expired and the cache is
    // skipped.
    boolean expired = true;
    try {
      expiredCalendar.setTime(sdf.parse(expiredTime));
      Calendar currentCalendar = Calendar.getInstance();
      expired = currentCalendar.after(expiredCalendar);
    } catch (ParseException e) {
    }
    return expired;
  }
}
