/*
 * On each global layout of the GL view, allocates the lockscreen's three texture bitmaps and its
 * full-size snapshot once the host view has a size.
 */
package com.lansavia.oneplus.glass;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import com.lansavia.oneplus.glass.main.GlassUtils;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final LayoutRunnable layoutRunnable;

  LayoutListener(LayoutRunnable layoutRunnable) {
    this.layoutRunnable = layoutRunnable;
  }

  @Override
  public void onGlobalLayout() {
    // musicBitmap doubles as the allocated-once flag: all four bitmaps are created together, so
    // later layouts skip this block.
    if(layoutRunnable.lockscreen.musicBitmap == null) {
      int w = layoutRunnable.lockscreen.hostView.getWidth(),
          h = layoutRunnable.lockscreen.hostView.getHeight() / 3,
          tw = (layoutRunnable.lockscreen.scaledLayout) ? GlassUtils.nextPowerOfTwo(w) : w,
          th = (layoutRunnable.lockscreen.scaledLayout) ? GlassUtils.nextPowerOfTwo(h) : h;

      // Before the first real layout the size is 0, so nothing is allocated and the next layout
      // retries. For example, an unscaled 1080x1920 host gives three 1080x640 bitmaps and a
      // 1080x1920 snapshot.
      if(w > 0 && h > 0) {
        layoutRunnable.lockscreen.musicBitmap = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
        layoutRunnable.lockscreen.chargeBitmap = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
        layoutRunnable.lockscreen.textureBitmap = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
        layoutRunnable.lockscreen.snapshotBitmap = Bitmap.createBitmap(layoutRunnable.lockscreen.hostView.getWidth(),
            layoutRunnable.lockscreen.hostView.getHeight(), Bitmap.Config.ARGB_8888);
      }

    }
  }
}
