package kr.co.velvenix.jordan.xml.data;

import java.io.Serializable;

/**
 * Status block of a response (Nstatus tag): result flag, row count of the sections that follow,
 * and error code and message.
 */
public class Nstatus implements Serializable {
	private boolean status;
	private int count;
	private int errorCode;
	private String errorMsg;

	public Nstatus() {
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
