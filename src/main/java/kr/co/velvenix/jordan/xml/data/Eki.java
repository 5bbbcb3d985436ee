/*
 * Serializable value holder for one station entry: name, kind, company, two sets of hour, minute,
 * second and millisecond fields, a kind label, distance, integer coordinates, a walk flag and a
 * long time. Fields are public, so the getters and setters are optional and nothing checks ranges
 * or nulls.
 */
package kr.co.velvenix.jordan.xml.data;

import java.io.Serializable;

public class Eki implements Serializable {
	public String ekiName;// 駅名
	public String ekiDiv;// 駅種別[p/H]
	public String company; // 会社名

	// 到着または出発時刻情報
	public int xHour;
	public int xMin;
	public int xSec;
	public int xMSec;
	
	/**
	 * The y group mirrors the x group field for field; neither group is checked, so values like 25
	 * or -1 are kept as given.
	 */
	public int yHour;
	public int yMin;
	public int ySec;
	public int yMSec;

	public String divName;// 始発駅終着駅の種別[始発/終着]
	
	/**
	 * distance, x and y are raw ints with no unit conversion here and default to 0 when never set.
	 */
	public int distance;
	public int x;
	public int y;

	/**
	 * isStartWalk and time have no accessors and are left out of toString, so callers read and
	 * write them directly.
	 */
	public boolean isStartWalk;
	public long time;
	
	/**
	 * Leaves every field at its default: null strings, zero numbers and a false flag.
	 */
	public Eki(){}
	
	public Eki(String name, String div){
		this.ekiName = name;
		this.ekiDiv = div;
	}

	/**
	 * Delegates to the two-argument constructor, so name and div are set before divName.
	 */
	public Eki(String name, String div, String divName) {
		this(name, div);
		this.divName = divName;
	}

	public String getDivName() {
		return divName;
	}

	public void setDivName(String divName) {
		this.divName = divName;
	}

	public String getEkiDiv() {
		return ekiDiv;
	}

	public void setEkiDiv(String ekiDiv) {
		this.ekiDiv = ekiDiv;
	}

	public String getEkiName() {
		return ekiName;
	}

	public void setEkiName(String ekiName) {
		this.ekiName = ekiName;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public int getxHour() {
		return xHour;
	}

	public void setxHour(int xHour) {
		this.xHour = xHour;
	}

	public int getxMin() {
		return xMin;
	}

	public void setxMin(int xMin) {
		this.xMin = xMin;
	}

	public int getxSec() {
		return xSec;
	}

	public void setxSec(int xSec) {
		this.xSec = xSec;
	}

	public int getxMSec() {
		return xMSec;
	}

	public void setxMSec(int xMSec) {
		this.xMSec = xMSec;
	}

	public int getyHour() {
		return yHour;
	}

	public void setyHour(int yHour) {
		this.yHour = yHour;
	}

	public int getyMin() {
		return yMin;
	}

	public void setyMin(int yMin) {
		this.yMin = yMin;
	}

	public int getySec() {
		return ySec;
	}

	public void setySec(int ySec) {
		this.ySec = ySec;
	}

	public int getyMSec() {
		return yMSec;
	}

	public void setyMSec(int yMSec) {
		this.yMSec = yMSec;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	/**
	 * Prints the strings in quotes plus the time parts and distance, but not x, y, isStartWalk or
	 * time; a null string shows as 'null' inside the quotes.
	 */
	@Override
	public String toString() {
		return "Eki{" +
				"divName='" + divName + '\'' +
				", ekiDiv='" + ekiDiv + '\'' +
				", ekiName='" + ekiName + '\'' +
				", company='" + company + '\'' +
				", xHour=" + xHour +
				", xMin=" + xMin +
				", xSec=" + xSec +
				", xMSec=" + xMSec +
				", yHour=" + yHour +
				", yMin=" + yMin +
				", ySec=" + ySec +
				", yMSec=" + yMSec +
				", distance=" + distance +
				'}';
	}
}
