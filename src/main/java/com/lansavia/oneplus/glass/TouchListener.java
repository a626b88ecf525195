/*
 * Handles touches on the GL view. The first press after a reset renders fresh textures, every
 * press starts the rotation, and all events go on to the RotateController.
 */
package com.lansavia.oneplus.glass;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
  final OneplusGlassLockscreen lockscreen;

  TouchListener(OneplusGlassLockscreen lockscreen) {
    this.lockscreen = lockscreen;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if(event.getAction() == MotionEvent.ACTION_DOWN) {
      if(lockscreen.firstTouch) {
        lockscreen.renderTextures(null);
      }
      lockscreen.firstTouch = false;
      lockscreen.glView.setRotating(true, new TouchCallback(this));
    } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
      if(lockscreen.firstMove) {
        // Only the first ACTION_MOVE since the lockscreen was created reaches the controller as
        // ACTION_DOWN, because firstMove is cleared right after and WallpaperRunnable resets only
        // firstTouch.
        event.setAction(MotionEvent.ACTION_DOWN);
      }
      lockscreen.firstMove = false;
    }
    return lockscreen.rotateController.onTouch(v, event);
  }
}
