package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.PointF;

public class PointD {
	public double x;
	public double y;
	
	/**
	 * コンストラクタ
	 * @param pointX x座標
	 * @param pointY y座標
	 */
	public PointD(int pointX, int pointY) {
		x = pointX;
		y = pointY;
	}
	
	/**
	 * デフォルトコンストラクタ
	 */
	public PointD() {
		
	}
	
	/**
	 * Builds a new instance directly instead of calling super.clone, so Cloneable is not needed.
	 */
	@Override
	public PointD clone() {
		return new PointD(x, y);
	}
	
	/**
	 * This overloads equals rather than overriding Object.equals, and compares the widened float
	 * values exactly.
	 */
	public boolean equals(PointF pointF) {
		return x == pointF.x && y == pointF.y;
	}
	
	/**
	 * コンストラクタ
	 * @param pointX x座標
	 * @param pointY y座標
	 */
	public PointD(float pointX, float pointY) {
		x = pointX;
		y = pointY;
	}
	
	/**
	 * コンストラクタ
	 * @param pointX x座標
	 * @param pointY y座標
	 */
	public PointD(double pointX, double pointY) {
		x = pointX;
		y = pointY;
	}
	
	/**
	 * コンストラクタ
	 * @param point PointF型の点
	 */
	public PointD(PointF point) {
		x = point.x;
		y = point.y;
	}
}
