/*
 * Builds the CREATE TABLE statements for the life-history tables and offers static helpers that
 * add, look up, read and clear their rows, plus some reads and deletes against the car navigation
 * DatabaseManager. Most add methods run the same sequence: fill ContentValues, ask HasHistory
 * whether an equal entry exists, drop it with DeleteHistory, then write the new row through
 * InsertHistory. Each of those three helpers opens its own LifeDBManager and closes it before
 * returning, so the steps are separate open/close cycles, not one transaction. Table and column
 * names are enum constant names taken through name(), and the GetTableName and GetOrderKey methods
 * turn type and page ordinals into those names for reading and clearing.
 */
package jp.co.velmetia.android.lib.my_life.manager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.manager.DatabaseManager;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.Transit;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.HistoryPageID;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.STBusHistory;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.STBusMyTimeHistory;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.STTrainHistory;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.STTrainMyTimeHistory;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.ServiceTimeHistory;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.TransferClip;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.TransferGHistory;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.TransferKeywordHistory;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.TransferRouteHistory;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.TransferSHistory;

import kr.co.velvenix.ekispert.api.data.Route;

/**
 * マイライフのDB処理をまとめたもの
 */
public class LifeDBStatic {
	/**
	 * Tag prefix handed to DLog.d; in this class only AddKeywordHistory_V2 logs with it.
	 */
	static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", "LifeDBStatic");
	// リストに一度に格納するリミット値
	public static int LIMIT_TRANSFER_HISTORY = 10;// 乗換
	// ★テーブル作成するSQL文
	/**
	 * 電車履歴
	 * @return
	 */
	static String CreateTrainHistoryTable() {
		// Each Create method fills its template by position: the first %s is the table name, the
		// second the AUTOINCREMENT key, and every later %s takes the SQL type written after it.
		// Adding a column therefore needs a placeholder with its type and an argument at the same
		// position. IF NOT EXISTS lets the statement run again on an existing database without
		// error, but it never changes the columns of a table already there; the _v2 methods create
		// separate tables with the extra columns.
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text)",
				STTrainHistory.st_history_train.name()
				, STTrainHistory._id.name()
				, STTrainHistory.integration_value.name()
				);
	}
	/**
	 * 電車履歴（v2テーブル）
	 * @return
	 */
	static String CreateTrainHistoryTable_v2() {
		// The int station-code column added here is left NULL by AddTrainHistory whenever the
		// caller's code is negative.
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s int)",
				STTrainHistory.st_history_train_v2.name()
				, STTrainHistory._id.name()
				, STTrainHistory.integration_value.name()
				// 駅コード
				, STTrainHistory.integration_code.name()
				);
	}
	/**
	 * バス履歴
	 * @return
	 */
	static String CreateBusHistoryTable() {
		// AddBusHistory writes to the _v2 bus table, not to this one.
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text)",
				STBusHistory.st_history_bus.name()
				, STBusHistory._id.name()
				, STBusHistory.integration_value.name()
				);
	}
	/**
	 * バス履歴（v2テーブル）
	 * @return
	 */
	static String CreateBusHistoryTable_v2() {
		// AddBusHistory puts both the station code and the route type on every insert, so a
		// keyword added through AddKeywordHistory stores -1 in each rather than NULL.
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s int, %s int)",
				STBusHistory.st_history_bus_v2.name()
				, STBusHistory._id.name()
				, STBusHistory.integration_value.name()
				// 駅コード
				, STBusHistory.integration_code.name()
				, STBusHistory.rosen_type.name()
				);
	}
	/**
	 * 電車マイタイム
	 * @return
	 */
	static String CreateTrainMyTimeHistoryTable() {
		// Four text columns; the time column is text even though the add methods hand it a long.
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s text, %s text, %s text)",
				STTrainMyTimeHistory.st_history_train_mytime.name()
				, STTrainMyTimeHistory._id.name()
				, STTrainMyTimeHistory.from_eki_name.name()
				, STTrainMyTimeHistory.to_eki_name.name()
				, STTrainMyTimeHistory.rosen_name.name()
				, STTrainMyTimeHistory.time.name()
				);
	}
	/**
	 * 電車マイタイム（v2テーブル）
	 * @return
	 */
	static String CreateTrainMyTimeHistoryTable_v2() {
		// Because time is declared text, SQLite's TEXT affinity stores the long from
		// AddSTTrainMyTimeHistory as text, and ReadHistory later returns it as a String. Station
		// and direction codes are int and stay NULL when the caller passes a negative value.
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s text, %s text, %s text, %s int, %s int)",
				STTrainMyTimeHistory.st_history_train_mytime_v2.name()
				, STTrainMyTimeHistory._id.name()
				, STTrainMyTimeHistory.from_eki_name.name()
				, STTrainMyTimeHistory.to_eki_name.name()
				, STTrainMyTimeHistory.rosen_name.name()
				, STTrainMyTimeHistory.time.name()
				, STTrainMyTimeHistory.station_code.name()
				, STTrainMyTimeHistory.direction_code.name()
				);
	}
	/**
	 * バスマイタイム
	 * @return
	 */
	static String CreateBusMyTimeHistoryTable() {
		// Same as the train table plus a text div_name column.
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s text, %s text, %s text, %s text)",
				STBusMyTimeHistory.st_history_bus_mytime.name()
				, STBusMyTimeHistory._id.name()
				, STBusMyTimeHistory.from_eki_name.name()
				, STBusMyTimeHistory.to_eki_name.name()
				, STBusMyTimeHistory.rosen_name.name()
				, STBusMyTimeHistory.div_name.name()
				, STBusMyTimeHistory.time.name()
				);
	}
	/**
	 * バスマイタイム（v2テーブル）
	 * @return
	 */
	static String CreateBusMyTimeHistoryTable_v2() {
		// Train v2 layout plus div_name; time is likewise stored under TEXT affinity and read back
		// as a String.
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s text, %s text, %s text, %s text, %s int, %s int)",
				STBusMyTimeHistory.st_history_bus_mytime_v2.name()
				, STBusMyTimeHistory._id.name()
				, STBusMyTimeHistory.from_eki_name.name()
				, STBusMyTimeHistory.to_eki_name.name()
				, STBusMyTimeHistory.rosen_name.name()
				, STBusMyTimeHistory.div_name.name()
				, STBusMyTimeHistory.time.name()
				, STBusMyTimeHistory.station_code.name()
				, STBusMyTimeHistory.direction_code.name()
				);
	}
	/**
	 * One text column. AddTransferHistory writes here for START, GOAL and VIA input, and
	 * GetTableNameTransfer reads from here for the same three input types on the KEYWORD page, so
	 * writes and reads stay on one table.
	 */
	static String CreateTransferStartHistoryTable() {
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text)",
				TransferSHistory.transfer_history_start.name()
				, TransferSHistory._id.name()
				, TransferSHistory.integration_value.name()
				);
	}
	/**
	 * Same one-column layout as the start table; AddTransferGoalHistory writes to it.
	 */
	static String CreateTransferGoalHistoryTable() {
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text)",
				TransferGHistory.transfer_history_goal.name()
				, TransferGHistory._id.name()
				, TransferGHistory.integration_value.name()
				);
	}
	/**
	 * 乗換経路履歴
	 * @return
	 */
	static String CreateTransferRouteHistoryTable() {
		// Start and goal names plus four int coordinate columns; AddTransferRouteHistory writes
		// here.
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s text, %s int, %s int, %s int, %s int)",
				TransferRouteHistory.transfer_history_route.name()
				, TransferRouteHistory._id.name()
				, TransferRouteHistory.integration_value_s.name()
				, TransferRouteHistory.integration_value_g.name()
				, TransferRouteHistory.integration_value_latitude_s.name()
				, TransferRouteHistory.integration_value_longitude_s.name()
				, TransferRouteHistory.integration_value_latitude_g.name()
				, TransferRouteHistory.integration_value_longitude_g.name()
				);
	}
	/**
	 * 乗換経路履歴（v2テーブル）
	 * @return
	 */
	static String CreateTransferRouteHistoryTable_v2() {
		// Adds a via name, via coordinates and station codes for start, goal and via.
		// AddTransferRouteHistory_v2 writes here, the ROUTE page reads it, and
		// removeWalkTransferFromRouteHistory deletes rows whose start or goal code is 0.
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s text, %s text, %s int, %s int, %s int, %s int, %s int, %s int, %s int, %s int, %s int)",
				TransferRouteHistory.transfer_history_route_v2.name()
				, TransferRouteHistory._id.name()
				, TransferRouteHistory.integration_value_s.name()
				, TransferRouteHistory.integration_value_g.name()
				, TransferRouteHistory.integration_value_v.name()
				, TransferRouteHistory.integration_value_latitude_s.name()
				, TransferRouteHistory.integration_value_longitude_s.name()
				, TransferRouteHistory.integration_value_latitude_g.name()
				, TransferRouteHistory.integration_value_longitude_g.name()
				, TransferRouteHistory.integration_value_latitude_v.name()
				, TransferRouteHistory.integration_value_longitude_v.name()
				, TransferRouteHistory.integration_value_code_s.name()
				, TransferRouteHistory.integration_value_code_g.name()
				, TransferRouteHistory.integration_value_code_v.name()
				);
	}
	/**
	 * 運行状況を見る履歴
	 * @return
	 */
	static String CreateServiceTimeHistoryTable() {
		// Station name with int code and type; the four-argument AddServiceTimeHistory writes here
		// and ReadServiceTimeHistory reads it ordered by _id.
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s int, %s int)",
				ServiceTimeHistory.service_time_history.name()
				, ServiceTimeHistory._id.name()
				, ServiceTimeHistory.service_time_station_name.name()
				, ServiceTimeHistory.service_time_station_code.name()
				, ServiceTimeHistory.service_time_station_type.name()
				);
	}
	/**
	 * 乗換
	 * @return
	 */
	static String CreateTransferKeywordHistoryTable() {
		// Same layout as the service-time table, filled by AddTransferKeywordHistory and read by
		// ReadTransferKeywordHistory.
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s int, %s int)",
				TransferKeywordHistory.transfer_keyword_history.name()
				, TransferKeywordHistory._id.name()
				, TransferKeywordHistory.transfer_keyword_station_name.name()
				, TransferKeywordHistory.transfer_keyword_station_code.name()
				, TransferKeywordHistory.transfer_keyword_station_type.name()
				);
	}
	/**
	 * マイクリップ
	 * @return
	 */
	static String CreateTrainClipTable() {
		// Four text and six int columns followed by a blob that holds the route data passed to
		// AddTransferMyClip.
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s text, %s text, %s text, %s int, %s int, %s int, %s int, %s int, %s int, %s blob)",
				TransferClip.transfer_clip.name()
				, TransferClip._id.name()
				, TransferClip.saddress.name()
				, TransferClip.gaddress.name()
				, TransferClip.sDate.name()
				, TransferClip.gDate.name()
				, TransferClip.routeNo.name()
				, TransferClip.seatType.name()
				, TransferClip.slatitude.name()
				, TransferClip.slongitude.name()
				, TransferClip.glatitude.name()
				, TransferClip.glongitude.name()
				, TransferClip.integration_value.name()
				);
	}
	/**
	 * マイクリップ（v2テーブル）
	 * @return
	 */
	static String CreateTrainClipTable_v2() {
		// Six text, eleven int and one blob column, twenty placeholders in all with table name and
		// key; the argument order must follow these types position by position or a column gets
		// the wrong declared type.
		return String.format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s text, %s text, %s text, %s text, %s text, %s text, %s int, %s int, %s int, %s int, %s int, %s int, %s int, %s int, %s int, %s int, %s int, %s blob)",
				TransferClip.transfer_clip_v2.name()
				, TransferClip._id.name()
				, TransferClip.saddress.name()
				, TransferClip.gaddress.name()
				, TransferClip.vaddress.name()
				, TransferClip.day.name()
				, TransferClip.sDate.name()
				, TransferClip.gDate.name()
				, TransferClip.routeNo.name()
				, TransferClip.seatType.name()
				, TransferClip.slatitude.name()
				, TransferClip.slongitude.name()
				, TransferClip.glatitude.name()
				, TransferClip.glongitude.name()
				, TransferClip.vlatitude.name()
				, TransferClip.vlongitude.name()
				, TransferClip.sCode.name()
				, TransferClip.gCode.name()
				, TransferClip.vCode.name()
				, TransferClip.integration_value.name()
				);
	}

	//★追加するコード
	/**
	 * キーワード履歴追加
	 * @param context
	 * @param type
	 * @param text
	 * @return
	 */
	public static long AddKeywordHistory(Context context, int type, String text) {
		// Stays -1 when type is neither the TRAIN nor the BUS ordinal, since neither branch runs.
		long rowId = -1;
		if (type == EkispertType.TRAIN.ordinal()) {
			// A code of -1 makes AddTrainHistory skip the station-code column, so the row keeps it
			// NULL.
			rowId = AddTrainHistory(context, text, -1);
		}
		else if(type == EkispertType.BUS.ordinal()) {
			// Both code and route type are passed as -1; AddBusHistory stores them as given, and
			// the -1 code becomes part of its duplicate lookup.
			rowId = AddBusHistory(context, text, -1, -1);
		}
		return rowId;
	}
	/**
	 * キーワード履歴追加(駅コード付き)
	 * @param context
	 * @param type
	 * @param text
	 * @param code
	 * @param type2
	 * @return
	 */
	public static long AddKeywordHistory_V2(Context context, int type, String text, int code, int type2) {
		long rowId = -1;
		if (type == EkispertType.TRAIN.ordinal()) {
			// type2 is only used on the bus path; for trains a negative code still leaves the
			// station-code column empty.
			rowId = AddTrainHistory(context, text, code);
		}
		else if(type == EkispertType.BUS.ordinal()) {
			// Logs the name, code and route type before the bus insert.
			DLog.d(LOG_TAG, text + ", " + code + ", " + type2);
			rowId = AddBusHistory(context, text, code, type2);
		}
		return rowId;
	}
	/**
	 * 電車履歴追加
	 * @param context
	 * @param text
	 * @param code
	 * @return
	 */
	static long AddTrainHistory(Context context, String text, int code) {
		// 追加するコンテントバリュー
		ContentValues values = new ContentValues();
		values.put(STTrainHistory.integration_value.name(), text);
		// 駅コード
		if (0 <= code) {
			// Only a non-negative code is stored; with -1 the column stays NULL and that key is
			// then missing from the map ReadHistory builds for the row.
			values.put(STTrainHistory.integration_code.name(), code);
		}
		// 既存の文字があれば削除する。
		if (HasHistory(context, STTrainHistory.st_history_train_v2.name(), STTrainHistory.integration_value.name(), text)) {
			DeleteHistory(context, STTrainHistory.st_history_train_v2.name(), STTrainHistory.integration_value.name(), text);
		}
		// Returns whatever LifeDBManager.add gives back for the v2 train table.
		return InsertHistory(context, STTrainHistory.st_history_train_v2.name(), values);
	}

	/**
	 * バス履歴追加
	 * @param context
	 * @param text
	 * @param code
	 * @param type2
	 * @return
	 */
	static long AddBusHistory(Context context, String text, int code, int type2) {
		// 追加するコンテントバリュー
		ContentValues values = new ContentValues();
		values.put(STBusHistory.integration_value.name(), text);
		// 駅コード
		values.put(STBusHistory.integration_code.name(), code);
		values.put(STBusHistory.rosen_type.name(), type2);
		// 既存の文字があれば削除する。
		if (HasHistory(context, STBusHistory.st_history_bus_v2.name(), new String[]{STBusHistory.integration_value.name(), STBusHistory.integration_code.name()}, new String[]{text, String.valueOf(code)}, true)) {
			DeleteHistory(context, STBusHistory.st_history_bus_v2.name(), new String[]{STBusHistory.integration_value.name(), STBusHistory.integration_code.name()}, new String[]{text, String.valueOf(code)}, true);
		}
		return InsertHistory(context, STBusHistory.st_history_bus_v2.name(), values);
	}

	/**
	 * 乗換履歴追加
	 * @param context
	 * @param text
	 * @param type
	 * @return
	 */
	public static long AddTransferHistory(Context context, String text, int type) {
		// Stays -1 when type matches none of START, GOAL or VIA.
		long result = -1;
		// START, GOAL and VIA each call AddTransferStartHistory, so every keyword lands in the
		// start table, which is the table GetTableNameTransfer returns for all three.
		if (InputKeywordType.START.ordinal() == type) {
			result = AddTransferStartHistory(context, text);
		}
		else if (InputKeywordType.GOAL.ordinal() == type) {
			result = AddTransferStartHistory(context, text);
		}
		else if (InputKeywordType.VIA.ordinal() == type) {
			result = AddTransferStartHistory(context, text);
		}
		return result;
	}
	/**
	 * 乗換出発地
	 * @param context
	 * @param text
	 * @return
	 */
	static long AddTransferStartHistory(Context context, String text) {
		long result = -1;
		// The null test has to come before isEmpty, which would throw on a null reference; either
		// case returns -1 without opening the database.
		if (text == null) {
			return result;
		}
		if (text.isEmpty()) {
			return result;
		}
		// 追加するコンテントバリュー
		ContentValues values = new ContentValues();
		values.put(TransferSHistory.integration_value.name(), text);
		// 既存の文字があれば削除する。
		if (HasHistory(context, TransferSHistory.transfer_history_start.name(), TransferSHistory.integration_value.name(), text)) {
			// Removes an earlier row with the same text so the insert below gives the entry a
			// fresh, higher _id.
			DeleteHistory(context, TransferSHistory.transfer_history_start.name(), TransferSHistory.integration_value.name(), text);
		}
		return InsertHistory(context, TransferSHistory.transfer_history_start.name(), values);
	}
	/**
	 * 乗換到着地
	 * @param context
	 * @param text
	 * @return
	 */
	static long AddTransferGoalHistory(Context context, String text) {
		long result = -1;
		// Same null-then-empty guard as the start method, returning -1 before any database access.
		if (text == null) {
			return result;
		}
		if (text.isEmpty()) {
			return result;
		}
		// 追加するコンテントバリュー
		ContentValues values = new ContentValues();
		values.put(TransferGHistory.integration_value.name(), text);
		// 既存の文字があれば削除する。
		if (HasHistory(context, TransferGHistory.transfer_history_goal.name(), TransferGHistory.integration_value.name(), text)) {
			// Same remove-then-insert step on the goal table.
			DeleteHistory(context, TransferGHistory.transfer_history_goal.name(), TransferGHistory.integration_value.name(), text);
		}
		return InsertHistory(context, TransferGHistory.transfer_history_goal.name(), values);
	}
	/**
	 * 乗換経路履歴追加
	 * @param context
	 * @param start
	 * @param goal
	 * @return
	 */
	public static long AddTransferRouteHistory(Context context, Transit start, Transit goal) {
		long rowId = -1;
		// A null start or goal returns -1 before any values are built or the database is opened.
		if (start == null) return rowId;
		if (goal == null) return rowId;
		// 追加するコンテントバリュー
		ContentValues values = new ContentValues();
		// 出発地
		values.put(TransferRouteHistory.integration_value_s.name(), start.name);
		// 到着地
		values.put(TransferRouteHistory.integration_value_g.name(), goal.name);
		// 出発地緯度
		values.put(TransferRouteHistory.integration_value_latitude_s.name(), start.latitude);
		// 出発地経度
		values.put(TransferRouteHistory.integration_value_longitude_s.name(), start.longitude);
		// 到着地緯度
		values.put(TransferRouteHistory.integration_value_latitude_g.name(), goal.latitude);
		// 到着地経度
		values.put(TransferRouteHistory.integration_value_longitude_g.name(), goal.longitude);
		// 同じ経路が存在したら削除
		if (HasHistory(context, TransferRouteHistory.transfer_history_route.name(),
				new String[]{TransferRouteHistory.integration_value_s.name(),TransferRouteHistory.integration_value_g.name()},
				new String[]{start.name, goal.name}, true)) {
			// Only the start and goal names are passed to the lookup; coordinates are not, so
			// saving the same pair with new coordinates replaces the older row.
			DeleteHistory(context, TransferRouteHistory.transfer_history_route.name(),
					new String[]{TransferRouteHistory.integration_value_s.name(),TransferRouteHistory.integration_value_g.name()},
					new String[]{start.name, goal.name}, true);
		}
		// コンテントバリューの挿入
		rowId = InsertHistory(context, TransferRouteHistory.transfer_history_route.name(), values);
		return rowId;
	}
	/**
	 * 乗換情報履歴
	 * 
	 * @param context
	 * @param start
	 * @param via
	 * @param goal
	 * @return
	 */
	public static long AddTransferRouteHistory_v2(Context context, Route.Point start, Route.Point via, Route.Point goal) {
		long rowId = -1;
		// Both endpoints are required; a null via is allowed and handled below.
		if (start == null) return rowId;
		if (goal == null) return rowId;
		// 追加するコンテントバリュー
		ContentValues values = new ContentValues();
		// 出発地
		values.put(TransferRouteHistory.integration_value_s.name(), start.station.name);
		// 駅ID
		values.put(TransferRouteHistory.integration_value_code_s.name(), start.station.code);
		// Without a geoPoint the coordinates are stored as 0. Otherwise degrees are multiplied by
		// 10000000 and cast to int, which truncates toward zero: 35.68123456 becomes 356812345. An
		// int holds up to 2147483647, so scaled values fit for magnitudes up to about 214.7
		// degrees, which covers latitude and longitude.
		if (start.geoPoint == null) {
			// 出発地緯度
			values.put(TransferRouteHistory.integration_value_latitude_s.name(), 0);
			// 出発地経度
			values.put(TransferRouteHistory.integration_value_longitude_s.name(), 0);
		}
		else {
			// 出発地緯度
			values.put(TransferRouteHistory.integration_value_latitude_s.name(), (int)(start.geoPoint.lati_d * 10000000.0d));
			// 出発地経度
			values.put(TransferRouteHistory.integration_value_longitude_s.name(), (int)(start.geoPoint.longi_d * 10000000.0d));
		}
		// 到着地
		values.put(TransferRouteHistory.integration_value_g.name(), goal.station.name);
		// 駅ID
		values.put(TransferRouteHistory.integration_value_code_g.name(), goal.station.code);
		// The goal coordinates follow the same 0 default and the same scaling and truncation.
		if (goal.geoPoint == null) {
			// 到着地緯度
			values.put(TransferRouteHistory.integration_value_latitude_g.name(), 0);
			// 到着地経度
			values.put(TransferRouteHistory.integration_value_longitude_g.name(), 0);
		}
		else {
			// 到着地緯度
			values.put(TransferRouteHistory.integration_value_latitude_g.name(), (int)(goal.geoPoint.lati_d * 10000000.0d));
			// 到着地経度
			values.put(TransferRouteHistory.integration_value_longitude_g.name(), (int)(goal.geoPoint.longi_d * 10000000.0d));
		}
		// 経由地
		values.put(TransferRouteHistory.integration_value_v.name(), via == null ? "" : via.station.name);
		// For a null via only the empty via name is written; via coordinates and code are not put
		// and stay NULL. The same empty name is passed as the via value in the lookup below, so
		// two routes without a via with equal start and goal are treated as the same entry.
		if (via != null) {
			if (via.geoPoint == null) {
				// 経由地緯度
				values.put(TransferRouteHistory.integration_value_latitude_v.name(), 0);
				// 経由地経度
				values.put(TransferRouteHistory.integration_value_longitude_v.name(), 0);
			}
			else {
				// 経由地緯度
				values.put(TransferRouteHistory.integration_value_latitude_v.name(), (int)(via.geoPoint.lati_d * 10000000.0d));
				// 経由地経度
				values.put(TransferRouteHistory.integration_value_longitude_v.name(), (int)(via.geoPoint.longi_d * 10000000.0d));
			}
			// 駅ID
			values.put(TransferRouteHistory.integration_value_code_v.name(), via.station.code);
		}
		// 同じ経路が存在したら削除
		if (HasHistory(context, TransferRouteHistory.transfer_history_route_v2.name(),
				new String[]{TransferRouteHistory.integration_value_s.name(),TransferRouteHistory.integration_value_g.name(), TransferRouteHistory.integration_value_v.name()},
				new String[]{start.station.name, goal.station.name, via == null ? "" : via.station.name}, true)) {
			// The lookup uses start, goal and via names only; codes and coordinates are not
			// compared, so a re-save replaces the earlier row with the new ones.
			DeleteHistory(context, TransferRouteHistory.transfer_history_route_v2.name(),
					new String[]{TransferRouteHistory.integration_value_s.name(),TransferRouteHistory.integration_value_g.name(), TransferRouteHistory.integration_value_v.name()},
					new String[]{start.station.name, goal.station.name, via != null ? via.station.name : ""}, true);
		}
		// コンテントバリューの挿入
		rowId = InsertHistory(context, TransferRouteHistory.transfer_history_route_v2.name(), values);
		// Returns the value from InsertHistory, or -1 from the early guards.
		return rowId;
	}
	/**
	 * マイクリップ
	 * @param context
	 * @param saddress
	 * @param gaddress
	 * @param sDate
	 * @param gDate
	 * @param routeNo
	 * @param seatType
	 * @param slongitude
	 * @param slatitude
	 * @param glongitude
	 * @param glatitude
	 * @param integration_value
	 * @return
	 */
	public static long AddTransferMyClip(Context context, String saddress, String gaddress, String sDate, String gDate, int routeNo
			, int seatType, int slongitude, int slatitude, int glongitude, int glatitude, byte[] integration_value) {
		// 追加するコンテントバリュー
		ContentValues values = new ContentValues();
		// 出発地
		values.put(TransferClip.saddress.name(), saddress);
		// 到着地
		values.put(TransferClip.gaddress.name(), gaddress);
		// 出発日時
		values.put(TransferClip.sDate.name(), sDate);
		// 到着日時
		values.put(TransferClip.gDate.name(), gDate);
		// 経路No.
		values.put(TransferClip.routeNo.name(), routeNo);
		// 座席
		values.put(TransferClip.seatType.name(), seatType);
		// 出発地緯度
		values.put(TransferClip.slatitude.name(), slatitude);
		// 出発地経度
		values.put(TransferClip.slongitude.name(), slongitude);
		// 到着地緯度
		values.put(TransferClip.glatitude.name(), glatitude);
		// 到着地経度
		values.put(TransferClip.glongitude.name(), glongitude);
		// 経路データ
		values.put(TransferClip.integration_value.name(), integration_value);
		// コンテントバリューの挿入
		return InsertHistory(context, TransferClip.transfer_clip.name(), values);
	}
	/**
	 * マイクリップ（v2テーブル）
	 * @param context
	 * @param saddress
	 * @param gaddress
	 * @param vaddress
	 * @param day
	 * @param sDate
	 * @param gDate
	 * @param routeNo
	 * @param seatType
	 * @param slongitude
	 * @param slatitude
	 * @param glongitude
	 * @param glatitude
	 * @param vlongitude
	 * @param vlatitude
	 * @param sCode
	 * @param gCode
	 * @param vCode
	 * @param integration_value
	 * @return
	 */
	public static long AddTransferMyClip_v2(Context context, String saddress, String gaddress, String vaddress, String day, String sDate
			, String gDate, int routeNo, int seatType, int slongitude, int slatitude, int glongitude, int glatitude
			, int vlongitude, int vlatitude, int sCode, int gCode, int vCode, byte[] integration_value) {
		// 追加するコンテントバリュー
		ContentValues values = new ContentValues();
		// 出発地
		values.put(TransferClip.saddress.name(), saddress);
		// 到着地
		values.put(TransferClip.gaddress.name(), gaddress);
		// 経由地
		values.put(TransferClip.vaddress.name(), vaddress);
		// 曜日
		values.put(TransferClip.day.name(), day);
		// 出発日時
		values.put(TransferClip.sDate.name(), sDate);
		// 到着日時
		values.put(TransferClip.gDate.name(), gDate);
		// 経路No.
		values.put(TransferClip.routeNo.name(), routeNo);
		// 座席
		values.put(TransferClip.seatType.name(), seatType);
		// 出発地緯度
		values.put(TransferClip.slatitude.name(), slatitude);
		// 出発地経度
		values.put(TransferClip.slongitude.name(), slongitude);
		// 到着地緯度
		values.put(TransferClip.glatitude.name(), glatitude);
		// 到着地経度
		values.put(TransferClip.glongitude.name(), glongitude);
		// 経由地緯度
		values.put(TransferClip.vlatitude.name(), vlatitude);
		// 経由地経度
		values.put(TransferClip.vlongitude.name(), vlongitude);
		// 駅ID
		values.put(TransferClip.sCode.name(), sCode);
		// The clip methods insert without a HasHistory or DeleteHistory step, so every call adds a
		// row. The parameter list puts each longitude before its latitude, but values are stored
		// by column name, so only callers passing arguments positionally need to follow that
		// order.
		values.put(TransferClip.gCode.name(), gCode);
		values.put(TransferClip.vCode.name(), vCode);
		// 経路データ
		values.put(TransferClip.integration_value.name(), integration_value);
		// コンテントバリューの挿入
		return InsertHistory(context, TransferClip.transfer_clip_v2.name(), values);
	}
	/**
	 * データベースに格納
	 * @param context
	 * @param tableName
	 * @param values
	 * @return
	 */
	static long InsertHistory(Context context, String tableName, ContentValues values) {
		long result;
		// A new LifeDBManager is created, opened and closed on every call; the result is whatever
		// add returns, and every add method in this class passes it straight back to its caller.
		LifeDBManager lifeManager = new LifeDBManager(context);
		lifeManager.open(context);
		result = lifeManager.add(tableName, values);
		lifeManager.close();
		return result;
	}
	
	//★削除するコード
	/**
	 * 値を削除
	 * @param context
	 * @param tableName
	 * @param orderName
	 * @param value
	 * @return
	 */
	public static boolean DeleteHistory(Context context, String tableName, String orderName, String value) {
		// Returns remove's result; the add methods in this class ignore it and go on to insert
		// either way.
		LifeDBManager lifeManager = new LifeDBManager(context);
		lifeManager.open(context);
		boolean result = lifeManager.remove(tableName, orderName, value);
		lifeManager.close();
		return result;
	}
	/**
	 * 値を削除
	 * @param context
	 * @param tableName
	 * @param orderNames
	 * @param values
	 * @param isExactSearch
	 * @return
	 */
	public static boolean DeleteHistory(Context context, String tableName, String[] orderNames, String[] values, boolean isExactSearch) {
		// Passes the column and value arrays through unchanged; their lengths and order must pair
		// each column with its value.
		LifeDBManager lifeManager = new LifeDBManager(context);
		lifeManager.open(context);
		boolean result = lifeManager.remove(tableName, orderNames, values, isExactSearch);
		lifeManager.close();
		return result;
	}

	//☆単一履歴から値を取得するコード
	/**
	 * 値が存在するかだけ取得
	 * @param context
	 * @param tableName
	 * @param orderName
	 * @param value
	 * @return
	 */
	public static boolean HasHistory(Context context, String tableName, String orderName, String value) {
		LifeDBManager lifeManager = new LifeDBManager(context);
		lifeManager.open(context);
		// Android標準DB用のカーソル
		Cursor cursor = lifeManager.readValue(tableName, orderName, value);
		// True when the cursor has at least one row. The cursor is closed before the manager so it
		// is not left open after its database is closed.
		boolean result = cursor.getCount() > 0 ? true : false;
		cursor.close();
		lifeManager.close();
		return result;
	}
	/**
	 * 値が存在するかだけ取得
	 * @param context
	 * @param tableName
	 * @param orderNames
	 * @param values
	 * @param isExactSearch
	 * @return
	 */
	public static boolean HasHistory(Context context, String tableName, String[] orderNames, String[] values, boolean isExactSearch) {
		LifeDBManager lifeManager = new LifeDBManager(context);
		lifeManager.open(context);
		// Android標準DB用のカーソル
		Cursor cursor = lifeManager.readValue(tableName, orderNames, values, isExactSearch);
		// Same count test as the single-column overload, with the column and value arrays passed
		// through.
		boolean result = cursor.getCount() > 0 ? true : false;
		cursor.close();
		lifeManager.close();
		return result;
	}
	
	//ReadHistory関連
	/**
	 * サービスタイム履歴
	 * @param context
	 * @param list
	 */
	public static void ReadServiceTimeHistory(Context context, ArrayList<HashMap<String, Object>> list, int instanceId) {
		// instanceId is passed into ReadHistory's limitGettingIndex position.
		ReadHistory(context, ServiceTimeHistory.service_time_history.name()
				, ServiceTimeHistory._id.name(), list, instanceId);
	}
	/**
	 * 乗換キーワード履歴
	 * @param context
	 * @param list
	 */
	public static void ReadTransferKeywordHistory(Context context, ArrayList<HashMap<String, Object>> list, int instanceId) {
		// Same as ReadServiceTimeHistory but for the transfer-keyword table.
		ReadHistory(context, TransferKeywordHistory.transfer_keyword_history.name()
				, TransferKeywordHistory._id.name(), list, instanceId);
	}
	/**
	 * キーワード
	 * @param context
	 * @param list
	 * @param type
	 */
	public static void ReadHistoryKeywordST(Context context, int type, int instanceId, ArrayList<HashMap<String, Object>> list, int limitGettingIndex) {
		// instanceId is used as the page type for GetTableNameST; an unmatched type and page give
		// a null table name, and ReadHistory then returns leaving list as it was.
		ReadHistory(context, GetTableNameST(type, instanceId), GetOrderKeyST(type, instanceId), list, limitGettingIndex);
	}
	/**
	 * 乗換履歴
	 * @param context
	 * @param list
	 * @param inputType
	 */
	public static void ReadHistoryKeywordTransfer(Context context, int inputType, int pageType, ArrayList<HashMap<String, Object>> list, int limitGettingIndex) {
		// Clearing here means list ends empty even when the table name is null and the read below
		// returns early.
		if (0 < list.size()) {
			list.clear();
		}
		// CarNaviのDBを参照:マイルート
		if (pageType == HistoryPageID.MY_ROUTE.ordinal()) {
			// MY_ROUTE reads the car navigation database, table myroute_v2, limited to rows whose
			// type column equals the ROUTE_TYPE_TRANSFER_V2 ordinal passed as a string;
			// limitGettingIndex is not applied on this path.
			ReadHistoryMyCarNavi(context, GetTableNameTransfer(inputType, pageType), list, "type", String.valueOf(RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal()));
		}
		// マイライフのDB参照:
		else {
			// Every other page reads the life database, using the table and _id key chosen for
			// this input type and page.
			ReadHistory(context, GetTableNameTransfer(inputType, pageType), GetOrderKeyTransfer(inputType, pageType), list, limitGettingIndex);
		}
	}
	/**
	 * 単一テーブル取得(マイライフ用)
	 * @param context
	 * @param tableName
	 * @param keyName
	 * @param outList
	 * @param limitGettingIndex
	 */
	static void ReadHistory(Context context, String tableName, String keyName, ArrayList<HashMap<String, Object>> outList, int limitGettingIndex) {
		// A null table name returns before the list is cleared, so outList keeps whatever it held.
		if (tableName == null) {
			return;
		}
		if (outList==null) {
			// Java passes the reference by value, so a list created here is not visible to the
			// caller.
			outList = new ArrayList<HashMap<String,Object>>();
		} else { 
			outList.clear();
		}
		LifeDBManager lifeManager = new LifeDBManager(context);
		lifeManager.open(context);
		// Android標準DB用のカーソル
		Cursor cursor = lifeManager.read(tableName, keyName, false, limitGettingIndex);
		// A null cursor still closes the manager before returning.
		if (cursor == null) {
			lifeManager.close();
			return;
		}
		if (0 < cursor.getCount()) {
			int columnCount = cursor.getColumnCount();
			cursor.moveToFirst();
			// Walks every row from the first; each row becomes one map keyed by column name.
			while (cursor.isAfterLast() == false) {
				HashMap<String, Object> item = new HashMap<String, Object>(columnCount);
				for (int i = 0; i < columnCount; i++) {				
					// The Java type follows the stored type of each cell. FIELD_TYPE_NULL matches
					// no branch, so a NULL cell leaves its column out of the map instead of
					// mapping it to null.
					if (Cursor.FIELD_TYPE_STRING == cursor.getType(i)) {
						item.put(cursor.getColumnName(i), cursor.getString(i));
					}
					else if (Cursor.FIELD_TYPE_INTEGER == cursor.getType(i)) {
						// getInt narrows the stored 64-bit value to int, so only values within int
						// range come back unchanged.
						item.put(cursor.getColumnName(i), cursor.getInt(i));
					}
					else if (Cursor.FIELD_TYPE_FLOAT == cursor.getType(i)) {
						item.put(cursor.getColumnName(i), cursor.getFloat(i));
					}
					else if (Cursor.FIELD_TYPE_BLOB == cursor.getType(i)) {
						item.put(cursor.getColumnName(i), cursor.getBlob(i));
					}
				}
				outList.add(item);
				cursor.moveToNext();
			}
		}
		// The cursor is closed before the manager, as in the HasHistory methods.
		cursor.close();
		lifeManager.close();
		return;
	}
	/**
	 * サービスタイム履歴用
	 * @param type
	 * @param pageType
	 * @return
	 */
	public static String GetTableNameST(int type, int pageType) {
		// Returns null unless type is the TRAIN or BUS ordinal and pageType is KEYWORD or TIME.
		// HistoryPageID here is the service-time enum, written with its full package because the
		// imported HistoryPageID is the transfer one.
		String tableName = null;
		// 電車
		if (type == EkispertType.TRAIN.ordinal()) {
			// キーワード
			if (pageType == jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID.KEYWORD.ordinal()) {
				tableName = STTrainHistory.st_history_train_v2.name();
			}
			// マイタイム
			else if (pageType == jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID.TIME.ordinal()) {
				tableName = STTrainMyTimeHistory.st_history_train_mytime_v2.name();
			}
		}
		// バス
		else if (type == EkispertType.BUS.ordinal()) {
			// キーワード
			if (pageType == jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID.KEYWORD.ordinal()) {
				tableName = STBusHistory.st_history_bus_v2.name();
			}
			// マイタイム
			else if (pageType == jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID.TIME.ordinal()) {
				tableName = STBusMyTimeHistory.st_history_bus_mytime_v2.name();
			}
		}
		return tableName;
	}
	/**
	 * サービスタイム履歴用
	 * @param type
	 * @param pageType
	 * @return
	 */
	public static String GetOrderKeyST(int type, int pageType) {
		// Mirrors GetTableNameST case by case, giving the _id column of whichever table that
		// method picks, or null for the same unmatched pairs.
		String keyName = null;
		// 電車
		if (type == EkispertType.TRAIN.ordinal()) {
			// キーワード
			if (pageType == jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID.KEYWORD.ordinal()) {
				keyName = STTrainHistory._id.name();
			}
			// マイタイム
			else if (pageType == jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID.TIME.ordinal()) {
				keyName = STTrainMyTimeHistory._id.name();
			}
		}
		// バス
		else if (type == EkispertType.BUS.ordinal()) {
			// キーワード
			if (pageType == jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID.KEYWORD.ordinal()) {
				keyName = STBusHistory._id.name();
			}
			// マイタイム
			else if (pageType == jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.HistoryPageID.TIME.ordinal()) {
				keyName = STBusMyTimeHistory._id.name();
			}
		}
		return keyName;
	}
	/**
	 * 乗換履歴用
	 * @param inputType
	 * @param pageType
	 * @return
	 */
	public static String GetTableNameTransfer(int inputType, int pageType) {
		// START, GOAL and VIA resolve only on the KEYWORD page and all give the start table; NONE
		// covers the ROUTE, MY_ROUTE and MY_CLIP pages. Any other pair returns null.
		String tableName = null;
		if (inputType == InputKeywordType.START.ordinal()) {
			if (pageType == HistoryPageID.KEYWORD.ordinal()) {
				tableName = TransferSHistory.transfer_history_start.name();
			}
		}
		else if (inputType == InputKeywordType.GOAL.ordinal()) {
			if (pageType == HistoryPageID.KEYWORD.ordinal()) {
				tableName = TransferSHistory.transfer_history_start.name();
			}
		}
		else if (inputType == InputKeywordType.VIA.ordinal()) {
			if (pageType == HistoryPageID.KEYWORD.ordinal()) {
				tableName = TransferSHistory.transfer_history_start.name();
			}
		}
		else if (inputType == InputKeywordType.NONE.ordinal()) {
			// 履歴の経路検索
			if (pageType == HistoryPageID.ROUTE.ordinal()) {
				tableName = TransferRouteHistory.transfer_history_route_v2.name();
			}
			// マイルート
			else if (pageType == HistoryPageID.MY_ROUTE.ordinal()) {
				// This name is a plain literal, not an enum name, because the table belongs to the
				// car navigation database opened through DatabaseManager.
				tableName = "myroute_v2";
			}
			// マイクリップ
			else if (pageType == HistoryPageID.MY_CLIP.ordinal()) {
				tableName = TransferClip.transfer_clip_v2.name();
			}
		}
		return tableName;
	}
	/**
	 * 乗換履歴用
	 * @param inputType
	 * @param pageType
	 * @return
	 */
	public static String GetOrderKeyTransfer(int inputType, int pageType) {
		// Follows GetTableNameTransfer case by case, returning the key column for the same table,
		// or null when that method returns null.
		String keyName = null;
		if (inputType == InputKeywordType.START.ordinal()) {
			if (pageType == HistoryPageID.KEYWORD.ordinal()) {
				keyName = TransferSHistory._id.name();
			}
		}
		else if (inputType == InputKeywordType.GOAL.ordinal()) {
			if (pageType == HistoryPageID.KEYWORD.ordinal()) {
				keyName = TransferSHistory._id.name();
			}
		}
		else if (inputType == InputKeywordType.VIA.ordinal()) {
			if (pageType == HistoryPageID.KEYWORD.ordinal()) {
				keyName = TransferSHistory._id.name();
			}
		}
		else if (inputType == InputKeywordType.NONE.ordinal()) {
			// 経路検索
			if (pageType == HistoryPageID.ROUTE.ordinal()) {
				keyName = TransferRouteHistory._id.name();
			}
			// マイルート
			else if (pageType == HistoryPageID.MY_ROUTE.ordinal()) {
				// Literal key for the car navigation table, matching the literal table name above.
				keyName = "_id";
			}
			// マイクリップ
			else if (pageType == HistoryPageID.MY_CLIP.ordinal()) {
				keyName = TransferClip._id.name();
			}
		}
		return keyName;
	}
	/**
	 * 乗換履歴の項目を削除
	 * @param context
	 * @param inputType
	 * @param pageType
	 */
	public static void RemoveTransferTableItems(Context context, int inputType, int pageType) {
		// マイルート
		if (pageType == HistoryPageID.MY_ROUTE.ordinal()) {
			// On MY_ROUTE only rows whose type equals the ROUTE_TYPE_TRANSFER_V2 ordinal are
			// removed from the car navigation table; every other page clears its whole
			// life-database table through removeAll.
			RemoveTableItemsMyCarNavi(context, GetTableNameTransfer(inputType, pageType), "type", String.valueOf(RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal()));
		}
		// マイライフのDB参照:
		else {
			RemoveTableItems(context, GetTableNameTransfer(inputType, pageType));
		}
	}
	/**
	 * サービスタイムのテーブルの項目を全削除
	 * @param context
	 * @param type
	 * @param pageType
	 */
	public static void RemoveServiceTimeTableItems(Context context, int type, int pageType) {
		// Clears the whole service-time table that GetTableNameST picks for the type and page.
		RemoveTableItems(context, GetTableNameST(type, pageType));
	}
	/**
	 * テーブルの項目を全削除
	 * @param context
	 * @param tableName
	 */
	private static void RemoveTableItems(Context context, String tableName) {
		// Opens a manager just for removeAll and closes it afterwards, like the other helpers.
		LifeDBManager manager = new LifeDBManager(context);
		manager.open(context);
		manager.removeAll(tableName);
		manager.close();
	}
	/**
	 * マイルート削除
	 * @param context
	 * @param tableName
	 * @param orderName
	 * @param value
	 */
	public static void RemoveTableItemsMyCarNavi(Context context, String tableName, String orderName, String value) {
		// CarNaviDB
		DatabaseManager carNaviDB = new DatabaseManager(context);
		// DatabaseManager.open takes no context, unlike LifeDBManager.open.
		carNaviDB.open();
		carNaviDB.remove(tableName, orderName, value);
		carNaviDB.close();
	}
	/**
	 * マイルート削除
	 * @param context
	 * @param tableName
	 * @param orderName
	 * @param value
	 * @param orderName2
	 * @param value2
	 */
	public static void RemoveTableItemsMyCarNavi(Context context, String tableName, String orderName, String value, String orderName2, String value2) {
		// CarNaviDB
		DatabaseManager carNaviDB = new DatabaseManager(context);
		// This overload passes a second column and value pair to remove.
		carNaviDB.open();
		carNaviDB.remove(tableName, orderName, value, orderName2, value2);
		carNaviDB.close();
	}
	/**
	 * 単一テーブル取得(カーナビ用)
	 * @param context
	 * @param tableName
	 * @param outList
	 * @param key
	 * @param value
	 */
	static void ReadHistoryMyCarNavi(Context context, String tableName, ArrayList<HashMap<String, Object>> outList, String key, String value) {
		// As in ReadHistory, a list created for a null argument is only local.
		if (outList==null) {
			outList = new ArrayList<HashMap<String,Object>>();
		} else {
			outList.clear();
		}
		DatabaseManager carNaviDB = new DatabaseManager(context);
		carNaviDB.open();
		// CarNaviDB
		Cursor cursorMyCarNavi = carNaviDB.readById(tableName, key, value);
		// A null cursor closes the car navigation database before returning.
		if (cursorMyCarNavi == null) {
			carNaviDB.close();
			return;
		}
		if (0 < cursorMyCarNavi.getCount()) {
			int columnCount = cursorMyCarNavi.getColumnCount();
			cursorMyCarNavi.moveToFirst();
			while (cursorMyCarNavi.isAfterLast() == false) {
				HashMap<String, Object> item = new HashMap<String, Object>(columnCount);
				for (int i = 0; i < columnCount; i++) {				
					// There is no blob branch here, unlike ReadHistory, so blob cells and NULL
					// cells are both left out of each map.
					if (Cursor.FIELD_TYPE_STRING == cursorMyCarNavi.getType(i)) {
						item.put(cursorMyCarNavi.getColumnName(i), cursorMyCarNavi.getString(i));
					}
					else if (Cursor.FIELD_TYPE_INTEGER == cursorMyCarNavi.getType(i)) {
						item.put(cursorMyCarNavi.getColumnName(i), cursorMyCarNavi.getInt(i));
					}
					else if (Cursor.FIELD_TYPE_FLOAT == cursorMyCarNavi.getType(i)) {
						item.put(cursorMyCarNavi.getColumnName(i), cursorMyCarNavi.getFloat(i));
					}
				}
				outList.add(item);
				cursorMyCarNavi.moveToNext();
			}
		}
		cursorMyCarNavi.close();
		carNaviDB.close();
		return;
	}

	/**
	 * 徒歩経路をルート履歴から削除
	 * @param db
	 */
	static void removeWalkTransferFromRouteHistory(SQLiteDatabase db) {
		// Reads only the first 20 rows by ascending _id, which with an AUTOINCREMENT key are the
		// 20 oldest; later rows are not checked. The method uses the database handle it is given
		// and does not close it.
		String select = String.format("SELECT * FROM %s ORDER BY %s " + " ASC LIMIT 20", new Object[]{TransferRouteHistory.transfer_history_route_v2.name(), TransferRouteHistory._id.name()});
		ArrayList<HashMap<String, Object>> routeList = null;
		Cursor cursor = null;
		routeList = new ArrayList<HashMap<String,Object>>();
		// All rows are copied into maps before any delete, and the cursor is closed in finally
		// even if reading throws.
		try {
			// The query has no placeholders, so no bind arguments are passed.
			cursor = db.rawQuery(select, null);
			if (0 < cursor.getCount()) {
				int columnCount = cursor.getColumnCount();
				cursor.moveToFirst();
				while (cursor.isAfterLast() == false) {
					HashMap<String, Object> item = new HashMap<String, Object>(columnCount);
					for (int i = 0; i < columnCount; i++) {				
						if (Cursor.FIELD_TYPE_STRING == cursor.getType(i)) {
							item.put(cursor.getColumnName(i), cursor.getString(i));
						}
						else if (Cursor.FIELD_TYPE_INTEGER == cursor.getType(i)) {
							item.put(cursor.getColumnName(i), cursor.getInt(i));
						}
						else if (Cursor.FIELD_TYPE_FLOAT == cursor.getType(i)) {
							item.put(cursor.getColumnName(i), cursor.getFloat(i));
						}
						else if (Cursor.FIELD_TYPE_BLOB == cursor.getType(i)) {
							item.put(cursor.getColumnName(i), cursor.getBlob(i));
						}
					}
					routeList.add(item);
					cursor.moveToNext();
				}
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		
		int size = routeList.size();
		for (int i = 0; i < size; i++) {
			HashMap<String, Object> map = routeList.get(i);
			// Codes are read as Integer, turned into a string and parsed back, e.g. 1234 becomes
			// "1234" then 1234. A NULL code cell has no key in the map, so String.valueOf gives
			// "null" and parseInt throws NumberFormatException.
			int codeS = Integer.parseInt(String.valueOf(map.get(TransferRouteHistory.integration_value_code_s.name())));
			int codeG = Integer.parseInt(String.valueOf(map.get(TransferRouteHistory.integration_value_code_g.name())));
			// 駅コードのない経路を削除
			if (codeS == 0 || codeG == 0) {
				// Deletes by _id with the id bound as a parameter; rows are removed one at a time
				// from the list already collected.
				db.delete(TransferRouteHistory.transfer_history_route_v2.name(), TransferRouteHistory._id.name() + "= ?",
						new String[]{String.valueOf(map.get(TransferRouteHistory._id.name()))});
			}
		}
	}

	/**
	 * マイタイム履歴追加
	 * @param context
	 * @param type
	 * @param from_eki_name
	 * @param to_eki_name
	 * @param rosen_name
	 * @param div_name
	 * @param time
	 * @param station_code
	 * @param direction_code
	 * @return
	 */
	public static long AddServiceTimeHistory(Context context, int type, String from_eki_name, String to_eki_name, String rosen_name, String div_name, long time, int station_code, int direction_code) {
		// Stays -1 when type is neither the TRAIN nor the BUS ordinal.
		long result = -1;
		if (EkispertType.TRAIN.ordinal() == type) {
			// div_name is dropped on the train path because the train mytime table has no such
			// column.
			result = AddSTTrainMyTimeHistory(context, from_eki_name, to_eki_name, rosen_name, time, station_code, direction_code);
		}
		else if (EkispertType.BUS.ordinal() == type) {
			result = AddSTBusMyTimeHistory(context, from_eki_name, to_eki_name, rosen_name, div_name, time, station_code, direction_code);
		}
		return result;
	}


	/**
	 * 電車マイタイム履歴追加
	 * @param context
	 * @param from_eki_name
	 * @param to_eki_name
	 * @param rosen_name
	 * @param time
	 * @return
	 */
	static long AddSTTrainMyTimeHistory(Context context, String from_eki_name, String to_eki_name, String rosen_name, long time, int station_code, int direction_code) {
		// 追加するコンテントバリュー
		ContentValues values = new ContentValues();
		values.put(STTrainMyTimeHistory.from_eki_name.name(), from_eki_name);
		values.put(STTrainMyTimeHistory.to_eki_name.name(), to_eki_name);
		values.put(STTrainMyTimeHistory.rosen_name.name(), rosen_name);
		values.put(STTrainMyTimeHistory.time.name(), time);
		// Negative station or direction codes are left out, so those columns stay NULL.
		if (0 <= station_code) {
			values.put(STTrainMyTimeHistory.station_code.name(), station_code);
		}
		if (0 <= direction_code) {
			values.put(STTrainMyTimeHistory.direction_code.name(), direction_code);
		}
		// From station, to station and line name are passed to the lookup; time and codes are not.
		// Saving the same stations and line at two different times therefore keeps only the row
		// from the later call.
		String names[] = new String[]{STTrainMyTimeHistory.from_eki_name.name()
				, STTrainMyTimeHistory.to_eki_name.name(), STTrainMyTimeHistory.rosen_name.name()};
		String values2[] = new String[] {from_eki_name, to_eki_name, rosen_name};
		
		// 既存の文字があれば削除する。
		if (HasHistory(context, STTrainMyTimeHistory.st_history_train_mytime_v2.name(), names, values2, true)) {
			DeleteHistory(context, STTrainMyTimeHistory.st_history_train_mytime_v2.name(), names, values2, true);
		}
		return InsertHistory(context, STTrainMyTimeHistory.st_history_train_mytime_v2.name(), values);
	}
	/**
	 * 運行状況を見るにキーワードを追加する
	 * @param context
	 * @param stationName
	 * @param stationNo
	 * @param stationType
	 * @return
	 */
	public static long AddServiceTimeHistory(Context context, String stationName, int stationNo, int stationType) {
		// 追加するコンテントバリュー
		ContentValues values = new ContentValues();
		// The second AddServiceTimeHistory overload writes station keywords instead of mytime
		// entries.
		values.put(ServiceTimeHistory.service_time_station_name.name(), stationName);
		values.put(ServiceTimeHistory.service_time_station_code.name(), stationNo);
		values.put(ServiceTimeHistory.service_time_station_type.name(), stationType);
		
		// Only the station name is passed to the lookup, so the same name saved with a different
		// code or type replaces the older row.
		String names[] = new String[]{ServiceTimeHistory.service_time_station_name.name()};
		String values2[] = new String[] {stationName};
		
		// 既存の文字があれば削除する。
		if (HasHistory(context, ServiceTimeHistory.service_time_history.name(), names, values2, true)) {
			DeleteHistory(context, ServiceTimeHistory.service_time_history.name(), names, values2, true);
		}
		return InsertHistory(context, ServiceTimeHistory.service_time_history.name(), values);
	}

	/**
	 * 乗り換えにキーワードを追加
	 * @param context
	 * @param stationName
	 * @param stationNo
	 * @param stationType
	 * @return
	 */
	public static long AddTransferKeywordHistory(Context context, String stationName, int stationNo, int stationType) {
		// 追加するコンテントバリュー
		ContentValues values = new ContentValues();
		// Same three columns as the service-time keyword table, written to the transfer-keyword
		// table.
		values.put(TransferKeywordHistory.transfer_keyword_station_name.name(), stationName);
		values.put(TransferKeywordHistory.transfer_keyword_station_code.name(), stationNo);
		values.put(TransferKeywordHistory.transfer_keyword_station_type.name(), stationType);
		
		// Lookup on the station name alone, as in the service-time keyword method.
		String names[] = new String[]{TransferKeywordHistory.transfer_keyword_station_name.name()};
		String values2[] = new String[] {stationName};
		
		// 既存の文字があれば削除する。
		if (HasHistory(context, TransferKeywordHistory.transfer_keyword_history.name(), names, values2, true)) {
			DeleteHistory(context, TransferKeywordHistory.transfer_keyword_history.name(), names, values2, true);
		}
		return InsertHistory(context, TransferKeywordHistory.transfer_keyword_history.name(), values);
	}
	/**
	 * バスマイタイム履歴追加
	 * @param context
	 * @param from_eki_name
	 * @param to_eki_name
	 * @param rosen_name
	 * @param div_name
	 * @param time
	 * @return
	 */
	static long AddSTBusMyTimeHistory(Context context, String from_eki_name, String to_eki_name, String rosen_name, String div_name, long time, int station_code, int direction_code) {
		// 追加するコンテントバリュー
		ContentValues values = new ContentValues();
		// Same steps as the train mytime method, with div_name added as a column.
		values.put(STBusMyTimeHistory.from_eki_name.name(), from_eki_name);
		values.put(STBusMyTimeHistory.to_eki_name.name(), to_eki_name);
		values.put(STBusMyTimeHistory.rosen_name.name(), rosen_name);
		values.put(STBusMyTimeHistory.div_name.name(), div_name);
		values.put(STBusMyTimeHistory.time.name(), time);
		// Negative codes are left out and stay NULL, as in the train method.
		if (0 <= station_code) {
			values.put(STBusMyTimeHistory.station_code.name(), station_code);
		}
		if (0 <= direction_code) {
			values.put(STBusMyTimeHistory.direction_code.name(), direction_code);
		}
		// div_name is added to the lookup, so the same stations and line with a different div_name
		// are kept as separate rows.
		String names[] = new String[]{STBusMyTimeHistory.from_eki_name.name()
				, STBusMyTimeHistory.to_eki_name.name(), STBusMyTimeHistory.rosen_name.name(), STBusMyTimeHistory.div_name.name()};
		String values2[] = new String[] {from_eki_name, to_eki_name, rosen_name, div_name};
		
		// 既存の文字があれば削除する。
		if (HasHistory(context, STBusMyTimeHistory.st_history_bus_mytime_v2.name(), names, values2, true)) {
			DeleteHistory(context, STBusMyTimeHistory.st_history_bus_mytime_v2.name(), names, values2, true);
		}
		return InsertHistory(context, STBusMyTimeHistory.st_history_bus_mytime_v2.name(), values);
	}
}
