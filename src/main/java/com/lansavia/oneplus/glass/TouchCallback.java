/*
 * When the GL rotation started by a touch finishes, posts a ShowRunnable to the GL view to reveal
 * the wallpaper image through the foreground hole.
 */
package com.lansavia.oneplus.glass;

import com.lansavia.oneplus.glass.main.RotationListener;

class TouchCallback implements RotationListener {
  final TouchListener touchListener;

  TouchCallback(TouchListener touchListener) {
    this.touchListener = touchListener;
  }

  @Override
  public void onRotationFinished() {
    touchListener.lockscreen.glView.post(new ShowRunnable(this));
  }
}
