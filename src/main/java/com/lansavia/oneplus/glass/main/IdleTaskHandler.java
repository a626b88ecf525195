/*
 * Runs its task when the message queue goes idle; returning false removes the handler after that
 * first call.
 */
package com.lansavia.oneplus.glass.main;

import android.os.MessageQueue;

class IdleTaskHandler implements MessageQueue.IdleHandler {
    private final Runnable task;

    IdleTaskHandler(Runnable r) {
    	task = r;
    }

    @Override
    public boolean queueIdle() {
		if (task != null) {
			task.run();
		}
		return false;
	}

}
