/*
 * Static helpers shared by the transit-search screens: comparators that order route results,
 * Intent builders for the transfer and keyword screens, builders for route request objects, and
 * dispatch of the transfer search task. It also holds display-metric and orientation checks, map
 * bounds built from fixed degree offsets, and string splitting for bus stop and bus line names.
 * The comparators come in two sets, one for TotalRouteData and one for the ekispert Course type.
 * The request builders produce a TransferReqData that the executeRequestToReduceTransferApiCall
 * overloads complete with station fields and pass to a new TransferAsyncTask. The only state is
 * the constants and the comparator instances, and each date-based comparator keeps its own
 * SimpleDateFormat.
 */
package jp.co.velmetia.android.lib.my_life.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.BusStop;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.Station;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.Transit;
import jp.co.velmetia.android.lib.my_life.activity.transfer.LifeRangerKeywordActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.LifeRangerKeywordResultActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.LifeRangerTransferActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferOption;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferTeikiActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferTrainSeatType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.KeywordData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TotalRouteData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.BusType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Key;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;

import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.jordan.api.request.JordanAPIManager;
import kr.co.velvenix.jordan.xml.data.JordanIconType;

public class LifeRangerStatic {

	/**
	 * Formats to "[ Debug_LifeRangerStatic ]" from the class's simple name, so the tag follows a
	 * rename; every DLog call in this class uses it.
	 */
	static final String LOG_TAG = String.format( Locale.JAPAN, "[ Debug_%s ]", LifeRangerStatic.class.getSimpleName() );

	/**
	 * Degree offsets per unit, used by GetCenterShiftExtensionRect and GetCenterShiftExtension;
	 * the Y value applies to latitude and the X value to longitude.
	 */
	public final static double fXMeshWidth16 = 0.025;
	public final static double fYMeshHeight16 = 0.027777777777777776;

	/**
	 * Each key's value is the same text as its name, so two keys collide only if two names match.
	 */
	public final static String EXTERNAL_BUS_TIME_TABLE_IS = "EXTERNAL_BUS_TIME_TABLE_IS";// 外部ルール判断用IS
	public final static String EXTERNAL_TRAIN_TIME_TABLE_IS = "EXTERNAL_TRAIN_TIME_TABLE_IS";// 外部ルール判断用IS
	public final static String EXTERNAL_MAP_IS = "EXTERNAL_MAP_IS";// 外部ルール判断用IS

	public final static String EXTERNAL_POINT_MAP_IS = "EXTERNAL_POINT_MAP_IS";// 外部ルール判断用IS
    public final static String EXTERNAL_ADDRESS_SEARCH_IS = "EXTERNAL_ADDRESS_SEARCH_IS";// 外部ルール判断用IS
    //region ライフレンジャー内部プリファレンス情報
	public final static String KEY_CHECKED = "isChecked";

	/**
	 * Extra keys for passing flags and coordinates between screens; as above, each value repeats
	 * its name.
	 */
	public final static String  EXTRA_GO_TO_MAP				 = "EXTRA_GO_TO_MAP";

	public final static String  EXTRA_GO_TO_MAP_TRANSFER			 = "EXTRA_GO_TO_MAP_TRANSFER";
	public final static String  EXTRA_GO_TO_MAP_SNS			 = "EXTRA_GO_TO_MAP_SNS";
	public final static String  EXTRA_GO_TO_MAP_DESTINATION			 = "EXTRA_GO_TO_MAP_DESTINATION";

	public final static String  EXTRA_FROM_ROUTE_SETTING		 = "EXTRA_FROM_ROUTE_SETTING";
	public final static String EXTRA_TRANSFER_IS = "EXTRA_TRANSFER_IS";

	public final static String  EXTRA_SNS_LAT		 = "EXTRA_SNS_LAT";
	public final static String  EXTRA_SNS_LNG		 = "EXTRA_SNS_LNG";
	public final static String  EXTRA_SNS_IS		 = "EXTRA_SNS_IS";
	public final static String  EXTRA_MAP_NAME		 = "EXTRA_MAP_NAME";
    public final static String EXTRA_GO_TO_NAVI = "EXTRA_GO_TO_NAVI";
	public final static String EXTRA_GO_TO_WALK = "EXTRA_GO_TO_WALK";
	public final static String EXTRA_NAVI_PREVIEW_START_LAT = "EXTRA_NAVI_PREVIEW_START_LAT";
	public final static String EXTRA_NAVI_PREVIEW_START_LNG = "EXTRA_NAVI_PREVIEW_START_LNG";
	public final static String EXTRA_NAVI_PREVIEW_END_LAT = "EXTRA_NAVI_PREVIEW_END_LAT";
	public final static String EXTRA_NAVI_PREVIEW_END_LNG = "EXTRA_NAVI_PREVIEW_END_LNG";
	public final static String EXTRANAL_NAVI_PREVIEW_IS = "EXTRANAL_NAVI_PREVIEW_IS";
	public final static String EXTERNAL_NAVI_SEARCH_IS = "EXTERNAL_NAVI_SEARCH_IS";
	public final static String EXTRANAL_SPOT_SEARCH_IS = "EXTRANAL_SPOT_SEARCH_IS";
	public final static String EXTERNAL_REG_HOME_IS = "EXTERNAL_REG_HOME_IS";
	public final static String EXTERNAL_EVACUATE_IS = "EXTERNAL_EVACUATE_IS";
	public final static String EXTERNAL_RUN_INFO_IS = "EXTERNAL_RUN_INFO_IS";
	public final static String EXTRA_SCROLL_NEAR_IS = "EXTRA_SCROLL_NEAR_IS";
	public final static String EXTRA_JAM_SIMPLE_IS = "EXTRA_JAM_SIMPLE_IS";

	//バス候補表示時のグルーピング条件 begin -----
	/** バス(1つ) */
	public static final int[] ONLY_BUS_GROUP = { JordanIconType.BUS.ordinal() };
	/** 徒歩-バス */
	public static final int[] WALK_BUS_GROUP = { JordanIconType.WALK.ordinal(), JordanIconType.BUS.ordinal() };
	/** バス-徒歩 */
	public static final int[] BUS_WALK_GROUP = { JordanIconType.BUS.ordinal(), JordanIconType.WALK.ordinal() };
	/** 徒歩-バス-徒歩 */
	public static final int[] WALK_BUS_WALK_GROUP = { JordanIconType.WALK.ordinal(), JordanIconType.BUS.ordinal(), JordanIconType.WALK.ordinal() };
	/**
	 * True only when the icon sequence exactly equals one of the four groups above, compared
	 * element by element with Arrays.equals. Example: {WALK, BUS} matches WALK_BUS_GROUP, but
	 * {WALK, BUS, WALK, BUS} matches none and gives false. A null target equals none of the
	 * non-null groups, so it also gives false.
	 */
	public static boolean isRowCostBus(int[] target) {
		return Arrays.equals(target, LifeRangerStatic.ONLY_BUS_GROUP) ||
				Arrays.equals(target, LifeRangerStatic.WALK_BUS_GROUP) ||
				Arrays.equals(target, LifeRangerStatic.BUS_WALK_GROUP) ||
				Arrays.equals(target, LifeRangerStatic.WALK_BUS_WALK_GROUP);
	}

	/**
	 * 到着時間（昇順）
	 */
	public static final Comparator<TotalRouteData> comparatorArrivalTime = new Comparator<TotalRouteData>() {
		// endDate must match this pattern, for example "2020/01/31 08:05:00", or parse throws
		// ParseException and compare falls back to route numbers.
		final SimpleDateFormat ROUTE_SECTION_DATE_PARSER_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);

