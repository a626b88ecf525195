/*
 * Tests the lockscreen clock and date against the 12/24-hour system setting, the time-tick
 * broadcast and screen on/off. Time is steered through the JVM default time zone: setZoneAtHour
 * picks a zone whose local hour is the one wanted, and restoreZone puts the original zone back
 * after each test. The real clock keeps running, so assertShows accepts either the text captured
 * before the change or the text computed at check time. start writes the hour format before
 * building the lockscreen, so the lockscreen reads it when it starts.
 */
package com.lansavia.oneplus.glass.main;

import static com.lansavia.oneplus.glass.LockscreenHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lansavia.oneplus.glass.LockscreenHost;
import com.lansavia.oneplus.glass.R;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
  private final TimeZone zone = TimeZone.getDefault();
  private final Context app = RuntimeEnvironment.getApplication();
  private final ContentResolver resolver = app.getContentResolver();
  private LockScreenView view;

  @After
  public void restoreZone() {
    TimeZone.setDefault(zone);
  }

  /** Moves the default zone to one where the local hour is now the given one. */
  private static void setZoneAtHour(int hour) {
    // Gives the offset from UTC in hours, from 0 to 23. For example, wanting 15 while UTC reads 20
    // gives floorMod(-5, 24) = 19.
    int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY), 24);
    // Offsets above 12 are folded to negative, so 19 becomes -5 and the id is "GMT-05:00". %+03d
    // pads the sign and two digits.
    TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
  }

  private void start(String hourFormat) {
    // Written before the lockscreen is built, so the clock starts in this format.
    Settings.System.putString(resolver, Settings.System.TIME_12_24, hourFormat);
    view = LockscreenHost.start().getLockscreen().mLockScreenView;
  }

  private String shown() {
    // Joins the four digit views, a colon, a space and the date text into the same shape that now
    // builds.
    return text(R.id.locksreen_hour1) + text(R.id.locksreen_hour2) + ":" + text(R.id.locksreen_minute1)
        + text(R.id.locksreen_minute2) + " " + text(R.id.date);
  }

  private String text(int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  private static String now(String timeFormat) {
    // kk gives hours 1 to 24 and hh gives 1 to 12. The date part must match the date view's
    // pattern, or no comparison can pass.
    return DateFormat.format(timeFormat, Calendar.getInstance()) + " "
        + DateFormat.format("EEEE, MMMM d", Calendar.getInstance());
  }

  /** The clock and date show the time from before the change, or the time now. */
  private void assertShows(String before, String timeFormat) {
    String shown = shown();
    // Either value passes, so a minute rolling over between the capture and the check does not
    // fail the test. The message shows what was displayed.
    assertTrue(shown, shown.equals(before) || shown.equals(now(timeFormat)));
  }

  @Test
  public void clockAndDateShowTheTimeAndFollowTheTimeTick() {
    // At local hour 15, the 24-hour clock shows "15", which tells it apart from a 12-hour "03".
    setZoneAtHour(15);
    String before = now("kk:mm");
    start("24");
    assertShows(before, "kk:mm");
    assertEquals(View.GONE, view.findViewById(R.id.locksreen_am_pm).getVisibility());

    // The shown time changes to hour 9 only if the tick broadcast makes the clock read the time
    // again.
    setZoneAtHour(9);
    before = now("kk:mm");
    app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
    shadowOf(Looper.getMainLooper()).idle();
    assertShows(before, "kk:mm");
  }

  @Test
  public void the24HourSettingSwitchesTheClockBetweenTwelveAndTwentyFourHours() {
    setZoneAtHour(15);
    String before = now("hh:mm");
    start("12");
    assertShows(before, "hh:mm");
    TextView amPm = view.findViewById(R.id.locksreen_am_pm);
    assertEquals(View.VISIBLE, amPm.getVisibility());
    // PM is expected because the zone puts the local hour at 15.
    assertEquals("PM", amPm.getText().toString());

    before = now("kk:mm");
    // The running lockscreen must follow a settings change without a restart, and idling lets that
    // change be delivered.
    Settings.System.putString(resolver, Settings.System.TIME_12_24, "24");
    shadowOf(Looper.getMainLooper()).idle();
    assertShows(before, "kk:mm");
    assertEquals(View.GONE, amPm.getVisibility());
  }

  @Test
  public void screenOffStopsTheChargeAnimationAndScreenOnRefreshesAndRelocks() throws Exception {
    setZoneAtHour(15);
    start("24");
    // Charging at level 50 starts the charge animation, which screen off must stop.
    app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
        .putExtra(BatteryManager.EXTRA_LEVEL, 50));
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(view.chargeAnimation.animating);

    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(view.chargeAnimation.animating);

    RotateController rotateController = view.getRotateController();
    long time = SystemClock.uptimeMillis();
    // A down at x 20 followed 50 ms later by a move to x 300 is a drag long enough for the rotate
    // controller to unlock.
    rotateController.onTouch(view, MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, 200, 0));
    rotateController.onTouch(view, MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 300, 200, 0));
    assertTrue(rotateController.isUnlocked());
    // The lockscreen view is hidden some time after the unlock, so the test polls for it.
    await(() -> view.getVisibility() == View.INVISIBLE);

    setZoneAtHour(9);
    String before = now("kk:mm");
    // Screen on must relock and also redraw the clock for the new zone's hour.
    app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(rotateController.isUnlocked());
    assertShows(before, "kk:mm");
  }
}
