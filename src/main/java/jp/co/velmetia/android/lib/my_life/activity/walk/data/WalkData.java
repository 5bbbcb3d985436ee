/*
 * Parses a binary walking-route response into route data. init reads a header of status, total
 * distance and record count, then createGuideData walks the records, adding a shape point for
 * every record and a guide point only for announced turns or records with no direction text.
 * Distances and times between consecutive guide points are then recomputed at WALK_SPEED and their
 * sums replace the header totals, before the superclass matches guide points to shape points. An
 * exception or a non-positive count sets mIsParsingError; a non-success status returns early
 * without setting it.
 */
package jp.co.velmetia.android.lib.my_life.activity.walk.data;

import android.content.Context;

import java.util.Locale;
import java.util.Vector;

import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.GuidePoint;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.ShapePoint;
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkErrorCode;

public class WalkData extends RouteData {
	/** 緯度経度変換用定数 */
	final double POSDOUBLEDEGREE = 10000000;

	/**
	 * Divisor turning metres into lead time: 600 m gives 500.
	 */
	final double WALK_SPEED = 1.2;

	/**
	 * Byte offset just past the last parsed record, as returned by createGuideData.
	 */
	private int parseLength = 0;

	/**
	 * @return parseLength
	 */
	public int getParseLength() {
		return parseLength;
	}

	/**
	 * @param parseLength セットする parseLength
	 */
	public void setParseLength(int parseLength) {
		this.parseLength = parseLength;
	}

	/**
	 * @return mShapePointVector
	 */
	public Vector<ShapePoint> getmShapePointVector() {
		return mShapePointVector;
	}

	/**
	 * 緯度、経度の組をDMS形式の格納するデータクラス
	 */
	class DMS {
		/**
		 * Holds whole degrees despite the name; msec holds hundredths of a second, not
		 * milliseconds.
		 */
		public int hour;
		public int min;
		public int sec;
		public int msec;

		@Override
		public String toString() {
			return "[ hour = " + hour + ", min = " + min + ", sec = " + sec + ", msec = " + msec + "]";
		}
	}

	/**
	 * 案内データの生成 <BR>
	 * 
	 * 引数のバイト配列に従って経路データを生成する
	 * 
	 * @param bImportData インポートするデータ(バイト配列)
	 * @param context コンテキスト
	 */
	@Override
	public void init(byte[] bImportData, Context context) {
		// 目的地名称の設定
		mDestinationNameStr = "目的地";
		// A null array flags a parse error and leaves every other field untouched.
		if (bImportData == null) {
			mIsParsingError = true;
			return;
		}

		try {
			int bStartLength = 0; // Startバイト配列の長さ

			// The header is three consecutive 4-byte ints: status at offset 0, distance at 4,
			// record count at 8; records start at 12.
			mErrorCode = HttpUtil.byteArrayToInt(bImportData, bStartLength);
			// A non-success status returns with mErrorCode set but without setting
			// mIsParsingError, so callers must check mErrorCode as well.
			if (mErrorCode != WalkErrorCode.SUCCESS.getValue()) {
				return;
			}

			bStartLength += 4;
			mRouteDistance = HttpUtil.byteArrayToInt(bImportData, bStartLength); // 総距離

			bStartLength += 4;
			mGuidePointCnt = HttpUtil.byteArrayToInt(bImportData, bStartLength); // ガイドポイント数

			// 時間算出
			mLeadTime = (int) (mRouteDistance / WALK_SPEED);

			// データ異常チェック
			if (mGuidePointCnt <= 0) {
				mIsParsingError = true;
				return;
			}

			bStartLength += 4; // バイトカウンタをガイドデータの開始位置に進める

			mShapePointVector = new Vector<ShapePoint>();
			mGuidePointVector = new Vector<GuidePoint>();

			// createGuideData overwrites mRouteDistance and mLeadTime with sums over guide point
			// spacing, so the header-based values above are provisional.
			parseLength = createGuideData(bImportData, bStartLength);

			// If every record was a starred straight angle, no guide point exists and lastElement
			// throws; the catch below turns that into a parse error.
			mGuidePointVector.lastElement().setPoint(mShapePointVector.lastElement().getPoint());
		} catch (Exception ex) {
			mIsParsingError = true;
			return;
		}
		/** ------------------------------ ↓ガイドポイントとShapePointのマッチング処理↓ ------------------------------ */
		matchGuidePointWithShapePoint();
		/** ------------------------------ ↑ガイドポイントとShapePointのマッチング処理↑ ------------------------------ */
	}

