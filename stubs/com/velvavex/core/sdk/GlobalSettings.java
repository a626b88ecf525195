/*
 * Stand-in for the locker app's GlobalSettings (com.velvavex.core.sdk), which no registry serves:
 * the host's sound settings, read from system settings with plain defaults.
 */
package com.velvavex.core.sdk;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;

public final class GlobalSettings {

  /** The stream that lock and unlock sounds play on; the system stream by default. */
  public static int getStreamType(Context context) {
    return Settings.System.getInt(context.getContentResolver(), "locker_sound_stream",
        AudioManager.STREAM_SYSTEM);
  }

  /** The volume of lock and unlock sounds, 0 to 1; full by default. */
  public static float getSoundVolume(Context context) {
    return Settings.System.getFloat(context.getContentResolver(), "locker_sound_volume", 1f);
  }
}
