package jp.co.velmetia.android.lib.my_carnavi.data.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;

/**
 * Holds the state of the step-by-step address search as one Serializable object. Steps 1 to 3 keep
 * only a code and a value, Steps 4 to 6 add a latitude and longitude, and Step 7 has a code and a
 * display name only. The stepNN0 fields map to StepN, e.g. step40 is Step4.
 */
public class AddressParam implements Serializable {
	/**
	 * Instances serialized under one value of this field fail to deserialize with an
	 * InvalidClassException once the value differs.
	 */
	private static final long serialVersionUID = 1L;

	//位置情報
	public NaviLocationData naviLocationData;
	
	/** 移動モード */
	private int moveMode;
	/** 移動ステップNo */
	private int moveStepNo;
	/** 住所詳細検索Step1のコード */
	private String step10Code;
	/** 住所詳細検索Step1の値 */
	private String step10Value;
	/** 住所詳細検索Step2のコード */
	private String step20Code;
	/** 住所詳細検索Step2の値 */
	private String step20Value;
	/** 住所詳細検索Step3のコード */
	private String step30Code;
	/** 住所詳細検索Step3の値 */
	private String step30Value;
	/** 住所詳細検索Step4のコード */
	private String step40Code;
	/** 住所詳細検索Step4の住所表示名称 */
	private String step40Value;
	/** 住所詳細検索Step4の緯度 */
	private int step40Latitude;
	/** 住所詳細検索Step4の経度 */
	private int step40Longitude;
	/** 住所詳細検索Step5のコード */
	private String step50Code;
	/** 住所詳細検索Step5の住所表示名称 */
	private String step50Value;
	/** 住所詳細検索Step5の緯度 */
	private int step50Latitude;
	/** 住所詳細検索Step5の経度 */
	private int step50Longitude;
	/** 住所詳細検索Step6のコード */
	private String step60Code;
	/** 住所詳細検索Step6の住所表示名称 */
	private String step60Value;
	/** 住所詳細検索Step6の緯度 */
	private int step60Latitude;
	/** 住所詳細検索Step6の経度 */
	private int step60Longitude;
	/** 住所詳細検索Step7のコード */
	private String step70Code;
	/** 住所詳細検索Step7の住所表示名称 */
	private String step70Value;
	/** 住所検索の文字列 */
	private String inputValue;
	/** 住所詳細検索種別 */
	private int searchType;
	/**
	 * Starts as an empty list, so getArrayList is non-null until setArrayList(null) is called.
	 * Each row maps String keys to String values; ArrayList, HashMap and String all serialize with
	 * this object.
	 */
	private ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

	/**
	 * The step lists are public, have no accessors and start empty; callers read and replace them
	 * directly, so one holds null only if a caller assigns null.
	 */
	public ArrayList<HashMap<String, String>> step10ArrayList = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> step20ArrayList = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> step30ArrayList = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> step40ArrayList = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> step50ArrayList = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> step60ArrayList = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> step70ArrayList = new ArrayList<HashMap<String, String>>();

	/**
	 * 移動モードを返します。
	 * @return 移動モード
	 */
	public int getMoveMode() {
		// Like every int field in this class, including the step coordinates, this is 0 until its
		// setter is called.
		return moveMode;
	}

	/**
	 * 移動モードを設定します。
	 * @param moveMode 移動モード
	 */
	public void setMoveMode(final int moveMode) {
		this.moveMode = moveMode;
	}

	/**
	 * 移動ステップNoを返します。
	 * @return 移動ステップNo
	 */
	public int getMoveStepNo() {
		return moveStepNo;
	}

	/**
	 * 移動ステップNoを設定します。
	 * @param moveStepNo 移動ステップNo
	 */
	public void setMoveStepNo(final int moveStepNo) {
		this.moveStepNo = moveStepNo;
	}

	/**
	 * 住所詳細検索Step1のコードを返します。
	 * @return 住所詳細検索Step1のコード
	 */
	public String getStep10Code() {
		return step10Code;
	}

	/**
	 * 住所詳細検索Step1のコードを設定します。
	 * @param step10Code 住所詳細検索Step1のコード
	 */
	public void setStep10Code(final String step10Code) {
		// Setting one Step's code does not clear the later Steps' fields; each step field changes
		// only through its own setter.
		this.step10Code = step10Code;
	}

	/**
	 * 住所詳細検索Step1の値を返します。
	 * @return 住所詳細検索Step1の値
	 */
	public String getStep10Value() {
		return step10Value;
	}

	/**
	 * 住所詳細検索Step1の値を設定します。
	 * @param step10Value 住所詳細検索Step1の値
	 */
	public void setStep10Value(final String step10Value) {
		this.step10Value = step10Value;
	}

	/**
	 * 住所詳細検索Step2のコードを返します。
	 * @return 住所詳細検索Step2のコード
	 */
	public String getStep20Code() {
		return step20Code;
	}

	/**
	 * 住所詳細検索Step2のコードを設定します。
	 * @param step20Code 住所詳細検索Step2のコード
	 */
	public void setStep20Code(final String step20Code) {
		this.step20Code = step20Code;
	}

