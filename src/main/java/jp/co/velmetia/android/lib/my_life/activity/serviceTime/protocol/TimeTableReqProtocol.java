/*
 * Builds the binary request body for timetable-related server calls, choosing the layout by the
 * protocol number given to the constructor. getSendData dispatches on that number to one private
 * builder. Each builder packs fields from the shared STReqParams into a ByteBuffer as 4-byte
 * big-endian ints. Text is written as a 4-byte length followed by its Shift_JIS bytes. A protocol
 * number that matches no builder yields null.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.protocol;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;

/**
 * 交通機関ごとの時刻表を取得するリクエストをするクラス
 */
public class TimeTableReqProtocol extends Protocol {
	
	final static String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", TimeTableReqProtocol.class.getSimpleName());

	private STReqParams reqParams;	// リクエスト用パラメータ

	/**
	 * コンストラクタ
	 * 
	 * @param mProtocol 通信先プロトコル
	 * @param reqParams リクエスト用パラメータ
	 */
	public TimeTableReqProtocol(int mProtocol, STReqParams reqParams) {
		this.mProtocol = mProtocol;
		this.reqParams = reqParams;
	}

	/**
	 * プロトコル番号に応じたリクエスト用送信データを取得します
	 * 
	 * @return リクエスト用送信データ
	 */
	@Override
	public byte[] getSendData() throws Exception {
		if(mProtocol == PROTOCOL_TRANSFER_ROSEN_EKISPERT)			// 路線DB取得
			return getRosen();
		if(mProtocol == PROTOCOL_TRANSFER_TIME_TABLE_TRAIN_EKISPERT)			// 電車時刻表取得
			return getTrainTimeTable();
		if(mProtocol == PROTOCOL_TRANSFER_TIME_TABLE_BUS_EKISPERT)			// バス時刻表取得
			return getBusTimeTable();
		if(mProtocol == PROTOCOL_TRANSFER_STOP_LIST_EKISPERT)			// バス停リスト取得
			return getBusStopList();
		if(mProtocol == PROTOCOL_TRANSFER_TIME_TABLE_SECTION_INFO_EKISPERT)			// 経路探索ライブラリ（Ekispert）による経路探索機能サービス
			return getSectionInfo();
		if(mProtocol == PROTOCOL_TRANSFER_TIME_TABLE_DETAIL)			// 電車時刻表詳細取得
			return getTrainTimeTableDetail();
		// Callers get null, not an exception, for any protocol number not handled above.
		return null;
	}
	
	/**
	 * 電車時刻表詳細取得のプロトコル番号に対応したメソッド
	 *
	 * @return リクエスト用送信データ
	 * @throws UnsupportedEncodingException 
	 */
	private byte[] getTrainTimeTableDetail() throws UnsupportedEncodingException {
		// Four bytes: the train code as one big-endian int.
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.putInt(reqParams.trainCode);						// 列車番号
		return buff.array();
	}

	/**
	 * 路線DB取得リクエストのプロトコル番号に対応したメソッド
	 * 
	 * @return リクエスト用送信データ
	 * @throws UnsupportedEncodingException 
	 */
	private byte[] getRosen() throws UnsupportedEncodingException {
		// Twelve bytes in this order: station code, type, then date.
		ByteBuffer buff = ByteBuffer.allocate(4 + 4 + 4);
		buff.putInt(reqParams.stationCode);						// 駅コード
		buff.putInt(reqParams.type);							// 種類(1:鉄道のみ　2:バスのみ)
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
		// The millisecond time is formatted in the default time zone as eight digits of year,
		// month and day, then parsed back into one decimal int, which stays well within int range.
		int dateInt = Integer.parseInt(sdf.format(new Date(reqParams.time)));  // 参照日付(yyyyMMdd)
		buff.putInt(dateInt);
		return buff.array();
	}
	
