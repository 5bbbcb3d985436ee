/*
 * Animates a decelerating map scroll on its own thread. setParameter turns a drag vector and
 * duration into per-frame step lists that slow from the initial speed to zero. run then moves the
 * SimpleMap view center by each step times the current scale and redraws about every 20 ms, until
 * the lists run out or kill is called. setParameter has to be called before start, since run takes
 * the list sizes once, at its beginning.
 */
package jp.co.renriza.viewroad.vicslink;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>地図スクロールクラス</b>
 * <br>
 * <br>地図スクロール処理、スクロール情報の管理を行う。
 */
public class SimpleMapDrawScroll extends Thread {
	/**
	 * Despite its name, true means keep running; kill sets it false and run checks it before each
	 * frame, with volatile making the change seen across threads.
	 */
	private volatile boolean stop = true;
	private SimpleMap SimpleMap = null;
	/**
	 * In distance units per ms squared; getDrawList may flip it to positive, and that change
	 * carries over to later calls.
	 */
	private double acceleration = -0.005; //加速度
	private double drawTime = 20;     //毎スクロール処理間隔(単位:ms)
	private List<Double> drawListY = new ArrayList<Double>(); //描画Yリスト
	private List<Double> drawListX = new ArrayList<Double>(); //描画Ｘリスト
	
	/**
	 * <b>コンストラクタ</b>
	 * <br>
	 * <br>地図スクロールCLASSのコンストラクタ。
	 * @param simpleMap 地図クラス
	 */	
	public SimpleMapDrawScroll(SimpleMap simpleMap) {
		this.SimpleMap = simpleMap;
	}

	/**
	 * <b>スクロール処理</b>
	 * <br>
	 * <br>地図スクロール処理。Threadによる地図スクロール処理を行う。
	 */	
	@Override
	public void run() {
		int size = this.drawListY.size()<this.drawListX.size()?this.drawListY.size():this.drawListX.size();
		for ( int i=0; i<size && stop; ++i) {
			double tempX = this.drawListX.get(i);
			double tempY = this.drawListY.get(i);
		    
			long start = System.currentTimeMillis(); //処理開始時間
			// The X step is subtracted and the Y step added, so equal positive steps move the
			// center in opposite directions on the two axes.
			int centerX = (int)(SimpleMap.getDrawConfig().getCenterX() - tempX * SimpleMap.getDrawConfig().getScale() );
			int centerY = (int)(SimpleMap.getDrawConfig().getCenterY() + tempY * SimpleMap.getDrawConfig().getScale() );
			this.SimpleMap.setViewCenter(centerX, centerY);
			this.SimpleMap.redraw();

			try {
				// The sleep covers only what is left of the 20 ms frame; a frame that took longer
				// is followed by the next one at once.
				long sleepTime = (long) (this.drawTime - System.currentTimeMillis() + start);
				if ( sleepTime > 0 ) Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * <b>地図スクロール情報設定</b>
	 * <br>
	 * <br>地図スクロール情報設定処理。スクロール方向、移動量情報からスクロールパラメータを設定する。
	 * @param x スクロールX座標
	 * @param y スクロールY座標
	 * @param miliSecond スクロール時間(単位ms)
	 */		
	public void setParameter(double x, double y, double miliSecond) {
		// The vector is split into a unit direction, and each scalar step from getDrawList is
		// multiplied by it so every frame moves along the same line; repeated calls append to the
		// lists.
		double length = Math.sqrt(x*x+y*y);
		double rateX = x / length;
		double rateY = y / length;
		
		List<Double> stepList = this.getDrawList(length, miliSecond);
		for ( int i=0; i< stepList.size(); ++i ) {
			double stepX = (double)stepList.get(i) * rateX;
			double stepY = (double)stepList.get(i) * rateY;
			this.drawListX.add(stepX);
			this.drawListY.add(stepY);
		}
	}

	/**
	 * <b>地図描画スクロール移動量取得</b>
	 * <br>
	 * <br>地図描画中スクロールの移動量情報を取得する。
	 * @param length スクロール移動量
	 * @param miliSecond スクロール時間
	 * @return List<Double> 移動量
	 */		
	private List<Double> getDrawList(double length, double miliSecond) {
		List<Double> re = new ArrayList<Double>();
		double velocity = 0;
		// With length 100 and 200 ms, velocity is 0.5 per ms. Under acceleration -0.005 it reaches
		// zero after 100 ms over 25 units, giving loopCount 5 and steps for t = 20, 40, 60 only:
		// 9, 7 and 5.
		if (miliSecond != 0) {
			velocity = length/miliSecond;
		}
		
		if (length < 0) {
			this.acceleration = Math.abs(acceleration);
		}
		
		double zeroSpeedTime = (0 - velocity) / this.acceleration;
		double zeroSpeedLength = velocity*zeroSpeedTime / 2;
		int loopCount = (int) (zeroSpeedTime / drawTime);
		double tempLength = 0d;
		for (int i=1; i<loopCount-1; ++i) {
			double t = i*this.drawTime;
			double s = velocity*t + this.acceleration*t*t/2;
			
			//一定移動量分の距離を記録する。
			re.add(s - tempLength);
			tempLength = s;
		}

		//最後の移動量から0.1ずつ減らして追加する
		if (re.size() > 1) {
			// The last step is then repeated, shrinking by 0.1 each frame, to ease out; with a
			// last step of 5 this adds about 50 frames. The sign follows zeroSpeedLength, and
			// fewer than two main steps means no tail.
			double extrasum1 = Math.abs(re.get(re.size()-1));
			while (extrasum1 > 0) {
				extrasum1 -= 0.1;
				if (zeroSpeedLength <0) {
					re.add(-1*extrasum1);
				} else {
					re.add(extrasum1);
				}
			}
		}
		
		return re;
	}
	
	/**
	 * <b>地図スクロール処理終了</b>
	 * <br>
	 * <br>地図スクロールの処理をを停止する。
	 */	
	public void kill() {
		// Stops the scroll after the current frame; a sleep in progress is not interrupted.
		this.stop = false;
	}
}
