package jp.co.velmetia.android.lib.my_life.manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;

/**
 * Builds and migrates the schema through SQLiteOpenHelper; every CREATE statement comes from
 * LifeDBStatic.
 */
public class LifeDBHelper extends SQLiteOpenHelper {

	final static String LOG_TAG = String.format(Locale.JAPAN,
			"[ Debug_%s ] ", "LifeDBHelper");
	private int version;

	public LifeDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.version = version;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		DLog.d(LOG_TAG, "[ DB ] onCreate");

		db.execSQL(LifeDBStatic.CreateTrainHistoryTable());
		db.execSQL(LifeDBStatic.CreateBusHistoryTable());
		db.execSQL(LifeDBStatic.CreateTransferStartHistoryTable());
		db.execSQL(LifeDBStatic.CreateTransferGoalHistoryTable());
		db.execSQL(LifeDBStatic.CreateTransferRouteHistoryTable());
		db.execSQL(LifeDBStatic.CreateTrainClipTable());
		db.execSQL(LifeDBStatic.CreateTrainMyTimeHistoryTable());
		db.execSQL(LifeDBStatic.CreateBusMyTimeHistoryTable());

		// A fresh install runs the same _v2 and integrated-history steps as the upgrade path, so
		// both end with the same tables.
		createTable( db );

		// 전철 버스 통합 시각표 이력을 위한 테이블 생성
		createServiceTimeIntegratedHistory( db );

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		DLog.d(LOG_TAG, "[ DB ] onUpgrade " + oldVersion + ", "
				+ newVersion);

		// This runs on every upgrade, whatever oldVersion is, so the statement must succeed when
		// the clip table already exists.
		db.execSQL(LifeDBStatic.CreateTrainClipTable());

		// These checks are separate ifs, not else-if, so steps add up: an old version of 8 runs
		// all three blocks in order.
		if (oldVersion <= 8) {

			DLog.d(LOG_TAG,
					"[ *********** 이전 버전에서 업그레이드 하는 경우 ]");

			createTable( db );

		}

		// Databases at version 10 or lower have walk-transfer rows removed from the route history.
		if (oldVersion <= 10) {

			DLog.d(LOG_TAG,
					"환승 키워드 이력 테이블에서 도보 환승 이력 삭제");
			LifeDBStatic.removeWalkTransferFromRouteHistory(db);

		}

		// onCreate also creates these two tables, so only databases from version 11 or lower need
		// them here.
		if (oldVersion <= 11) {
			createServiceTimeIntegratedHistory( db );
		}
	}

	private void createTable( SQLiteDatabase db ){

			// 전철 이력 테이블 신규
			DLog.d(LOG_TAG, "열차 키워드 이력 테이블 신규 생성");
			db.execSQL(LifeDBStatic.CreateTrainHistoryTable_v2());

			// 버스 테이블 신규
			DLog.d(LOG_TAG, "버스 키워드 이력 테이블 신규 생성");
			db.execSQL(LifeDBStatic.CreateBusHistoryTable_v2());

			// 전철 마이 시각표 이력 테이블 신규
			DLog.d(LOG_TAG, "열차 마이 시각표 이력 테이블");
			db.execSQL(LifeDBStatic.CreateTrainMyTimeHistoryTable_v2());

			// 버스 마이 시각표 이력 테이블 신규
			DLog.d(LOG_TAG, "버스 마이 시각표 이력 테이블");
			db.execSQL(LifeDBStatic.CreateBusMyTimeHistoryTable_v2());

			// 환승 길찾기 테이블 신규
			DLog.d(LOG_TAG, "환승 검색 히스토리 DB 테이블 신규 생성");
			db.execSQL(LifeDBStatic.CreateTransferRouteHistoryTable_v2());

			// clip 테이블 신규
			DLog.d(LOG_TAG, "환승 검색 MyClip DB 테이블 신규 생성");
			db.execSQL(LifeDBStatic.CreateTrainClipTable_v2());

	}

	/**
	 * 전철 버스 통합 시각표 이력 관련 테이블 생성
	 */
	private void createServiceTimeIntegratedHistory( SQLiteDatabase db ){

			//버스 전철 통합 시각표 이력 테이블 추가
			DLog.d(LOG_TAG, "버스 전철 통합 시각표 이력 테이블 추가");
			db.execSQL(LifeDBStatic.CreateServiceTimeHistoryTable());

			//역 정보가 포함된 키워드 검색 이력 테이블
			DLog.d(LOG_TAG, "역 정보가 포함된 키워드 검색 이력 테이블");
			db.execSQL(LifeDBStatic.CreateTransferKeywordHistoryTable());

	}


}
