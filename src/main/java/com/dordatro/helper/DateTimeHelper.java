/*
 * Formats, parses and converts dates and times for display and for exchange with the server. Most
 * formatters and the parser work in GMT, so a date built by getMillis or the int
 * formatDateToString and shown by the Date formatters stays on the same calendar day. The WIB
 * formatter uses GMT+7 instead. A shared static offset between server and device clocks, set by
 * updateServerTimeOffset, is added by convertToServerTime.
 */
package com.dordatro.helper;

import com.dordatro.model.TimeDiffModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeHelper {

  private static final String WIB_TIMEZONE = "GMT+7:00";

  /**
   * Server time minus device time in millis; it stays 0, meaning no correction, until
   * updateServerTimeOffset runs. For example, a server clock 5,000 ms ahead gives 5000.
   */
  public static long serverTimeOffsetMillis = 0;

  public static void updateServerTimeOffset(Date currentServerTime) {
    serverTimeOffsetMillis = currentServerTime.getTime() - new Date().getTime();
  }

  public static int getCurrentYear() {
    return Calendar.getInstance().get(Calendar.YEAR);
  }

  /** In range 0 to 11, where 0 is January and 11 is December. */
  public static int getCurrentMonth() {
    return Calendar.getInstance().get(Calendar.MONTH);
  }

  public static int getCurrentDayOfMonth() {
    return Calendar.getInstance().get(Calendar.DATE);
  }

  public static int getCurrentHourOfDay() {
    return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
  }
  public static int getCurrentMinute() {
    return Calendar.getInstance().get(Calendar.MINUTE);
  }

  public static String formatDateToString(int year, int monthOfYear, int dayOfMonth) {
    // Manually set the time.
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    // clear() zeroes every field, so the result is midnight GMT on that date; monthOfYear is
    // zero-based, as in Calendar.
    calendar.clear();
    calendar.set(year, monthOfYear, dayOfMonth);
    return formatDateToString(calendar.getTime());
  }

  public static String formatDateToString(Date date) {
    // No locale is passed, so month abbreviations follow the device's default locale.
    SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMM yyyy");
    sdfDate.setTimeZone(TimeZone.getTimeZone("GMT"));
    return sdfDate.format(date.getTime());
  }

  public static String formatTimeToString(int hourOfDay, int minute) {
    // Always appends zero seconds; for example, 9 and 5 give "09:05:00".
    return String.format("%02d:%02d:00", hourOfDay, minute);
  }
  public static String formatTimeToString(Date date) {
    SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm");
    sdfDate.setTimeZone(TimeZone.getTimeZone("GMT"));
    return sdfDate.format(date.getTime());
  }

  public static String formatTimeToStringInWIB(Date date) {
    SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm 'WIB'");
    // Shifts to GMT+7 before formatting, so 00:00 GMT prints as "07:00 WIB".
    sdfDate.setTimeZone(TimeZone.getTimeZone(WIB_TIMEZONE));
    return sdfDate.format(date.getTime());
  }

  public static String formatDateTimeToString(Date date) {
    SimpleDateFormat sdfDate = new SimpleDateFormat("dd MMM yyyy (HH:mm)");
    sdfDate.setTimeZone(TimeZone.getTimeZone("GMT"));
    return sdfDate.format(date.getTime());
  }

  public static TimeDiffModel getTimeDiff(Date startTime, Date endTime) {
    // Each field is a remainder, so whole days are dropped: 90,061,000 ms (1 day 1 h 1 min 1 s)
    // gives hour 1, minute 1, second 1. If end is before start, Java's signed remainder makes the
    // fields negative.
    long diff = endTime.getTime() - startTime.getTime();
    TimeDiffModel model = new TimeDiffModel();
    model.setSecond((int) (diff / 1000 % 60));
    model.setMinute((int) (diff / (60 * 1000) % 60));
    model.setHour((int) (diff / (60 * 60 * 1000) % 24));
    return model;
  }

  public static long getMillis(int year, int monthOfYear, int dayOfMonth) {
    // Manually set the time.
    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    calendar.clear();
    calendar.set(year, monthOfYear, dayOfMonth);
    return calendar.getTimeInMillis();
  }

  public static long getMillis(int hourOfDay, int minute) {
    // Int arithmetic: 1 h 30 min gives 3,600,000 + 1,800,000 = 5,400,000, and 23:59 stays well
    // inside int range.
    return (hourOfDay * 60 * 60 * 1000) + (minute * 60 * 1000);
  }

  public static Date parseDateTime(String formattedDateTime) {
    // Expects a literal Z suffix and reads the clock time as GMT.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    format.setTimeZone(TimeZone.getTimeZone("GMT"));
    Date date;
    try {
      date = format.parse(formattedDateTime);
    } catch (ParseException e) {
      // A parse failure prints the trace and returns the current time, so callers never receive
      // null.
      e.printStackTrace();
      date = new Date();
    }
    return date;
  }

  /** @return interval date start to date end. */
  public static String formatIntervalDate(Date start, Date end) {
    String startDate = formatDateToString(start);
    String endDate = formatDateToString(end);

    // Dont show end date if start date and end date are same.
    if (startDate.equals(endDate)) {
      return startDate;
    } else {
      return startDate + " - " + endDate;
    }
  }

  /** @return interval date start to date end, and show hour if start date is same as end date. */
  public static String formatIntervalDate(Date startDate, Date endDate, String hour) {
    String startDateText = formatDateToString(startDate);
    String endDateText = formatDateToString(endDate);

    // Dates are compared as GMT day text, so a start and end on the same GMT day collapse to one
    // date followed by the hour text.
    if (startDateText.equals(endDateText)) {
      return startDateText + " (" + hour + ")";
    } else {
      return startDateText + " - " + endDateText;
    }
  }

  /** @return date in server time. */
  public static Date convertToServerTime(Date localTime) {
    return new Date(localTime.getTime() + serverTimeOffsetMillis);
  }
}
