package com.lansavia.oneplus.glass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;

/**
 * Covers the whole foreground. Punched, it clears its area, a hole through which the GL board
 * shows; otherwise it draws nothing. After the next draw it tells the draw callback once.
 */
public class WholeHoleView extends View {
  private boolean punched = false;
  private DrawCallback drawCallback;

  public WholeHoleView(Context context) {
    super(context);
  }

  public void setPunchHole(boolean punched, DrawCallback callback) {
    this.punched = punched;
    drawCallback = callback;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if(punched) {
      canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }
    DrawCallback callback = drawCallback;
    drawCallback = null;
    if(callback != null) {
      callback.onDrawn();
    }
  }
}
