package com.lansavia.oneplus.glass;

import android.view.View;

class ShowRunnable implements Runnable {
  final TouchCallback callback;

  ShowRunnable(TouchCallback callback) {
    this.callback = callback;
  }

  /**
   * Runs after the rotation finishes and undoes WallpaperRunnable's state.
   */
  @Override
  public void run() {
    // punch the hole in the foreground and show the wallpaper image
    callback.touchListener.lockscreen.foregroundView.setPunchHole(true, null);
    callback.touchListener.lockscreen.foregroundImage.setVisibility(View.VISIBLE);
  }
}
