package jp.co.velmetia.android.lib.my_life.activity.serviceTime.data;

import java.io.Serializable;
import java.util.Calendar;

import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.Route;

/**
 * 時刻表検索に利用するデータ
 */
public class STReqParams implements Serializable {

	//現在の階層位置 (clsServiceTime)
	public int depth;

	//種別 (clsServiceTime)
	public int type;

	//日時 (上記以外)
	public long time;

	//到着 (Common, Bus)
	public boolean isArrival;

	//換乗拠点名 (Common, H)
	public String keyword; // 換乗拠点
	public Object keywordO; //Station, BusStop

	//路線名 (上記以外)
	public String rosenName;

	//始駅 (Common)
	public String fromEki;

	//終駅 (Common)
	public String toEki;

	//Holiday, DayBefer...
	public Object object; // 時刻データ (上記以外) , EkispertType.BUS

	//列車の種別・方向名 (Train)
	public String divName;

	//アイコンコード (Train)
	public int iconCode;

	//対象選択フラグ (Train)
	// true : 指定時刻を含む EKISPertType.TRAIN (buttonBack)
	// false : 指定時刻より後 EKISPertType.TRAIN_DETAIL (リスト選択)
	public boolean blnEkiFlg;

	//駅選択番号 (Train)
	public int rosenSelIdx;

	//方向コード (Train)
	public int directionCode; // TimeTable.Diagram.goalStationCode

	//駅コード (Train)
	public int stationCode;

	//確認・col (Train, Bus?)
	public int sectionIndex;

	//turboParam
	public String serializeData; // 着駅のpoint(JSON)
	/**
	 * These are boxed, so they stay null until assigned, unlike the int coordinates elsewhere.
	 */
	public Double poleLat;
	public Double poleLong;
	public int trainCode;

	//乗車駅コード (TrainDetail)
	public int fromCode;

	//降車駅コード (TrainDetail)
	public int toCode;

	//日付区分 (私鉄)
	public int dayType;

	/**
	 * line and point are non-transient, so serializing this object also serializes them. Their
	 * classes must be Serializable or writing fails.
	 */
	public Line line;

	// start,goal
	public Route.Point point;

	/**
	 * Stamps the current time so that a search built from default values targets now. Callers
	 * overwrite time when they need another moment.
	 */
	public STReqParams() {
		time = Calendar.getInstance().getTimeInMillis();
	}

	/**
	 * Only these seven fields are set. Every other field keeps its Java default: null, 0 or false.
	 */
	public STReqParams(int depth, int type, int stationCode, int directionCode, long time, int fromCode, int toCode) {
		this.time = time;
		this.depth = depth;
		this.type = type;
		this.stationCode = stationCode;
		this.directionCode = directionCode;
		this.fromCode = fromCode;
		this.toCode = toCode;
	}

	/**
	 * poleLat, poleLong, trainCode, line and point are left out of this text.
	 */
	@Override
	public String toString() {
		return "STReqParams{" +
				"depth=" + depth +
				", type=" + type +
				", time=" + time +
				", isArrival=" + isArrival +
				", keyword='" + keyword + '\'' +
				", keywordO=" + keywordO +
				", rosenName='" + rosenName + '\'' +
				", fromEki='" + fromEki + '\'' +
				", toEki='" + toEki + '\'' +
				", object=" + object +
				", divName='" + divName + '\'' +
				", iconCode=" + iconCode +
				", blnEkiFlg=" + blnEkiFlg +
				", rosenSelIdx=" + rosenSelIdx +
				", directionCode=" + directionCode +
				", stationCode=" + stationCode +
				", sectionIndex=" + sectionIndex +
				", serializeData='" + serializeData + '\'' +
				", fromCode=" + fromCode +
				", toCode=" + toCode +
				", dayType=" + dayType +
				'}';
	}
}
