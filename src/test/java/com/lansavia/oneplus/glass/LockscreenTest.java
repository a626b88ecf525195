package com.lansavia.oneplus.glass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavia.oneplus.glass.format.UnreadManager;
import com.velvavex.core.sdk.LockerHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockscreenTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Test
  public void showsOnStartAndHidesWhenTheUnlockFinishes() throws Exception {
    MessageProviders.register();
    addSms(0);
    OneplusGlassLockscreen lockscreen = LockscreenHost.start().getLockscreen();
    TextView sms = lockscreen.mLockScreenView.findViewById(R.id.eventone);
    LockscreenHost.awaitCounts();
    assertEquals(View.VISIBLE, sms.getVisibility());
    assertEquals(View.VISIBLE, lockscreen.mLockScreenHost.getVisibility());
    assertTrue(monitorOn());

    lockscreen.FinishedUnlock();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(View.GONE, lockscreen.mLockScreenHost.getVisibility());
    assertEquals(View.INVISIBLE, lockscreen.mLockScreenView.getVisibility());
    assertEquals(View.INVISIBLE, sms.getVisibility());
    assertFalse(monitorOn());
  }

  @Test
  public void stopsHearingFastChargeBroadcastsOnceTheHostsWindowCloses() {
    LockerHostActivity host = LockscreenHost.start();
    assertTrue(hearsFastCharge());

    host.getWindowManager().removeViewImmediate(host.getWindow().getDecorView());
    assertFalse(hearsFastCharge());
  }

  @Test
  public void showsUnreadSmsAndMissedCallsAndFollowsTheirChanges() throws Exception {
    MessageProviders.register();
    for(int i = 0; i < 3; i++) {
      addSms(0);
      addSms(1);
    }
    for(int i = 0; i < 120; i++) {
      addCall(CallLog.Calls.MISSED_TYPE, 1);
    }
    addCall(CallLog.Calls.MISSED_TYPE, 0);
    addCall(CallLog.Calls.INCOMING_TYPE, 1);
    View view = LockscreenHost.start().getLockscreen().mLockScreenView;
    TextView sms = view.findViewById(R.id.eventone);
    TextView calls = view.findViewById(R.id.event);

    LockscreenHost.awaitCounts();
    assertEquals(" 3", sms.getText().toString());
    assertEquals(" 99+", calls.getText().toString());
    assertEquals(View.VISIBLE, view.findViewById(R.id.lockscreen_msphone).getVisibility());
    assertEquals(View.VISIBLE, view.findViewById(R.id.lockscreen_mssms).getVisibility());

    addSms(0);
    LockscreenHost.awaitCounts();
    assertEquals(" 4", sms.getText().toString());
  }

  @Test
  public void batteryStatusIsChargingFullOrNotFromTheBatteryBroadcast() {
    OneplusGlassLockscreen lockscreen = LockscreenHost.start().getLockscreen();

    sendBattery(BatteryManager.BATTERY_STATUS_CHARGING, 40);
    assertEquals(2, lockscreen.getBatteryStatus());
    assertEquals(40, lockscreen.getBatteryLevel());

    sendBattery(BatteryManager.BATTERY_STATUS_FULL, 100);
    assertEquals(5, lockscreen.getBatteryStatus());

    sendBattery(BatteryManager.BATTERY_STATUS_DISCHARGING, 80);
    assertEquals(1, lockscreen.getBatteryStatus());
    assertEquals(80, lockscreen.getBatteryLevel());
  }

  @Test
  public void showsTheHostsWallpaperAndGivesItTheThemesWallpaperAndSound() {
    OneplusGlassLockscreen lockscreen = LockscreenHost.start().getLockscreen();
    Drawable shown = ((ImageView) lockscreen.getWallpaperView()).getDrawable();
    assertEquals(R.drawable.default_wallpaper, shadowOf(shown).getCreatedFromResId());
    assertSame(shown, lockscreen.foregroundImage.getDrawable());

    Drawable wallpaper = new ColorDrawable(Color.RED);
    lockscreen.onWallpaperUpdated(wallpaper, true);
    assertSame(wallpaper, lockscreen.foregroundImage.getDrawable());
    assertEquals(R.raw.lock, lockscreen.getLockSoundResourceId());
  }

  private boolean monitorOn() {
    return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
        .anyMatch(receiver -> receiver.broadcastReceiver instanceof UnreadManager);
  }

  private boolean hearsFastCharge() {
    return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
        .anyMatch(receiver -> receiver.intentFilter.hasAction(
            "android.intent.action.ADDITIONAL_BATTERY_CHANGED"));
  }

  private void sendBattery(int status, int level) {
    app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_STATUS, status)
        .putExtra(BatteryManager.EXTRA_LEVEL, level)
        .putExtra(BatteryManager.EXTRA_SCALE, 100));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void addSms(int read) {
    ContentValues values = new ContentValues();
    values.put("read", read);
    app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
  }

  private void addCall(int type, int isNew) {
    ContentValues values = new ContentValues();
    values.put(CallLog.Calls.TYPE, type);
    values.put(CallLog.Calls.NEW, isNew);
    app.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
  }
}
