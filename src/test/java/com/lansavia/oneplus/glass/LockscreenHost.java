package com.lansavia.oneplus.glass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.lansavia.oneplus.glass.format.UnreadManager;
import com.velvavex.core.sdk.LockerHostActivity;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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

  /**
   * Waits until the unread counts that are being read on the lockscreen's loader thread are read
   * and shown.
   */
  public static void awaitCounts() throws InterruptedException {
    shadowOf(Looper.getMainLooper()).idle();
    Handler loader = ReflectionHelpers.getStaticField(OneplusGlassLockscreen.class, "loaderHandler");
    CountDownLatch done = new CountDownLatch(1);
    loader.post(done::countDown);
    assertTrue(done.await(5, TimeUnit.SECONDS));
    shadowOf(Looper.getMainLooper()).idle();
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
