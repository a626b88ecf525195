/*
 * Runs when the RotateController's rotation ends. It hides the wallpaper image and closes the
 * foreground hole with a HideCallback that later stops the GL rotation. It also rearms firstTouch
 * so the next press re-renders the textures.
 */
package com.lansavia.oneplus.glass;

import android.view.View;

class WallpaperRunnable implements Runnable {
  final OneplusGlassLockscreen lockscreen;

  WallpaperRunnable(OneplusGlassLockscreen lockscreen) {
    this.lockscreen = lockscreen;
  }

  @Override
  public void run() {
    lockscreen.foregroundImage.setVisibility(View.INVISIBLE);
    lockscreen.foregroundView.setPunchHole(false, new HideCallback(this));
    lockscreen.firstTouch = true;
  }
}