	/**
	 * 住所詳細検索Step2の値を返します。
	 * @return 住所詳細検索Step2の値
	 */
	public String getStep20Value() {
		return step20Value;
	}

	/**
	 * 住所詳細検索Step2の値を設定します。
	 * @param step20Value 住所詳細検索Step2の値
	 */
	public void setStep20Value(final String step20Value) {
		this.step20Value = step20Value;
	}

	/**
	 * 住所詳細検索Step3のコードを返します。
	 * @return 住所詳細検索Step3のコード
	 */
	public String getStep30Code() {
		return step30Code;
	}

	/**
	 * 住所詳細検索Step3のコードを設定します。
	 * @param step30Code 住所詳細検索Step3のコード
	 */
	public void setStep30Code(final String step30Code) {
		this.step30Code = step30Code;
	}

	/**
	 * 住所詳細検索Step3の値を返します。
	 * @return 住所詳細検索Step3の値
	 */
	public String getStep30Value() {
		return step30Value;
	}

	/**
	 * 住所詳細検索Step3の値を設定します。
	 * @param step30Value 住所詳細検索Step3の値
	 */
	public void setStep30Value(final String step30Value) {
		this.step30Value = step30Value;
	}

	/**
	 * 住所詳細検索Step4のコードを返します。
	 * @return 住所詳細検索Step4のコード
	 */
	public String getStep40Code() {
		return step40Code;
	}

	/**
	 * 住所詳細検索Step4のコードを設定します。
	 * @param step40Code 住所詳細検索Step4のコード
	 */
	public void setStep40Code(final String step40Code) {
		this.step40Code = step40Code;
	}

	/**
	 * 住所詳細検索Step4の住所表示名称を返します。
	 * @return 住所詳細検索Step4の住所表示名称
	 */
	public String getStep40Value() {
		return step40Value;
	}

	/**
	 * 住所詳細検索Step4の住所表示名称を設定します。
	 * @param step40Value 住所詳細検索Step4の住所表示名称
	 */
	public void setStep40Value(final String step40Value) {
		this.step40Value = step40Value;
	}

	/**
	 * 住所詳細検索Step4の緯度を返します。
	 * @return 住所詳細検索Step4の緯度
	 */
	public int getStep40Latitude() {
		// 0 until set; there is no separate flag, so an unset Step4 coordinate reads the same as a
		// stored 0.
		return step40Latitude;
	}

	/**
	 * 住所詳細検索Step4の緯度を設定します。
	 * @param step40Latitude 住所詳細検索Step4の緯度
	 */
	public void setStep40Latitude(final int step40Latitude) {
		this.step40Latitude = step40Latitude;
	}

	/**
	 * 住所詳細検索Step4の経度を返します。
	 * @return 住所詳細検索Step4の経度
	 */
	public int getStep40Longitude() {
		return step40Longitude;
	}

	/**
	 * 住所詳細検索Step4の経度を設定します。
	 * @param step40Longitude 住所詳細検索Step4の経度
	 */
	public void setStep40Longitude(final int step40Longitude) {
		this.step40Longitude = step40Longitude;
	}

	/**
	 * 住所詳細検索Step5のコードを返します。
	 * @return 住所詳細検索Step5のコード
	 */
	public String getStep50Code() {
		return step50Code;
	}

	/**
	 * 住所詳細検索Step5のコードを設定します。
	 * @param step50Code 住所詳細検索Step5のコード
	 */
	public void setStep50Code(final String step50Code) {
		this.step50Code = step50Code;
	}

	/**
	 * 住所詳細検索Step5の住所表示名称を返します。
	 * @return 住所詳細検索Step5の住所表示名称
	 */
	public String getStep50Value() {
		return step50Value;
	}

	/**
	 * 住所詳細検索Step5の住所表示名称を設定します。
	 * @param step50Value 住所詳細検索Step5の住所表示名称
	 */
	public void setStep50Value(final String step50Value) {
		this.step50Value = step50Value;
	}

	/**
	 * 住所詳細検索Step5の緯度を返します。
	 * @return 住所詳細検索Step5の緯度
	 */
	public int getStep50Latitude() {
		return step50Latitude;
	}

	/**
	 * 住所詳細検索Step5の緯度を設定します。
	 * @param step50Latitude 住所詳細検索Step5の緯度
	 */
	public void setStep50Latitude(final int step50Latitude) {
		this.step50Latitude = step50Latitude;
	}

	/**
	 * 住所詳細検索Step5の経度を返します。
	 * @return 住所詳細検索Step5の経度
	 */
	public int getStep50Longitude() {
		return step50Longitude;
	}

	/**
	 * 住所詳細検索Step5の経度を設定します。
	 * @param step50Longitude 住所詳細検索Step5の経度
	 */
	public void setStep50Longitude(final int step50Longitude) {
		this.step50Longitude = step50Longitude;
	}

	/**
	 * 住所詳細検索Step6のコードを返します。
	 * @return 住所詳細検索Step6のコード
	 */
	public String getStep60Code() {
		return step60Code;
	}