	/**
	 * 案内データの生成 <BR>
	 * 
	 * @param bImportData インポートするデータ(バイト配列)
	 * @param bStartLength 解析開始位置
	 * @return 解析終了位置
	 * @throws Exception
	 */
	@Override
	protected int createGuideData(byte[] bImportData, int bStartLength) throws Exception {
		// 経路区間
		int guideIndex = 0;
		// Each record holds latitude and longitude ints, then two strings, each a 2-byte length
		// followed by that many Shift_JIS bytes.
		for (int i = 0; i < mGuidePointCnt; i++) {
			// 緯度
			int latNum = HttpUtil.byteArrayToInt(bImportData, bStartLength);
			bStartLength += 4;

			// 経度
			int lngNum = HttpUtil.byteArrayToInt(bImportData, bStartLength);
			bStartLength += 4;

			/** 道路名 */
			short sTmpSize = HttpUtil.byteArrayToShort(bImportData, bStartLength);
			byte[] tmp1 = new byte[sTmpSize];
			bStartLength += 2;
			System.arraycopy(bImportData, bStartLength, tmp1, 0, sTmpSize);
			String str1 = new String(tmp1, "SJIS");
			bStartLength += sTmpSize;

			/** 青ノード進入時の進行方向文字列 */
			sTmpSize = HttpUtil.byteArrayToShort(bImportData, bStartLength);
			byte[] tmp2 = new byte[sTmpSize];
			bStartLength += 2;
			System.arraycopy(bImportData, bStartLength, tmp2, 0, sTmpSize);
			String str2 = new String(tmp2, "SJIS");
			bStartLength += sTmpSize;

			// Coordinates are fixed-point at 10,000,000 units per degree, so 357000000 becomes
			// 35.7.
			double lat = latNum / POSDOUBLEDEGREE;
			double lng = lngNum / POSDOUBLEDEGREE;

			DMS lngDms = convertDegreeToDms(lng);
			DMS latDms = convertDegreeToDms(lat);

			// Shape point coordinates are rebuilt from the truncated DMS parts, not taken from lat
			// and lng directly.
			double dLat = MapUtil.getDoubleDMStoDegree(latDms.hour, latDms.min, latDms.sec, latDms.msec);
			double dLng = MapUtil.getDoubleDMStoDegree(lngDms.hour, lngDms.min, lngDms.sec, lngDms.msec);

			// 経路案内グループ・文字列成形
			boolean isAppendPoint = false;
			// コード・文字列が存在
			if (!str2.isEmpty()) {
				// The direction text is comma-separated codes; the first code containing "*"
				// decides, and the digits before its final character are read as an angle, e.g.
				// "90,200*" gives 200 and "斜め右". A non-numeric angle throws and init flags a parse
				// error.
				String[] directionOptionCode = str2.split(",");
				String directionOption = "";
				// 進行方向・最優先を取得
				for (String code : directionOptionCode) {
					if (code.contains("*")) {
						// 進行方向角を取得
						int direction = Integer.parseInt(code.substring(0, code.length() - 1));
						// 走行方向名称の画面表示が必要な分岐を判定
						if (165 <= direction && direction <= 195) {
							// 直進はガイド対象外
							isAppendPoint = false;
							break;

						} else if (135 <= direction && direction <= 164) {
							directionOption = "斜め左";
							isAppendPoint = true;
							break;

						} else if (75 <= direction && direction <= 135) {
							directionOption = "左折";
							isAppendPoint = true;
							break;

						} else if (15 <= direction && direction <= 74) {
							directionOption = "左斜め後方";
							isAppendPoint = true;
							break;

						} else if (196 <= direction && direction <= 225) {
							directionOption = "斜め右";
							isAppendPoint = true;
							break;

						} else if (226 <= direction && direction <= 285) {
							directionOption = "右折";
							isAppendPoint = true;
							break;

						} else if (286 <= direction && direction <= 345) {
							directionOption = "右斜め後方";
							isAppendPoint = true;
							break;

						} else {
							// 不正な進行方向角
							isAppendPoint = false;
							break;
						}
					}
				}

				// 最優先の進行方向がガイド対象
				if (isAppendPoint) {
					// Guide text is slash-separated: 8, the direction name, an empty field,
					// longitude then latitude as degrees,minutes,seconds.hundredths, a road type
					// label and four fixed numbers.
					String pointDetail = String.format(Locale.JAPAN,
							"%d/%s/%s/%d,%d,%d.%02d/%d,%d,%d.%02d/%s/%d/%d/%d/%d", 8,
							directionOption, "", lngDms.hour, lngDms.min, lngDms.sec, lngDms.msec, latDms.hour,
							latDms.min, latDms.sec, latDms.msec, "一般道路", 100, 0, 100, 0);
					// guideIndex counts only appended points, so indexes stay contiguous when
					// records are skipped.
					mGuidePointVector.add(new GuidePoint(pointDetail, guideIndex++));
				}

			} else { // コード・文字列が存在しない
				// Empty direction text always yields a "直進" guide point, whereas a starred
				// straight angle is skipped.
				String pointDetail = String.format(Locale.JAPAN, "%d/%s/%s/%d,%d,%d.%02d/%d,%d,%d.%02d/%s/%d/%d/%d/%d",
						8, "直進", "", lngDms.hour, lngDms.min, lngDms.sec, lngDms.msec,
						latDms.hour, latDms.min, latDms.sec, latDms.msec, "一般道路", 100, 0, 100, 0);
				mGuidePointVector.add(new GuidePoint(pointDetail, guideIndex++));
			}

			// A shape point is added for every record, whether or not a guide point was.
			ShapePoint shapePoint = new ShapePoint();
			shapePoint.setPoint(new LatLng(dLng, dLat));
			mShapePointVector.add(shapePoint);
		}

		/**------------------------------ ↓ガイド間の距離と徒歩を補正する↓ -------------------------------- */
		checkGuide();
		// Totals restart and are summed per segment: two guide points 600 m apart give that point
		// distance 600 and elapsed time 500.
		mRouteDistance = 0;
		mLeadTime = 0;
		Vector<GuidePoint> temp = mGuidePointVector;
		int size = temp.size();
		// The last guide point gets no segment values, and the loop stops at the first pair
		// lacking a position, leaving later segments out of the totals.
		for (int i = 0; i < size - 1; i++) {
			GuidePoint guidePoint = temp.get(i);
			GuidePoint guidePointNext = temp.get(i + 1);
			// 緯度・経度が実際に存在しているかを確認
			if (guidePoint.getPoint() == null || guidePointNext.getPoint() == null) {
				break;
			}
			// 距離を計算
			double distance = MapUtil.getDistanceFromLatLngInKm(guidePoint.getPoint(), guidePointNext.getPoint())
					* 1000;
			guidePoint.setDistance((int) Math.round(distance));
			// 時間を計算
			double time = distance / WALK_SPEED;
			guidePoint.setElapsedTime((int) Math.round(time));

			// ルートの総距離・時間を補正
			mRouteDistance += distance;
			mLeadTime += time;
		}
		/**------------------------------ ↑ガイドリストの補正処理↑ --------------------------------*/

		return bStartLength;
	}

