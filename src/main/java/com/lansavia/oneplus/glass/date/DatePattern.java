package com.lansavia.oneplus.glass.date;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;

/**
 * The pattern of the lockscreen's date line: the system's date format when one is set, else the
 * weekday, month and day in the order of the user's locale.
 */
public class DatePattern {
  private final Context context;

  public DatePattern(Context context) {
    this.context = context;
  }

  public String getDatePattern() {
    String pattern = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
    if(TextUtils.isEmpty(pattern)) {
      pattern = DateFormat.getBestDateTimePattern(
          context.getResources().getConfiguration().getLocales().get(0), "EEEEMMMMd");
    }
    return pattern;
  }
}
