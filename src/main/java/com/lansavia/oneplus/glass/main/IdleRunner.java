package com.lansavia.oneplus.glass.main;

import android.os.Looper;

public class IdleRunner {
	// Runs the task once the current thread's message queue becomes idle.
	public static void postWhenIdle(Runnable task) {
	    // This call has no effect; the handler goes on the calling thread's queue, so this must be
	    // called on the main thread.
	    Looper.getMainLooper();
		Looper.myQueue().addIdleHandler(new IdleTaskHandler(task));
	}
}
