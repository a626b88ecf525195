/*
 * Steps the GL view's Y angle from a start angle toward a target on a background thread, moving a
 * fixed step every 10 ms until the distance covered reaches the planned total or stop is called.
 * Each start resets progress and launches a new thread. isFinished reports when the run has ended,
 * and setEndAngle changes the target during a run.
 */
package com.lansavia.oneplus.glass.main;

public class SinkAnimation implements Runnable {

	// Logging is disabled.
	void log(String s) {
    }
	
	private float currentAngle;
    private float targetAngle;
    /**
     * Planned distance to cover; the run ends once sunkAngle reaches it.
     */
    private float totalSinkAngle;
    private float sunkAngle;
    private float angleStep = 1.0f;
    private LockScreenGlView  glView;
    private boolean isFinished;
    private Thread animThread;

    public SinkAnimation(LockScreenGlView glView) {
		log("SinkAnimation");
		this.glView = glView;
	}
	
	public void stop() {
		log("endAnimation");
		isFinished = true;
	}
	
	public void setEndAngle(float angle) {
		log("setEndAngle");
		// The total becomes the distance covered so far plus what remains to the new target.
		// Changing the target only flips the direction when it crosses the current angle.
		totalSinkAngle = sunkAngle + Math.abs(angle - currentAngle);
		targetAngle = angle;
	}
	
	public void start(float startAngle, float endAngle, float adjustedSpeed) {
		log("startAnimation");
		currentAngle = startAngle;
		targetAngle = endAngle;
		// Example: start(0, 7.2, 1.8) plans a distance of 7.2 and covers it in four steps.
		totalSinkAngle = Math.abs(targetAngle - currentAngle);
		sunkAngle = 0f;
		isFinished = false;
		angleStep = adjustedSpeed;
		
		animThread = new Thread(this);
		animThread.start();
	}
	
	public boolean isFinished() {
		log("isFinish");
		return isFinished;
	}
	
	@Override
	public void run() {
		log("run mIsFinished = " + isFinished);
        do {
            if (totalSinkAngle <= sunkAngle || isFinished)
                break;
            log("run mTotalSinkAngle =" + totalSinkAngle + "mSinkAngle= " + sunkAngle);
            glView.setAngleY(currentAngle);
            log("run requestRender begin1 ");
            glView.requestRender();
            log("run requestRender end1 ");
            // Direction is rechecked every step from the sign of the target minus the current
            // angle.
            if (targetAngle - currentAngle < 0.0F)
                currentAngle = currentAngle - angleStep;
            else
                currentAngle = currentAngle + angleStep;
            sunkAngle = sunkAngle + angleStep;
            glView.setAngleY(currentAngle);
            log("run requestRender begin2 ");
            glView.requestRender();
            log("run requestRender end2 ");
            try {
                Thread.sleep(10L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
        // Marks the run done whether it reached its total or was stopped, which lets
        // RotateController start applying drag angles.
        isFinished = true;
    }
}
