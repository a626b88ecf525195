/*
 * Tests the lockscreen's charging visuals by sending battery broadcasts to the application and
 * stepping the main looper's clock. Every test starts from a charging lockscreen set up in
 * startCharging. sendBattery and sendFastCharge deliver a broadcast and then idle the looper, so
 * receivers have run before the assertions. idleFor advances time for delayed and frame-by-frame
 * work, and draw renders the animation view into a bitmap whose pixels the tests read.
 */
package com.lansavia.oneplus.glass.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavia.oneplus.glass.LockscreenHost;
import com.lansavia.oneplus.glass.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes drawing into a Bitmap produce real pixels, which the alpha and wave
 * colour checks depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargeTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private LockScreenView view;
  private LockSreenChargeAnimation animation;
  private ImageView chargeImage;

  @Before
  public void startCharging() {
    view = LockscreenHost.start().getLockscreen().mLockScreenView;
    animation = view.chargeAnimation;
    chargeImage = view.findViewById(R.id.locksreenchargeview);
    sendBattery(BatteryManager.BATTERY_STATUS_CHARGING);
    // Advances 300 ms so the work started by the charging broadcast runs before each test reads
    // the views.
    idleFor(300);
  }

  private void sendBattery(int status) {
    // Every battery broadcast here reports level 40, which the fast-charge test expects to see as
    // "40%".
    app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_STATUS, status)
        .putExtra(BatteryManager.EXTRA_LEVEL, 40));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private void sendFastCharge(boolean fast, int temperature) {
    // A separate action carries the fast-charge flag and temperature, and these extra keys must
    // match what the lockscreen's receiver reads.
    app.sendBroadcast(new Intent("android.intent.action.ADDITIONAL_BATTERY_CHANGED")
        .putExtra("chargefastcharger", fast)
        .putExtra("temperature", temperature));
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  private Bitmap draw() {
    // The bitmap takes the animation view's current size, so the view must be laid out with a
    // non-zero size or createBitmap throws.
    Bitmap bitmap = Bitmap.createBitmap(animation.getWidth(), animation.getHeight(), Bitmap.Config.ARGB_8888);
    animation.draw(new Canvas(bitmap));
    return bitmap;
  }

  @Test
  public void chargingShowsTheChargeImageAndRunsTheAnimationFramesUntilItEnds() {
    assertEquals(View.VISIBLE, chargeImage.getVisibility());
    assertNotNull(chargeImage.getDrawable());
    assertEquals(View.VISIBLE, animation.getVisibility());

    // The charge background fades in by one step a frame, and each drawn frame asks for the next.
    int firstAlpha = Color.alpha(draw().getPixel(animation.getWidth() / 2, animation.getHeight() / 2));
    // Ten frames of 50 ms advance 500 ms. Drawing each frame lets it request the next, so the
    // centre alpha must be higher after these frames than at the first draw.
    for(int frame = 0; frame < 10; frame++) {
      idleFor(50);
      draw();
    }
    int laterAlpha = Color.alpha(draw().getPixel(animation.getWidth() / 2, animation.getHeight() / 2));
    assertTrue(firstAlpha + " -> " + laterAlpha, laterAlpha > firstAlpha);

    // After switching to discharging, 300 ms of idling lets the stop run before the visibilities
    // are checked.
    sendBattery(BatteryManager.BATTERY_STATUS_DISCHARGING);
    idleFor(300);
    assertEquals(View.INVISIBLE, chargeImage.getVisibility());
    assertEquals(View.GONE, animation.getVisibility());
  }

  @Test
  public void fastChargingShowsTheLevelDrawsItsPartsAndHintsWhenItDropsOutOfRange() {
    // Fast charging at temperature 30 swaps the plain charge image for the level text.
    sendFastCharge(true, 30);
    TextView level = view.findViewById(R.id.level);
    assertEquals(View.VISIBLE, level.getVisibility());
    assertEquals("40%", level.getText().toString());
    assertEquals(View.INVISIBLE, chargeImage.getVisibility());

    // Inside the battery circle, below the 40 % level, the waves show.
    int wave = draw().getPixel(animation.getWidth() / 2, animation.getHeight() / 2 + 30);
    // The exact colour is compared, so any change to the wave colour or its blending fails here.
    // The pixel sits 30 px below the centre, which is under the 40 % level.
    assertEquals(Color.parseColor("#0d47a1"), wave);

    // Dropping fast charging at temperature 50 shows the high-temperature hint. The hint must be
    // gone once 10 s of looper time has passed.
    sendFastCharge(false, 50);
    TextView hint = view.findViewById(R.id.hint1);
    assertEquals(View.VISIBLE, hint.getVisibility());
    assertEquals(app.getString(R.string.charge_hint_high), hint.getText().toString());
    idleFor(10000);
    assertEquals(View.GONE, hint.getVisibility());
  }
}
