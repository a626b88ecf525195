package com.lansavia.oneplus.glass.format;

import android.content.Context;
import android.icu.text.SimpleDateFormat;

import java.util.Date;
import java.util.Locale;

/**
 * Formats the time of the last refresh in the pattern that a string resource holds.
 */
public class TimeFormatter {
  private final String pattern;
  private Date time = new Date();

  public TimeFormatter(Context context, int formatResId) {
    pattern = context.getString(formatResId);
  }

  public void refresh() {
    time = new Date();
  }

  public String getFormattedTime() {
    return formatDate(pattern, time, true).toString();
  }

  /**
   * Localized, the names of days and months are in the user's language; otherwise in English.
   */
  public static CharSequence formatDate(String pattern, Date date, boolean localized) {
    return new SimpleDateFormat(pattern, localized ? Locale.getDefault() : Locale.US).format(date);
  }
}
