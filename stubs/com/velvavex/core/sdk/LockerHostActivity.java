/*
 * Stand-in for the locker app's host activity, which no registry serves: it loads the theme's
 * lockscreen, puts the host's layers in its window and passes on the lifecycle and the screen
 * on/off broadcasts. It never destroys the lockscreen: BaseLockscreen ends the process there.
 */
package com.velvavex.core.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lansavia.oneplus.glass.OneplusGlassLockscreen;

public class LockerHostActivity extends Activity {
  private OneplusGlassLockscreen lockscreen;

  private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
        lockscreen.onScreenTurnedOn();
      } else {
        lockscreen.onScreenTurnedOff();
      }
    }
  };

  public OneplusGlassLockscreen getLockscreen() {
    return lockscreen;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setTheme(android.R.style.Theme_Material_NoActionBar_Fullscreen);
    super.onCreate(savedInstanceState);
    lockscreen = new OneplusGlassLockscreen(this, getApplicationContext());

    FrameLayout window = new FrameLayout(this);
    window.addView(lockscreen.getWallpaperView());
    window.addView(lockscreen.getUnlockLayer());
    window.addView(lockscreen.getHostView());
    window.addView(lockscreen.getForegroundLayer());
    setContentView(window);

    lockscreen.onActivityCreated();
    lockscreen.onWallpaperUpdated(lockscreen.getDefaultWallpaper(), false);

    IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    registerReceiver(screenReceiver, filter);
  }

  @Override
  protected void onStart() {
    super.onStart();
    lockscreen.onActivityStarted();
  }
}
