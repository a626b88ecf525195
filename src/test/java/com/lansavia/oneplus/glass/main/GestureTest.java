package com.lansavia.oneplus.glass.main;

import static com.lansavia.oneplus.glass.LockscreenHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lansavia.oneplus.glass.GlassPrefs;
import com.lansavia.oneplus.glass.LockscreenHost;
import com.lansavia.oneplus.glass.OneplusGlassLockscreen;
import com.lansavia.oneplus.glass.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {
  private OneplusGlassLockscreen lockscreen;
  private LockScreenGlView glView;
  private View wallpaperImage;
  /**
   * The event clock shared by all touches. Each touch adds its delay before building the event.
   */
  private long time = SystemClock.uptimeMillis();

  private void start() {
    lockscreen = LockscreenHost.start().getLockscreen();
    // Child 0 of the unlock layer is taken as the GL board and child 1 of the foreground layer as
    // the wallpaper image. A change in the order these children are added breaks the cast and the
    // lookups.
    glView = (LockScreenGlView) lockscreen.getUnlockLayer().getChildAt(0);
    wallpaperImage = lockscreen.getForegroundLayer().getChildAt(1);
  }

  private void touch(int action, float x, float y, long after) {
    time += after;
    MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
    glView.dispatchTouchEvent(event);
    event.recycle();
  }

  @Test
  public void aLongDragTurnsTheBoardAwayAndFinishesTheUnlock() throws Exception {
    start();
    touch(MotionEvent.ACTION_DOWN, 40, 200, 0);
    // A 10 px move over 100 ms starts the rotation and shows the wallpaper behind the board.
    touch(MotionEvent.ACTION_MOVE, 50, 200, 100);
    await(() -> glView.renderer.rotating && wallpaperImage.getVisibility() == View.VISIBLE);

    // A further 250 px drag turns the board to at least 90 degrees, which completes the unlock.
    touch(MotionEvent.ACTION_MOVE, 300, 200, 100);
    await(() -> lockscreen.mLockScreenView.getVisibility() == View.INVISIBLE);
    assertTrue(glView.renderer.angleY >= 90f);
    assertEquals(View.GONE, glView.getVisibility());
    assertEquals(View.GONE, ((View) lockscreen.mLockScreenView.getParent()).getVisibility());
  }

  @Test
  public void aFastFlingLeftTurnsTheBoardToTheLeftAndFinishesTheUnlock() throws Exception {
    start();
    // Two moves within 40 ms cover 160 px to the left, and the up comes 10 ms later. That is
    // treated as a fling, so the board ends at exactly -90 degrees.
    touch(MotionEvent.ACTION_DOWN, 250, 200, 0);
    touch(MotionEvent.ACTION_MOVE, 240, 200, 20);
    touch(MotionEvent.ACTION_MOVE, 90, 200, 20);
    touch(MotionEvent.ACTION_UP, 80, 200, 10);
    await(() -> lockscreen.mLockScreenView.getVisibility() == View.INVISIBLE);
    assertEquals(-90f, glView.renderer.angleY, 0f);
  }

  @Test
  public void aShortDragSwingsBackThenHidesTheWallpaperAndStopsRotating() throws Exception {
    start();
    // A 40 px drag released 200 ms later is too short to unlock, so the board swings back to 0.
    touch(MotionEvent.ACTION_DOWN, 160, 200, 0);
    touch(MotionEvent.ACTION_MOVE, 165, 200, 100);
    touch(MotionEvent.ACTION_MOVE, 200, 200, 100);
    await(() -> wallpaperImage.getVisibility() == View.VISIBLE);

    touch(MotionEvent.ACTION_UP, 200, 200, 200);
    await(() -> wallpaperImage.getVisibility() == View.INVISIBLE);
    assertEquals(0f, glView.renderer.angleY, 0f);
    assertTrue(glView.renderer.rotating);

    // Rotating ends only after the hole view, child 0 of the foreground layer, is drawn, so the
    // test draws it into a bitmap by hand.
    View hole = lockscreen.getForegroundLayer().getChildAt(0);
    hole.draw(new Canvas(Bitmap.createBitmap(hole.getWidth(), hole.getHeight(), Bitmap.Config.ARGB_8888)));
    await(() -> !glView.renderer.rotating);
    assertEquals(View.VISIBLE, lockscreen.mLockScreenView.getVisibility());
  }

  @Test
  public void aSinkGivenANewEndAngleMidwayEndsThere() throws Exception {
    // A board built from the application context alone, outside any lockscreen, drives the sink
    // animation in isolation.
    LockScreenGlView board = new LockScreenGlView(RuntimeEnvironment.getApplication());
    SinkAnimation sink = new SinkAnimation(board);
    sink.start(0, 60, 1f);
    // Sleeps on the real clock while the sink runs on its own timing. The end then moves from 60
    // to 90, and the final angle must land within 1 degree of 90.
    Thread.sleep(30);
    sink.setEndAngle(90);
    await(sink::isFinished);
    assertEquals(90f, board.renderer.angleY, 1f);
  }

  @Test
  public void doubleTapOnTheClockTogglesSilentModeWhenEnabled() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // Set before start, so the lockscreen reads double tap as enabled when it is built.
    GlassPrefs.setDoubleTapEnabled(app, true);
    start();
    View clock = lockscreen.mLockScreenView.findViewById(R.id.locksreen_locktime);
    TextView label = lockscreen.mLockScreenView.findViewById(R.id.soundmode);
    AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    doubleTap(clock);
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    assertEquals(app.getString(R.string.lockscreen_sound_off_label), label.getText().toString());
    assertEquals(View.VISIBLE, label.getVisibility());
    // Each toggle is expected to vibrate for 40 ms.
    assertEquals(40, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

    doubleTap(clock);
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    assertEquals(app.getString(R.string.lockscreen_sound_on_label), label.getText().toString());
  }

  private void doubleTap(View view) {
    int[] location = new int[2];
    view.getLocationInWindow(location);
    // The tap goes to the centre of the view in window coordinates and is dispatched to the GL
    // board like every other touch.
    float x = location[0] + view.getWidth() / 2f;
    float y = location[1] + view.getHeight() / 2f;
    // The first down comes 1 s after any earlier touch. Each tap lasts 50 ms with 100 ms between
    // the taps, close enough together to count as one double tap.
    touch(MotionEvent.ACTION_DOWN, x, y, 1000);
    touch(MotionEvent.ACTION_UP, x, y, 50);
    touch(MotionEvent.ACTION_DOWN, x, y, 100);
    touch(MotionEvent.ACTION_UP, x, y, 50);
  }
}
