package com.lansavia.oneplus.glass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lansavia.oneplus.glass.format.UnreadManager;
import com.velvavex.core.sdk.LockerHostActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the lockscreen the way the locker host does, and waits for work that the animation, GL
 * and loader threads hand back to the main looper.
 */
public final class LockscreenHost {

  public static LockerHostActivity start() {
    // The monitor is one per process; each test has an application of its own.
    ReflectionHelpers.setStaticField(UnreadManager.class, "instance", null);
    LockerHostActivity host = Robolectric.buildActivity(LockerHostActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    return host;
  }

  /** Runs the main looper, in real and looper time, until the condition holds (5 s at most). */
  public static void await(BooleanSupplier condition) throws InterruptedException {
    for(int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
    assertTrue(condition.getAsBoolean());
  }
}