	/**
	 * ShapePointとGuidePointのマッチング処理 <BR>
	 */
	@Override
	protected void matchGuidePointWithShapePoint() {
		// Delegates entirely to RouteData's matching.
		super.matchGuidePointWithShapePoint();
	}

	/**
	 * degree ⇒DMSに変換する <BR>
	 * 
	 * 
	 */
	private DMS convertDegreeToDms(double dPos) {
		// Truncates each part toward zero: 35.5 gives 35, 30, 0, 0, and a negative input gives
		// negative parts.
		DMS dms = new DMS();
		dms.hour = (int) dPos;
		dms.min = (int) ((dPos - dms.hour) * 60);
		dms.sec = (int) ((((dPos - dms.hour) * 60) - dms.min) * 60);
		dms.msec = (int) ((((((dPos - dms.hour) * 60) - dms.min) * 60) - dms.sec) * 100);
		return dms;
	}

	/**
	 * 初期化処理 <BR>
	 * 
	 * @param bImportData インポートするデータ(バイト配列)
	 * @param context コンテキスト
	 */
	public void abcde(byte[] bImportData, Context context) {
		// 目的地名称の設定
		mDestinationNameStr = "目的地";
		// Runs the same steps as init: header check, record parsing, end point fix-up and
		// matching.
		if (bImportData == null) {
			mIsParsingError = true;
			return;
		}

		try {
			int bStartLength = 0; // Startバイト配列の長さ

			mErrorCode = HttpUtil.byteArrayToInt(bImportData, bStartLength);
			if (mErrorCode != WalkErrorCode.SUCCESS.getValue()) {
				return;
			}

			bStartLength += 4;
			mRouteDistance = HttpUtil.byteArrayToInt(bImportData, bStartLength); // 総距離

			bStartLength += 4;
			mGuidePointCnt = HttpUtil.byteArrayToInt(bImportData, bStartLength); // ガイドポイント数

			// 時間算出
			mLeadTime = (int) (mRouteDistance / WALK_SPEED);

			// データ異常チェック
			if (mGuidePointCnt <= 0) {
				mIsParsingError = true;
				return;
			}

			bStartLength += 4; // バイトカウンタをガイドデータの開始位置に進める

			mShapePointVector = new Vector<ShapePoint>();
			mGuidePointVector = new Vector<GuidePoint>();

			parseLength = createGuideData(bImportData, bStartLength);

			mGuidePointVector.lastElement().setPoint(mShapePointVector.lastElement().getPoint());

		} catch (Exception ex) {
			mIsParsingError = true;
			return;
		}
		/** ------------------------------ ↓ガイドポイントとShapePointのマッチング処理↓ ------------------------------ */
		matchGuidePointWithShapePoint();
		/** ------------------------------ ↑ガイドポイントとShapePointのマッチング処理↑ ------------------------------ */
	}
}
