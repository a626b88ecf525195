/*
 * Handles messages on the thread whose looper was current when RotateController was built; message
 * 1 re-enables music button clicks, ending the 500 ms pause that onTouch starts.
 */
package com.lansavia.oneplus.glass.main;

import android.os.Handler;
import android.os.Message;

class RotateHandler extends Handler {
    final RotateController rotateController;

    RotateHandler(RotateController rotateController) {
        this.rotateController = rotateController;
    }

	@Override
    public void handleMessage(Message msg) {
        rotateController.log("mHandler handleMessage");
        if (msg.what == 1) {
            rotateController.canHandleClick = true;
        }
        if (msg.what == 2) {
            // Sent after the sound mode changes; nothing is done with it.
        }
    }
}