	/**
	 * 電車時刻表取得リクエストのプロトコル番号に対応したメソッド
	 * 
	 * @return リクエスト用送信データ
	 * @throws UnsupportedEncodingException 
	 */
	private byte[] getTrainTimeTable() throws UnsupportedEncodingException {
		// Sixteen bytes; unlike getRosen, the date comes right after the station code, before the
		// direction code and day type.
		ByteBuffer buff = ByteBuffer.allocate(4 + 4 + 4 + 4);
		buff.putInt(reqParams.stationCode);						// 駅コード
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
		int dateInt = Integer.parseInt(sdf.format(new Date(reqParams.time)));  // 参照日付(yyyyMMdd)
		buff.putInt(dateInt);
		buff.putInt(reqParams.directionCode);					// 方向コード
		buff.putInt(reqParams.dayType);							// 曜日タイプ(0:平日　1:土曜日　2:休祝日)
		return buff.array();
	}
		
	/**
	 * バス時刻表取得リクエストのプロトコル番号に対応したメソッド
	 * 
	 * @return リクエスト用送信データ
	 * @throws UnsupportedEncodingException 
	 */
	private byte[] getBusTimeTable() throws UnsupportedEncodingException {
		// Twelve bytes in this order: departure code, arrival code, then date.
		ByteBuffer buff = ByteBuffer.allocate(4 + 4 + 4);
		buff.putInt(reqParams.fromCode);						// 出発駅コード
		buff.putInt(reqParams.toCode);							// 到着駅コード
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.JAPAN);
		int dateInt = Integer.parseInt(sdf.format(new Date(reqParams.time)));  // 参照日付(yyyyMMdd)
		buff.putInt(dateInt);
		return buff.array();
	}
	
	/**
	 * バス停リスト取得リクエストのプロトコル番号に対応したメソッド
	 * 
	 * @return リクエスト用送信データ
	 * @throws UnsupportedEncodingException 
	 */
	private byte[] getBusStopList() throws UnsupportedEncodingException {
		// The length counts encoded Shift_JIS bytes, not characters. A name that encodes to 6
		// bytes gives a 10-byte buffer whose first int is 6. A null name gives just a 4-byte zero.
		ByteBuffer buff = ByteBuffer.allocate(4 + (reqParams.rosenName == null ? 0 : reqParams.rosenName.getBytes("SJIS").length));
		buff.putInt(reqParams.rosenName == null ? 0 : reqParams.rosenName.getBytes("SJIS").length);	// 路線名の長さ

		// An empty name already has length 0 and no reserved space, so skipping the put still
		// leaves the buffer exactly filled.
		if(reqParams.rosenName != null && !reqParams.rosenName.isEmpty())  // 空文字の場合は送らない
			buff.put(reqParams.rosenName.getBytes("SJIS"));				// 路線名
		return buff.array();	
	}
	
	/**
	 * 経路探索ライブラリ（Ekispert）による経路探索機能サービスのプロトコル番号に対応したメソッド
	 * 
	 * @return リクエスト用送信データ
	 * @throws UnsupportedEncodingException 
	 */
	private byte[] getSectionInfo() throws UnsupportedEncodingException {
		// Layout is length n, then n bytes of text, then section index, then station code; for 20
		// encoded bytes that is 4 + 20 + 4 + 4 = 32 bytes.
		ByteBuffer buff = ByteBuffer.allocate(
				4 + (reqParams.serializeData == null ? 0 : reqParams.serializeData.getBytes("SJIS").length) + 4 + 4);
		
		buff.putInt(reqParams.serializeData == null ? 0 : reqParams.serializeData.getBytes("SJIS").length);  // 引数データの長さ
		if(reqParams.serializeData != null && !reqParams.serializeData.isEmpty())  // 文字列が空の場合は送らない
			buff.put(reqParams.serializeData.getBytes("SJIS"));		// 引数データ
		// These two ints follow the text, so their offset shifts with its length and a reader must
		// use the prefix to find them.
		buff.putInt(reqParams.sectionIndex);						// 経路インデックス
		buff.putInt(reqParams.stationCode);							// 駅コード
		return buff.array();
	}
}