		// Parses both end dates to epoch milliseconds and returns the difference cast to int, so
		// an earlier arrival gives a negative result. If either date fails to parse, the order
		// falls back to ascending routeNo, and the time difference is ignored for that pair.
		@Override
		public int compare(TotalRouteData data1, TotalRouteData data2) {
			final String END_DATE_1 = data1.endDate;
			final String END_DATE_2 = data2.endDate;
            try {
                final Date dEndDate1 = ROUTE_SECTION_DATE_PARSER_FORMAT.parse(END_DATE_1);
                final Date dEndDate2 = ROUTE_SECTION_DATE_PARSER_FORMAT.parse(END_DATE_2);
                final long lEndDateLong1 = dEndDate1.getTime();
                final long lEndDateLong2 = dEndDate2.getTime();
                return (int) (lEndDateLong1 - lEndDateLong2);
            } catch (ParseException e) {
                return data1.routeNo - data2.routeNo;
            }
        }
	};
	/**
	 * 所要時間（昇順）
	 */
	public static final Comparator<TotalRouteData> comparatorGuideTime = new Comparator<TotalRouteData>() {
		// Ascending total route time: routeTime 30 against 45 returns -15, so the 30-minute route
		// sorts first.
		@Override
		public int compare(TotalRouteData data1, TotalRouteData data2) {
			final int GUIDE_TIME_1 = data1.routeTime;
			final int GUIDE_TIME_2 = data2.routeTime;
			return GUIDE_TIME_1 - GUIDE_TIME_2;
		}
	};
	/**
	 * 運賃（昇順）
	 */
	public static final Comparator<TotalRouteData> comparatorCharge = new Comparator<TotalRouteData>() {
		// Ascending fare by plain int subtraction; equal fares return 0, which keeps their order
		// under a stable sort.
		@Override
		public int compare(TotalRouteData data1, TotalRouteData data2) {
			final int CHARGE_1 = data1.fare;
			final int CHARGE_2 = data2.fare;
			return CHARGE_1 - CHARGE_2;
		}
	};
	/**
	 * 乗換情報（昇順）
	 */
	public static final Comparator<TotalRouteData> comparatorTransfer = new Comparator<TotalRouteData>() {
		// Ascending routeInfo by int subtraction; the value is compared as stored and is not
		// interpreted here.
		@Override
		public int compare(TotalRouteData data1, TotalRouteData data2) {
			final int TRANSFER_1 = data1.routeInfo;
			final int TRANSFER_2 = data2.routeInfo;
			return TRANSFER_1 - TRANSFER_2;
		}
	};
	/**
	 * 到着時間（降順）
	 */
	public static final Comparator<TotalRouteData> comparatorLastTime = new Comparator<TotalRouteData>() {
		final SimpleDateFormat ROUTE_SECTION_DATE_PARSER_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);

		// Mirror of comparatorArrivalTime: the operands are swapped in both the time difference
		// and the routeNo fallback, so later arrivals and, on parse failure, higher route numbers
		// come first.
		@Override
		public int compare(TotalRouteData data1, TotalRouteData data2) {
			final String END_DATE_1 = data1.endDate;
			final String END_DATE_2 = data2.endDate;
			try {
				final Date dEndDate1 = ROUTE_SECTION_DATE_PARSER_FORMAT.parse(END_DATE_1);
				final Date dEndDate2 = ROUTE_SECTION_DATE_PARSER_FORMAT.parse(END_DATE_2);
				final long lEndDateLong1 = dEndDate1.getTime();
				final long lEndDateLong2 = dEndDate2.getTime();
				return (int) (lEndDateLong2 - lEndDateLong1);
			} catch (ParseException e) {
				return data2.routeNo - data1.routeNo;
			}
		}
	};

	//低価格バスを後ろに並べる条件 begin -----
	/**
	 * 到着時間（昇順）
	 * 低価格バスは後ろ
	 */
	public static final Comparator<TotalRouteData> comparatorArrivalTimeLowCostBus = new Comparator<TotalRouteData>() {
		final SimpleDateFormat ROUTE_SECTION_DATE_PARSER_FORMAT =
				new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);

		// Ascending arrival time with low-cost bus routes moved after all others. The bus check
		// runs on iconUniques before parsing, but the parse-failure fallback returns first and
		// uses only routeNo.
		@Override
		public int compare(TotalRouteData data1, TotalRouteData data2) {
			final String END_DATE_1 = data1.endDate;
			final String END_DATE_2 = data2.endDate;
			final boolean rowCostBus1 = LifeRangerStatic.isRowCostBus(data1.iconUniques);
			final boolean rowCostBus2 = LifeRangerStatic.isRowCostBus(data2.iconUniques);

			Date dEndDate1 = null;
			Date dEndDate2 = null;
			try {
				dEndDate1 = ROUTE_SECTION_DATE_PARSER_FORMAT
						.parse(END_DATE_1);
				dEndDate2 = ROUTE_SECTION_DATE_PARSER_FORMAT
						.parse(END_DATE_2);
			} catch (ParseException e) {
				// On a parse failure both the bus rule and the dates are skipped, and the pair is
				// ordered by ascending routeNo.
				return data1.routeNo - data2.routeNo;
			}
			final long lEndDateLong1 = dEndDate1.getTime();
			final long lEndDateLong2 = dEndDate2.getTime();

			// When exactly one side is a low-cost bus, that side compares greater: data1 bus and
			// data2 train returns 1, and the reverse returns -1. When both are low-cost buses they
			// are ordered by time like any other pair.
			if (rowCostBus1 || rowCostBus2) {
				if (rowCostBus1 && rowCostBus2) {
					return (int) (lEndDateLong1 - lEndDateLong2);
				} else {
					if (rowCostBus1) { // 滞后
						return 1;
					} else { // 提前
						return -1;
					}
				}

			}
			return (int) (lEndDateLong1 - lEndDateLong2);
		}
	};
	/**
	 * 所要時間（昇順）
	 * 低価格バスは後ろ
	 */
	public static final Comparator<TotalRouteData> comparatorGuideTimeLowCostBus = new Comparator<TotalRouteData>() {
		// Same low-cost bus rule as above, but the key is routeTime. Example: a 20-minute walk-bus
		// route against a 50-minute train route returns 1, so the train route still comes first.
		@Override
		public int compare(TotalRouteData data1, TotalRouteData data2) {
			final int GUIDE_TIME_1 = data1.routeTime;
			final int GUIDE_TIME_2 = data2.routeTime;
			final boolean rowCostBus1 = LifeRangerStatic.isRowCostBus(data1.iconUniques);
			final boolean rowCostBus2 = LifeRangerStatic.isRowCostBus(data2.iconUniques);
			if (rowCostBus1 || rowCostBus2) {
				if (rowCostBus1 && rowCostBus2) {
					return (GUIDE_TIME_1 - GUIDE_TIME_2);
				} else {
					if (rowCostBus1) { // 滞后
						return 1;
					} else { // 提前
						return -1;
					}
				}
			}
			return (GUIDE_TIME_1 - GUIDE_TIME_2);
		}
	};
	/**
	 * 運賃（昇順）
	 * 低価格バスは後ろ
	 */
	public static final Comparator<TotalRouteData> comparatorChargeLowCostBus = new Comparator<TotalRouteData>() {
		// Same low-cost bus rule with fare as the key. There is no date parsing here, so the bus
		// rule holds for every pair.
		@Override
		public int compare(TotalRouteData data1, TotalRouteData data2) {
			final int CHARGE_1 = data1.fare;
			final int CHARGE_2 = data2.fare;
			final boolean rowCostBus1 = LifeRangerStatic.isRowCostBus(data1.iconUniques);
			final boolean rowCostBus2 = LifeRangerStatic.isRowCostBus(data2.iconUniques);
			if (rowCostBus1 || rowCostBus2) {
				if (rowCostBus1 && rowCostBus2) {
					return CHARGE_1 - CHARGE_2;
				} else {
					if (rowCostBus1) { // 滞后
						return 1;
					} else { // 提前
						return -1;
					}
				}
			}
			return (CHARGE_1 - CHARGE_2);
		}
	};
	/**
	 * 乗換情報（昇順）
	 * 低価格バスは後ろ
	 */
	public static final Comparator<TotalRouteData> comparatorTransferLowCostBus = new Comparator<TotalRouteData>() {
		// Same low-cost bus rule with routeInfo as the key, ascending within each group.
		@Override
		public int compare(TotalRouteData data1, TotalRouteData data2) {
			final int TRANSFER_1 = data1.routeInfo;
			final int TRANSFER_2 = data2.routeInfo;
			final boolean rowCostBus1 = LifeRangerStatic.isRowCostBus(data1.iconUniques);
			final boolean rowCostBus2 = LifeRangerStatic.isRowCostBus(data2.iconUniques);
			if (rowCostBus1 || rowCostBus2) {
				if (rowCostBus1 && rowCostBus2) {
					return TRANSFER_1 - TRANSFER_2;
				} else {
					if (rowCostBus1) { // 滞后
						return 1;
					} else { // 提前
						return -1;
					}
				}
			}
			return TRANSFER_1 - TRANSFER_2;
		}
	};
	/**
	 * 到着時間（降順）
	 * 低価格バスは後ろ
	 */
	public static final Comparator<TotalRouteData> comparatorLastTimeLowCostBus = new Comparator<TotalRouteData>() {
		final SimpleDateFormat ROUTE_SECTION_DATE_PARSER_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);

		// Descending arrival time with low-cost buses last. The swapped operands give later-first
		// within each group, but the bus rule still returns 1 for a bus on the data1 side. If a
		// date fails to parse, the pair is ordered by descending routeNo and the bus rule is
		// skipped.
		@Override
		public int compare(TotalRouteData data1, TotalRouteData data2) {
			final String END_DATE_1 = data1.endDate;
			final String END_DATE_2 = data2.endDate;
			final boolean rowCostBus1 = LifeRangerStatic.isRowCostBus(data1.iconUniques);
			final boolean rowCostBus2 = LifeRangerStatic.isRowCostBus(data2.iconUniques);
			Date dEndDate1 = null;
			Date dEndDate2 = null;
			try {
				dEndDate1 = ROUTE_SECTION_DATE_PARSER_FORMAT.parse(END_DATE_1);
				dEndDate2 = ROUTE_SECTION_DATE_PARSER_FORMAT.parse(END_DATE_2);
			} catch (ParseException e) {
				return data2.routeNo - data1.routeNo;
			}
			final long lEndDateLong1 = dEndDate1.getTime();
			final long lEndDateLong2 = dEndDate2.getTime();
			if (rowCostBus1 || rowCostBus2) {
				if (rowCostBus1 && rowCostBus2) {
					return (int) (lEndDateLong2 - lEndDateLong1);
				} else {
					if (rowCostBus1) { // 滞后
						return 1;
					} else { // 提前
						return -1;
					}
				}
			}
			return (int) (lEndDateLong2 - lEndDateLong1);
		}
	};
	//低価格バスを後ろに並べる条件 end -----
	/**
	 * マイクリップ：到着時間（降順）、低価格バスは後ろ
	 */
	public static final Comparator<TotalRouteData> comparatorMyClip = new Comparator<TotalRouteData>() {
		final SimpleDateFormat ROUTE_SECTION_DATE_PARSER_FORMAT = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPAN);

		// Same ordering as comparatorLastTimeLowCostBus, case by case: it uses the same parse
		// fallback, the same bus rule and the same later-first time order.
		@Override
		public int compare(TotalRouteData data1, TotalRouteData data2) {
			final String END_DATE_1 = data1.endDate;
			final String END_DATE_2 = data2.endDate;
			final boolean rowCostBus1 = LifeRangerStatic.isRowCostBus(data1.iconUniques);
			final boolean rowCostBus2 = LifeRangerStatic.isRowCostBus(data2.iconUniques);
			Date dEndDate1 = null;
			Date dEndDate2 = null;

			try {
				dEndDate1 = ROUTE_SECTION_DATE_PARSER_FORMAT.parse(END_DATE_1);
				dEndDate2 = ROUTE_SECTION_DATE_PARSER_FORMAT.parse(END_DATE_2);
			} catch (ParseException e) {
				return data2.routeNo - data1.routeNo;
			}
			final long lEndDateLong1 = dEndDate1.getTime();
			final long lEndDateLong2 = dEndDate2.getTime();
			if (rowCostBus1 || rowCostBus2) {
				if (rowCostBus1 && rowCostBus2) {
					return (int) (lEndDateLong2 - lEndDateLong1);
				} else {
					if (rowCostBus1) { // 滞后
						return 1;
					} else { // 提前
						return -1;
					}
				}
			}
			return (int) (lEndDateLong2 - lEndDateLong1);
		}
	};

    // ekispertの経路(Course)用の並び替え
    // 到着時間（昇順）
    public static final Comparator<Course> comparatorArrivalTime_v2 = new Comparator<Course>() {
        // Ascending total arrival time, taken from the Course's arrival Date as milliseconds and
        // cast to int; there is no tie-breaker.
        public int compare(Course data1, Course data2) {
            return (int) (data1.getTotalArrivalDate().getTime() - data2.getTotalArrivalDate().getTime());
        }
    };

    // 出発時間（降順）、同じなら所要時間、乗換回数（昇順）
    public static final Comparator<Course> comparatorLastTime_v2 = new Comparator<Course>() {
        // Later departure first; ties go to the shorter total time, then to fewer transfers, and
        // only a full tie returns 0. It uses comparisons rather than subtraction, so each step
        // returns exactly -1, 0 or 1.
        public int compare(Course data1, Course data2) {
            if (data2.getTotalDepartureDate().getTime() > data1.getTotalDepartureDate().getTime()) return 1;
            if (data2.getTotalDepartureDate().getTime() < data1.getTotalDepartureDate().getTime()) return -1;

            if (data2.getTotalTime() > data1.getTotalTime()) return -1;
            if (data2.getTotalTime() < data1.getTotalTime()) return 1;

            if (data2.getTransferCount() > data1.getTransferCount()) return -1;
            if (data2.getTransferCount() < data1.getTransferCount()) return 1;

            return 0;
        }
    };

    // 運賃（昇順）
    public static final Comparator<Course> comparatorCharge_v2 = new Comparator<Course>() {
        // Cheaper one-way total first; equal prices fall back to earlier arrival. Example: 220
        // against 220 yen compares the arrival times, while 190 against 220 returns -1 at once.
        public int compare(Course data1, Course data2) {
            int CHARGE_1= data1.getTotalPriceOneWay();
            int CHARGE_2= data2.getTotalPriceOneWay();
            if (CHARGE_1 - CHARGE_2 < 0) return -1;
            if (CHARGE_1 - CHARGE_2 > 0) return 1;
            return (int) (data1.getTotalArrivalDate().getTime() - data2.getTotalArrivalDate().getTime());
        }
    };

    // 乗り換え回数（昇順）
    public static final Comparator<Course> comparatorTransferCount_v2 = new Comparator<Course>() {
        // Fewer transfers first, with ties broken by earlier arrival in the same way as
        // comparatorCharge_v2.
        public int compare(Course data1, Course data2) {
            int CHARGE_1= data1.getTransferCount();
            int CHARGE_2= data2.getTransferCount();
            if (CHARGE_1 - CHARGE_2 < 0) return -1;
            if (CHARGE_1 - CHARGE_2 > 0) return 1;
            return (int) (data1.getTotalArrivalDate().getTime() - data2.getTotalArrivalDate().getTime());
        }
    };

    // 定期費用優先(昇順)
    public static final Comparator<Course> comparatorTeikiCharge = new Comparator<Course>() {
        // Lower getTeikiPrice first; equal prices return 0 with no tie-breaker.
        public int compare(Course data1, Course data2) {
            if (data2.getTeikiPrice() > data1.getTeikiPrice()) return -1;
            if (data2.getTeikiPrice() < data1.getTeikiPrice()) return 1;

            return 0;
        }
    };

    // 定期乗換回数優先(昇順)
    public static final Comparator<Course> comparatorTeikiTransfer = new Comparator<Course>() {
        // Fewer transfers first; equal counts return 0 and keep their input order under a stable
        // sort.
        public int compare(Course data1, Course data2) {
            int CHARGE_1= data1.getTransferCount();
            int CHARGE_2= data2.getTransferCount();
            if (CHARGE_1 - CHARGE_2 < 0) return -1;
            if (CHARGE_1 - CHARGE_2 > 0) return 1;

            return 0;
        }
    };

    // 定期時間優先(昇順)
    public static final Comparator<Course> comparatorTeikiTime = new Comparator<Course>() {
        // Shorter total time first, then fewer transfers; only a tie on both returns 0.
        public int compare(Course data1, Course data2) {
            if (data2.getTotalTime() > data1.getTotalTime()) return -1;
            if (data2.getTotalTime() < data1.getTotalTime()) return 1;

            if (data2.getTransferCount() > data1.getTransferCount()) return -1;
            if (data2.getTransferCount() < data1.getTransferCount()) return 1;

            return 0;
        }
    };

	/**
	 * 乗換案内intent取得
	 *
	 * @param flags 標識
	 */
    public static Intent GetTransferActivity(Context context, int keywordType, Object data, int flags) {
        // The extras are the keyword type under PUT_KEYWORD_TYPE and, when data is non-null, data
        // under PUT_DATA. Data is stored only if it is one of Station, BusStop, String[],
        // Route.Point or Route.Point[]; any other type is dropped without error. Flags are set
        // only when positive, so 0 keeps the Intent's default flags.
        Intent intent = new Intent(context, LifeRangerTransferActivity.class);
        intent.putExtra(Key.PUT_KEYWORD_TYPE.name(), keywordType);
        if (flags > 0) intent.setFlags(flags);
		if(data != null) {
			if(data instanceof Station) {
				Station st = (Station) data;
				intent.putExtra(Key.PUT_DATA.name(), st);
			}
			else if( data instanceof BusStop) {
				BusStop busstop = (BusStop) data;
				intent.putExtra(Key.PUT_DATA.name(), busstop);
			}
			else if(data instanceof String[]) {
				String[] structs = (String[]) data;
				intent.putExtra(Key.PUT_DATA.name(), structs);
			}
            else if(data instanceof Route.Point) {
                Route.Point structs = (Route.Point) data;
                intent.putExtra(Key.PUT_DATA.name(), structs);
            }
            else if(data instanceof Route.Point[]) {
                Route.Point[] structs = (Route.Point[]) data;
                intent.putExtra(Key.PUT_DATA.name(), structs);
            }
		}
        return intent;
    }


    /**
     * Builds the same extras as GetTransferActivity, but targets TransferTeikiActivity and always
     * adds "isTeiki" = true.
     */
    public static Intent GetTeikiActivity(Context context, int keywordType, Object data, int flags) {
        Intent intent = new Intent(context, TransferTeikiActivity.class);
        intent.putExtra(Key.PUT_KEYWORD_TYPE.name(), keywordType);
        intent.putExtra("isTeiki", true);
        if (flags > 0) intent.setFlags(flags);
        if(data != null) {
            if(data instanceof Station) {
                Station st = (Station) data;
                intent.putExtra(Key.PUT_DATA.name(), st);
            }
            else if( data instanceof BusStop) {
                BusStop busstop = (BusStop) data;
                intent.putExtra(Key.PUT_DATA.name(), busstop);
            }
            else if(data instanceof String[]) {
                String[] structs = (String[]) data;
                intent.putExtra(Key.PUT_DATA.name(), structs);
            }
			else if(data instanceof Route.Point) {
				Route.Point structs = (Route.Point) data;
				intent.putExtra(Key.PUT_DATA.name(), structs);
			}
			else if(data instanceof Route.Point[]) {
				Route.Point[] structs = (Route.Point[]) data;
				intent.putExtra(Key.PUT_DATA.name(), structs);
			}
        }
        return intent;
    }

	/**
	 * Builds an Intent for LifeRangerTransferActivity with the same extras as the four-argument
	 * overload.
	 */
	public static Intent GetTransferActivity(Context context, int keywordType, Object data, int flags, boolean isTeiki) {
		Intent intent = new Intent(context, LifeRangerTransferActivity.class);
		intent.putExtra(Key.PUT_KEYWORD_TYPE.name(), keywordType);
		if (flags > 0) intent.setFlags(flags);
		if(data != null) {
			if(data instanceof Station) {
				Station st = (Station) data;
				intent.putExtra(Key.PUT_DATA.name(), st);
			}
			else if( data instanceof BusStop) {
				BusStop busstop = (BusStop) data;
				intent.putExtra(Key.PUT_DATA.name(), busstop);
			}
			else if(data instanceof String[]) {
				String[] structs = (String[]) data;
				intent.putExtra(Key.PUT_DATA.name(), structs);
			}
			else if(data instanceof Route.Point ) {
                Route.Point structs = (Route.Point) data;
                intent.putExtra(Key.PUT_DATA.name(), structs);
            }
			else if(data instanceof Route.Point[] ) {
				Route.Point[] structs = (Route.Point[]) data;
				intent.putExtra(Key.PUT_DATA.name(), structs);
			}

		}
		return intent;
	}
	/**
	 * 乗換案内キーワード選択画面intent取得
	 *
	 */
	public static Intent GetTransferKeywordActivity(Context context, int keywordType) {
		// Carries only the keyword type; the keyword screen reads nothing else from this Intent.
		Intent intent = new Intent(context, LifeRangerKeywordActivity.class);
		intent.putExtra(Key.PUT_KEYWORD_TYPE.name(), keywordType);
		return intent;
	}

	/**
	 * Same as GetTransferKeywordActivity, plus the isTeiki flag as given.
	 */
	public static Intent GetTransferKeywordTeikiActivity(Context context, int keywordType, boolean isTeiki) {
		Intent intent = new Intent(context, LifeRangerKeywordActivity.class);
		intent.putExtra(Key.PUT_KEYWORD_TYPE.name(), keywordType);
		intent.putExtra("isTeiki", isTeiki);
		return intent;
	}


	/**
	 * 乗換案内キーワード検索結果画面intent取得
	 *
	 */
	public static Intent GetTransferKeywordResultActivity(Context context, int keywordType, Object data) {
		Intent intent = new Intent(context, LifeRangerKeywordResultActivity.class);
		// CLEAR_TOP means that if a result screen is already on the task's stack, the screens
		// above it are closed instead of a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(Key.PUT_KEYWORD_TYPE.name(), keywordType);
		if(data != null) {
			// The element type is not checked at runtime, so any ArrayList is stored as if it held
			// KeywordData. A single KeywordData goes under the same PUT_DATA key, so the receiving
			// screen must check which form it got.
			if(data instanceof ArrayList<?>) {
				@SuppressWarnings("unchecked")
				ArrayList<KeywordData> keywordDataList = (ArrayList<KeywordData>) data;
				intent.putExtra(Key.PUT_DATA.name(), keywordDataList);

			}
			else if( data instanceof KeywordData) {
				KeywordData keywordData = (KeywordData) data;
				intent.putExtra(Key.PUT_DATA.name(), keywordData);
			}
		}
		return intent;
	}

	/**
	 * Teiki variant of GetTransferKeywordResultActivity: same flag and data handling, plus
	 * "isTeiki" set as given.
	 */
	public static Intent GetTransferKeywordResultTeikiActivity(Context context, int keywordType, Object data, boolean isTeiki) {
		Intent intent = new Intent(context, LifeRangerKeywordResultActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isTeiki", isTeiki);
		intent.putExtra(Key.PUT_KEYWORD_TYPE.name(), keywordType);
		if(data != null) {
			if(data instanceof ArrayList<?>) {
				@SuppressWarnings("unchecked")
				ArrayList<KeywordData> keywordDataList = (ArrayList<KeywordData>) data;
				intent.putExtra(Key.PUT_DATA.name(), keywordDataList);

			}
			else if( data instanceof KeywordData) {
				KeywordData keywordData = (KeywordData) data;
				intent.putExtra(Key.PUT_DATA.name(), keywordData);
			}
		}
		return intent;
	}

	/**
	 * 駅名の最後の「駅」を削除します
	 *
	 * @param ekiName
	 */
	public static String RemoveEndOfEkiName(String ekiName) {
		String rtnValue = ekiName;
		// The cut happens only when the character escaped as u99c5 appears after index 0. The name
		// is cut from its last occurrence onward, and a name that starts with that character or
		// lacks it is returned unchanged. ekiName must not be null.
		if (0 < ekiName.lastIndexOf("\u99c5")) {
			rtnValue = ekiName.substring(0, ekiName.lastIndexOf("\u99c5"));
		}
		return rtnValue;
	}

	/**
	 * 出発駅・到着駅と検索時間から経路検索用情報を作成します。
	 *
	 * @param searchStart 検索時間(ミリ秒)
	 * @param looking true:到着時間で検索
	 * @param departureTransit 駅出発の情報
	 * @param destinationTransit 駅到着の情報
	 * @return 駅すぱあと経路検索用情報
	 */
	public static RouteReqData GetTransferReqData(Context context, long searchStart,
												  boolean looking, Transit departureTransit, Transit destinationTransit ) {
		// 出発地
		NaviLocationData dep = new NaviLocationData();
		// Coordinates arrive as scaled integers and are divided by 10,000,000, so a stored
		// 1397000000 becomes 139.7.
		dep.setName(departureTransit.name);
		dep.setLongitude((double) departureTransit.longitude / 10000000);
		dep.setLatitude((double) departureTransit.latitude / 10000000);

		// 目的地
		NaviLocationData dest = new NaviLocationData();
		dest.setName(destinationTransit.name);
		dest.setLongitude((double) destinationTransit.longitude / 10000000);
		dest.setLatitude((double) destinationTransit.latitude / 10000000);

		// 時間
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(searchStart);

		// 乗換条件設定
		Common common = new Common();
		// Each search option reads a stored preference, and the local value before each read is
		// the default when the preference is missing. That means planes, express buses and express
		// trains default to allowed, and the seat type defaults to SIGNED.
		GlobalValue global = common.globalValue(context);

		boolean useFlight = true;		// 飛行機
		useFlight	= global.getValue("TransferAirplane", useFlight);
		boolean useExBus = true;		// 高速バス
		useExBus 	= global.getValue("TransferExpressBus", useExBus);
		boolean useExTrain = true;		// 新幹線
		useExTrain 	= global.getValue("TransferExpressTrain", useExTrain);
		int trainSeatType = TransferTrainSeatType.SIGNED.ordinal();
		trainSeatType = global.getValue("TransferExpressTrainSigned", trainSeatType);

        // Fills and returns the object given by RouteManager's route-setting getter instead of a
        // new instance, so its other fields keep whatever values they already held.
        RouteReqData routeReqData = RouteManager.getInstance().getRouteSettingRouteReqData();
		routeReqData.setDeparture(dep);
		routeReqData.setDestination(dest);
		routeReqData.setTimeMiliis(cal.getTimeInMillis());
		routeReqData.setYear(cal.get(Calendar.YEAR));// 年

		routeReqData.setMonth(cal.get(Calendar.MONTH) + 1);// 月(0オリジンでくる)

		routeReqData.setDay(cal.get(Calendar.DATE));// 日

		routeReqData.setHour(cal.get(Calendar.HOUR_OF_DAY));// 時
		routeReqData.setMinute(cal.get(Calendar.MINUTE));// 分
		// looking true means search by arrival time, so the departure flag is its negation.
		routeReqData.setBlnDeparture(!looking);
		routeReqData.setUsableAirplane(useFlight);
		routeReqData.setUsableExpressBus(useExBus);
		routeReqData.setUsableExpressTrain(useExTrain);
		// The rail mode is derived from the same three flags set just above, so the two cannot
		// disagree in this request.
		routeReqData.setRailMode(JordanAPIManager.GetRailMode(useFlight, useExBus, useExTrain));
		// 新幹線指定席設定
        routeReqData.setTrainSeatType(trainSeatType);

        // 選択した駅
        routeReqData.setTransferEkiS(departureTransit.name);
        routeReqData.setTransferEkiG(destinationTransit.name);

		return routeReqData;
	}

    /**
     * Builds a fresh request from the picker's time and time type. TransferOption is built from
     * the context on every call, so the current stored search conditions apply. viaTransit may be
     * null and is stored as given.
     */
    public static TransferReqData GetTransferReqData_v2(Context context, CustomDatePicker dp,
                                                        Route.Point departureTransit, Route.Point viaTransit, Route.Point destinationTransit,
																												boolean fromMainMenu) {
    	// 時間
		// 乗換条件設定
		TransferReqData data = new TransferReqData();
    	data.setTimeMiliis(dp.getTime());
    	data.setTransferTimeType(dp.getTransferTimeType());
		DLog.d(LOG_TAG, "GetTransferReqData_v2 1");
		data.setTransferOption(new TransferOption(context));

		data.setStartPoint(departureTransit);
		data.setViaPoint(viaTransit);
		data.setGoalPoint(destinationTransit);
		data.setFromMainMenu(fromMainMenu);

    	return data;
    }

	/**
	 * Same as the picker overload, but the time and time type are passed in directly.
	 */
	public static TransferReqData GetTransferReqData_v2(Context context, long searchStart, TransferTimeType transferTimeType,
													  Route.Point departure, Route.Point via, Route.Point destination, boolean fromMainMenu) {

		// 時間
		// 乗換条件設定
		TransferReqData data = new TransferReqData();
		data.setTimeMiliis(searchStart);
		data.setTransferTimeType(transferTimeType);
		DLog.d(LOG_TAG, "GetTransferReqData_v2 2");
		data.setTransferOption(new TransferOption(context));

		data.setStartPoint(departure);
		data.setViaPoint(via);
		data.setGoalPoint(destination);
		data.setFromMainMenu(fromMainMenu);

		return data;
	}

	/**
	 * 既存のリクエストデータから、現在の乗換条件でリクエストデータを作成し直す
	 */

	public static TransferReqData GetTransferReqData_v2(Context context, TransferReqData data) {

		// 時間
		// 乗換条件設定
		TransferReqData req = new TransferReqData();
		req.setTimeMiliis(data.getTimeMiliis());
		req.setTransferTimeType(data.getTransferTimeType());
		DLog.d(LOG_TAG, "GetTransferReqData_v2 3");
		// Copies time, points and the around-search points from the old request, but builds
		// TransferOption again from context. This lets changed search settings take effect on a
		// repeated search.
		req.setTransferOption(new TransferOption(context));

		req.setStartPoint(data.getStartPoint());
		req.setViaPoint(data.getViaPoint());
		req.setGoalPoint(data.getGoalPoint());
		req.setFromMainMenu(data.isFromMainMenu());

		// 周辺検索結果設定
		req.setStartAroundPoint(data.getStartAroundPoint());
		req.setGoalAroundPoint(data.getGoalAroundPoint());

		return req;
	}

	/**
	 * Used when a chosen Course is searched again. If either end point has station code 0, the
	 * outer stations are taken from the course itself. The course must have at least one line and
	 * one point, since lines[0], lines[lineSize - 1] and points[0] are read without a length
	 * check.
	 */
	public static void executeRequestToReduceTransferApiCall(Activity activity, Handler handler,
															 TransferReqData req, Course course) {
		if (req.getStartPoint().station.code == 0 || req.getGoalPoint().station.code == 0) {
			Route.Point stationStart = null;
			Route.Point stationEnd = null;
			// Point and line counts are read once; the two scans below walk the points from each
			// end.
			int pointSize = course.route.points.length, lineSize = course.route.lines.length;
			Line startLine = course.route.lines[0];
			Line endLine = course.route.lines[lineSize - 1];
			// 最初の電車の駅
			for (int i = 0; i < pointSize; i++) {
				Route.Point point = course.route.points[i];
				if (point.station.type.equals("train")) {
					stationStart = point;
					break;
				}
			}

			// 最後の電車の駅
			for (int i = pointSize - 1; i >= 0; i--) {
				Route.Point point = course.route.points[i];
				if (point.station.type.equals("train")) {
					stationEnd = point;
					break;
				}
			}
			// If no point has station type "train", the first and last points of the route are
			// used instead.
			if (stationStart == null) stationStart = course.route.points[0];
			if (stationEnd == null) stationEnd = course.route.points[pointSize - 1];

			// A nonzero aroundStationCode on the first or last line takes priority over the found
			// station's own code. The line's distance and gate info fill the departure and
			// destination fields.
			req.setDepartureStationCode(startLine.aroundStationCode == 0 ?
					stationStart.station.code : startLine.aroundStationCode);
			req.setDistanceToDepartureStation(startLine.distance);
			req.setDepartureExitName(startLine.startGateInfo);
			req.setStartStationLat(stationStart.geoPoint.getLatInt());
			req.setStartStationLng(stationStart.geoPoint.getLongInt());

			req.setDestinationStationCode(endLine.aroundStationCode == 0 ?
					stationEnd.station.code : endLine.aroundStationCode);
			req.setDistanceToDestinationStation(endLine.distance);
			req.setDestinationExitName(endLine.goalGateInfo);
			req.setGoalStationLat(stationEnd.geoPoint.getLatInt());
			req.setGoalStationLng(stationEnd.geoPoint.getLongInt());
			// Around-search is 1 when station fields were derived from the course and 0 when both
			// points already carried station codes. The task is then built with the matching
			// constructor.
			req.setAroundSearch(1);

			new TransferAsyncTask(activity, handler, true).execute(req);
		} else {
			req.setAroundSearch(0);
			new TransferAsyncTask(activity, handler).execute(req);
		}

	}

	/**
	 * 40km以上かどうかを判断する
	 * @param meters 経路検索結果のメートル
	 * @return true : 40km以上 false : 40km未満
	 */
	public static boolean checkDistance40KmOver(double meters) {
		// Inclusive: exactly 40000.0 meters returns true.
		return meters >= (1000.0*40);
	}

	/**
	 * Fills the request from the points' stored around-station data when both have one; otherwise
	 * it relies on the station codes. It starts the task and returns it so the caller can keep a
	 * handle on it.
	 */
	public static TransferAsyncTask executeRequestToReduceTransferApiCall(Activity activity, Handler handler, TransferReqData req) {
		Route.Point mStartPoint = req.getStartPoint();
		Route.Point mGoalPoint = req.getGoalPoint();
		TransferAsyncTask task;
		// Both points need a nonzero aroundStationCode for this branch. Around-search is still 0
		// when both also have positive station codes. For example, start code 0 and goal code 5
		// gives 1.
		if (mStartPoint.aroundStationCode != 0 && mGoalPoint.aroundStationCode != 0) {
			req.setDistanceToDepartureStation(mStartPoint.distanceToAroundStation);
			req.setDepartureStationCode(mStartPoint.aroundStationCode);
			req.setStartStationLat(mStartPoint.stationLat);
			req.setStartStationLng(mStartPoint.stationLng);
			req.setDepartureExitName(mStartPoint.aroundStationName);

			req.setDistanceToDestinationStation(mGoalPoint.distanceToAroundStation);
			req.setDestinationStationCode(mGoalPoint.aroundStationCode);
			req.setGoalStationLat(mGoalPoint.stationLat);
			req.setGoalStationLng(mGoalPoint.stationLng);
			req.setDestinationExitName(mGoalPoint.aroundStationName);
			req.setAroundSearch((mStartPoint.station.code > 0 && mGoalPoint.station.code > 0)? 0 : 1);
			task = new TransferAsyncTask(activity, handler, true);
		} else if (mStartPoint.station.code > 0 && mGoalPoint.station.code > 0){
			task = new TransferAsyncTask(activity, handler);
		} else {
			// Reached when at least one side has no around data and at least one station code is
			// not positive. The condition on the next line is therefore always false here, so
			// around-search is 1, and the new walk-transfer request flag is set.
			task = new TransferAsyncTask(activity, handler, true);
			req.setAroundSearch((mStartPoint.station.code > 0 && mGoalPoint.station.code > 0) ? 0 : 1);
			req.setNewWalkTransferRequest(true);
		}
		task.execute(req);
		return task;
	}

	/**
	 * 出発地・経由地・目的地の NaviLocationData から経路検索用情報を作成します。
	 *
	 * @param dp 検索希望時間
	 * @param departureTransit 出発地の情報
	 * @param viaTransit 経由地の情報
	 * @param destinationTransit 目的地の情報
	 * @return ekispertAPI経路検索用情報
	 */
	public static TransferReqData GetTransferReqDataGcs_v2(Context context, CustomDatePicker dp,
														   NaviLocationData departureTransit, NaviLocationData viaTransit, NaviLocationData destinationTransit,
														   boolean fromMainMenu) {

		// 時間
		TransferReqData data = new TransferReqData();
		// Unlike GetTransferReqData_v2, this converts NaviLocationData into Route.Point, keeping
		// the coordinate system as a text tag instead of converting coordinates.
		data.setTimeMiliis(dp.getTime());
		data.setTransferTimeType(dp.getTransferTimeType());

		// 乗換条件設定
		data.setTransferOption(new TransferOption(context));

		// The localized current-location label is compared to names below so that this label is
		// not sent as a place name.
		String currentLocation = context.getString(R.string.current_location);

		// Route.Point is an inner class, so each point needs an enclosing Route instance, made
		// here only for that purpose.
		Route.Point pointDep = new Route().new Point();

		pointDep.station.code = departureTransit.getEkispertCode();

		if ( departureTransit.getName() != null && !departureTransit.getName().isEmpty() ) {
			pointDep.station.name = departureTransit.getName();
		}
		else {
			pointDep.station.name = departureTransit.getAddress();
		}

		// Name resolution: use the name, or the address when the name is null or empty. If the
		// result equals the current-location label and an address exists, the address replaces it.
		if ( currentLocation.equals(pointDep.station.name) ) {
			if ( departureTransit.getAddress() != null && !departureTransit.getAddress().isEmpty() ) {
				pointDep.station.name = departureTransit.getAddress();
			}
		}

		// Only Projection.TOKYO maps to "tokyo"; every other projection, null included, is tagged
		// "wgs84".
		pointDep.geoPoint.gcs = (departureTransit.getProjection() == Projection.TOKYO) ? "tokyo" : "wgs84";
		pointDep.geoPoint.lati_d = departureTransit.getLatitude();
		pointDep.geoPoint.longi_d = departureTransit.getLongitude();

		Route.Point pointVia = null;
		// The via point is kept only when both latitude and longitude are strictly positive;
		// otherwise pointVia stays null. A via point does not get an ekispert code or the
		// current-location substitution.
		if(viaTransit != null && viaTransit.getLatitude()>0.0 && viaTransit.getLongitude()>0.0) {
			pointVia = new Route().new Point();
			if ( viaTransit.getName() != null && !viaTransit.getName().isEmpty() ) {
				pointVia.station.name = viaTransit.getName();
			}
			else {
				pointVia.station.name = viaTransit.getAddress();
			}
			pointVia.geoPoint.gcs = (viaTransit.getProjection() == Projection.TOKYO) ? "tokyo" : "wgs84";
			pointVia.geoPoint.lati_d = viaTransit.getLatitude();
			pointVia.geoPoint.longi_d = viaTransit.getLongitude();
		}

		// The destination is built the same way as the departure: its code, name fallback,
		// current-location substitution and coordinate tag.
		Route.Point pointDest = new Route().new Point();

		pointDest.station.code = destinationTransit.getEkispertCode();

		if ( destinationTransit.getName() != null && !destinationTransit.getName().isEmpty() ) {
			pointDest.station.name = destinationTransit.getName();
		}
		else {
			pointDest.station.name = destinationTransit.getAddress();
		}

		if ( currentLocation.equals(pointDest.station.name) ) {
			if ( destinationTransit.getAddress() != null && !destinationTransit.getAddress().isEmpty() ) {
				pointDest.station.name = destinationTransit.getAddress();
			}
		}

		pointDest.geoPoint.gcs = (destinationTransit.getProjection() == Projection.TOKYO) ? "tokyo" : "wgs84";
		pointDest.geoPoint.lati_d = destinationTransit.getLatitude();
		pointDest.geoPoint.longi_d = destinationTransit.getLongitude();

		data.setStartPoint(pointDep);
		data.setViaPoint(pointVia);
		data.setGoalPoint(pointDest);
		data.setFromMainMenu(fromMainMenu);

		return data;
	}

	/**
	 * 乗換案内にセットする条件を変更
	 *
	 * @param req
	 */
	public static void ChangeTransferTimeSetting(RouteReqData req) {
		// A null request is ignored. Other time types are left untouched, including the hour and
		// minute set earlier.
		if (null == req) {
			return;
		}
		// FIRST_TIME turns the request into a departure search fixed at hour 4, minute 0.
		if (req.getTransferTimeType() == TransferTimeType.FIRST_TIME) {
			req.setBlnDeparture(true);
			req.setHour(4);
			req.setMinute(0);
		} else if(req.getTransferTimeType() == TransferTimeType.LAST_TIME) {
			req.setBlnDeparture(false);
			req.setHour(27);
			req.setMinute(59);
		}
	}

    /**
     * Takes the GPS manager's current fix in its Tokyo coordinates and wraps it with an empty name
     * and Projection.TOKYO. A null current location data from the manager would throw here.
     */
    public static NaviLocationData GetGpsLocation() {
        NaviLocationData gpsData = GpsManager.getInstance().getCurrentLocationData();
        return new NaviLocationData("", gpsData.getTokyoLatDouble(), gpsData.getTokyoLngDouble(), Projection.TOKYO);
    }

	/**
	 * ナビゲーションバーの高さ取得
	 * @return px
	 */
	public static int getNavigationBarHeight(Context cxt) {
		int rtn = 0;
		Resources r = cxt.getResources();
		// Looks up the platform's "navigation_bar_height" dimension by name; if the id is 0 (not
		// found), the method returns 0 pixels.
		int id = r.getIdentifier("navigation_bar_height", "dimen", "android");
		if (id > 0)
			rtn = r.getDimensionPixelSize(id);
		return rtn;
	}


	/**
	 * ナビゲーションバー表示/非表示チェック
	 * @return true:表示
	 */
	public static boolean hasNavigationBar(Activity activity) {
		// Real metrics cover the whole screen, while the resources' metrics cover the app's usable
		// area. Any difference in width or height is taken as a visible navigation bar, so any
		// other inset that shrinks the usable area also gives true.
		Display d = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		d.getRealMetrics(realDisplayMetrics);

		int realHeight = realDisplayMetrics.heightPixels;
		int realWidth = realDisplayMetrics.widthPixels;

		int displayHeight = activity.getResources().getDisplayMetrics().heightPixels;
		int displayWidth = activity.getResources().getDisplayMetrics().widthPixels;

		return (realWidth != displayWidth) || (realHeight != displayHeight);
	}

	/**
	 * Index 0 of getRealDeviceSize, the full-screen width in pixels.
	 */
	public static float getRealDeviceSizeWith(Activity activity) {
		return getRealDeviceSize(activity)[0];
	}

	/**
	 * Index 1 of getRealDeviceSize, the full-screen height in pixels.
	 */
	public static float getRealDeviceSizeHeight(Activity activity) {
		return getRealDeviceSize(activity)[1];
	}

	/**
	 * Returns {width, height} in pixels of the whole display, including system bars, as floats.
	 */
	public static float[] getRealDeviceSize(Activity activity) {

		Display d = activity.getWindowManager().getDefaultDisplay();
		Point realP = new Point();
		DisplayMetrics realDisplayMetrics = new DisplayMetrics();
		d.getRealMetrics(realDisplayMetrics);

		return new float[]{realDisplayMetrics.widthPixels,realDisplayMetrics.heightPixels};
	}

	/**
	 * Returns {width, height} of the app's usable area from resource metrics, which can be smaller
	 * than getRealDeviceSize.
	 */
	public static float[] getRealDeviceViewSize(Activity activity) {
		return new float[]{activity.getResources().getDisplayMetrics().widthPixels,activity.getResources().getDisplayMetrics().heightPixels};
	}

	/**
	 * 画面が縦長かどうかのチェック
	 * @return　1:縦長 0:横長
	 */
	public static int getOrientation(Activity activity){
		int orientation;
		// getMetrics already reflects the current rotation, so the result depends on comparing
		// width and height; the rotation only picks how a square screen is classed.
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		int width = metrics.widthPixels;
		int height = metrics.heightPixels;

		// At 90 or 270 degrees a square screen (height equal to width) counts as portrait and
		// returns 1. At 0 or 180 degrees it counts as landscape and returns 0. An unknown rotation
		// value returns 0.
		switch (rotation) {
			case Surface.ROTATION_90:
				// サイズ比較による判断
				if(height >= width){
					orientation = 1;
				}else{
					orientation = 0;
				}
				break;
			case Surface.ROTATION_270:
				// サイズ比較による判断
				if(height >= width){
					orientation = 1;
				}else{
					orientation = 0;
				}
				break;
			case Surface.ROTATION_180:
				// サイズ比較による判断
				if(height > width){
					orientation = 1;

				}else{
					orientation = 0;
				}
				break;
			case Surface.ROTATION_0:
				// サイズ比較による判断
				if(height > width){
					orientation = 1;

				}else{
					orientation = 0;
				}
				break;
			default:
				orientation = 0;
		}
		return orientation;

	}

	/**
	 * Rotates about the bitmap's center with filtering on and returns a new Bitmap; src is not
	 * changed. For a degree that is not a multiple of 90, the result grows to hold the rotated
	 * corners.
	 */
	public static Bitmap rotateImage(Bitmap src, float degree) {
		// create new matrix object
		Matrix matrix = new Matrix();
		// setup rotation degree
		matrix.postRotate(degree, src.getWidth() * 0.5f, src.getHeight() * 0.5f);
		// return new bitmap rotated using matrix
		return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
	}

	/**
	 * Builds bounds around the point: width in units of fXMeshWidth16, and separate up and down
	 * heights in units of fYMeshHeight16, each halved. A height of 0 or below is raised to 1, but
	 * the width is used as given.
	 */
	public static LatLngBounds GetCenterShiftExtensionRect(double longitude, double latitude,
														   int plusSizeWidth, int plusSizeHeightPlus, int plusSizeHeightMinus) {
		int scaleHP = (plusSizeHeightPlus <= 0) ? 1 : plusSizeHeightPlus;
		int scaleHM = (plusSizeHeightMinus <= 0) ? 1 : plusSizeHeightMinus;
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		// Example: lat 35, lng 139, width 2, heightPlus 0 (so 1) and heightMinus 3 give south 35 -
		// 0.02778*3*0.5 = 34.9583 and north 35.0139. West is 139 - 0.025*2*0.5 = 138.975 and east
		// is 139.025.
		builder.include(new LatLng(latitude + (fYMeshHeight16*-scaleHM)*0.5, longitude + (fXMeshWidth16*-plusSizeWidth)*0.5));
		builder.include(new LatLng(latitude + (fYMeshHeight16*scaleHP)*0.5,  longitude + (fXMeshWidth16*plusSizeWidth)*0.5));

		return builder.build();
	}

	/**
	 * Shifts both axes by the same number of units, without halving: scale 2 gives lat + 0.0556
	 * and lng + 0.05. A negative scale moves south-west.
	 */
	public static LatLng GetCenterShiftExtension(double longitude, double latitude, int scale) {
		return new LatLng(latitude + fYMeshHeight16*scale, longitude + fXMeshWidth16*scale);
	}

	/**
	 * busのList表示用に車種情報を除去します。
	 * @param text
	 * @param isSubName true:括弧以降を付ける
	 */
	public static String GetBusRosenName(String text, boolean isSubName) {
		String byOne = "";
		String canged = text;
		// The text is split at its last "(" into a name part and a suffix. The name part keeps
		// only what follows the first separator escaped as u30fb. Example: "X<sep>Y(Z)" gives
		// "Y(Z)" when isSubName is true and "Y" when false. Text without "(" gets only the
		// separator cut, and there is no suffix.
		boolean exist = text.contains("(");

		if (exist) {
			int idx = text.lastIndexOf("(");
			String header = text.substring(0, idx);
			String footer = text.substring(idx);

			if (header.contains("\u30fb")) {
				int index = header.indexOf("\u30fb");
				canged = header.substring(index+1);
			} else {
				canged = header;
			}

			byOne = footer;
		} else {
			if (text.contains("\u30fb")) {
				int index = text.indexOf("\u30fb");
				canged = text.substring(index+1);
			}
		}
		String format = "%s%s";
		return String.format(Locale.JAPAN, format, canged, isSubName ? byOne : "");
	}

	/**
	 * Keeps the part before the first full-width slash escaped as uff0f. Without one, it keeps the
	 * part before the last "(". With neither, it returns the text unchanged, and null gives "".
	 */
	public static String GetBusStopName( String target ) {
		if ( target == null ) return "";

		// The slash check comes first, so for text with both a slash and "(", only the slash split
		// is applied.
		if ( target.contains("\uff0f") ) {
			int len = target.indexOf("\uff0f");
			target = target.substring(0, len);
		}
		else if ( target.contains("(") ) {
			int len = target.lastIndexOf("(");
			target = target.substring(0, len);
		}

		String format = "%s";
		return String.format( Locale.JAPAN, format, target );
	}

	/**
	 * Returns the part after the last full-width slash, or else the part inside the last "(" and
	 * last ")". Text with neither, or null, gives "".
	 */
	public static String GetBusStopRosenName( String target ) {
		if ( target == null ) return "";

		String ret = "";
		if ( target.contains("\uff0f") ) {
			int len = target.lastIndexOf("\uff0f")+1;
			ret = target.substring(len);
		}
		else if ( target.contains("(") ) {
			// The last ")" must come after the last "(". For example "A(B" has no ")", so len2 is
			// -1, and substring throws StringIndexOutOfBoundsException.
			int len = target.lastIndexOf("(");
			int len2 = target.lastIndexOf(")");
			ret = target.substring(len + 1, len2);
		}

		String format = "%s";
		return String.format( Locale.JAPAN, format, ret );
	}

	/**
	 * busの駅名部分を取得
	 * @param text
	 * @param busType
	 */
	public static String GetBusStopNameByAround(String text, String busType) {
		String changed = text;
		// For the local type the text must contain the full-width slash; if not, indexOf returns
		// -1 and substring(0, -1) throws. The result is the part before the first slash.
		if (BusType.local.name().equals(busType)) {
			int index = text.indexOf("\uff0f");
			changed = text.substring(0, index);
		} else if (busType != null && !busType.isEmpty()) {
			// Any type text containing highway, midnight or connection keeps the part before the
			// last "(", and that text then needs a "(". Other non-empty types, and null or empty,
			// return the text unchanged.
			boolean isLocal = busType.contains(BusType.highway.name())
					|| busType.contains(BusType.midnight.name())
					|| busType.contains(BusType.connection.name());
			if (isLocal) {
				int idx = text.lastIndexOf("(");
				changed = text.substring(0, idx);
			}
		}

		String format = "%s";
		return String.format(Locale.JAPAN, format, changed);
	}

	/**
	 * busの路線名部分を取得
	 * @param text
	 * @param busType
	 */
	public static String GetBusRosenNameByAround(String text, String busType) {
		String changed = text;

		// For the local type, the part after the first full-width slash is kept. With no slash,
		// indexOf gives -1, so substring(0) returns the whole text.
		if (BusType.local.name().equals(busType)) {
			int index = text.indexOf("\uff0f");
			changed = text.substring(index+1);
		} else if (busType != null && !busType.isEmpty()) {
			boolean isLocal = busType.contains(BusType.highway.name())
					|| busType.contains(BusType.midnight.name())
					|| busType.contains(BusType.connection.name());
			if (isLocal) {
				// For highway, midnight or connection types, the last bracketed part is kept with
				// both brackets, for example "Stop(Line)" gives "(Line)". Both brackets must
				// exist, in that order.
				int first = text.lastIndexOf("(");
				int last = text.lastIndexOf(")");
				changed = text.substring(first, last+1);
			}
		}

		String format = "%s";
		return String.format(Locale.JAPAN, format, changed);
	}



	/**
	 * busの路線名部分を取得
	 * @param text
	 * @param busType
	 */
	public static String GetBusRosenName(String text, String busType) {
		// Only the local type changes the text: it keeps the part after the first separator
		// escaped as u30fb, when there is one. Every other branch, including null, empty or
		// unknown types, leaves the text as given.
		String changed = text;
		if (BusType.local.name().equals(busType) ) {
			if (text.contains("\u30fb")) {
				int index = text.indexOf("\u30fb");
				changed = text.substring(index+1);
			}
		} else if (busType != null && !busType.isEmpty()) {
			boolean isLocal = !busType.contains(BusType.highway.name())
					&& !busType.contains(BusType.midnight.name());
			if (isLocal) {
				if (busType.contains(BusType.connection.name())) {
					changed = text;
				}
			} else {
				changed = text;
			}
		}

		String format = "%s";
		return String.format(Locale.JAPAN,format, changed);
	}
}
