package com.lansavia.oneplus.glass.format;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;

/**
 * One per process: feeds its listener with the battery, the time and the unread SMS and missed
 * calls while started, and reads the unread counts from their providers.
 */
public class UnreadManager extends BroadcastReceiver {
  private static final Uri SMS_URI = Uri.parse("content://sms");
  private static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");
  private static UnreadManager instance;

  private final Context context;
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final UnreadObserver smsObserver = new UnreadObserver(this, true);
  private final UnreadObserver callObserver = new UnreadObserver(this, false);
  UnreadListener listener;

  private UnreadManager(Context context) {
    this.context = context;
  }

  public static synchronized UnreadManager getInstance(Context context) {
    if(instance == null) {
      instance = new UnreadManager(context.getApplicationContext());
    }
    return instance;
  }

  public void setListener(UnreadListener listener) {
    this.listener = listener;
  }

  public void start() {
    IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    filter.addAction(Intent.ACTION_TIME_TICK);
    filter.addAction(Intent.ACTION_TIME_CHANGED);
    filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
    context.registerReceiver(this, filter, null, handler);

    ContentResolver resolver = context.getContentResolver();
    resolver.registerContentObserver(SMS_URI, true, smsObserver);
    resolver.registerContentObserver(CallLog.Calls.CONTENT_URI, true, callObserver);
  }

  public void stop() {
    context.unregisterReceiver(this);
    context.getContentResolver().unregisterContentObserver(smsObserver);
    context.getContentResolver().unregisterContentObserver(callObserver);
  }

  public void requestPlmnUpdate() {
    // The theme shows no carrier name and UnreadListener has no callback for one: nothing to do.
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
      int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
      int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
      int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
      boolean plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
      listener.onRefreshBatteryInfo(status == BatteryManager.BATTERY_STATUS_CHARGING
          || status == BatteryManager.BATTERY_STATUS_FULL, level * 100 / scale, plugged);
    } else {
      listener.onTimechanged();
    }
  }

  /** Unread SMS in the inbox. */
  public int getSmsCount() {
    return count(SMS_INBOX_URI, "read = ?", new String[] {"0"});
  }

  /** Missed calls not seen yet. */
  public int getCallCount() {
    return count(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.NEW + " = ?",
        new String[] {String.valueOf(CallLog.Calls.MISSED_TYPE), "1"});
  }

  /**
   * A provider that is missing gives no cursor, which counts as none.
   */
  private int count(Uri uri, String selection, String[] selectionArgs) {
    Cursor cursor = context.getContentResolver().query(uri, new String[] {"_id"}, selection,
        selectionArgs, null);
    if(cursor == null) {
      return 0;
    }
    try {
      return cursor.getCount();
    } finally {
      cursor.close();
    }
  }

  /**
   * Silent with vibrate, silent, or the normal ringer.
   */
  public void setSilentMode(boolean silent, boolean vibrate) {
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    if(!silent) {
      audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    } else {
      audioManager.setRingerMode(vibrate ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT);
    }
  }
}
