/*
 * Describes one setting entry as a serializable object with the public fields imgRes, settingName,
 * state and id, which can be used directly or through getters and setters.
 */
package jp.co.velmetia.android.lib.my_carnavi.simplicity_map.data;

import java.io.Serializable;

public class SettingData implements Serializable{
	private static final long serialVersionUID = 1L;
	public int imgRes;
	public String settingName;
	public int state;
	public int id;

	public SettingData(){ }

	public SettingData(int imgRes, String settingName, int state, int id) {
		this.imgRes = imgRes;
		this.settingName = settingName;
		this.state = state;
		this.id = id;
	}

	/**
	 * Copies field by field, sharing the same settingName reference. A null setData throws
	 * NullPointerException.
	 */
	public SettingData(SettingData setData){
		this.imgRes = setData.imgRes;
		this.settingName = setData.settingName;
		this.state = setData.state;
		this.id = setData.id;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getImgRes() {
		return imgRes;
	}

	public void setImgRes(int imgRes) {
		this.imgRes = imgRes;
	}

	public String getSettingName() {
		return settingName;
	}

	public void setSettingName(String settingName) {
		this.settingName = settingName;
	}

	public int getId() {
		return id;
	}

	/**
	 * The parameter is named code, but it is stored as id.
	 */
	public void setId(int code) {
		this.id = code;
	}
}
