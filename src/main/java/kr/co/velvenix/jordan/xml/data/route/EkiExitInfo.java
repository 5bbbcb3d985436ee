package kr.co.velvenix.jordan.xml.data.route;

import java.io.Serializable;

/**
 * One station exit row of a response: main and sub number, exit name, exit info text, and the two
 * times split into hour, minute, second and millisecond (x and y, as in Eki).
 */
public class EkiExitInfo implements Serializable {
	private short mainNo;
	private short subNo;
	private String exitName;
	private String exitInfoItem;

	private int xHour;
	private int xMin;
	private int xSec;
	private int xMSec;

	private int yHour;
	private int yMin;
	private int ySec;
	private int yMSec;

	public EkiExitInfo() {
	}

	public void setMainNo(short mainNo) {
		this.mainNo = mainNo;
	}

	public void setSubNo(short subNo) {
		this.subNo = subNo;
	}

	public void setExitName(String exitName) {
		this.exitName = exitName;
	}

	public void setExitInfoItem(String exitInfoItem) {
		this.exitInfoItem = exitInfoItem;
	}

	public void setxHour(int xHour) {
		this.xHour = xHour;
	}

	public void setxMin(int xMin) {
		this.xMin = xMin;
	}

	public void setxSec(int xSec) {
		this.xSec = xSec;
	}

	public void setxMSec(int xMSec) {
		this.xMSec = xMSec;
	}

	public void setyHour(int yHour) {
		this.yHour = yHour;
	}

	public void setyMin(int yMin) {
		this.yMin = yMin;
	}

	public void setySec(int ySec) {
		this.ySec = ySec;
	}

	public void setyMSec(int yMSec) {
		this.yMSec = yMSec;
	}
}
