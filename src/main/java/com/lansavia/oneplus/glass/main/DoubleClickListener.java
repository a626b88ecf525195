/*
 * Handles double taps that a GestureDetector reports while RotateController feeds it every touch
 * event. A double tap on the clock zone, when the press is not on the music panel, toggles the
 * sound mode through the controller's callback. It then shows the matching label and drawable, and
 * vibrates for 40 ms only when the new mode is silent.
 */
package com.lansavia.oneplus.glass.main;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lansavia.oneplus.glass.R;

public class DoubleClickListener extends GestureDetector.SimpleOnGestureListener {
    final RotateController rotateController;

    public DoubleClickListener(RotateController rotateController) {
        this.rotateController = rotateController;
    }

	@Override
    public boolean onDoubleTap(MotionEvent event) {
        rotateController.log("MyOnDoubleClickListener onDoubleTap");

        // Setting isDoubleTapped makes RotateController skip tilting and unlocking for the rest of
        // this gesture; its up event clears the flag.
        if (!rotateController.isTouchInMusic && rotateController.isOnDoubleClickZone(event.getX(), event.getY())) {
            rotateController.isDoubleTapped = true;
            rotateController.musicController.ChangeSoundMode();
            rotateController.soundModeText.setVisibility(View.VISIBLE);

            if (rotateController.musicController.isSilentMode()) {
                rotateController.soundModeText.setBackgroundResource(R.drawable.lockscreen_sound_off);
                rotateController.soundModeText.setText(rotateController.context.getString(R.string.lockscreen_sound_off_label));
                rotateController.vibrate(40);
            } else {
                rotateController.soundModeText.setBackgroundResource(R.drawable.lockscreen_sound_on);
                rotateController.soundModeText.setText(rotateController.context.getString(R.string.lockscreen_sound_on_label));
            }

            rotateController.handler.sendEmptyMessageDelayed(2, 1000);
        }
        // The return value is ignored, because onTouch discards the detector's result.
        return false;
    }
}
