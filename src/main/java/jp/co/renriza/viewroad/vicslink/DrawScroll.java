/*
 * Plays a decelerating scroll on a surface view. setParameter must run before start: it
 * precomputes per-frame offsets made of slowing steps, then an adjustment split into equal parts,
 * then a tail shrinking by 0.1 per frame. run replays one offset per 20 ms frame through doDraw.
 */
package jp.co.renriza.viewroad.vicslink;

import java.util.ArrayList;
import java.util.List;

public class DrawScroll extends Thread {
	private boolean stop = true;
	private double startVelocity, endVelocity, acceleration, drawTime;
	private HighWayMap.MySurfaceView surfaceView = null;
	private List<Double> drawList;
	
	public DrawScroll(HighWayMap.MySurfaceView surfaceView) {
		this.surfaceView = surfaceView;
		endVelocity = 0;
		acceleration = -0.005;
		drawTime = 20.0;
		// The list is never cleared, so a second setParameter call appends to the earlier offsets.
		drawList = new ArrayList<Double>();
	}

	@Override
	public void run() {
		boolean result = false;
		for (int i = 0; i < drawList.size() && stop; i++) {
			double distance = drawList.get(i);
			long startTime = System.currentTimeMillis();
			result = surfaceView.doDraw((float)distance);
			// A true result from doDraw ends playback early, and scrollEnd is still called for it;
			// after kill, scrollEnd is skipped.
			if (result) {
				stop = false;
			}
			try {
				long sleepTime = (long)(drawTime - System.currentTimeMillis() + startTime);
				if (sleepTime > 0) {
					Thread.sleep(sleepTime);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (stop) {
			surfaceView.scrollEnd();
		} else if (result) {
			surfaceView.scrollEnd();
		}
	}
	
	public void setParameter(double distance, double time) {
		int countMin;

		// A time of 0 gives zero velocity and a count of 0, so the list stays empty and run only
		// calls scrollEnd.
		if (time != 0) {
			startVelocity = distance/time;
		} else {
			startVelocity = 0;
		}
		// A negative fling flips the deceleration positive so the velocity still heads toward
		// zero; the flip persists for later calls.
		if (distance < 0) {
			acceleration = Math.abs(acceleration);
		}
		// For distance 100 and time 50, startVelocity is 2, timeToZero is 2/0.005 = 400,
		// distanceToZero is 400 and count is 400/20 = 20 frames.
		double timeToZero = (endVelocity - startVelocity)/acceleration;
		double distanceToZero = startVelocity*timeToZero/2.0;
		int count = (int)(timeToZero/drawTime);
		double dPrev = 0;
		// Each step is the change in s = v0*t + a*t*t/2 over one frame, so the first step in that
		// example is 40 - 1 = 39. The last two frames are not added.
		for (int i = 1; i < count-1; i++) {
			double t = drawTime*i;
			double dTotal = startVelocity*t + acceleration*t*t/2.0;
			drawList.add(dTotal-dPrev);
			dPrev = dTotal;
		}
		if (drawList.size() > 1) {
			int listSize = drawList.size();
			double dLast = Math.abs(drawList.get(drawList.size()-1));

			double accDistance = dLast;
			while (accDistance > 0) {
				accDistance -= 0.1;
				if (distanceToZero < 0) {
					drawList.add(-1*accDistance);
				} else {
					drawList.add(accDistance);
				}
			}
			// The adjustment is based on where all offsets so far would land, after passing that
			// total through calcuteTop.
			double totalDistance = surfaceView.getAdjustDistance(distanceToZero > 0, surfaceView.calcuteTop((float)getTotalOffset()));
			
			// split the adjustment into steps no larger than the last scroll step
			countMin = 1;
			while (Math.abs(totalDistance)/countMin > dLast) {
				countMin++;
			}
			// For totalDistance 50 and dLast 20, countMin is 3, so three steps of about 16.7 are
			// inserted between the slowing steps and the tail.
			for (int i = 0; i < countMin; i++) {
				drawList.add(listSize, totalDistance/countMin);
			}
		}
	}
	
	public void kill() {
		stop = false;
	}
	
	private double getTotalOffset() {
		double total = 0;
		if (drawList == null || drawList.size() == 0) {
			return total;
		}
		for (Double i : drawList) {
			total += i;
		}
		return total;
		
	}
}
