/*
 * Reads and writes the lockscreen's two settings, an unlock sensitivity (default 0) and a
 * double-tap flag (default false), in the shared preferences file named "settings".
 */
package com.lansavia.oneplus.glass;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class GlassPrefs {

  public static int getUnlockSensitivity(Context context) {
    return getPrefs(context).getInt("unlock_sensitivity", 0);
  }

  public static void setUnlockSensitivity(Context context, int sensitivity) {
    // commit writes synchronously before returning, unlike apply.
    getPrefs(context).edit()
        .putInt("unlock_sensitivity", sensitivity)
        .commit();
  }

  public static void setDoubleTapEnabled(Context context, boolean enabled) {
    // Logs every stored entry before the write.
    Log.i("glassdev", "context= " + context.getPackageName() + ", " +getPrefs(context).getAll());
    getPrefs(context).edit()
        .putBoolean("enable_double_tap", enabled)
        .commit();
  }

  public static boolean isDoubleTapEnabled(Context context) {
    Log.i("glassdev", "context= " + context.getPackageName() + ", " + getPrefs(context).getAll());
    return getPrefs(context).getBoolean("enable_double_tap", false);
  }

  private static SharedPreferences getPrefs(Context context) {
    // MODE_MULTI_PROCESS makes each getSharedPreferences call reload the file if another process
    // has changed it.
    return context.getSharedPreferences("settings",
        Context.MODE_PRIVATE
            | Context.MODE_MULTI_PROCESS
    );
  }
}
