package kr.co.velvenix.jordan.xml.data;

import java.io.Serializable;

/**
 * One line (rosen) row of a response: division code and name, line type and type name, and line
 * name, stored as the text the response gives.
 */
public class Rosen implements Serializable {
	private String divCode;
	private String divName;
	private String rosenDiv;
	private String rosenDivName;
	private String rosenName;

	public Rosen() {
	}

	public void setDivCode(String divCode) {
		this.divCode = divCode;
	}

	public void setDivName(String divName) {
		this.divName = divName;
	}

	public void setRosenDiv(String rosenDiv) {
		this.rosenDiv = rosenDiv;
	}

	public void setRosenDivName(String rosenDivName) {
		this.rosenDivName = rosenDivName;
	}

	public void setRosenName(String rosenName) {
		this.rosenName = rosenName;
	}
}