	/**
	 * 住所詳細検索Step6のコードを設定します。
	 * @param step60Code 住所詳細検索Step6のコード
	 */
	public void setStep60Code(final String step60Code) {
		this.step60Code = step60Code;
	}

	/**
	 * 住所詳細検索Step6の住所表示名称を返します。
	 * @return 住所詳細検索Step6の住所表示名称
	 */
	public String getStep60Value() {
		return step60Value;
	}

	/**
	 * 住所詳細検索Step6の住所表示名称を設定します。
	 * @param step60Value 住所詳細検索Step6の住所表示名称
	 */
	public void setStep60Value(final String step60Value) {
		this.step60Value = step60Value;
	}

	/**
	 * 住所詳細検索Step6の緯度を返します。
	 * @return 住所詳細検索Step6の緯度
	 */
	public int getStep60Latitude() {
		return step60Latitude;
	}

	/**
	 * 住所詳細検索Step6の緯度を設定します。
	 * @param step60Latitude 住所詳細検索Step6の緯度
	 */
	public void setStep60Latitude(final int step60Latitude) {
		this.step60Latitude = step60Latitude;
	}

	/**
	 * 住所詳細検索Step6の経度を返します。
	 * @return 住所詳細検索Step6の経度
	 */
	public int getStep60Longitude() {
		return step60Longitude;
	}

	/**
	 * 住所詳細検索Step6の経度を設定します。
	 * @param step60Longitude 住所詳細検索Step6の経度
	 */
	public void setStep60Longitude(final int step60Longitude) {
		this.step60Longitude = step60Longitude;
	}

	/**
	 * 住所詳細検索Step7のコードを返します。
	 * @return 住所詳細検索Step7のコード
	 */
	public String getStep70Code() {
		return step70Code;
	}

	/**
	 * 住所詳細検索Step7のコードを設定します。
	 * @param step70Code 住所詳細検索Step7のコード
	 */
	public void setStep70Code(final String step70Code) {
		this.step70Code = step70Code;
	}

	/**
	 * 住所詳細検索Step7の住所表示名称を返します。
	 * @return 住所詳細検索Step7の住所表示名称
	 */
	public String getStep70Value() {
		// Step7 has no latitude or longitude fields, unlike Steps 4 to 6.
		return step70Value;
	}

	/**
	 * 住所詳細検索Step7の住所表示名称を設定します。
	 * @param step70Value 住所詳細検索Step7の住所表示名称
	 */
	public void setStep70Value(final String step70Value) {
		this.step70Value = step70Value;
	}

	/**
	 * 住所検索の文字列を返します。
	 * @return 住所検索の文字列
	 */
	public String getInputValue() {
		return inputValue;
	}

	/**
	 * 住所検索の文字列を設定します。
	 * @param inputValue 住所検索の文字列
	 */
	public void setInputValue(final String inputValue) {
		this.inputValue = inputValue;
	}

	/**
	 * 住所詳細検索種別を返します。
	 * @return 住所詳細検索種別
	 */
	public int getSearchType() {
		return searchType;
	}

	/**
	 * 住所詳細検索種別を設定します。
	 * @param searchType 住所詳細検索種別
	 */
	public void setSearchType(final int searchType) {
		this.searchType = searchType;
	}
	
	/**
	 * @return arrayList
	 */
	public ArrayList<HashMap<String, String>> getArrayList() {
		// Returns the held list itself, not a copy; changes made through the result change this
		// object.
		return arrayList;
	}

	/**
	 * @param arrayList セットする arrayList
	 */
	public void setArrayList(final ArrayList<HashMap<String, String>> arrayList) {
		// Stores the reference as given, so the caller and this object share one list afterwards;
		// null is accepted.
		this.arrayList = arrayList;
	}

	@Override
	public String toString() {
		// Of the seven step lists only step40ArrayList is printed, and naviLocationData appears
		// through its own toString, or as null.
		return "AddressParam{" +
				"naviLocationData=" + naviLocationData +
				", moveMode=" + moveMode +
				", moveStepNo=" + moveStepNo +
				", step10Code='" + step10Code + '\'' +
				", step10Value='" + step10Value + '\'' +
				", step20Code='" + step20Code + '\'' +
				", step20Value='" + step20Value + '\'' +
				", step30Code='" + step30Code + '\'' +
				", step30Value='" + step30Value + '\'' +
				", step40Code='" + step40Code + '\'' +
				", step40Value='" + step40Value + '\'' +
				", step40Latitude=" + step40Latitude +
				", step40Longitude=" + step40Longitude +
				", step50Code='" + step50Code + '\'' +
				", step50Value='" + step50Value + '\'' +
				", step50Latitude=" + step50Latitude +
				", step50Longitude=" + step50Longitude +
				", step60Code='" + step60Code + '\'' +
				", step60Value='" + step60Value + '\'' +
				", step60Latitude=" + step60Latitude +
				", step60Longitude=" + step60Longitude +
				", step70Code='" + step70Code + '\'' +
				", step70Value='" + step70Value + '\'' +
				", inputValue='" + inputValue + '\'' +
				", searchType=" + searchType +
				", arrayList=" + arrayList +
				", step40ArrayList=" + step40ArrayList +
				'}';
	}
}
