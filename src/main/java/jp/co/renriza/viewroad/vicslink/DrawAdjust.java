/*
 * Animates a fixed adjustment of a surface view. The distance the view reports is split into ten
 * equal draw steps about 10 ms apart, and scrollEnd is called afterwards unless the thread was
 * killed or built with feedback off.
 */
package jp.co.renriza.viewroad.vicslink;

public class DrawAdjust extends Thread {
	
	private boolean stop = true;
	private double drawTime = 10.0;
	private HighWayMap.MySurfaceView surfaceView;
	private boolean feedback = true;
	
	public DrawAdjust(HighWayMap.MySurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}
	
	public DrawAdjust(HighWayMap.MySurfaceView surfaceView, boolean feedback) {
		this.surfaceView = surfaceView;
		this.feedback = feedback;
	}
	
	@Override
	public void run() {
		double distance = surfaceView.getAdjustDistance();
		int count = 10;
		for (int i = 0; i < count && stop; i++) {
			long startTime = System.currentTimeMillis();
			// For example, a distance of 50 gives ten doDraw(5.0) calls.
			surfaceView.doDraw((float)distance/count);
			try {
				// Sleeps only the part of the 10 ms frame budget that drawing left over, so a slow
				// frame skips the sleep.
				long sleepTime = (long)(drawTime - System.currentTimeMillis() + startTime);
				if (sleepTime > 0) {
					Thread.sleep(sleepTime);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (stop && feedback) {
			surfaceView.scrollEnd();
		}
	}
	
	/**
	 * Clearing stop ends the loop before the next step and also suppresses scrollEnd.
	 */
	public void kill() {
		stop = false;
	}
}
