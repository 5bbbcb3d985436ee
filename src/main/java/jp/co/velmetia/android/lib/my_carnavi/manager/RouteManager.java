/*
 * Holds the navigation route state as one shared instance and carries it from route search to
 * turn-by-turn guidance. Route requests are checked and handed to worker threads or async tasks,
 * which fetch and parse server responses into RouteData kept in two maps keyed by route type and
 * report back through the caller's Handler. After setNaviRouteData picks a route, each GPS fix is
 * snapped onto its shape points by calcRouteMatchingPoint, or advanced by distance in demo mode,
 * which moves the matching shape and guide indices forward. calcNextInfo-style refresh happens in
 * calcNaviInfo, which must run after each matching so the remaining distances, next main guide
 * point, traffic, tunnel and Kisei values read by the sound, highway view and display getters are
 * current. Automatic reroute results are compared with the guided route to decide whether to
 * switch or only copy newer traffic data, and guide images and sounds named by the route are
 * downloaded into local folders.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.cocoahero.android.geojson.FeatureCollection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.GpsData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.GuidePoint;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.GuideSign;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.HighwayViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.KiseiInfo;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.NaviSoundData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.ShapePoint;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.TrafficInfo;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.TunnelInfo;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.ImageRequestProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.LinkIdRequestProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.RouteRequestProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.SoundRequestProtocol;
import jp.co.velmetia.android.lib.my_carnavi.manager.task.CarRouteAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.manager.task.TransferRouteAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.manager.task.WalkRouteAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferErrorCode;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TotalData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkErrorCode;
import jp.co.velmetia.android.lib.my_life.activity.walk.data.WalkData;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

public class RouteManager {
	final static String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", RouteManager.class.getSimpleName());

	public boolean	isCompulsiveNaviStop = false;
	public int		compulsiveMatchingShapeIdx = 0;

	private static RouteManager instance = null;

	/**
	 * Handler message codes; RouteRequestThread compares mMsg with MSG_AUTO_REROUTE_RESULT and
	 * MSG_REROUTE_RESULT to choose where a parsed single route is stored and which failure code is
	 * sent.
	 */
	public final static int MSG_MULTI_ROUTE_RESULT = 1;
	public final static int MSG_REROUTE_RESULT = 2;
	public final static int MSG_USER_REROUTE_RESULT = 3;
	public final static int MSG_AUTO_REROUTE_RESULT = 4;
	public final static int MSG_CONVERT_NORMAL_HIGHWAY_RESULT = 5;
	public final static int MSG_CONVERT_REROUTE = 6;
	public final static int MSG_MULTI_TOTAL_ROUTE_RESULT = 7;
	public final static int MSG_SINGLE_WALK_ROUTE_RESULT = 8;
	public final static int MSG_SINGLE_WALK_ROUTE_RESULT_VIEW = 9;

	/**
	 * parseMultiRouteData returns this on success and the request threads treat a result code of 1
	 * as success, so the two must stay equal.
	 */
	public final static int ROUTE_RESULT_SUCCESS = 1;

	/**
	 * Keys for the route maps; parseMultiRouteData fills them in the response's block order
	 * recommend, highway, freeway, distance, easy, which is not their numeric order.
	 */
	public final static int ROUTE_TYPE_FREEWAY = 0;
	public final static int ROUTE_TYPE_HIGHWAY = 1;
	public final static int ROUTE_TYPE_RECOMMEND = 2;
	public final static int ROUTE_TYPE_DISTANCE = 3;
	public final static int ROUTE_TYPE_EASY = 4;
	public final static int MAX_ROUTE = 5;
	public static final int DB_HISTORY_REQUEST = 10;

	/**
	 * Selectors for setPointTo and getPoint; the first three address the route-setting request,
	 * while setPointTo stores any other value as the temporary marker, which getPoint only returns
	 * for POINT_MAP_MARKER.
	 */
	public final static int POINT_NONE = 0;
	public final static int POINT_DEPARTURE = 1;
	public final static int POINT_VIADEST = 2;
	public final static int POINT_DESTINATION = 3;
	public final static int POINT_MAP_MARKER = 4;

	public final static int MULTI_ROUTE_REQUEST = 1;
	public final static int REROUTE_REQUEST = 2;
	public final static int MULTI_TOTAL_ROUTE_REQUEST = 3;
	public final static int SINGLE_WALK_ROUTE_REQUEST = 4;

	/**
	 * Passed as the second argument of HttpRequestManager; LinkIdRequestThread uses RES_ARCHIVED.
	 */
	public final static boolean RES_ARCHIVED = true;
	public final static boolean REQ_ARCHIVED = false;
	public static final boolean IS_FOUR_ROUTE = false;

	/**
	 * Selectors for getNaviSoundData: DISTANCE_SOUND builds the main guide announcement, the other
	 * three build join point, railroad crossing and TG announcements, each with its own distance
	 * window.
	 */
	public final static int DISTANCE_SOUND = 0;
	public final static int JOIN_POINT_SOUND = 1000;
	public final static int RAILROAD_CROSSING_SOUND = 1001;
	public final static int TG_SOUND = 1002;

	// 自動再探索の判定値
	public static int nARInterval = 300000;
	/**
	 * Auto reroute thresholds in minutes, compared with mLeftNaviTime / 60 and the reroute lead
	 * time / 60: no reroute below the minimum remaining time, and the saving required grows from
	 * nARSavedTimeValue1 to nARSavedTimeValue3 as remaining time passes the next and last compare
	 * values.
	 */
	public static int nARMinCompareTimeValue = 20;
	public static int nARNextCompareTimeValue = 60;
	public static int nARLastCompareTimeValue = 120;
	public static int nARSavedTimeValue1 = 5;
	public static int nARSavedTimeValue2 = 10;
	public static int nARSavedTimeValue3 = 15;

	private final int REQ_MAX_LIMIT = 5;

	/**
	 * Request edited on the route settings screen; setNaviRouteData makes mNaviRouteReqData refer
	 * to this same object, so later changes through either field affect both.
	 */
	private RouteReqData mRouteSettingRouteReqData;
	private RouteReqData mRouteSettingRouteReqDataWalk;
	/**
	 * Raw response bytes and parsed routes, keyed by the ROUTE_TYPE constants or by RouteDataType
	 * ordinals depending on the caller; car, walk and transfer results all share these two maps.
	 */
	private HashMap<Integer, byte[]> mRouteByteHashMap;
	private HashMap<Integer, RouteData> mRouteDataHashMap;

	/**
	 * Route being guided; most navigation methods read it without a null check, so
	 * setNaviRouteData or a reroute setter must run first.
	 */
	private RouteData mNaviRouteData;
	/**
	 * Latest automatic reroute result and latest ordinary reroute result, written by the request
	 * threads and adopted by setNaviRouteDataFromAutoReroute and setNaviRouteDataFromReroute.
	 */
	private RouteData mAutoRerouteData;
	private RouteData mRerouteData;

	private RouteReqData mNaviRouteReqData;

	/**
	 * Previous fix, used only to measure the seconds between fixes when widening the search after
	 * a matching failure.
	 */
	private GpsData mMatchingPrevGpsData;

	/**
	 * Index of the shape point that starts the segment holding mMatchingPoint; matching scans
	 * forward from here, so the position does not move back along the route until
	 * resetRouteMatchingData.
	 */
	private int mMatchingShapeIdx;
	private LatLng mMatchingPoint;
	/**
	 * Guide point whose span contains the matching point, and the last main guide point passed,
	 * both updated when matching crosses guide boundaries.
	 */
	private int mMatchingGuideIdx;
	private int mMatchingMainGuideIdx;
	/**
	 * Shape index of the via destination's guide point, or -1 when the request has no usable via
	 * point.
	 */
	private int mNaviRouteViaDestShapeIndex = -1;
	private boolean mIsPassedViaDest = false;
	/**
	 * Set after three successful matchings since the last reset; from then on each matching scan
	 * stops after matchingTryDistance meters of route.
	 */
	private boolean mIsSuccessTripleFullMatching = false;
	/**
	 * Successes count up to the triple flag; mRouteMatchingFailCnt counts consecutive failures, is
	 * zeroed on success, and isReroute fires once it reaches MAX_MATCHING_FAILCOUNT.
	 */
	private int mRouteMatchingSuccessCnt = 0;
	public int mRouteMatchingFailCnt = 0;
	/**
	 * Search length used while matching keeps failing; each failure enlarges it and each success
	 * resets it to the normal try distance.
	 */
	private double mMatchingTryDistanceLimitWhenMatchingFail = 0.0;
	/**
	 * The normal try distance is this plus the speed in m/s, so at 15 m/s the scan covers 45 m of
	 * route once triple matching is reached.
	 */
	private final double DEFAULT_MATCHING_TRY_DISTANCE = 30.0;		// Threshold by GPS accuracy (m)
	/**
	 * Largest distance between fix and route that still counts as a match when the caller passes
	 * no positive movedRange.
	 */
	private final double ROUTE_MATCHING_VALUE = 50.0;				// 50m
	/**
	 * Added to the try distance when the widened search length is computed after a failure.
	 */
	private final int MATCHING_EXTENSION_DISTANCE = 50;				// 50m
	private final int MAX_MATCHING_FAILCOUNT = 4;
	/**
	 * Route option of the guided route; the initial 2 equals ROUTE_TYPE_RECOMMEND.
	 */
	private int mCurrentNaviRouteOption = 2;

	private NaviLocationData mPointTempMarker;

	/**
	 * Outputs of calcLeftDistanceAndTime and findMainGuidePoint in meters and seconds; they keep
	 * their previous values when calcLeftDistanceAndTime returns early on an out-of-range
	 * fraction.
	 */
	private float mLeftNaviDistance;
	private float mLeftNaviTime;
	private float mLeftNextGuideDistance;
	private float mLeftNextMainGuideDistance;
	private float mAfterNextMainGuideDistance;
	private float mPassedGuideDistance;
	private float mPassedNaviDistance;
	private float mPassedNaviTime;
	/**
	 * Guide point being driven, the next one, the next main one and the main one after that,
	 * refreshed by calcLeftDistanceAndTime and findMainGuidePoint.
	 */
	private GuidePoint mCurrentGuidePoint = null;
	private GuidePoint mNextGuidePoint = null;
	private GuidePoint mNextMainGuidePoint = null;
	private GuidePoint mAfterNextMainGuidePoint = null;
	/**
	 * Cache of sound data built by getNaviSoundData under a composed integer key, so one
	 * announcement maps to one object; replaced by resetRouteMatchingData.
	 */
	private HashMap<Integer, NaviSoundData> mSoundDataHashMap = new HashMap<Integer, NaviSoundData>();
	/**
	 * Distance sound type last chosen for a main guide announcement; getDrivingLaneSoundDataSet
	 * answers only for types 2 and 3.
	 */
	private int mCurrentDistanceType = -1;
	/**
	 * Meters of the current guide that must lie behind before isDAGSoundDistance allows the
	 * straight-ahead announcement.
	 */
	private final int DISTANCE_OF_DAG = 30;
	private int guideSoundCheck = 0;

	/**
	 * Guide index and vector position of the next traffic entry, plus the signed distances to and
	 * past its start, all set by calcNextTrafficDistance.
	 */
	private int mNextTrafficGuideIndex;
	private int mTrafficIndexInVector;
	private int mDistanceToTraffic;
	private int mDistanceFromTraffic;
	private int mNextKiseiGuideIndex;
	private int mKiseiIndexInVector;
	private int mKiseiRegulationType;
	private int mKiseiSituationType;
	/**
	 * Guide indices found by getDistanceOfJoinPoint and getDistanceOfRailroadCrossing, used as the
	 * guide index of the matching sound data.
	 */
	private int mJoinPointGuideIdx;
	private int mRailroadCrossingGuideIdx;
	/**
	 * Shape index where the next tunnel starts and the route distance to it, -1 when none;
	 * mAnnouncedTunnelStartFeatureIdx keeps the tunnel already announced so each start is
	 * announced once.
	 */
	private int mNextTunnelStartFeatureIdx = -1;
	private int mDistanceToNextTunnel = -1;
	private int mTunnelDistance;
	private int mAnnouncedTunnelStartFeatureIdx = -1;

	/**
	 * Image name of the first SAPA point found by getDistanceOfSAPA.
	 */
	private String mSaPaImgName;

	/**
	 * Link ID from the link ID conversion request, written on the worker thread and read through
	 * getConvertingWayLinkId.
	 */
	private long mConvertingWayLinkId;

	private Context mContext = null;

	FeatureCollection mFeatureCollection = null;

	/**
	 * Non-main guide points between the matching guide and the main guide after next, rebuilt by
	 * findMainGuidePoint and searched by the SAPA, join point and railroad crossing lookups.
	 */
	private Vector<GuidePoint> mAdditionalGuidePointVec;

	/** ハイウェイビュー表示用データ */
	private ArrayList<ArrayList<HighwayViewItem>> m_highwayViewItemListOfList;
	/**
	 * Longest side in pixels kept for saved guide images; saveImages scales larger ones down.
	 */
	private final float HIGHWAY_IMAGE_MAX_WIDTH = 400;

	/** #ルート描画順*/
	private Vector<Integer> mRouteDrawOrder;

	/**
	 * Runs updateTraffic at background priority; processAutoRerouteData calls run() directly, so
	 * it executes on the caller's thread and lowers that thread's priority.
	 */
	private Runnable updateTraffic = new Runnable() {

		@Override
		public void run() {
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			updateTraffic();
		}
	};

	/**
	 * ETA formatter for the makeHighwayViewData overload that takes a route.
	 */
	final SimpleDateFormat HH_mm_FORMAT = new SimpleDateFormat("HH:mm", Locale.JAPAN);

	/**
	 * Returns the shared instance, creating it on first use inside a lock on the class.
	 */
	public static RouteManager getInstance() {
		if (instance == null) {
			synchronized (RouteManager.class) {
				if (instance == null) {
					DLog.d(LOG_TAG, "RouteManager getInstance()");
					instance = new RouteManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Context used when parsing route data and reading string resources; needed before parsing or
	 * any guide name lookup.
	 */
	public void setContext(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Starts with empty request data and maps, no guided route and the default draw order;
	 * mNaviRouteReqData stays null until a route is set or clearRouteReqData runs.
	 */
	public RouteManager() {
		super();
		mRouteSettingRouteReqData = new RouteReqData();

		mRouteDataHashMap = new HashMap<Integer, RouteData>();
		mRouteByteHashMap = new HashMap<Integer, byte[]>();

		mNaviRouteData = null;
		mRerouteData = null;

		mMatchingLeastOnce = false;

		setRouteDrawOrder();

		mRouteSettingRouteReqDataWalk = new RouteReqData();
		mMatchingKiseiInfo = null;
	}

	/**
	 * Rebuilds the draw order with recommend first; getRouteTypeFromDrawOrderIndex maps a position
	 * in this list to a route type.
	 */
	private void setRouteDrawOrder() {
		if (mRouteDrawOrder != null) {
			mRouteDrawOrder.clear();
		}

		mRouteDrawOrder = new Vector<Integer>();
		mRouteDrawOrder.add(ROUTE_TYPE_RECOMMEND);
		mRouteDrawOrder.add(ROUTE_TYPE_FREEWAY);
		mRouteDrawOrder.add(ROUTE_TYPE_HIGHWAY);
		mRouteDrawOrder.add(ROUTE_TYPE_EASY);
		mRouteDrawOrder.add(ROUTE_TYPE_DISTANCE);
	}

	/**
	 * Index 0 gives ROUTE_TYPE_RECOMMEND and index 4 gives ROUTE_TYPE_DISTANCE; indices outside 0
	 * to 4 throw.
	 */
	public int getRouteTypeFromDrawOrderIndex(int acquireOfDrawIndex) {
		return mRouteDrawOrder.get(acquireOfDrawIndex);
	}

	public void clearRouteReqData() {
		mRouteSettingRouteReqData = new RouteReqData();
		mRouteSettingRouteReqDataWalk = new RouteReqData();
		mNaviRouteReqData = new RouteReqData();
	}

	public boolean isMatchingLeastOnce() {
		return mMatchingLeastOnce;
	}

	/**
	 * Selects a parsed candidate as the guided route; if no route of that type is stored,
	 * mNaviRouteData becomes null. The navi request becomes the settings request object with the
	 * chosen option, and the via state is cleared before checkViaDest looks for the via point on
	 * the new route.
	 */
	public void setNaviRouteData(int naviRouteType) {
		mNaviRouteData = mRouteDataHashMap.get(naviRouteType);

		mNaviRouteReqData = mRouteSettingRouteReqData;
		mNaviRouteReqData.setRouteOption(naviRouteType);
		mCurrentNaviRouteOption = naviRouteType;

		mIsPassedViaDest = false;
		mNaviRouteViaDestShapeIndex = -1;
		checkViaDest();
	}

	/**
	 * Adopts mRerouteData and stores it under the current option, replacing the candidate of that
	 * type in the map.
	 */
	public void setNaviRouteDataFromReroute() {
		mNaviRouteData = mRerouteData;
		mCurrentNaviRouteOption = mNaviRouteReqData.getRouteOption();
		mRouteDataHashMap.put(mCurrentNaviRouteOption, mNaviRouteData);
		// Once the via point has been passed, dropping it from the request makes checkViaDest set
		// the shape index to -1 and keeps it out of later requests built from this object.
		if (mIsPassedViaDest) {
			mNaviRouteReqData.setViaDest(null);
		}
		checkViaDest();
	}

	/**
	 * Same as setNaviRouteDataFromReroute for the automatic result, except that
	 * mCurrentNaviRouteOption is left unchanged.
	 */
	public void setNaviRouteDataFromAutoReroute() {
		mNaviRouteData = mAutoRerouteData;
		mRouteDataHashMap.put(mNaviRouteReqData.getRouteOption(), mNaviRouteData);
		if (mIsPassedViaDest) {
			mNaviRouteReqData.setViaDest(null);
		}
		checkViaDest();
	}

	/**
	 * A via point counts only if both coordinates are positive; then the shape index of the last
	 * guide point with guide type number 63 is taken. If no point has that type the earlier value
	 * stays, which setNaviRouteData has just set to -1.
	 */
	private void checkViaDest() {
		NaviLocationData viaDest = mNaviRouteReqData.getViaDest();
		if (viaDest == null || !(viaDest.getLatitude() > 0.0 && viaDest.getLongitude() > 0.0)) {
			mNaviRouteViaDestShapeIndex = -1;
		} else {
			Vector<GuidePoint> vecGuidePoint = mNaviRouteData.getGuidePointVector();
			for (GuidePoint guidePoint : vecGuidePoint) {
				if (guidePoint.getGuideTypeNum() == 63) {
					mNaviRouteViaDestShapeIndex = guidePoint.getShapeIndex();
				}
			}
		}
	}

	/**
	 * Changes the via point of the guided request and clears the via state; the shape index stays
	 * -1 until a route is adopted and checkViaDest runs again.
	 */
	public void changeNaviViaDestData(NaviLocationData naviLocationData) {
		mNaviRouteReqData.setViaDest(naviLocationData);

		mIsPassedViaDest = false;
		mNaviRouteViaDestShapeIndex = -1;
	}

	public void changeNaviDestinationData(NaviLocationData naviLocationData) {
		mNaviRouteReqData.setDestination(naviLocationData);
	}

	public int getCurrentNaviRouteOption() {
		return mCurrentNaviRouteOption;
	}

	public void setPointTo(int what, NaviLocationData data) {
		switch (what) {
		case POINT_DEPARTURE:
			mRouteSettingRouteReqData.setDeparture(data);
			break;
		case POINT_VIADEST:
			mRouteSettingRouteReqData.setViaDest(data);
			break;
		case POINT_DESTINATION:
			mRouteSettingRouteReqData.setDestination(data);
			break;
		default:
			mPointTempMarker = data;
			break;
		}
	}

	/**
	 * Unknown selectors give null; values stored by setPointTo under other selectors are only
	 * readable through POINT_MAP_MARKER.
	 */
	public NaviLocationData getPoint(int what) {
		switch (what) {
		case POINT_DEPARTURE:
			return mRouteSettingRouteReqData.getDeparture();
		case POINT_VIADEST:
			return mRouteSettingRouteReqData.getViaDest();
		case POINT_DESTINATION:
			return mRouteSettingRouteReqData.getDestination();
		case POINT_MAP_MARKER:
			return mPointTempMarker;
		}

		return null;

	}

	/**
	 * Starts a route search on a new thread. A departure longitude of exactly 0.0 is filled from
	 * the current position: the GPS fix in Tokyo datum when there is one, otherwise the last known
	 * location, converted to the Tokyo projection when it is in another. The lock only covers this
	 * setup; the request runs after the method returns.
	 */
	public void requestRoute(Handler handler, int type, int msg, RouteReqData routeReqData, long linkId,
			Context context) {
		synchronized (this) {

			if (routeReqData.getDeparture().getLongitude() == 0.0) {

				GpsData currentGpsData = GpsManager.getInstance().getCurrentGpsData();
				if (currentGpsData == null) {
					NaviLocationData currentLocation = GpsManager.getInstance().getCurrentLocationData();

					if (currentLocation.getProjection() == Projection.TOKYO) {
						routeReqData.setDeparture(GpsManager.getInstance().getCurrentLocationData());
					} else {
						routeReqData.setDeparture(new NaviLocationData(currentLocation.getName(),
								currentLocation.getTokyoLatDouble(), currentLocation.getTokyoLngDouble(),
								Projection.TOKYO));
					}
				} else {
					routeReqData.setDeparture(new NaviLocationData("", currentGpsData.getLatitudeTokyo97Double(),
							currentGpsData.getLongitudeTokyo97Double(), Projection.TOKYO));
				}
			}

			// Identical departure and destination are reported at once on the caller's thread with
			// what MIN_VALUE + 1 and arg1 -2000, and no thread is started.
			if (routeReqData.getDeparture().isEqual(routeReqData.getDestination())) {
				Message message = handler.obtainMessage();
				message.what = Integer.MIN_VALUE + 1;
				message.arg1 = -2000;
				message.arg2 = 0;
				handler.sendMessage(message);

			} else {

				// type is matched against MsgWhat ordinals: total routes and walk routes get their
				// own thread classes, everything else goes to RouteRequestThread.
				if (MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal() == type) {
					TotalRouteRequestThread totalRouteRequestThread = new TotalRouteRequestThread(routeReqData);
					totalRouteRequestThread.setRouteReqType(type);
					totalRouteRequestThread.setHandler(handler);
					totalRouteRequestThread.setMsg(msg);
					totalRouteRequestThread.start();

				} else if (MsgWhat.SINGLE_WALK_ROUTE_REQUEST.ordinal() == type) {
					WalkRouteRequestThread walkRouteRequestThread = new WalkRouteRequestThread(routeReqData);
					walkRouteRequestThread.setRouteReqType(type);
					walkRouteRequestThread.setHandler(handler);
					walkRouteRequestThread.setMsg(msg);
					walkRouteRequestThread.start();
				} else {

					// Every car request except the multi-route search carries the recent GPS data
					// bytes from GpsManager.
					if (type != MsgWhat.MULTI_ROUTE_REQUEST.ordinal()) {
						routeReqData.setGpsDataBytes(GpsManager.getInstance().getGpsDataBytes(false));
					}
					RouteRequestThread routeRequestThread = new RouteRequestThread(routeReqData);
					routeRequestThread.setRouteReqType(type);
					routeRequestThread.setHandler(handler);
					routeRequestThread.setMsg(msg);
					routeRequestThread.setLinkId(linkId);
					routeRequestThread.start();

				}
			}
		}
	}

	/**
	 * Same flow as requestRoute using async tasks; equality is checked on raw coordinates instead
	 * of isEqual, and car tasks also receive the current via shape index and passed flag.
	 */
	public void requestRouteAsyncTask(Context context, Handler handler, int type, int msg, RouteReqData routeReqData,
			long linkId) {
		synchronized (this) {

			if (routeReqData.getDeparture().getLongitude() == 0.0) {
				GpsData currentGpsData = GpsManager.getInstance().getCurrentGpsData();
				if (currentGpsData == null) {
					NaviLocationData currentLocation = GpsManager.getInstance().getCurrentLocationData();

					if (currentLocation.getProjection() == Projection.TOKYO) {
						routeReqData.setDeparture(GpsManager.getInstance().getCurrentLocationData());
					} else {
						routeReqData.setDeparture(new NaviLocationData(currentLocation.getName(),
								currentLocation.getTokyoLatDouble(), currentLocation.getTokyoLngDouble(),
								Projection.TOKYO));
					}
				} else {
					routeReqData.setDeparture(new NaviLocationData("", currentGpsData.getLatitudeTokyo97Double(),
							currentGpsData.getLongitudeTokyo97Double(), Projection.TOKYO));
				}
			}

			if (routeReqData.getDeparture().getLatitude() == routeReqData.getDestination().getLatitude()
					&& routeReqData.getDeparture().getLongitude() == routeReqData.getDestination().getLongitude()) {

				Message message = handler.obtainMessage();
				message.what = Integer.MIN_VALUE + 1;
				message.arg1 = -2000;
				message.arg2 = 0;
				handler.sendMessage(message);

			} else {
				if (MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal() == type) {
					TransferRouteAsyncTask asyncTask = new TransferRouteAsyncTask(context, handler);
					asyncTask.setRouteReqType(type);
					asyncTask.setResultMsg(msg);
					asyncTask.execute(routeReqData);

				} else if (MsgWhat.SINGLE_WALK_ROUTE_REQUEST.ordinal() == type) {
					WalkRouteAsyncTask asyncTask = new WalkRouteAsyncTask(context, handler);
					asyncTask.setRouteReqType(type);
					asyncTask.setResultMsg(msg);
					asyncTask.execute(routeReqData);

				} else {
					if (type != MsgWhat.MULTI_ROUTE_REQUEST.ordinal()) {
						routeReqData.setGpsDataBytes(GpsManager.getInstance().getGpsDataBytes(false));
					}
					CarRouteAsyncTask asyncTask = new CarRouteAsyncTask(context, handler);
					asyncTask.setRouteReqType(type);
					asyncTask.setResultMsg(msg);
					asyncTask.setLinkId(linkId);
					asyncTask.setViaShapeIndex(mNaviRouteViaDestShapeIndex);
					asyncTask.setIsPassedVia(mIsPassedViaDest);
					asyncTask.execute(routeReqData);

				}
			}
		}
	}

	/**
	 * Variant that passes lifeRangerId to every task; an unset departure is replaced by the
	 * current location data as it is, without the GPS fix or the Tokyo conversion used by the
	 * other overloads.
	 */
	public void requestRouteAsyncTask(Context context, Handler handler, int type, int msg, RouteReqData routeReqData,
			long linkId, String lifeRangerId) {
		synchronized (this) {

			if (routeReqData.getDeparture().getLongitude() == 0.0) {
				routeReqData.setDeparture(GpsManager.getInstance().getCurrentLocationData());
			}

			if (routeReqData.getDeparture().getLatitude() == routeReqData.getDestination().getLatitude()
					&& routeReqData.getDeparture().getLongitude() == routeReqData.getDestination().getLongitude()) {

				Message message = handler.obtainMessage();
				message.what = Integer.MIN_VALUE + 1;
				message.arg1 = -2000;
				message.arg2 = 0;
				handler.sendMessage(message);

			} else {
				if (MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal() == type) {
					TransferRouteAsyncTask asyncTask = new TransferRouteAsyncTask(context, handler);
					asyncTask.setRouteReqType(type);
					asyncTask.setResultMsg(msg);
					asyncTask.setLifeRangerId(lifeRangerId);
					asyncTask.execute(routeReqData);

				} else if (MsgWhat.SINGLE_WALK_ROUTE_REQUEST.ordinal() == type) {
					WalkRouteAsyncTask asyncTask = new WalkRouteAsyncTask(context, handler);
					asyncTask.setRouteReqType(type);
					asyncTask.setResultMsg(msg);
					asyncTask.setLifeRangerId(lifeRangerId);
					asyncTask.execute(routeReqData);

				} else {
					if (type != MsgWhat.MULTI_ROUTE_REQUEST.ordinal()) {
						routeReqData.setGpsDataBytes(GpsManager.getInstance().getGpsDataBytes(false));
					}
					CarRouteAsyncTask asyncTask = new CarRouteAsyncTask(context, handler);
					asyncTask.setRouteReqType(type);
					asyncTask.setResultMsg(msg);
					asyncTask.setLinkId(linkId);
					asyncTask.setViaShapeIndex(mNaviRouteViaDestShapeIndex);
					asyncTask.setIsPassedVia(mIsPassedViaDest);
					asyncTask.setLifeRangerId(lifeRangerId);
					asyncTask.execute(routeReqData);
				}
			}
		}
	}

	/*
	 * 距離範囲指定で徒歩経路を取得する
	 */
	public void requestWalkRouteByScopeDistance(Context context, Handler handler, int msg, RouteReqData routeReqData,
			String lifeRangerId, ProgressCustomDialog progress) {
		// Starts a walk search in the distance-range mode with no departure or equality checks;
		// the dialog receives the task object before the task runs.
		WalkRouteAsyncTask asyncTask = new WalkRouteAsyncTask(context, handler);
		asyncTask.runByScopeDistance = true;
		asyncTask.setProgressCustomDialog(progress);
		asyncTask.setRouteReqType(MsgWhat.SINGLE_WALK_ROUTE_REQUEST.ordinal());
		asyncTask.setResultMsg(msg);
		asyncTask.setLifeRangerId(lifeRangerId);
		progress.setObject(asyncTask);
		asyncTask.execute(routeReqData);
	}

	/**
	 * Requests link ID conversion for the guided request with fresh GPS bytes, asking for a
	 * highway link ID when the current guide point is not highway and a normal one otherwise;
	 * needs mCurrentGuidePoint from calcNaviInfo, and the result arrives as
	 * MSG_CONVERT_NORMAL_HIGHWAY_RESULT.
	 */
	public void convertNormaroadlHighway(Handler handler) {
		mNaviRouteReqData.setGpsDataBytes(GpsManager.getInstance().getGpsDataBytes(false));
		LinkIdRequestThread linkIdReqThread = new LinkIdRequestThread(mNaviRouteReqData);
		linkIdReqThread.setIsRequestHighwayLinkId(isCurrentGuideHighway() ? false : true);
		linkIdReqThread.setHandler(handler);
		linkIdReqThread.setMsg(MSG_CONVERT_NORMAL_HIGHWAY_RESULT);
		linkIdReqThread.start();
	}

	/**
	 * Only edits mNaviRouteReqData; the reroute itself is started separately through requestRoute
	 * or requestRouteAsyncTask.
	 */
	public void setRerouteReqData(boolean isConsideringVics) {
		mNaviRouteReqData.setIsConsideringVics(isConsideringVics);
		// 出発地情報は現在地に置き換えるためクリアする
		mNaviRouteReqData.setDeparture(new NaviLocationData());

	}

	public void setRerouteRouteOption(int routeOption) {
		mNaviRouteReqData.setRouteOption(routeOption);
	}

	/**
	 * Discards both settings requests and restores the draw order; the guided request and the
	 * parsed routes are kept.
	 */
	public void resetRouteSettingData() {
		mRouteSettingRouteReqData = new RouteReqData();
		mRouteSettingRouteReqDataWalk = new RouteReqData();
		setRouteDrawOrder();
	}

	/**
	 * Returns matching and announcement state to the start of the guided route; the matching point
	 * becomes its first shape point, so this belongs after the guided route is set. The sound
	 * cache is replaced, so earlier sound data objects are no longer reused.
	 */
	public void resetRouteMatchingData() {

		mMatchingPrevGpsData = null;
		mIsSuccessTripleFullMatching = false;
		mRouteMatchingSuccessCnt = 0;
		mRouteMatchingFailCnt = 0;
		mMatchingTryDistanceLimitWhenMatchingFail = 0.0;
		mMatchingShapeIdx = 0;
		mMatchingPoint = mNaviRouteData != null ? mNaviRouteData.getShapePointVector().get(0).getPoint() : null;

		mMatchingGuideIdx = 0;
		mMatchingMainGuideIdx = 0;

		mMatchingLeastOnce = false;

		if (mSoundDataHashMap != null) {
			mSoundDataHashMap.clear();
			mSoundDataHashMap = null;
			mSoundDataHashMap = new HashMap<Integer, NaviSoundData>();
		}

		mAnnouncedTunnelStartFeatureIdx = -1;
		mIsPassedViaDest = false;
		mMatchingKiseiInfo = null;

	}

	/**
	 * A position counts as valid only when its latitude is above 0.0; longitude is not checked.
	 */
	public boolean isValidPosition(int type) {
		NaviLocationData data = getPoint(type);
		if (data != null && data.getLatitude() > 0.0) {
			return true;
		}

		return false;
	}

	public boolean isValidPosition(NaviLocationData data) {
		if (data != null && data.getLatitude() > 0.0) {
			return true;
		}

		return false;
	}

	/**
	 * Splits a multi-route response of five blocks, each a 4-byte length followed by that many
	 * bytes. Each block's bytes and parsed route are stored under its type. With block lengths 100
	 * and 80, the second length is read at offset 104 and its data starts at 108.
	 */
	public int parseMultiRouteData(byte[] routeBytes) {

		int pos = 0;
		int len = HttpUtil.byteArrayToInt(routeBytes, pos);
		pos += 4;
		mRouteByteHashMap.put(ROUTE_TYPE_RECOMMEND, getRouteByteArray(routeBytes, pos, len));
		RouteData routeDataRecommend = parseRouteData(routeBytes, pos, len);
		// The first block that fails to parse returns -2002; earlier blocks and the failing
		// block's bytes are already stored, and later blocks keep their previous values.
		if (routeDataRecommend.isParsingError()) {
			return -2002;
		}
		mRouteDataHashMap.put(ROUTE_TYPE_RECOMMEND, routeDataRecommend);

		pos += len;
		len = HttpUtil.byteArrayToInt(routeBytes, pos);
		pos += 4;

		mRouteByteHashMap.put(ROUTE_TYPE_HIGHWAY, getRouteByteArray(routeBytes, pos, len));
		RouteData routeDataHighway = parseRouteData(routeBytes, pos, len);
		if (routeDataHighway.isParsingError()) {
			return -2002;
		}
		mRouteDataHashMap.put(ROUTE_TYPE_HIGHWAY, routeDataHighway);

		pos += len;
		len = HttpUtil.byteArrayToInt(routeBytes, pos);
		pos += 4;

		mRouteByteHashMap.put(ROUTE_TYPE_FREEWAY, getRouteByteArray(routeBytes, pos, len));
		RouteData routeDataFreeway = parseRouteData(routeBytes, pos, len);
		if (routeDataFreeway.isParsingError()) {
			return -2002;
		}
		mRouteDataHashMap.put(ROUTE_TYPE_FREEWAY, routeDataFreeway);

		pos += len;
		len = HttpUtil.byteArrayToInt(routeBytes, pos);
		pos += 4;

		mRouteByteHashMap.put(ROUTE_TYPE_DISTANCE, getRouteByteArray(routeBytes, pos, len));
		RouteData routeDataDistance = parseRouteData(routeBytes, pos, len);
		if (routeDataDistance.isParsingError()) {
			return -2002;
		}
		mRouteDataHashMap.put(ROUTE_TYPE_DISTANCE, routeDataDistance);

		pos += len;
		len = HttpUtil.byteArrayToInt(routeBytes, pos);
		pos += 4;

		mRouteByteHashMap.put(ROUTE_TYPE_EASY, getRouteByteArray(routeBytes, pos, len));
		RouteData routeDataEasy = parseRouteData(routeBytes, pos, len);
		if (routeDataEasy.isParsingError()) {
			return -2002;
		}
		mRouteDataHashMap.put(ROUTE_TYPE_EASY, routeDataEasy);

		return ROUTE_RESULT_SUCCESS;
	}
	
	/**
	 * Rebuilds a parsed route from stored bytes: the walk type becomes WalkData, both transfer
	 * types are ignored, and any other type is parsed as a car RouteData.
	 */
	public void setRouteWithData(int routeType, byte[] routeBytes) {
		if (routeType == RouteDataType.ROUTE_TYPE_WALK.ordinal()) {
			WalkData walkData = new WalkData();
			walkData.init(routeBytes, mContext);
			mRouteDataHashMap.put(routeType, walkData);
		} else if (routeType != RouteDataType.ROUTE_TYPE_TRANSFER.ordinal() &&
				routeType != RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal()) {	// ROUTE_TYPE_CAR
			RouteData carData = new RouteData();
			carData.init(routeBytes, mContext);
			mRouteDataHashMap.put(routeType, carData);			
		}
	}

	private RouteData parseRouteData(byte[] routeAllBytes, int pos, int len) {
		byte[] obtainedBytes = new byte[len];
		System.arraycopy(routeAllBytes, pos, obtainedBytes, 0, len);
		RouteData data = new RouteData();
		data.init(obtainedBytes, mContext);

		return data;
	}

	private byte[] getRouteByteArray(byte[] routeAllBytes, int pos, int len) {
		byte[] obtainedBytes = new byte[len];
		System.arraycopy(routeAllBytes, pos, obtainedBytes, 0, len);

		return obtainedBytes;
	}

	/**
	 * Heading of the current segment in degrees as (360 - azimuth) % 360, so an azimuth of 90
	 * gives 270. The index is clamped to the second-last shape point so the segment has an end
	 * point.
	 */
	public float getRouteAngle() {
		int matchingShapeIdx = mMatchingShapeIdx;
		if (matchingShapeIdx >= mNaviRouteData.getShapePointVector().size() - 1) {
			matchingShapeIdx = mNaviRouteData.getShapePointVector().size() - 2;
		}
		LatLng src = mNaviRouteData.getShapePointVector().get(matchingShapeIdx).getPoint();
		LatLng dest = mNaviRouteData.getShapePointVector().get(matchingShapeIdx + 1).getPoint();

		float angle = (float) (360 - MapUtil.GetAzimuth(src.longitude, src.latitude, dest.longitude, dest.latitude)) % 360;

		return angle;
	}

	/** Route開始時の向き取得*/
	public float getFirstRouteAngle() {
		// Uses the first segment, shape points 0 and 1, when the route has two or more points.
		int matchingShapeIdx;
		if (mNaviRouteData.getShapePointVector().size() - 1 <= 0) {
			matchingShapeIdx = mNaviRouteData.getShapePointVector().size() - 2;
		} else {
			matchingShapeIdx = 0;
		}
		LatLng src = mNaviRouteData.getShapePointVector().get(matchingShapeIdx).getPoint();
		LatLng dest = mNaviRouteData.getShapePointVector().get(matchingShapeIdx + 1).getPoint();

		float angle = (float) (360 - MapUtil.GetAzimuth(src.longitude, src.latitude, dest.longitude, dest.latitude)) % 360;

		return angle;
	}

	/** ハイウェイビュー表示用データを作成する */
	public void makeHighwayViewData() {
		// Rebuilds the highway view lists for the guided route. Only highway points and road type
		// 7 points are examined: road type 2 sets the start guide index of the next item; guide
		// types 10, 20, 21, 30, 31 or road type 7 close an item with the distance and time summed
		// since the last item; other highway points add to those sums and raise the last item's
		// traffic level when theirs is higher.
		highwayViewDataClear();
		m_highwayViewItemListOfList = new ArrayList<ArrayList<HighwayViewItem>>();
		int distance = 0;
		int accumHighwayDistance = 0;
		int accumNormalRoadDistance = 0;
		int time = 0;
		int intersceptingPrevIndex = 0;
		String format;
		ArrayList<HighwayViewItem> highwayDataList = new ArrayList<HighwayViewItem>();
		GuidePoint guidePointPrev = null;
		GuidePoint guidePoint = null;

		Vector<GuidePoint> vecPoint = mNaviRouteData.getGuidePointVector();
		int nVecSize = vecPoint.size();

		// One calendar is advanced by each item's segment time, so ETA strings are cumulative:
		// starting at 09:55 with segments of 600 s and 900 s, items read 10:05 and 10:20.
		Calendar calendar = Calendar.getInstance();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < nVecSize; i++) {
			guidePoint = vecPoint.get(i);

			guidePointPrev = i - 1 >= 0 ? vecPoint.get(i - 1) : null;

			int trafficDistance = guidePoint.getTrafficDistance();
			int trafficLevel = guidePoint.getTrafficLevel();

			if (guidePoint.isHighway() || guidePoint.getRoadType() == 7) {
				if (guidePoint.getRoadType() == 2) {
					intersceptingPrevIndex = guidePoint.getIndex();
				} else {
					if (guidePoint.getGuideType() == 10 || guidePoint.getGuideType() == 20 || guidePoint.getGuideType() == 21 || guidePoint.getGuideType() == 30 ||
						guidePoint.getGuideType() == 31 || guidePoint.getRoadType() == 7) {
						if (guidePointPrev != null) {
							// Each point's distance and time are added when the following point is
							// reached, so the sums cover the span from the last item to this
							// point.
							distance += guidePointPrev.getDistance();

							accumHighwayDistance = distance;
							time += guidePointPrev.getElapsedTime();

							int addSeconds = time;
							calendar.add(Calendar.SECOND, addSeconds);

							sb.setLength(0);
							// Zero-pads hour and minute into HH:mm.
							if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
								sb.append("0");
							}
							sb.append(calendar.get(Calendar.HOUR_OF_DAY)).append(":");

							if (calendar.get(Calendar.MINUTE) < 10) {
								sb.append("0");
							}
							sb.append(calendar.get(Calendar.MINUTE));
							format = sb.toString();

							HighwayViewItem addData = new HighwayViewItem(guidePoint, accumHighwayDistance, time,
											intersceptingPrevIndex, format);
							addData.setTrafficLevel(trafficLevel);
							if (highwayDataList.size() > 0) {
								addData.setTrafficLevelPrev(highwayDataList.get(highwayDataList.size() - 1).getTrafficLevel());
							}
							highwayDataList.add(addData);

							intersceptingPrevIndex = guidePoint.getIndex();
						}

						distance = 0;
						time = 0;
					} else {
						if (guidePointPrev != null) {
							distance += guidePointPrev.getDistance();
							time += guidePointPrev.getElapsedTime();
							if (highwayDataList.size() > 0 && guidePoint.getTrafficLevel() > highwayDataList.get(highwayDataList.size() - 1).getTrafficLevel()) {
								highwayDataList.get(highwayDataList.size() - 1).setTrafficLevel(guidePoint.getTrafficLevel());
							}

							accumNormalRoadDistance = distance;
						}
					}
				}

			}

			// A road type 7 point or the last guide point ends a list; items are stored reversed
			// so the nearest is last, which updateHighwayViewData relies on when trimming from the
			// end.
			if (guidePoint.getRoadType() == 7 || i == nVecSize - 1) {
				ArrayList<HighwayViewItem> list = new ArrayList<HighwayViewItem>();
				for (int j = highwayDataList.size() - 1; j >= 0; j--) {
					list.add(highwayDataList.get(j));
				}

				m_highwayViewItemListOfList.add(list);
				highwayDataList = new ArrayList<HighwayViewItem>();
			}
		}
	}

	/*
	 * ルートプログレスバー描画用の渋滞情報文字列を作成する
	 */
	public String getTrafficInfoForNaviProgressBar() {
		// Builds start,end,level triples in whole meters from the route start, joined by colons,
		// for shape segments with a nonzero traffic level: segments of 100 m level 0, 50 m level 2
		// and 80 m level 3 give 100,150,2:150,230,3. Null when no segment has traffic.
		Vector<ShapePoint> vecPoint = mNaviRouteData.getShapePointVector();
		String result = null;

		int accumDistance = 0;
		for (ShapePoint point : vecPoint) {
			int trafficLevel = point.getTrafficLevel();
			if (trafficLevel != 0) {
				if (result == null) {
					result = accumDistance + "," + (int) (accumDistance + point.getDistanceToNextShape())
							+ "," + trafficLevel;
				} else {
					result += ":" + accumDistance + "," + (int) (accumDistance + point.getDistanceToNextShape())
							+ "," + trafficLevel;
				}
			}

			accumDistance = (int) (accumDistance + point.getDistanceToNextShape());
		}

		return result;
	}

	private void highwayViewDataClear() {
		if (m_highwayViewItemListOfList != null) {
			int nSize = m_highwayViewItemListOfList.size();

			for (int nIdx = 0; nIdx < nSize; nIdx++) {
				m_highwayViewItemListOfList.get(nIdx).clear();
			}

			m_highwayViewItemListOfList.clear();
			m_highwayViewItemListOfList = null;
		}
	}

	public ArrayList<HighwayViewItem> getFirstHighwayViewData() {
		if (m_highwayViewItemListOfList != null && m_highwayViewItemListOfList.size() > 0) {
			return m_highwayViewItemListOfList.get(0);
		} else {
			return null;
		}
	}

	/**
	 * Size of the nearest highway list, 0 when there is none.
	 */
	public int getFirstHighwayViewDataSize() {
		if (m_highwayViewItemListOfList != null && m_highwayViewItemListOfList.size() > 0) {
			return m_highwayViewItemListOfList.get(0).size();
		} else {
			return 0;
		}
	}

	/** #ルート描画順*/
	public Vector<Integer> getRouteDrawOrder() {
		return mRouteDrawOrder;
	}

	public void setRouteData(int routeOption, RouteData data) {
		mRouteDataHashMap.put(routeOption, data);
	}

	public RouteData getRouteData(int routeOption) {
		return mRouteDataHashMap.get(routeOption);
	}

	public void setRouteByteData(int routeType, byte[] data) {
		mRouteByteHashMap.put(routeType, data);
	}

	public byte[] getRouteByteData(int routeType) {
		return mRouteByteHashMap.get(routeType);
	}

	/*
	 * GPSの位置からマッチングを実施する
	 */
	public boolean doRouteMatchingFromGps(int movedRange) {
		// Without a GPS fix, one is built from the last known location with the fixed values 10, 0
		// and 0 for its remaining fields; matching as WGS84 then uses its Tokyo97 coordinates.
		GpsData gpsData = GpsManager.getInstance().getCurrentGpsData();

		if (gpsData == null) {
			NaviLocationData currentLocation = GpsManager.getInstance().getCurrentLocationData();
			gpsData = new GpsData(currentLocation.getLongitude(), currentLocation.getLatitude(), 10f, 0f, 0f);
		}

		return calcRouteMatchingPoint(gpsData, movedRange, Projection.WGS84);
	}

	/*
	 * デモ用のマッチングを実施する
	 */
	public boolean doRouteMatchingForDemo(int movedRange) {
		// Demo mode moves movedRange meters along the route instead of matching a fix, and returns
		// true in every case.
		calcRouteMatchingPointForDemo(movedRange);
		mMatchingLeastOnce = true;
		return true;
	}

	/*
	 * ルートマッチング位置計算関数
	 */
	public boolean calcRouteMatchingPoint(GpsData gpsData, int movedRange, Projection projection) {
		// Snaps a fix onto the guided route by scanning segments forward from the current matching
		// point; TOKYO fixes use their own coordinates, others their Tokyo97 conversions. The
		// match succeeds when the nearest perpendicular foot lies within movedRange meters, or 50
		// m when movedRange is not positive.
		LatLng gpsLatLng = null;
		if (projection == Projection.TOKYO) {
			gpsLatLng = new LatLng(gpsData.getLatitude(), gpsData.getLongitude());
		} else {
			gpsLatLng = new LatLng(gpsData.getLatitudeTokyo97Double(), gpsData.getLongitudeTokyo97Double());
		}

		DLog.d(LOG_TAG, "[ calcRouteMatchingPoint gpsData = " + gpsData);
		// At 10 m/s the normal search length is 40 m; after a failure the widened limit replaces
		// it.
		double matchingTryDistance = DEFAULT_MATCHING_TRY_DISTANCE + gpsData.getSpeedMS();

		if (mRouteMatchingFailCnt > 0) {
			matchingTryDistance = mMatchingTryDistanceLimitWhenMatchingFail;
		}

		Vector<ShapePoint> vecShape = mNaviRouteData.getShapePointVector();

		int shapeCnt = vecShape.size();
		int nearestShapeIdx = 0;
		double actualMatchingTryDistance = 0.0;
		double minDistance = 0.0;
		LatLng minDistanceLatLng = null;

		// The first segment starts at the previous matching point rather than its shape point, so
		// only the remaining part of the current segment is measured.
		for (int currentShapeIdx = mMatchingShapeIdx; currentShapeIdx < shapeCnt - 1; currentShapeIdx++) {
			LatLng sShapePoint;
			if (currentShapeIdx == mMatchingShapeIdx && mMatchingPoint != null) {
				sShapePoint = mMatchingPoint;
			} else {
				sShapePoint = vecShape.get(currentShapeIdx).getPoint();
			}

			LatLng currentShapePoint = vecShape.get(currentShapeIdx + 1).getPoint();

			// Distance between two shape points
			double segmentDistance = MapUtil.getAboutMeterDistance(sShapePoint, currentShapePoint);
			LatLng orthogonalPoint = MapUtil.getShortestPoint(sShapePoint, currentShapePoint, gpsLatLng);

			double distance = MapUtil.getAboutMeterDistance(orthogonalPoint, gpsLatLng);

			// The first time, save shortest distance and information
			if (currentShapeIdx == mMatchingShapeIdx || 0.0 <= distance && distance < minDistance) {
				// Only strictly smaller distances replace the best one, so on a tie the earlier
				// segment wins.
				minDistance = distance;
				nearestShapeIdx = currentShapeIdx;
				minDistanceLatLng = orthogonalPoint;
			}

			// The limit is checked after adding the segment, so the segment that crosses it is
			// still examined; before three successes the rest of the route is scanned in full.
			actualMatchingTryDistance += segmentDistance;
			// 3回連続でマッチング成功した後は探索距離を制限する
			if (mIsSuccessTripleFullMatching && actualMatchingTryDistance > matchingTryDistance) {
				break;
			}
		}

		// If there is no shape point that the above process can find, judged as matching failure
		boolean isMatchingSuccess = false;
		// On success, consecutive failures reset and the current try distance becomes the base for
		// any later widening.
		if (minDistance <= (movedRange > 0 ? movedRange : ROUTE_MATCHING_VALUE)) {
			mRouteMatchingSuccessCnt++;
			if (mRouteMatchingSuccessCnt >= 3) {
				mIsSuccessTripleFullMatching = true;
			}
			mMatchingShapeIdx = nearestShapeIdx;
			mMatchingPoint = minDistanceLatLng;
			int matchingGuideIdx = mMatchingGuideIdx;
			// When the match reaches a later guide, the last main guide point among the guides
			// entered becomes mMatchingMainGuideIdx; moving from guide 4 to 7 checks guides 5, 6
			// and 7.
			mMatchingGuideIdx = vecShape.get(nearestShapeIdx).getIndexInGuide();

			if (mMatchingGuideIdx != matchingGuideIdx) {

				for (int i = matchingGuideIdx + 1; i < mMatchingGuideIdx + 1; i++) {
					if (mNaviRouteData.getGuidePointVector().get(i).isMainGuide()) {
						mMatchingMainGuideIdx = i;
					}
				}

			}

			mRouteMatchingFailCnt = 0;
			isMatchingSuccess = true;
			mMatchingTryDistanceLimitWhenMatchingFail = matchingTryDistance;

			mMatchingLeastOnce = true;
		} else {
			// A failure widens the search to (try distance + 50) × (failures + 1) × seconds since
			// the previous fix, at least 3. With a 40 m try distance and a 3 s gap, the first
			// failure gives 540 m; a second failure starts from 540 and gives (540 + 50) × 3 × 3 =
			// 5310 m.
			mRouteMatchingFailCnt++;
			int gpsInterval = 3;
			if (mMatchingPrevGpsData != null && mMatchingPrevGpsData.getTime() > 0) {
				gpsInterval = (int) ((gpsData.getTime() - mMatchingPrevGpsData.getTime()) / 1000);
				if (gpsInterval < 3) {
					gpsInterval = 3;
				}
			}

			double limitValue = MATCHING_EXTENSION_DISTANCE;
			mMatchingTryDistanceLimitWhenMatchingFail = (matchingTryDistance + limitValue)
					* (mRouteMatchingFailCnt + 1) * gpsInterval;
		}

		mMatchingPrevGpsData = gpsData;

		return isMatchingSuccess;
	}

	/*
	 * デモ中の経路を更新する
	 */
	public void calcRouteMatchingPointForDemo(int movedRange) {
		// Moves the matching point movedRange meters further by summing segment lengths from the
		// current point. With segments of 30 m and 40 m and movedRange 50, the second crosses:
		// rate = (50 − 30) / 40 = 0.5, so the point is that segment's middle and its start index
		// becomes the matching shape.
		Vector<ShapePoint> vecShape = mNaviRouteData.getShapePointVector();

		int shapeCnt = vecShape.size();
		int nearestShapeIdx = 0;
		boolean isMatchingSuccess = false;
		double actualMatchingTryDistance = 0.0;
		LatLng minDistanceLatLng = null;

		for (int i = mMatchingShapeIdx; i < shapeCnt - 1; i++) {
			LatLng currentMatchingPoint;
			if (i == mMatchingShapeIdx && mMatchingPoint != null) {
				currentMatchingPoint = mMatchingPoint;
			} else {
				currentMatchingPoint = vecShape.get(i).getPoint();
			}
			LatLng currentNextPoint = vecShape.get(i + 1).getPoint();

			// 2ポイント間の距離
			double theSegmentDistance = MapUtil.getAboutMeterDistance(currentMatchingPoint, currentNextPoint);

			actualMatchingTryDistance += theSegmentDistance;

			if (actualMatchingTryDistance > movedRange) {
				double baseDistance = actualMatchingTryDistance - theSegmentDistance;
				double rate = (movedRange - baseDistance) / theSegmentDistance;
				double resLongitude = currentMatchingPoint.longitude
						+ (currentNextPoint.longitude - currentMatchingPoint.longitude) * rate;
				double resLatitude = currentMatchingPoint.latitude
						+ (currentNextPoint.latitude - currentMatchingPoint.latitude) * rate;

				minDistanceLatLng = new LatLng(resLatitude, resLongitude);
				mMatchingPoint = minDistanceLatLng;
				nearestShapeIdx = i;

				isMatchingSuccess = true;
				break;
			} else if (actualMatchingTryDistance == movedRange) {
				// An exact hit lands on the next shape point, which becomes the matching shape.
				minDistanceLatLng = currentNextPoint;
				mMatchingPoint = minDistanceLatLng;
				nearestShapeIdx = i + 1;

				isMatchingSuccess = true;
				break;
			}
		}

		// Running out of route puts the point on the last shape point.
		if (!isMatchingSuccess) {
			minDistanceLatLng = vecShape.lastElement().getPoint();
			mMatchingPoint = vecShape.lastElement().getPoint();
			nearestShapeIdx = shapeCnt - 1;
		}

		mMatchingShapeIdx = nearestShapeIdx;

		int matchingGuideIdx = mMatchingGuideIdx;
		// Same guide and main guide update as in calcRouteMatchingPoint.
		mMatchingGuideIdx = vecShape.get(nearestShapeIdx).getIndexInGuide();

		if (mMatchingGuideIdx != matchingGuideIdx) {

			for (int i = matchingGuideIdx + 1; i < mMatchingGuideIdx + 1; i++) {
				if (mNaviRouteData.getGuidePointVector().get(i).isMainGuide()) {
					mMatchingMainGuideIdx = i;
				}
			}
		}

	}

	/**
	 * True once four consecutive matchings have failed.
	 */
	public boolean isReroute() {
		return mRouteMatchingFailCnt >= MAX_MATCHING_FAILCOUNT ? true : false;
	}

	/**
	 * Latches to true the first time the matching shape moves past the via shape index; an index
	 * of 0 or -1 never counts. setNaviRouteData, changeNaviViaDestData and resetRouteMatchingData
	 * clear it.
	 */
	public boolean isPassedViaDestThisTime() {
		if (mIsPassedViaDest == false) {
			if (mNaviRouteViaDestShapeIndex > 0 && mMatchingShapeIdx > mNaviRouteViaDestShapeIndex) {
				mIsPassedViaDest = true;
			}
		}

		return mIsPassedViaDest;
	}

	/*
	 * ナビゲーションの残り距離情報などの更新を行う
	 */
	public void calcNaviInfo() {
		// Each later step reads what calcLeftDistanceAndTime stores: findMainGuidePoint starts
		// from mLeftNextGuideDistance and calcNextTrafficDistance subtracts mPassedGuideDistance,
		// so this order must be kept.
		calcLeftDistanceAndTime();
		findMainGuidePoint();
		calcNextTrafficDistance();
		calcNextTunnelDistance();
		findNextKiseiDistance();
	}

	/** ハイウェイビュー表示用データを現在位置に合わせて更新する */
	public boolean updateHighwayViewData() {
		// Trims passed items from the nearest highway list and recomputes remaining distance, time
		// and ETA for the rest. Returns true only when at least one list was dropped; trimming
		// items alone returns false.
		if (m_highwayViewItemListOfList == null || m_highwayViewItemListOfList.size() == 0) {
			return false;
		}

		synchronized (this) {
			boolean isModified = false;
			boolean isCheckingOver = false;
			while (!isCheckingOver) {
				if (m_highwayViewItemListOfList == null || m_highwayViewItemListOfList.size() <= 0) {
					break;
				}

				// Lists hold the nearest item last, so items are removed from the end while their
				// guide index is at or behind the matching guide; the first item ahead stops the
				// scan.
				ArrayList<HighwayViewItem> list = m_highwayViewItemListOfList.get(0);
				if (list.isEmpty()) {
					m_highwayViewItemListOfList.remove(0);
					isModified = true;
					continue;
				}
				for (int i = list.size() - 1; i >= 0; i--) {
					if (list.get(i).getGuideIndex() <= mMatchingGuideIdx) {
						list.remove(i);
						if (i == 0) {
							m_highwayViewItemListOfList.remove(0);
							isModified = true;
						}
					} else {
						isCheckingOver = true;
						break;
					}
				}
			}

			if (isCheckingOver) {
				ArrayList<HighwayViewItem> list = m_highwayViewItemListOfList.get(0);
				int leftDistance = 0;
				int leftTime = 0;

				// The nearest item's remaining distance is its span minus the guides covered since
				// its start guide and the passed part of the current guide. Span 5000 m and 200 s,
				// start guide 3, matching guide 5, guides 3 and 4 of 1200 m and 800 m, 500 m
				// passed: 2500 m and 2500 × 200 / 5000 = 100 s.
				int lastIndex = list.size() - 1;
				HighwayViewItem lastItem = list.get(lastIndex);

				int prevItemGuideIndex = lastItem.getPrevItemGuideIndex();
				GuidePoint guidePoint = null;
				leftDistance = (int)(lastItem.getDistance() - mPassedGuideDistance);
				if (mMatchingGuideIdx != prevItemGuideIndex) {
					for (int i = prevItemGuideIndex; i < mMatchingGuideIdx; i++) {
						guidePoint = mNaviRouteData.getGuidePointVector().get(i);
						leftDistance -= guidePoint.getDistance();
					}
				}
				leftTime = leftDistance * lastItem.getElapsedTime() / lastItem.getDistance();

				Calendar calendar;
				long baseTime;
				long passTime;
				StringBuffer sb = new StringBuffer();
				// Items further away add their own span distance and time to the running totals,
				// so each gets its cumulative distance and ETA from here; passTime holds that
				// offset in milliseconds.
				for (int i = lastIndex; i >= 0; i--) {
					HighwayViewItem addData = list.get(i);
					if (i != lastIndex) {
						leftDistance += addData.getDistance();
						leftTime += addData.getElapsedTime();
					}

					calendar = Calendar.getInstance();
					baseTime = calendar.getTimeInMillis();
					calendar.add(Calendar.SECOND, leftTime);

					sb.setLength(0);
					if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
						sb.append("0");
					}
					sb.append(calendar.get(Calendar.HOUR_OF_DAY)).append(":");

					if (calendar.get(Calendar.MINUTE) < 10) {
						sb.append("0");
					}
					sb.append(calendar.get(Calendar.MINUTE));

					addData.setLeftDistance(leftDistance);
					addData.setLeftTime(sb.toString());

					passTime = calendar.getTimeInMillis() - baseTime;
					addData.setPassTimeMillis(passTime);
				}
			}

			return isModified;
		}
	}

	/*
	 * 残り距離情報の計算を行う
	 */
	public void calcLeftDistanceAndTime() {
		// Derives passed and remaining distance and time from the matching point. The shape
		// point's distance to the next guide, minus how far the matching point lies past that
		// shape point, divided by the guide's shape distance, gives the remaining fraction of the
		// current guide, applied to its route distance and time.
		Vector<GuidePoint> vecGuide = mNaviRouteData.getGuidePointVector();
		mCurrentGuidePoint = vecGuide.get(mMatchingGuideIdx);
		mNextGuidePoint = null;

		// Matching data of the current guide part brought beforehand to match the subsequent processing
		if (mMatchingGuideIdx + 1 < vecGuide.size()) {
			mNextGuidePoint = vecGuide.get(mMatchingGuideIdx + 1);
		}

		int distanceThroughGuide = 0;
		int timeThroughGuide = 0;

		// Integrated through the distance and the past time the guide point
		for (int i = 0; i < mMatchingGuideIdx; i++) {
			distanceThroughGuide += vecGuide.get(i).getDistance();
			timeThroughGuide += vecGuide.get(i).getElapsedTime();
		}

		// Calculation of the distance between the distance from the matching point to the next guide point
		float distanceFromMatchingPointToNextGuidePoint = mNaviRouteData.getShapePointVector().get(mMatchingShapeIdx)
				.getDistanceToNextGuide()
				- (int) MapUtil.getAboutMeterDistance(mNaviRouteData.getShapePointVector().get(mMatchingShapeIdx)
						.getPoint(), mMatchingPoint);
		// Example: 400 m to the next guide from the shape point, matching point 100 m past it,
		// shape distance 800 and guide distance 1000 give rate 0.375, so 625 m passed and 375 m
		// left in this guide. A zero numerator leaves rate 0, counting the whole guide as passed.
		float rate = 0;
		if (distanceFromMatchingPointToNextGuidePoint != 0) {
			rate = distanceFromMatchingPointToNextGuidePoint / mCurrentGuidePoint.getShapeDistance();
		}

		// A fraction outside 0 to 1 returns with the distance and time outputs unchanged; only the
		// guide points set above are updated.
		if (rate < 0 || rate > 1) {
			return ;
		}

		mPassedGuideDistance = mCurrentGuidePoint.getDistance() * (1.0f - rate);
		mLeftNextGuideDistance = rate * mCurrentGuidePoint.getDistance();
		mPassedNaviDistance = distanceThroughGuide + mPassedGuideDistance;
		setLeftNaviDistance(mNaviRouteData.getRouteDistance() - mPassedNaviDistance);
		mPassedNaviTime = timeThroughGuide + (1.0f - rate) * mCurrentGuidePoint.getElapsedTime();
		mLeftNaviTime = mNaviRouteData.getLeadTime() - mPassedNaviTime;
	}

	/*
	 * 次の主要案内点と、その手前の付加案内点を求める
	 */
	public void findMainGuidePoint() {
		// Scans from the guide after the matching one: non-main points are collected with their
		// distance from here, the first main point becomes the next main guide, the second ends
		// the scan. With 120 m to the next guide, then non-main 200 m, main 300 m, non-main 150 m,
		// main: non-main distances 120 and 620, 320 m to the next main point, 450 m between the
		// two main points.
		Vector<GuidePoint> vecGuide = mNaviRouteData.getGuidePointVector();

		int size = vecGuide.size();

		if (mAdditionalGuidePointVec != null) {
			mAdditionalGuidePointVec.clear();
			mAdditionalGuidePointVec = null;
		}

		mAdditionalGuidePointVec = new Vector<GuidePoint>();

		mAfterNextMainGuidePoint = null;

		// 各案内点までの残り距離
		float additionalLeftDistance = mLeftNextGuideDistance;
		mLeftNextMainGuideDistance = additionalLeftDistance;
		mAfterNextMainGuideDistance = 0;

		boolean isMainPointFound = false;
		// If no main point lies ahead, mNextMainGuidePoint keeps its earlier value and
		// mAfterNextMainGuidePoint stays null.
		for (int i = mMatchingGuideIdx + 1; i < size; i++) {
			if (vecGuide.get(i).isMainGuide() == true) {
				if (isMainPointFound == true) {
					mAfterNextMainGuidePoint = vecGuide.get(i);
					break;
				}
				mNextMainGuidePoint = vecGuide.get(i);
				additionalLeftDistance += vecGuide.get(i).getDistance();
				mAfterNextMainGuideDistance += vecGuide.get(i).getDistance();
				isMainPointFound = true;
			} else {
				mAdditionalGuidePointVec.add(vecGuide.get(i));

				vecGuide.get(i).setAdditionalLeftDistance(additionalLeftDistance);

				if (isMainPointFound == true) {
					mAfterNextMainGuideDistance += vecGuide.get(i).getDistance();
				} else {
					mLeftNextMainGuideDistance += vecGuide.get(i).getDistance();
				}
				additionalLeftDistance += vecGuide.get(i).getDistance();

			}
		}
	}

	/*
	 * 規制の直近を求める
	 */
	private void findNextKiseiDistance() {
		// Picks the first Kisei entry in route order, counted from the route start, whose closest
		// announcement has not played; once getKiseiDistanceType marks that announcement, the next
		// call moves to the following entry. The selection is cleared when every entry has played.
		Vector<GuidePoint> vecGuide = mNaviRouteData.getGuidePointVector();
		for (GuidePoint point : vecGuide) {
			ArrayList<KiseiInfo> kiseiInfoArrayList = point.getArrayListKiseiInfo();

			if (kiseiInfoArrayList == null || kiseiInfoArrayList.isEmpty()) {
				continue;
			}

			for (KiseiInfo kiseiInfo : kiseiInfoArrayList) {
				if (!kiseiInfo.ismIs200SoundPlay()) {
					mMatchingKiseiInfo = kiseiInfo;
					DLog.d(LOG_TAG, "[ 다음 규제 정보까지의 남은 거리 ] " + (kiseiInfo.getDistanceFromStart() - mPassedNaviDistance));
					return;
				}
			}
		}

		mMatchingKiseiInfo = null;
	}

	/*
	 * 各規制までの距離を計算する
	 */
	private void findNextKiseiDistance_V2() {
		// Stores on every Kisei entry its distance from the matching point, start distance minus
		// passed route distance, and clears the single selection.
		Vector<GuidePoint> vecGuide = mNaviRouteData.getGuidePointVector();
		for (GuidePoint point : vecGuide) {
			ArrayList<KiseiInfo> kiseiInfoArrayList = point.getArrayListKiseiInfo();

			if (kiseiInfoArrayList == null || kiseiInfoArrayList.isEmpty()) {
				continue;
			}

			for (KiseiInfo info : kiseiInfoArrayList) {
				info.setmDistanceFromMatchingToKisei(info.getDistanceFromStart() - mPassedNaviDistance);
				DLog.d(LOG_TAG, "[ 다음 규제 정보까지의 남은 거리 ] " + (info.getDistanceFromStart() - mPassedNaviDistance));
			}
		}

		mMatchingKiseiInfo = null;
	}

	/**
	 * Announcement code for the selected Kisei entry, each window once through its played flags:
	 * on highways 1 at 1900 to 2100 m, 2 at 900 to 1100 m, 7 at 300 to 600 m; elsewhere 2 at 900
	 * to 1100 m, 3 at 400 to 600 m, 7 at 100 to 250 m. Other distances and windows already played
	 * give 0.
	 */
	public int getKiseiDistanceType() {
		if (mMatchingKiseiInfo == null) {
			return 0;
		}

		float distanceKisei = mMatchingKiseiInfo.getDistanceFromStart() - mPassedNaviDistance;
		DLog.d(LOG_TAG, "distanceKisei = " + distanceKisei + "  고속도로 : " + mCurrentGuidePoint.isHighway());
		DLog.d(LOG_TAG, "규제 = " + mMatchingKiseiInfo.getmKiseiText() + "  원인 : " + mMatchingKiseiInfo.getMkiseiText2());

		// Highway is judged from the current guide point, not the point holding the entry.
		if (mCurrentGuidePoint.isHighway()) {
			if (distanceKisei <= 2100 && distanceKisei >= 1900 && mMatchingKiseiInfo.ismIs2000SoundPlay() == false) {
				mMatchingKiseiInfo.setmIs2000SoundPlay(true);
				DLog.d(LOG_TAG, "고속도로(2Km) : " + distanceKisei + "m");
				return 1;
			} else if (distanceKisei <= 1100 && distanceKisei >= 900 && mMatchingKiseiInfo.ismIs1000SoundPlay() == false) {
				mMatchingKiseiInfo.setmIs1000SoundPlay(true);
				DLog.d(LOG_TAG, "고속도로(1Km) : " + distanceKisei + "m");
				return 2;
			} else if (distanceKisei <= 600 && distanceKisei >= 300 && mMatchingKiseiInfo.ismIs200SoundPlay() == false) {
				mMatchingKiseiInfo.setmIs200SoundPlay(true);
				DLog.d(LOG_TAG, "고속도로(500m) : " + distanceKisei + "m");
				return 7;
			}
		} else {
			if (distanceKisei <= 1100 && distanceKisei >= 900 && mMatchingKiseiInfo.ismIs1000SoundPlay() == false) {
				mMatchingKiseiInfo.setmIs1000SoundPlay(true);
				DLog.d(LOG_TAG, "일반도로(1Km) : " + distanceKisei + "m");
				return 2;
			} else if (distanceKisei <= 600 && distanceKisei >= 400 && mMatchingKiseiInfo.ismIs500SoundPlay() == false) {
				mMatchingKiseiInfo.setmIs500SoundPlay(true);
				DLog.d(LOG_TAG, "일반도로(500m) : " + distanceKisei + "m");
				return 3;
			} else if (distanceKisei <= 250 && distanceKisei >= 100 && mMatchingKiseiInfo.ismIs200SoundPlay() == false) {
				mMatchingKiseiInfo.setmIs200SoundPlay(true);
				DLog.d(LOG_TAG, "일반도로(곧) : " + distanceKisei + "m");
				return 7;
			}
		}

		return 0;
	}

	/*
	 * 案内すべき距離に入った規制の一覧を返す
	 */
	public ArrayList<KiseiInfo> getKiseiDistanceType_V2() {
		// Checks every Kisei entry whose closest announcement has not played and returns all that
		// fall in a window now, with the same windows as getKiseiDistanceType and the code stored
		// on each entry; flags are set here, so an entry comes back once per window.
		ArrayList<KiseiInfo> kiseiInfoResult = new ArrayList<KiseiInfo>();
		float distance;

		Vector<GuidePoint> vecGuide = mNaviRouteData.getGuidePointVector();
		for (GuidePoint point : vecGuide) {
			ArrayList<KiseiInfo> kiseiInfoArrayList = point.getArrayListKiseiInfo();

			if (kiseiInfoArrayList == null || kiseiInfoArrayList.isEmpty()) {
				continue;
			}

			for (KiseiInfo info : kiseiInfoArrayList) {
				if (info.ismIs200SoundPlay()){
					continue;
				}

				distance = info.getDistanceFromStart() - mPassedNaviDistance;
				DLog.d(LOG_TAG, "[ 규제 심볼까지의 거리 ] " + distance + "m");
				DLog.d(LOG_TAG, "규제 = " + info.getmKiseiText() + "  원인 : " + info.getMkiseiText2());
				DLog.d(LOG_TAG, info.toString());

				if (mCurrentGuidePoint.isHighway()) {
					if (distance <= 2100 && distance >= 1900 && info.ismIs2000SoundPlay() == false) {
						info.setmIs2000SoundPlay(true);
						info.setmDistanceAnnounceType(1);
						DLog.d(LOG_TAG, "고속도로(2Km) : " + distance + "m");
						kiseiInfoResult.add(info);
					} else if (distance <= 1100 && distance >= 900 && info.ismIs1000SoundPlay() == false) {
						info.setmIs1000SoundPlay(true);
						info.setmDistanceAnnounceType(2);
						DLog.d(LOG_TAG, "고속도로(1Km) : " + distance + "m");
						kiseiInfoResult.add(info);
					} else if (distance <= 600 && distance >= 300 && info.ismIs200SoundPlay() == false) {
						info.setmIs200SoundPlay(true);
						info.setmDistanceAnnounceType(7);		// 가까워졌습니다.
						DLog.d(LOG_TAG, "고속도로(500m이내) : " + distance + "m");
						kiseiInfoResult.add(info);
					}
				} else {
					if (distance <= 1100 && distance >= 900 && info.ismIs1000SoundPlay() == false) {
						info.setmIs1000SoundPlay(true);
						info.setmDistanceAnnounceType(2);
						DLog.d(LOG_TAG, "일반도로(1Km) : " + distance + "m");
						kiseiInfoResult.add(info);
					} else if (distance <= 600 && distance >= 400 && info.ismIs500SoundPlay() == false) {
						info.setmIs500SoundPlay(true);
						info.setmDistanceAnnounceType(3);
						DLog.d(LOG_TAG, "일반도로(500m) : " + distance + "m");
						kiseiInfoResult.add(info);
					} else if (distance <= 250 && distance >= 100 && info.ismIs200SoundPlay() == false) {
						info.setmIs200SoundPlay(true);
						info.setmDistanceAnnounceType(7);	// 가까워졌습니다.
						DLog.d(LOG_TAG, "일반도로(곧) : " + distance + "m");
						kiseiInfoResult.add(info);
					}
				}

			}
		}

		return kiseiInfoResult;
	}

	/*
	 * 次の渋滞までの距離を計算する
	 */
	public void calcNextTrafficDistance() {
		// Finds the first traffic entry from the route start that is not both announced and
		// passing, then measures the signed distance from the matching point to its start; a
		// negative value means the start is behind.
		Vector<GuidePoint> vecGuide = mNaviRouteData.getGuidePointVector();
		int nearstTrafficGuideIdx = 0;
		int indexInVector = 0;
		int distanceToNearistTraffic = 0;

		// According to the matching data, member-distribution of the next traffic in the guide point
		boolean trafficFound = false;
		int sizeGuide = vecGuide.size();
		for (int i = 0; i < sizeGuide; i++) {

			if (vecGuide.get(i).hasTrafficInfo()) {
				for (int j = 0; j < vecGuide.get(i).getTrafficVector().size(); j++) {
					if (vecGuide.get(i).getTrafficVector().get(j).isAnnounced() == false
							|| vecGuide.get(i).getTrafficVector().get(j).isPassing() == false) {
						nearstTrafficGuideIdx = i;
						indexInVector = j;
						trafficFound = true;
						break;
					}
				}

				if (trafficFound) {
					break;
				}
			}
		}

		DLog.d(LOG_TAG, "Traffic   : " + sizeGuide);
		if (trafficFound) {
			mNextTrafficGuideIndex = nearstTrafficGuideIdx;
			mTrafficIndexInVector = indexInVector;

			// Three cases by where the entry's guide lies: on the matching guide the passed part
			// is subtracted from the start offset; on an earlier guide the rest of that guide
			// after the start, the guides between and the passed part are subtracted; on a later
			// guide the rest of the current guide, the guides between and the start offset are
			// added.
			if (mMatchingGuideIdx == mNextTrafficGuideIndex) {

				// Obtained below the distance of the next traffic, subtracting the already traveled distance

				distanceToNearistTraffic = (int) (vecGuide.get(nearstTrafficGuideIdx).getTrafficVector()
						.get(mTrafficIndexInVector).getStartAt() - mPassedGuideDistance);
			} else if (mMatchingGuideIdx > mNextTrafficGuideIndex) {
				// Entry in guide 2 starting 300 m into its 1000 m, matching guide 3 with 200 m
				// passed: −700 − 200 = −900.
				int len;
				for (int i = nearstTrafficGuideIdx; i <= mMatchingGuideIdx; i++) {
					if (i == nearstTrafficGuideIdx) {
						len = vecGuide.get(i).getDistance()
								- vecGuide.get(mNextTrafficGuideIndex).getTrafficVector().get(mTrafficIndexInVector)
										.getStartAt();

						distanceToNearistTraffic -= len;
					} else if (i == mMatchingGuideIdx) {
						distanceToNearistTraffic = (int) (distanceToNearistTraffic - mPassedGuideDistance);
					} else {
						len = vecGuide.get(i).getDistance();
						distanceToNearistTraffic -= len;
					}
				}
			} else {
				// Matching guide 3 of 1000 m with 400 m passed, guide 4 of 800 m, entry in guide 5
				// at 250 m: 600 + 800 + 250 = 1650.
				int len = 0;
				for (int i = mMatchingGuideIdx; i <= mNextTrafficGuideIndex; i++) {

					if (i == mMatchingGuideIdx) {
						len = (int) ((vecGuide.get(i).getDistance() - mPassedGuideDistance));
					} else if (i == nearstTrafficGuideIdx) {
						len = vecGuide.get(i).getTrafficVector().get(mTrafficIndexInVector).getStartAt();
					} else {
						len = vecGuide.get(i).getDistance();
					}

					distanceToNearistTraffic += len;

				}
			}

			// Calculates the past distance traffic
			mDistanceFromTraffic = distanceToNearistTraffic * -1;

			// When it goes beyond the traffic information, and the traffic information is passed
			if (distanceToNearistTraffic < 0 && mDistanceFromTraffic > vecGuide.get(mNextTrafficGuideIndex)
					.getTrafficVector().get(mTrafficIndexInVector).getLength()) {
				// Once the position is further past the start than the entry's length, it is
				// marked passing, so a later search skips it when it has also been announced.
				vecGuide.get(mNextTrafficGuideIndex).getTrafficVector().get(mTrafficIndexInVector).setIsPassing(true);
			}

			mDistanceToTraffic = distanceToNearistTraffic;
		} else {
			// Without any entry, 1000 m both ways and index 0 are stored; getTrafficDistanceType
			// ignores index 0.
			mDistanceToTraffic = 1000;
			mDistanceFromTraffic = 1000;
			mNextTrafficGuideIndex = 0;
			mTrafficIndexInVector = 0;
		}
	}

	/*
	 * 次のトンネルまでの距離を計算する
	 */
	public void calcNextTunnelDistance() {
		// Finds the first tunnel, from the matching guide on, whose start shape index lies ahead
		// of the matching shape, then sums segment lengths from the matching point to that shape
		// point; both values are -1 when none is ahead.
		Vector<GuidePoint> vecGuide = mNaviRouteData.getGuidePointVector();
		int vecGuideSize = vecGuide.size();
		int nearstTunnelFeatureIdx = -1;

		// Matching data according to obtain tunnel information from a guide point
		for (int i = mMatchingGuideIdx; i < vecGuide.size(); i++) {
			if (vecGuide.get(i).hasTunnelInfo()) {
				for (int j = 0; j < vecGuide.get(i).getTunnelInfoVector().size(); j++) {
					TunnelInfo info = vecGuide.get(i).getTunnelInfoVector().get(j);
					if (mMatchingShapeIdx < info.getStartFeatureIdx()) {
						nearstTunnelFeatureIdx = info.getStartFeatureIdx();
						mTunnelDistance = info.getLength();
						break;
					}
				}
			}

			if (nearstTunnelFeatureIdx != -1) {
				break;
			}
		}

		mNextTunnelStartFeatureIdx = nearstTunnelFeatureIdx;
		mDistanceToNextTunnel = -1;

		if (nearstTunnelFeatureIdx != -1) {
			LatLng sShape;
			int start = mMatchingShapeIdx;

			// Calculate the distance between the shape points
			mDistanceToNextTunnel = 0;
			Vector<ShapePoint> vecShape = mNaviRouteData.getShapePointVector();

			for (int i = start; i < mNextTunnelStartFeatureIdx; i++) {
				sShape = vecShape.get(i).getPoint();
				LatLng eShape = vecShape.get(i + 1).getPoint();

				if (i == start) {
					sShape = mMatchingPoint;
				}

				double len = MapUtil.getAboutMeterDistance(sShape, eShape);
				mDistanceToNextTunnel += len;
			}

		}

	}

	/*
	 * ガイド情報からSa/PaのGuideTypeを持つ交差点を拾い距離計算を行う
	 */
	public int getDistanceOfSAPA() {
		// Searches only the points collected by findMainGuidePoint, so calcNaviInfo must run
		// first; the first with guide type 20 or 21 and a nonempty image name gives its distance
		// from here and its image name, -1 when none.
		int ret = -1;

		int size = mAdditionalGuidePointVec.size();
		GuidePoint guidePoint = null;
		for (int i = 0; i < size; i++) {
			guidePoint = mAdditionalGuidePointVec.get(i);
			if (guidePoint.getGuideType() == 20 || guidePoint.getGuideType() == 21) {
				if (guidePoint.getSapaImgName() != null && guidePoint.getSapaImgName().length() > 0) {
					mSaPaImgName = guidePoint.getSapaImgName();
					ret = (int)guidePoint.getAdditionalLeftDistance();
					break;
				}
			}
		}
		return ret;

	}

	/*
	 * ガイド情報からJoinPointのGuideTypeを持つ交差点を拾い距離計算を行う
	 */
	public int getDistanceOfJoinPoint() {
		// Same search for guide type 5; the guide index is kept for getNaviSoundData.
		int ret = -1;
		int size = mAdditionalGuidePointVec.size();
		GuidePoint guidePoint = null;
		for (int i = 0; i < size; i++) {
			guidePoint = mAdditionalGuidePointVec.get(i);
			if (guidePoint.getGuideType() == 5) {
				mJoinPointGuideIdx = guidePoint.getIndex();
				ret = (int)guidePoint.getAdditionalLeftDistance();
				break;
			}
		}
		return ret;
	}

	/*
	 * ガイド情報からRailroadCrossing（駅、踏切）のGuideTypeを持つ交差点を拾い距離計算を行う
	 */
	public int getDistanceOfRailroadCrossing() {
		// Same search for guide type 6.
		int ret = -1;

		int size = mAdditionalGuidePointVec.size();
		GuidePoint guidePoint = null;
		for (int i = 0; i < size; i++) {
			guidePoint = mAdditionalGuidePointVec.get(i);
			if (guidePoint.getGuideType() == 6) {
				mRailroadCrossingGuideIdx = guidePoint.getIndex();
				ret = (int)guidePoint.getAdditionalLeftDistance();
				break;
			}
		}
		return ret;
	}

	/*
	 * 目的地に到着したか判定
	 */
	public boolean isDestinationArrival() {
		// Arrival needs the matching shape among the last four and either 30 m or less left, or no
		// more than the second-last shape point's distance to the next guide plus 5 m.
		int shapeCount = mNaviRouteData.getShapePointVector().size();

		boolean result = false;

		// 最後のShape4箇所以内に入り、残り30m以内などで到着
		if (mMatchingShapeIdx >= shapeCount - 4
				&& (mLeftNaviDistance <= 30.0f || mLeftNaviDistance <= mNaviRouteData.getShapePointVector()
						.get(shapeCount - 2).getDistanceToNextGuide() + 5.0f)) {
			result = true;
		}

		return result;
	}

	/*
	 * 目的地に到着したか判定
	 */
	public boolean isDestinationArrivalWalk() {
		// Walk arrival uses the same last-four-shapes test with a fixed 15 m.
		int shapeCount = mNaviRouteData.getShapePointVector().size();

		boolean result = false;

		// 最後のShape4箇所以内かつ残り15m以内
		if (mMatchingShapeIdx >= shapeCount - 4 && mLeftNaviDistance <= 15.0f) {
			result = true;
		}

		return result;
	}

	public RouteData getNaviRoute() {
		return mNaviRouteData;
	}

	public RouteData getNaviReRouteData() {
		return mRerouteData;
	}

	/**
	 * Builds or reuses the announcement for a selector. The join point sound needs 150 to under
	 * 330 m, railroad crossing and TG sounds 30 to under 230 m, otherwise null; the distance sound
	 * needs getDistanceSoundType to open a new window and is null when it does not.
	 */
	public NaviSoundData getNaviSoundData(int second) {
		int joinPointFeatureIdx = 0;
		int directionSoundType = 0;
		int distanceSoundType = 0;
		int nextDirectionSoundType = 0;
		int roadType = 0;
		int addtionalType = 0;
		if (second == JOIN_POINT_SOUND) {
			int joinPointDistance = getDistanceOfJoinPoint();
			if (joinPointDistance < 330 && joinPointDistance >= 150) {
				joinPointFeatureIdx = mJoinPointGuideIdx;
				roadType = 5;
				distanceSoundType = 7;
				addtionalType = 9;
			} else {
				return null;
			}
		} else if (second == RAILROAD_CROSSING_SOUND) {
			int railroadCrossingDinstance = getDistanceOfRailroadCrossing();
			if (railroadCrossingDinstance < 230 && railroadCrossingDinstance >= 30) {
				joinPointFeatureIdx = mRailroadCrossingGuideIdx;
				roadType = 6;
				distanceSoundType = 7;
				addtionalType = 9;
			} else {
				return null;
			}
		} else if (second == TG_SOUND) {
			int tgDistance = (int) mLeftNextMainGuideDistance;
			if (tgDistance < 230 && tgDistance >= 30) {
				joinPointFeatureIdx = mNextMainGuidePoint.getIndex();
				roadType = 9;
				distanceSoundType = 6;
			} else {
				return null;
			}
		} else if (second == DISTANCE_SOUND) {
			joinPointFeatureIdx = mNextMainGuidePoint.getIndex();
			distanceSoundType = getDistanceSoundType();
			if (distanceSoundType == -1) {
				return null;
			}
			mCurrentDistanceType = distanceSoundType;
			roadType = mNextMainGuidePoint.getRoadType();

			directionSoundType = getDirectionSoundType();

			// Road type 1 with direction code 7 is announced as road type 3 with no direction.
			if (roadType == 1) {
				if (directionSoundType == 7) {
					directionSoundType = 0;
					roadType = 3;
				}
			}

			// A nonzero next-direction code sets additional type 5.
			nextDirectionSoundType = getNextGuideDirectionType();
			if (nextDirectionSoundType != 0) {
				addtionalType = 5;
			}
		}

		// Cache key from guide index, distance type, direction type and road type: guide 12,
		// distance 2, direction 3, road 1 give 1220310. Additional and next-direction types are
		// not part of the key, so the first object built for a key is returned even if they differ
		// later.
		int key = joinPointFeatureIdx * 100000 + distanceSoundType * 10000 + directionSoundType * 100 + roadType * 10;

		NaviSoundData data = mSoundDataHashMap.get(key);

		if (data == null) {
			data = new NaviSoundData();
			data.setGuideIdx(joinPointFeatureIdx);
			data.setDistanceType(distanceSoundType);
			data.setDirectionType(directionSoundType);
			data.setHighwayType(roadType);
			data.setAdditionalType(addtionalType);
			data.setNextDirectionType(nextDirectionSoundType);

			// The intersection name comes from the guide point at that index, which therefore must
			// be a valid guide index.
			data.setInterSectionName(mNaviRouteData.getGuidePointVector().get(joinPointFeatureIdx)
					.getGuideNameKatakana());

			mSoundDataHashMap.put(key, data);
		}

		return data;
	}

	/**
	 * Lane announcements only follow distance types 2 or 3 of the last main guide announcement.
	 * The recommended lanes must touch an edge: starting at lane 1 uses one edge sound, ending at
	 * the lane count the other, anything else gives null.
	 */
	public ArrayList<NaviSoundData> getDrivingLaneSoundDataSet() {

		if (mCurrentDistanceType != 2
				&& mCurrentDistanceType != 3) {
			return null;
		}

		int[] lanes = mNextMainGuidePoint.getDrivingLanes();
		if (lanes == null || lanes.length <= 0) {
			return null;
		}

		int laneCnt = mNextMainGuidePoint.getLaneCnt();
		boolean isLeftEnd = false;

		if (lanes[0] == 1) {
			isLeftEnd = true;
		} else if (lanes[lanes.length - 1] == laneCnt) {
			isLeftEnd = false;
		} else {
			return null;
		}

		ArrayList<NaviSoundData> dataSet = new ArrayList<NaviSoundData>();

		NaviSoundData dataLaneTypeAnnounce = new NaviSoundData();

		// With two lanes only type 3 is announced, as one sound; otherwise the edge sound is
		// followed by a sound for the number of recommended lanes.
		if (laneCnt == 2) {
			if (mCurrentDistanceType == 3) {
				if (isLeftEnd) {
					dataLaneTypeAnnounce.setCustomResourceId(R.raw.lanetype05);
				} else {
					dataLaneTypeAnnounce.setCustomResourceId(R.raw.lanetype06);
				}
			} else {
				return null;
			}
			dataSet.add(dataLaneTypeAnnounce);
		} else {
			if (isLeftEnd) {
				dataLaneTypeAnnounce.setCustomResourceId(R.raw.lanetype03);
			} else {
				dataLaneTypeAnnounce.setCustomResourceId(R.raw.lanetype04);
			}

			NaviSoundData dataLaneCntAnnounce = new NaviSoundData();
			dataLaneCntAnnounce.setCustomResourceId(NaviSoundData.getLaneCountSoundId(lanes.length));

			dataSet.add(dataLaneTypeAnnounce);
			dataSet.add(dataLaneCntAnnounce);
		}

		return dataSet;
	}

	// 目的地から300m地点か判定
	public boolean isDestinationMapScaleDown() {
		// True when the next main guide point is the route's last guide point and less than 300 m
		// away.
		boolean isInDistance = false;

		int nextGuideIndex = mNextMainGuidePoint.getIndex();
		int lastGuideIndex = mNaviRouteData.getGuidePointVector().size() - 1;

		if (nextGuideIndex == lastGuideIndex) {
			if (mLeftNextMainGuideDistance < 300) {
				isInDistance = true;
			}
		}

		return isInDistance;
	}

	// 30mを超えて進行方向へ実走行したか判定
	public boolean isDAGSoundDistance() {
		// True once more than 30 m of the current guide lie behind and it is not the first guide.
		boolean isPassByDistance = false;
		if (mPassedGuideDistance > DISTANCE_OF_DAG && mMatchingGuideIdx != 0) {
			isPassByDistance = true;
		}
		return isPassByDistance;
	}

	// 直進案内の音声データセットを返す
	public ArrayList<NaviSoundData> getDAGSoundDataSet() {
		// Chooses straight-ahead sounds from the distance to the next main guide: 2150 m or more
		// gives one fixed sound; 2050 to 2150 and below 350 give null; between, the distance is
		// rounded to hundreds, so 1234 m gives (1234 + 50) / 100 = 12, and a distance plus
		// direction sound is returned unless the direction code is 7 and the rounded value exceeds
		// 10.
		float distance = mLeftNextMainGuideDistance;

		if (2150 <= distance) {
			NaviSoundData data = new NaviSoundData();
			data.setCustomResourceId(R.raw.straight02);
			ArrayList<NaviSoundData> dataSet = new ArrayList<NaviSoundData>();
			dataSet.add(data);
			return dataSet;
		} else if (2050 <= distance && distance < 2150) {
			return null;
		} else if (350 <= distance && distance < 2050) {
			int roundedDistance = (int) ((distance + 50.0) / 100.0);
			// -1 from the lookup means no sound exists for that rounded value, giving null.
			int distanceSoundId = NaviSoundData.getDAGDistanceSoundId(roundedDistance);
			if (distanceSoundId != -1) {
				int directionSoundCode = mNextMainGuidePoint.getDirectionSoundCode();
				if (directionSoundCode == 7 && roundedDistance > 10) { // 進行方向が直進で距離が1000mを超えるなら進行方向音は不要。
					NaviSoundData data = new NaviSoundData();
					data.setCustomResourceId(R.raw.straight02);
					ArrayList<NaviSoundData> dataSet = new ArrayList<NaviSoundData>();
					dataSet.add(data);
					return dataSet;
				} else {
					NaviSoundData data = new NaviSoundData();
					data.setCustomResourceId(distanceSoundId);
					NaviSoundData secondData = new NaviSoundData();
					secondData.setDirectionType(directionSoundCode);
					secondData.setCustomResourceId(secondData.getCurrentDirectionSoundId());
					ArrayList<NaviSoundData> dataSet = new ArrayList<NaviSoundData>();
					dataSet.add(data);
					dataSet.add(secondData);
					return dataSet;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * Picks the main guide announcement window and marks it played, so each fires once per guide
	 * point. Highway: [1800, 2050) → 1, [800, 1050) → 2, [300, 550) → 4, [0, 150) → 6. Otherwise:
	 * [1950, 2050) → 1, [950, 1050) → 2, [450, 550) → 3, [150, 240) → 8, [0, 60) → 6. All else,
	 * played windows included, gives -1.
	 */
	private int getDistanceSoundType() {
		if (mNextMainGuidePoint == null) {
			return -1;
		}

		int soundType = -1;
		// The window set follows the current guide point, not the next main one.
		if (mCurrentGuidePoint.isHighway()) {
			float leftDistance = mLeftNextMainGuideDistance;

			if (1800 <= leftDistance && leftDistance < 2050) {
				if (!mNextMainGuidePoint.is2000SoundPlay()) {
					mNextMainGuidePoint.setIs2000SoundPlay(true);
					soundType = 1;
				}
			} else if (800 <= leftDistance && leftDistance < 1050) {
				if (!mNextMainGuidePoint.is1000SoundPlay()) {
					mNextMainGuidePoint.setIs1000SoundPlay(true);
					soundType = 2;
				}
			} else if (300 <= leftDistance && leftDistance < 550) {
				if (!mNextMainGuidePoint.is500SoundPlay()) {
					mNextMainGuidePoint.setIs500SoundPlay(true);
					soundType = 4;
				}
			} else if (0 <= leftDistance && leftDistance < 150) {
				if (!mNextMainGuidePoint.isRightSoundPlay()) {
					mNextMainGuidePoint.setIsRightSoundPlay(true);
					soundType = 6;
				}
			}
		} else {
			float leftDistance = mLeftNextMainGuideDistance;
			if (1950 <= leftDistance && leftDistance < 2050) {
				if (!mNextMainGuidePoint.is2000SoundPlay()) {
					mNextMainGuidePoint.setIs2000SoundPlay(true);
					soundType = 1;
				}
			} else if (950 <= leftDistance && leftDistance < 1050) {
				if (!mNextMainGuidePoint.is1000SoundPlay()) {
					mNextMainGuidePoint.setIs1000SoundPlay(true);
					soundType = 2;
				}
			} else if (450 <= leftDistance && leftDistance < 550) {
				if (!mNextMainGuidePoint.is500SoundPlay()) {
					mNextMainGuidePoint.setIs500SoundPlay(true);
					soundType = 3;
				}
			} else if (150 <= leftDistance && leftDistance < 240) {
				if (!mNextMainGuidePoint.is200SoundPlay()) {
					mNextMainGuidePoint.setIs200SoundPlay(true);
					soundType = 8;
				}
			} else if (0 <= leftDistance && leftDistance < 60) {
				if (!mNextMainGuidePoint.isRightSoundPlay()) {
					mNextMainGuidePoint.setIsRightSoundPlay(true);
					soundType = 6;
				}
			}
		}

		return soundType;
	}

	/**
	 * Only road types 8 and 1 carry a direction code; others give 0.
	 */
	private int getDirectionSoundType() {
		int soundType = 0;
		if (mNextMainGuidePoint.getRoadType() == 8) {
			soundType = mNextMainGuidePoint.getDirectionSoundCode();
		} else if (mNextMainGuidePoint.getRoadType() == 1) {
			soundType = mNextMainGuidePoint.getDirectionSoundCode();
		}

		return soundType;
	}

	/**
	 * For a normal road next main point: more than 4000 m to the main point after it gives 9, less
	 * than 130 m gives that point's direction code, anything else 0.
	 */
	private int getNextGuideDirectionType() {

		if (mNextMainGuidePoint.isNormalRoad()) {

			if (mAfterNextMainGuideDistance > 4000) {
				return 9;
			} else if (mAfterNextMainGuideDistance < 130) {
				if (mAfterNextMainGuidePoint != null) {
					return mAfterNextMainGuidePoint.getDirectionSoundCode();
				}
			}
		}

		return 0;
	}

	/*
	 * Orbis
	 */
	public boolean isOrbisSoundGuide() {
		// Checks the route's Orbis shape indices in order; the first one at or behind the matching
		// shape is set to -1 in the array and true is returned, so one call reports at most one.
		int[] orbisShapeIndexs = mNaviRouteData.getOrbisShapeIndexs();
		if (orbisShapeIndexs != null && orbisShapeIndexs.length > 0) {
			for (int i = 0; i < orbisShapeIndexs.length; i++) {
				if (orbisShapeIndexs[i] != -1 && orbisShapeIndexs[i] <= mMatchingShapeIdx) {
					orbisShapeIndexs[i] = -1;
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Code for the traffic entry found by calcNextTrafficDistance; entries of 200 m or less, or on
	 * guide 0, are never announced. Highway: 1 from 1900 m up to TRAFFIC_ANNOUNCE_METER_HIGHWAY, 2
	 * at 1000 to 1400 m; elsewhere 2 from 900 m up to TRAFFIC_ANNOUNCE_METER, 3 at 500 to 700 m.
	 * One announced flag covers both windows, so the nearer fires only if the farther did not.
	 * Exceptions give 0.
	 */
	public int getTrafficDistanceType() {
		int soundType = 0;

		try {
			if (mNaviRouteData != null && mNextTrafficGuideIndex > 0 && mTrafficIndexInVector >= 0) {
				TrafficInfo info = mNaviRouteData.getGuidePointVector().get(mNextTrafficGuideIndex).getTrafficVector()
						.get(mTrafficIndexInVector);

				if (info.getLength() <= 200) {
					return 0;
				}

				if (info.isAnnounced()) {
					return 0;
				}

				// Highway is judged from the guide point holding the entry.
				if (mNaviRouteData.getGuidePointVector().get(mNextTrafficGuideIndex).isHighway()) {
					if (mDistanceToTraffic <= GuidePoint.TRAFFIC_ANNOUNCE_METER_HIGHWAY) {
						if (mDistanceToTraffic >= 1900) {
							info.setIsAnnounced(true);
							soundType = 1;
						} else if (mDistanceToTraffic <= 1400 && mDistanceToTraffic >= 1000) {
							info.setIsAnnounced(true);
							soundType = 2;
						}
					}
				} else {
					if (mDistanceToTraffic <= GuidePoint.TRAFFIC_ANNOUNCE_METER) {
						if (mDistanceToTraffic >= 900) {
							info.setIsAnnounced(true);
							soundType = 2;
						} else if (mDistanceToTraffic <= 700 && mDistanceToTraffic >= 500) {
							info.setIsAnnounced(true);
							soundType = 3;
						}
					}
				}
			}
		} catch (Exception e) {
		}

		return soundType;
	}

	/*
	 * トンネルの音声案内すべきタイミングを検知する
	 */
	public boolean isAnnounceTunnelSound() {
		// True once per tunnel start when the tunnel is within 500 m on a highway or 200 m
		// elsewhere, judged by the current guide point.
		if (mNextTunnelStartFeatureIdx == -1 ||
				mNextTunnelStartFeatureIdx == mAnnouncedTunnelStartFeatureIdx) {
			return false;
		}

		if (mCurrentGuidePoint.isHighway()) {
			if (mDistanceToNextTunnel == -1 || mDistanceToNextTunnel > 500) {
				return false;
			}
		} else {
			if (mDistanceToNextTunnel == -1 || mDistanceToNextTunnel > 200) {
				return false;
			}
		}

		mAnnouncedTunnelStartFeatureIdx = mNextTunnelStartFeatureIdx;

		return true;
	}

	/*
	 * 自動再探索データを判定し、再探索しない場合は渋滞情報を更新する
	 */
	public boolean processAutoRerouteData() {
		// True when judgeAutoReroute finds the automatic reroute worth switching to; otherwise the
		// reroute's traffic data is copied onto the guided route. Needs mAutoRerouteData set and
		// calcNaviInfo run, since both helpers read them.
		boolean isFoundReroute = false;
		boolean isChecked = judgeAutoReroute();

		if (isChecked) {
			isFoundReroute = true;
		}

		if (!isChecked) {
			//渋滞情報更新
			updateTraffic.run();
		}

		return isFoundReroute;
	}

	private boolean judgeAutoReroute() {
		// Times are whole minutes, so remaining time below nARMinCompareTimeValue never reroutes.
		// The reroute needs more than three guide points, and its guide 1 must carry the link of
		// the guide after the current one, with either 500 m or more to the next main guide or
		// guide 2 also matching the guide after that.
		int nowLeftTimeMin = (int) mLeftNaviTime / 60;
		int reQuestTimeMin = mAutoRerouteData.getLeadTime() / 60;

		if (nowLeftTimeMin < nARMinCompareTimeValue) {
			//残り案内時間の判定
			return false;
		}
		Vector<GuidePoint> vecNowGuide = mNaviRouteData.getGuidePointVector();
		Vector<GuidePoint> vecReRequestGuide = mAutoRerouteData.getGuidePointVector();
		int nowGuideCnt = vecNowGuide.size();
		int reGuideCnt = vecReRequestGuide.size();

		boolean isAutoReroute = false;

		// 直近の案内リンクが自動再探索のルートと一致する場合のみ判定する
		if (nowLeftTimeMin >= nARMinCompareTimeValue && reGuideCnt > 3) {
			// 1.２案内目が同じ場合の距離の判定
			if (mMatchingGuideIdx + 2 < nowGuideCnt && ((vecNowGuide.get(mMatchingGuideIdx + 1).getLinkId() == vecReRequestGuide
					.get(1).getLinkId() && mLeftNextMainGuideDistance >= 500) ||
					(vecNowGuide.get(mMatchingGuideIdx + 1).getLinkId() == vecReRequestGuide.get(1).getLinkId()
							&& vecNowGuide.get(mMatchingGuideIdx + 2).getLinkId() == vecReRequestGuide.get(2)
									.getLinkId()))) {
				// 2.案内リンクidの判定
				if (vecNowGuide.size() >= vecReRequestGuide.size()) {
					// When the guided route has at least as many guides, the two are compared from
					// their ends; a differing link leads to the time check, and if all compared
					// links agree no reroute is made. A shorter guided route goes straight to the
					// time check.
					for (int i = 1; i < vecReRequestGuide.size() - 1; i++) {
						if (vecNowGuide.get((vecNowGuide.size()) - i).getLinkId() != vecReRequestGuide
								.get((vecReRequestGuide.size()) - i).getLinkId()) {
							isAutoReroute = isAutoReroute(nowLeftTimeMin, reQuestTimeMin);
							break;
						}
					}
				} else {
					isAutoReroute = isAutoReroute(nowLeftTimeMin, reQuestTimeMin);
				}
			}
		}
		return isAutoReroute;
	}

	/**
	 * Needs the new lead time to save at least nARSavedTimeValue1 minutes with 60 or fewer left,
	 * nARSavedTimeValue2 up to 120, nARSavedTimeValue3 above; with 90 minutes left and a 78 minute
	 * reroute, 12 saved minutes pass the 10 minute rule.
	 */
	private boolean isAutoReroute(int nowLeftTimeMin, int reQuestTimeMin) {
		boolean isAutoReroute = false;
		int time = nowLeftTimeMin - reQuestTimeMin;
		if (nowLeftTimeMin <= nARNextCompareTimeValue && time >= nARSavedTimeValue1
				|| nowLeftTimeMin <= nARLastCompareTimeValue && time >= nARSavedTimeValue2
				|| nowLeftTimeMin > nARLastCompareTimeValue && time >= nARSavedTimeValue3) {
			isAutoReroute = true;
		}
		return isAutoReroute;
	}

	/**
	 * Walks the guided route from the matching guide alongside the reroute's guides, pairing them
	 * by link ID. The reroute index advances every step; a match advances both, and when the
	 * reroute runs out without one the guided index moves on and the reroute index restarts at 0.
	 */
	private void updateTraffic() {
		try {
			Vector<GuidePoint> vecNowGuide = mNaviRouteData.getGuidePointVector();
			Vector<GuidePoint> vecAutoRequestGuide = mAutoRerouteData.getGuidePointVector();
			int nowGuideCnt = vecNowGuide.size();
			int reGuideCnt = vecAutoRequestGuide.size();

			for (int i = mMatchingGuideIdx; i < nowGuideCnt; i++) {
				GuidePoint guideData = vecNowGuide.get(i);
				if (guideData.hasTrafficInfo()) {
					guideData.getTrafficVector().size();
				}
			}

			// 自動再探索ルートと同一linkIdの案内点に、再探索ルート側の渋滞情報を付加し直す
			int i = mMatchingGuideIdx;
			int reI = 0;
			int distanceTrafficToCurrentGuid = 0;
			while (i < nowGuideCnt && reI < reGuideCnt) {
				boolean isMatched = vecNowGuide.get(i).getLinkId() == vecAutoRequestGuide.get(reI).getLinkId();
				// A matched guide takes the reroute's traffic when it lies 1000 m or more ahead
				// and is not the current guide, or when only the reroute has traffic for it.
				boolean isReplaced = isMatched
						&& (i != mMatchingGuideIdx && distanceTrafficToCurrentGuid >= 1000
								|| !vecNowGuide.get(i).hasTrafficInfo() && vecAutoRequestGuide.get(reI).hasTrafficInfo());

				if (isReplaced) {
					if (vecNowGuide.get(i).getTrafficVector() != null) {
						vecNowGuide.get(i).getTrafficVector().removeAllElements();
						vecNowGuide.get(i).setTrafficVector(null);
					}

					// 渋滞情報を持っていたら、付加しなおす
					vecNowGuide.get(i).setHasTrafficInfo(vecAutoRequestGuide.get(reI).hasTrafficInfo());
					vecNowGuide.get(i).setTrafficVector(vecAutoRequestGuide.get(reI).getTrafficVector());
					// On the current guide each start offset is increased by the passed part of
					// the guide, matching how calcNextTrafficDistance subtracts
					// mPassedGuideDistance from offsets on that guide.
					if (i == mMatchingGuideIdx) {
						for (int j = 0; j < vecNowGuide.get(i).getTrafficVector().size(); j++) {
							TrafficInfo trafficInfo = vecNowGuide.get(i).getTrafficVector().get(j);
							trafficInfo.setStartAt((int) (trafficInfo.getStartAt() + mPassedGuideDistance));
						}
					}
				}

				reI++;

				if (isMatched == true) {
					distanceTrafficToCurrentGuid += vecNowGuide.get(i).getDistance();
					i++;
				} else {
					// The guided index advances without a match only after the reroute side is
					// exhausted, so each unmatched guided guide costs a full pass over the
					// reroute's guides.
					if (reI == vecAutoRequestGuide.size() && i < vecNowGuide.size()) {
						// 再探索ルート側に一致がなければ次の案内点へ進む
						distanceTrafficToCurrentGuid += vecNowGuide.get(i).getDistance();
						i++;
						reI = 0;
					}
				}
			}

			for (int k = mMatchingGuideIdx; k < nowGuideCnt; k++) {
				GuidePoint guideData = vecNowGuide.get(k);

				if (guideData.hasTrafficInfo()) {
					guideData.getTrafficVector().size();
				}
			}

		} catch (Exception e) {
		}
	}

	public int getRoadTypeOfCurrentGuide() {
		return mCurrentGuidePoint.getRoadType();
	}

	/**
	 * Tests path + name + suffix joined as plain strings, so path must end with a separator.
	 */
	private boolean existFile(String path, String name, String checkname) {
		boolean isExist = false;

		try {

			File checkFile = new File(path + name + checkname);
			if (checkFile.exists())
				return true;

		} catch (Exception e) {
		}

		return isExist;
	}

	/*
	 * 画像を要求する
	 */
	public void requestRouteImage() throws UnsupportedEncodingException {
		// Collects one image name per guide point, the highway image, else the ETC image, else the
		// SAPA image, and downloads each one not yet saved as a PNG under Common.IMAGE_PATH,
		// repeating a failed request once.
		Vector<GuidePoint> vecGuide = mNaviRouteData.getGuidePointVector();

		int n = vecGuide.size();

		if (n > 0) {
			String imgHash = null;
			LogUtil.d("requestRouteImage", "Common.IMAGE_PATH : " + Common.IMAGE_PATH);

			// GuidePointのhighwayImg、etcImg、sapaImgの順に画像名を取得し、同一ファイルが既に
			// Common.IMAGE_PATHに存在しているかどうかチェックする
			Vector<String> imgHashVector = new Vector<String>();
			GuidePoint guidePoint = null;
			for (int i = 0; i < n; i++) {
				guidePoint = vecGuide.get(i);

				imgHash = guidePoint.getHighwayImg();
				if (null == imgHash || imgHash.trim().length() == 0) {
					imgHash = guidePoint.getEtcImgName();
					if (null == imgHash || imgHash.trim().length() == 0) {
						imgHash = guidePoint.getSapaImgName();
					}
				}

				if (null != imgHash && !"".equals(imgHash) && !existFile(Common.IMAGE_PATH, imgHash, ".png")) {
					imgHashVector.add(imgHash);
				}
			}// for

			// Common.IMAGE_PATHに存在していないファイルのみダウンロードする
			if (imgHashVector.size() > 0) {
				for (int j = 0; j < imgHashVector.size(); j++) {
					imgHash = imgHashVector.get(j);

					if (!requestImageData(1, imgHash)) {
						requestImageData(1, imgHash);
					}

				}
			}
		}
	}

	/**
	 * 画像を要求する
	 * 
	 * @return 画像データを受信できたか
	 * @throws UnsupportedEncodingException
	 */
	public boolean requestImageData(int nROICount, String imgHash) throws UnsupportedEncodingException {
		// Requests one image by name and passes the data to saveImages; true means only that data
		// arrived, not that saving worked.
		ImageRequestProtocol protocol = new ImageRequestProtocol();
		protocol.setData(imgHash);

		HttpRequestManager imageDataRequmanager = new HttpRequestManager(protocol, true);
		byte[] data = imageDataRequmanager.getRequestData();
		boolean isSuccess = true;
		// 正常受信の場合
		if (data != null && data.length > 0) {
			// 画像保存
			saveImages(nROICount, imgHash, data);
		} else {
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * Reads nROICount blocks of a 4-byte size and image bytes, all saved under the same name;
	 * zero-size blocks are skipped. An image wider or taller than 400 px is scaled so its longer
	 * side is 400: 800×600 becomes 400×300 and 300×900 becomes 133×400. Any exception returns
	 * false.
	 */
	private boolean saveImages(int nROICount, String imgHash, byte[] data) {
		int nPos = 0;
		int nImgSize;

		try {
			for (int i = 0; i < nROICount; i++) {
				nImgSize = HttpUtil.byteArrayToInt(data, nPos);
				nPos += 4;

				if (nImgSize > 0) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, nPos, nImgSize);
					nPos += nImgSize;
					if (bitmap.getWidth() > HIGHWAY_IMAGE_MAX_WIDTH || bitmap.getHeight() > HIGHWAY_IMAGE_MAX_WIDTH) {
						float ratio = HIGHWAY_IMAGE_MAX_WIDTH / bitmap.getWidth();
						if (bitmap.getWidth() < bitmap.getHeight()) {
							ratio = HIGHWAY_IMAGE_MAX_WIDTH / bitmap.getHeight();
						}

						Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * ratio),
								(int) (bitmap.getHeight() * ratio), true);

						saveBitMap(resizedBitmap, imgHash);

						bitmap.recycle();
						resizedBitmap.recycle();
					} else {
						saveBitMap(bitmap, imgHash);

						bitmap.recycle();
					}
				}
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Writes the bitmap as PNG to Common.IMAGE_PATH + name + .png, skipping it when the canonical
	 * path falls outside that folder, as a name containing ../ would; write errors are ignored.
	 */
	private void saveBitMap(Bitmap bitmap, String newFileName) {

		String imgName = Common.IMAGE_PATH + newFileName + ".png";
		File f = new File(imgName);
		OutputStream os = null;
		try {
			if (!isInFolder(Common.IMAGE_PATH, f)) {
				return;
			}
			f.createNewFile();
			os = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (Exception e) {
		} finally {
			if (os != null) {
				try {
					os.flush();
					os.close();
					os = null;
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Collects guide point katakana names with no MP3 under Common.SOUND_PATH and requests them in
	 * comma-separated batches of five, repeating a failed batch once. The fifth name has no comma;
	 * a final partial batch keeps a trailing comma that String.split drops, so seven names go as
	 * A,B,C,D,E and then F,G, read as two names.
	 */
	public void requestRouteSound() throws UnsupportedEncodingException {
		Vector<GuidePoint> vecGuide = mNaviRouteData.getGuidePointVector();

		int n = vecGuide.size();

		if (n > 0) {
			String guideName = null;

			Vector<String> guideNameVector = new Vector<String>();
			GuidePoint guidePoint = null;
			for (int i = 0; i < n; i++) {
				guidePoint = vecGuide.get(i);

				guideName = guidePoint.getGuideNameKatakana();
				if (null != guideName && guideName.trim().length() > 0) {
					if (!existFile(Common.SOUND_PATH, guideName, ".mp3")) {
						guideNameVector.add(guideName);
					}
				}
			}

			if (guideNameVector.size() > 0) {
				StringBuffer sBuffer = new StringBuffer();
				int nCount = 0;
				for (int j = 0; j < guideNameVector.size(); j++) {
					guideName = guideNameVector.get(j);
					nCount++;
					if (nCount == 5) {
						sBuffer.append(guideName);
						// 音声をまとめてダウンロードする
						if (!requestSoundData(nCount, sBuffer.toString())) {
							requestSoundData(nCount, sBuffer.toString());
						}
						// 次の音声分申請の準備
						sBuffer.setLength(0);
						nCount = 0;
					} else {
						if (j != guideNameVector.size()) {
							sBuffer.append(guideName + ",");
						}
					}
				}
				if ((nCount > 0) && !requestSoundData(nCount, sBuffer.toString())) {
					requestSoundData(nCount, sBuffer.toString());
				}
			}
		}
	}

	/**
	 * 音声を要求する
	 * 
	 * @return 音声データを受信できたか
	 * @throws UnsupportedEncodingException
	 */
	public boolean requestSoundData(int nROICount, String soundPath) throws UnsupportedEncodingException {
		// Sends the comma-separated names; true means only that data arrived.
		SoundRequestProtocol protocol = new SoundRequestProtocol();
		protocol.setData(soundPath);

		HttpRequestManager soundDataRequmanager = new HttpRequestManager(protocol, true);
		byte[] data = soundDataRequmanager.getRequestData();
		boolean isSuccess = true;
		// 正常受信の場合
		if (data != null && data.length > 0) {
			// 音声保存
			saveSounds(nROICount, soundPath, data);
		} else {
			isSuccess = false;
		}

		return isSuccess;
	}

	/**
	 * Reads nROICount blocks of a 4-byte size and MP3 bytes, the i-th written as SOUND_PATH + i-th
	 * name + .mp3. A block whose file would fall outside the folder is skipped while the offset
	 * still advances, and a failure on one file is ignored so later files are still tried.
	 */
	private boolean saveSounds(int nROICount, String soundPath, byte[] data) {
		int nPos = 0;
		int nImgSize;
		try {
			String[] names = soundPath.split(",");

			for (int i = 0; i < nROICount; i++) {
				nImgSize = HttpUtil.byteArrayToInt(data, nPos);
				nPos += 4;

				if (nImgSize > 0) {
					try {
						File soundFile = new File(Common.SOUND_PATH + names[i] + ".mp3");
						if (!isInFolder(Common.SOUND_PATH, soundFile)) {
							nPos += nImgSize;
							continue;
						}
						FileOutputStream fos = new FileOutputStream(soundFile);
						try {
							fos.write(data, nPos, nImgSize);
						} finally {
							nPos += nImgSize;
							fos.close();
						}
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	/**
	 * Compares canonical paths with a trailing separator on the base, so a folder /a/img does not
	 * accept /a/img2/x; a null or empty folder means the current directory.
	 */
	private static boolean isInFolder(String folderPath, File file) throws IOException {
		String base = new File(folderPath == null || folderPath.length() == 0 ? "." : folderPath).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	/*
	 * デモ用のメソッド 通常のナビ案内中には行わない
	 */
	public void initializeGuideSoundForDemo() {
		// Resets every played flag for guide, traffic and Kisei announcements so a demo can replay
		// them, but marks the last guide point's final sound as played.
		GuidePoint point = null;
		Vector<GuidePoint> vGuide = mNaviRouteData.getGuidePointVector();
		int size = vGuide.size();

		for (int i = 0; i < size; i++) {
			point = vGuide.get(i);

			point.initializeDistanceSound();

			if (i == size - 1) {
				point.setIsRightSoundPlay(true);
			}

			// 渋滞情報のアナウンスフラグを初期化
			if (point.hasTrafficInfo()) {
				int trafficInfoSize = point.getTrafficVector().size();
				for (int j = 0; j < trafficInfoSize; j++) {
					point.getTrafficVector().get(j).setIsAnnounced(false);
				}
			}

			// 規制情報のアナウンスフラグを初期化
			ArrayList<KiseiInfo> arrayListKiseiInfo = point.getArrayListKiseiInfo();
			if (arrayListKiseiInfo != null && !arrayListKiseiInfo.isEmpty()) {
				for (KiseiInfo info : arrayListKiseiInfo) {
					info.initializeDistanceSound();
				}
			}
		}
	}

	/*
	 * ルートの総距離
	 */
	public float getTotalNaviDistance() {
		return mNaviRouteData.getRouteDistance();
	}

	public int getTotalTime() {
		return mNaviRouteData.getLeadTime();
	}

	/*
	 * 案内中の距離計算
	 */
	public float getLeftNaviDistance() {
		return mLeftNaviDistance;
	}

	public void setLeftNaviDistance(float mLeftNaviDistance) {
		this.mLeftNaviDistance = mLeftNaviDistance;
	}

	/*
	 * 案内中の時間計算
	 */
	public float getLeftNaviTime() {
		return mLeftNaviTime;
	}

	/*
	 * 現在向かっている案内点までの距離
	 */
	public float getLeftNextGuideDistance() {

		return mLeftNextGuideDistance;
	}

	/*
	 * 次の主要交差点までの距離
	 */
	public float getLeftNextMainGuideDistance() {

		return mLeftNextMainGuideDistance;
	}

	/*
	 * 次の次の主要交差点までの距離
	 */
	public float getLeftAfterNextGuideDistance() {
		// -1 when there is no main guide point after the next; otherwise the two distances from
		// findMainGuidePoint added.
		float distance = -1f;

		if (mAfterNextMainGuidePoint != null) {
			distance = mLeftNextMainGuideDistance + mAfterNextMainGuideDistance;
		}

		return distance;
	}

	/*
	 * 次の主要案内点の案内名称 >案内名が文字列情報として存在しない場合は道路種別から名称を返す
	 */
	public String getNextGuideName() {
		String guideName = mNextMainGuidePoint.getGuideName();
		if (guideName == null || guideName.trim().length() == 0) {
			guideName = getGuideNameFromRoadType(mNextMainGuidePoint);
		}
		return guideName;
	}

	/**
	 * Maps road types 2, 7 and 1 to their own string resources and others to a generic one; guide
	 * type 10 overrides all with the tollgate string. Needs setContext.
	 */
	public String getGuideNameFromRoadType(GuidePoint guidePoint) {

		String guideName;
		if (guidePoint.getRoadType() == 2) {
			guideName = mContext.getString(R.string.highway_entrance);

		} else if (guidePoint.getRoadType() == 7) {
			guideName = mContext.getString(R.string.highway_exit);

		} else if (guidePoint.getRoadType() == 1) {
			guideName = mContext.getString(R.string.highway_intersecting_point);
		} else {
			guideName = mContext.getString(R.string.intersecting_point);
		}

		if (guidePoint.getGuideType() == 10) {
			guideName = mContext.getString(R.string.tollgate);
		}

		return guideName;
	}

	/**
	 * Empty with no current guide point; otherwise the road name, or a generic highway or normal
	 * road string when it is blank.
	 */
	public String getCurrentGuideRoadName() {
		String roadName;
		if (mCurrentGuidePoint == null) {
			roadName = "";
		} else {
			roadName = mCurrentGuidePoint.getRoadName();
			if (roadName == null || roadName.trim().length() == 0) {
				if (mCurrentGuidePoint.isHighway() == true) {
					roadName = mContext.getString(R.string.highway);
				} else {
					roadName = mContext.getString(R.string.normal_road);
				}
			}
		}
		return roadName;
	}

	public int getMatchingMainGuideIdx() {
		return mMatchingMainGuideIdx;
	}

	public int getMatchingGuideIdx() {
		return mMatchingGuideIdx;
	}

	public void setMatchingGuideIdx(int guideIdx) {
		mMatchingGuideIdx = guideIdx;
	}

	public int getMatchingShapeIdx() {
		return mMatchingShapeIdx;
	}

	public void setMatchingShapeIdx(int shapeIdx) {
		mMatchingShapeIdx = shapeIdx;
	}

	public int getAfterNextMainGuideDirectionImgResid() {
		// -2 when there is no main guide point after the next.
		if (mAfterNextMainGuidePoint != null) {
			return mAfterNextMainGuidePoint.getDirectionLittleImgResourceId();
		}
		return -2;
	}

	public int getNextMainGuideDirectionImgResid() {
		return mNextMainGuidePoint.getDirectionImgResourceId();
	}

	public LatLng getNextMainGuidePoint() {
		return mNextMainGuidePoint.getPoint();
	}

	public RouteReqData getRouteSettingRouteReqData() {
		return mRouteSettingRouteReqData;
	}

	public RouteReqData getNaviRouteReqData() {
		return mNaviRouteReqData;
	}

	public int isDestinationMpoi() {
		return mNaviRouteReqData.getDestination().getIsMpoi();
	}

	/**
	 * Makes the settings request, walk settings request and guided request one object, so a change
	 * through one is seen by all three.
	 */
	public void setNaviRouteReqData(RouteReqData requestData) {
		mRouteSettingRouteReqData = requestData;
		mRouteSettingRouteReqDataWalk = requestData;
		mNaviRouteReqData = requestData;
	}

	public long getConvertingWayLinkId() {
		return mConvertingWayLinkId;
	}

	public boolean isCurrentGuideHighway() {
		return mCurrentGuidePoint.isHighway();
	}

	public boolean isNextMainGuideHighway() {
		return mNextMainGuidePoint.isHighway();
	}

	/*
	 * LaneGuide
	 */
	public int[] getLaneGuideImgIdArray() {
		return mNextMainGuidePoint.getLaneGuideImgIdArray();
	}

	public String getGuideHighwayImg() {
		return mNextMainGuidePoint.getHighwayImg();
	}

	public String getGuideETCImg() {
		return mNextMainGuidePoint.getEtcImgName();
	}

	/*
	 * 次の主要案内点が料金所か判定
	 */
	public boolean isNexMainGuideTypeTG() {
		return mNextMainGuidePoint.getGuideTypeNum() == 33;
	}

	/**
	 * 高速・SAPAイメージ名を返す
	 */
	public String getSaPaImgName() {
		return mSaPaImgName;
	}

	public int getNextMainGuideRoadType() {
		return mNextMainGuidePoint.getRoadType();
	}

	public int getNextMainGuideType() {
		return mNextMainGuidePoint.getGuideType();
	}

	public LatLng getMatchingPoint() {
		return mMatchingPoint;
	}

	public void setMatchingPoint(LatLng latlng) {
		// Stores a new LatLng built from the given coordinates rather than the caller's object.
		mMatchingPoint = new LatLng(latlng.latitude, latlng.longitude);
	}

	/*-----------------------------
	 *徒歩データ
	 *---------------------------*/
	public RouteReqData getRouteSettingRouteReqDataWalk() {
		return mRouteSettingRouteReqDataWalk;
	}

	/**
	 * Performs one car route request off the main thread and reports through the handler; the
	 * setters must be called before start(). Results are written straight into the manager's
	 * fields and maps.
	 */
	class RouteRequestThread extends Thread {
		RouteReqData mRouteReqData;
		int mRouteReqType;
		long mLinkId = 0;
		Handler mHandler = null;
		int mMsg = 0;

		public RouteRequestThread(RouteReqData routeReqData) {
			mRouteReqData = routeReqData;
		}

		public void setRouteReqType(int type) {
			mRouteReqType = type;
		}

		public void setHandler(Handler handler) {
			mHandler = handler;
		}

		public void setLinkId(long linkId) {
			mLinkId = linkId;
		}

		public void setMsg(int msg) {
			mMsg = msg;
		}

		@Override
		public void run() {

			// 経由地通過後の再探索以外はtrue
			boolean isArchived = (mRouteReqType == MsgWhat.REROUTE_REQUEST.ordinal()
					&& mNaviRouteViaDestShapeIndex > 0 && mIsPassedViaDest) ? false : true;

			// isArchived is false only for a reroute after the via point was passed, with the via
			// state read from the manager when the thread runs.
			RouteRequestProtocol protocol = new RouteRequestProtocol(mRouteReqType);
			protocol.setData(mRouteReqData, mLinkId, isArchived, null);

			HttpRequestManager requestManager = new HttpRequestManager(protocol, true);
			// The multi-route search uses a longer read timeout.
			if (mRouteReqType == MsgWhat.MULTI_ROUTE_REQUEST.ordinal()) {
				requestManager.setLongReadTimeout();
			}

			byte[] data = requestManager.getRequestData();

			// 正常受信の場合
			int nResultCode = CommonHandler.ERR_TYPE_HTTP_ERROR;
			int errorCode = 0;
			if (data != null && data.length > 0) {
				// Multi-route data is split into the five candidates; its success value is 1, so
				// the check below treats both kinds alike.
				if (mRouteReqType == MsgWhat.MULTI_ROUTE_REQUEST.ordinal()) {
					nResultCode = parseMultiRouteData(data);
				} else {
					RouteData newRouteData = new RouteData();
					newRouteData.init(data, mContext);

					if (newRouteData.isParsingError()) {
						// パースに失敗
						nResultCode = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
					} else {
						nResultCode = 1;

						if (mMsg == MSG_AUTO_REROUTE_RESULT) {
							// 自動更新
							mAutoRerouteData = newRouteData;
						} else {
							// 通常、ユーザ手動更新
							mRerouteData = newRouteData;
						}
						// The raw bytes of every single route result are also kept under
						// ROUTE_TYPE_PREPARE.
						RouteManager.getInstance().setRouteByteData(RouteDataType.ROUTE_TYPE_PREPARE.ordinal(), data);
					}
				}
			} else {
				errorCode = requestManager.getResponseCode();
			}

			Message message = mHandler.obtainMessage();
			// Success sends mMsg; failures send separate codes for automatic reroute, ordinary
			// reroute and everything else, with arg1 the result code and arg2 the HTTP response
			// code when no data arrived.
			if (nResultCode == 1) {
				message.what = mMsg;
			} else {
				if (mMsg == MSG_AUTO_REROUTE_RESULT) {
					// 自動更新の失敗
					message.what = Integer.MIN_VALUE + 3;
				} else if (mMsg == MSG_REROUTE_RESULT) {
					// 通常の再探索の失敗
					message.what = Integer.MIN_VALUE + 2;
				} else {
					// その他の探索の失敗
					message.what = Integer.MIN_VALUE + 1;
				}
			}
			message.arg1 = nResultCode;
			message.arg2 = errorCode;
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Fetches a total route result; on success the same bytes and TotalData go under all five sort
	 * keys. Every failure sends what MIN_VALUE + 5, with the parsing or server error code in arg2.
	 */
	class TotalRouteRequestThread extends RouteRequestThread {
		TotalRouteRequestThread(RouteReqData routeReqData) {
			super(routeReqData);
		}

		@Override
		public void run() {
			RouteRequestProtocol protocol = new RouteRequestProtocol(mRouteReqType);
			protocol.setData(mRouteReqData, mLinkId, false, null);

			HttpRequestManager requestManager = new HttpRequestManager(protocol, false);

			byte[] data = requestManager.getRequestData();

			// 正常受信の場合
			int nResultCode = CommonHandler.ERR_TYPE_HTTP_ERROR;
			int nErrorCode = 0;

			if (data != null && data.length > 0) {

				TotalData totalData = new TotalData(mRouteReqData);
				totalData.init(data, mContext);

				if (totalData.isParsingError()) {
					// パースに失敗
					nResultCode = Integer.MIN_VALUE + 5;
					nErrorCode = TransferErrorCode.FAIL_PARSING_JORDAN.getValue();
				} else {
					if (totalData.getErrorCode() == WalkErrorCode.SUCCESS.getValue()) {
						mRouteByteHashMap.put(RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal(), data);
						mRouteDataHashMap.put(RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal(), totalData);

						mRouteByteHashMap.put(RouteDataType.ROUTE_TYPE_GUIDE_TIME_SORT.ordinal(), data);
						mRouteDataHashMap.put(RouteDataType.ROUTE_TYPE_GUIDE_TIME_SORT.ordinal(), totalData);

						mRouteByteHashMap.put(RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal(), data);
						mRouteDataHashMap.put(RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal(), totalData);

						mRouteByteHashMap.put(RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal(), data);
						mRouteDataHashMap.put(RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal(), totalData);

						mRouteByteHashMap.put(RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal(), data);
						mRouteDataHashMap.put(RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal(), totalData);

						nResultCode = 1;
					} else {
						nResultCode = Integer.MIN_VALUE + 5;
						nErrorCode = totalData.getErrorCode();
					}
				}

			} else {
				// データ取得に失敗
				nErrorCode = requestManager.getResponseCode();
			}

			if (mHandler != null) {
				Message message = mHandler.obtainMessage();
				if (nResultCode == 1) {
					message.what = mMsg;
				} else {
					message.what = Integer.MIN_VALUE + 5;
				}
				message.arg1 = nResultCode;
				message.arg2 = nErrorCode;
				mHandler.sendMessage(message);
			}
		}
	}

	/**
	 * Fetches a walk route; on success the WalkData becomes both the automatic and the ordinary
	 * reroute result and is stored under the walk key. Every failure sends what MIN_VALUE + 4.
	 */
	class WalkRouteRequestThread extends RouteRequestThread {
		WalkRouteRequestThread(RouteReqData routeReqData) {
			super(routeReqData);
		}

		@Override
		public void run() {
			RouteRequestProtocol protocol = new RouteRequestProtocol(mRouteReqType);
			protocol.setData(mRouteReqData, mLinkId, false, null);

			HttpRequestManager requestManager = new HttpRequestManager(protocol, false);

			byte[] data = requestManager.getRequestData();

			// 正常受信の場合
			int nResultCode = CommonHandler.ERR_TYPE_HTTP_ERROR;
			int nErrorCode = 0;

			if (data != null && data.length > 0) {

				WalkData walkData = new WalkData();
				walkData.init(data, mContext);

				if (walkData.isParsingError()) {
					// パースに失敗
					nResultCode = CommonHandler.ERR_TYPE_DATA_PARSING_ERROR;
				} else {
					if (walkData.getErrorCode() == WalkErrorCode.SUCCESS.getValue()) {
						// 自動更新
						mAutoRerouteData = walkData;

						// 通常、ユーザ手動更新
						mRerouteData = walkData;

						mRouteByteHashMap.put(RouteDataType.ROUTE_TYPE_WALK.ordinal(), data);
						mRouteDataHashMap.put(RouteDataType.ROUTE_TYPE_WALK.ordinal(), walkData);

						nResultCode = 1;
					} else {
						nResultCode = Integer.MIN_VALUE + 4;
						nErrorCode = walkData.getErrorCode();
					}
				}

			} else {
				// データ取得に失敗
				nErrorCode = requestManager.getResponseCode();
			}

			if (mHandler != null) {
				Message message = mHandler.obtainMessage();
				if (nResultCode == 1) {
					message.what = mMsg;
				} else {
					message.what = Integer.MIN_VALUE + 4;
				}
				message.arg1 = nResultCode;
				message.arg2 = nErrorCode;
				mHandler.sendMessage(message);
			}
		}
	}

	// リンクID変換系#経路変換
	private class LinkIdRequestThread extends Thread {
		/**
		 * This thread performs the link ID conversion; any result code other than the HTTP error,
		 * parse results included, is reported as mMsg, and the parsed link ID is stored in
		 * mConvertingWayLinkId before the message is sent.
		 */
		RouteReqData mRouteReqData;
		Handler mHandler = null;
		int mMsg = 0;
		boolean mIsRequestHighwayLinkId = false;

		LinkIdRequestThread(RouteReqData routeReqData) {
			mRouteReqData = routeReqData;
		}

		public void setIsRequestHighwayLinkId(boolean bool) {
			mIsRequestHighwayLinkId = bool;
		}

		public void setHandler(Handler handler) {
			mHandler = handler;
		}

		public void setMsg(int msg) {
			mMsg = msg;
		}

		@Override
		public void run() {
			LinkIdRequestProtocol protocol = new LinkIdRequestProtocol();
			protocol.setData(mRouteReqData);

			HttpRequestManager requestManager = new HttpRequestManager(protocol, RES_ARCHIVED);
			byte[] data = requestManager.getRequestData();

			// 正常受信の場合
			int nResultCode = CommonHandler.ERR_TYPE_HTTP_ERROR;
			int errorCode = 0;

			if (data != null && data.length > 0) {
				nResultCode = protocol.parseData(data, mIsRequestHighwayLinkId);
				mConvertingWayLinkId = protocol.getConvertingWayLinkId();
			} else {
				errorCode = requestManager.getResponseCode();
			}

			Message message = mHandler.obtainMessage();
			if (nResultCode != CommonHandler.ERR_TYPE_HTTP_ERROR) {
				message.what = mMsg;
			} else {
				message.what = Integer.MIN_VALUE + 1;
			}
			message.arg1 = nResultCode;
			message.arg2 = errorCode;
			mHandler.sendMessage(message);
		}
	}

	public void initRouteHashMap() {
		if (mRouteByteHashMap != null && !mRouteByteHashMap.isEmpty()) {
			mRouteByteHashMap.clear();
		}
		if (mRouteDataHashMap != null && !mRouteDataHashMap.isEmpty()) {
			mRouteDataHashMap.clear();
		}
	}

	/**
	 * True within 500 m of the next main guide point.
	 */
	public boolean isDistance500Meter() {
		if (getLeftNextMainGuideDistance() <= 500) {
			return true;
		} else {
			return false;
		}
	}

	public RouteData getAutoRerouteData() {
		return mAutoRerouteData;
	}

	public void setAutoRerouteData(RouteData autoRerouteData) {
		mAutoRerouteData = autoRerouteData;
	}

	public void setRerouteData(RouteData rerouteData) {
		mRerouteData = rerouteData;
	}

	/*
	 * 指定ルートのプログレスバー描画用の渋滞情報文字列を作成する
	 */
	public String getTrafficInfoForNaviProgressBar(RouteData naviRouteData) {

		// Same triples as the guided route version for any route; null for a null route or one
		// with no traffic.
		String result = null;
		if (naviRouteData != null) {
			Vector<ShapePoint> vecPoint = naviRouteData.getShapePointVector();

			int accumDistance = 0;
			for (ShapePoint point : vecPoint) {
				int trafficLevel = point.getTrafficLevel();
				if (trafficLevel != 0) {
					if (result == null) {
						result = accumDistance + "," + (int) (accumDistance + point.getDistanceToNextShape()) + ","
								+ trafficLevel;
					} else {
						result += ":" + accumDistance + ","
								+ (int) (accumDistance + point.getDistanceToNextShape()) + "," + trafficLevel;
					}
				}

				accumDistance = (int) (accumDistance + point.getDistanceToNextShape());
			}
		}

		return result;
	}

	/*
	 * 指定ルートのハイウェイビュー表示用データを作成する
	 */
	public ArrayList<ArrayList<HighwayViewItem>> makeHighwayViewData(RouteData route) {
		// Builds highway view lists for any route with the same rules as makeHighwayViewData() and
		// returns them without touching the stored lists; ETAs are formatted with HH_mm_FORMAT.
		if (route == null) {
			return null;
		}

		ArrayList<ArrayList<HighwayViewItem>> list = new ArrayList<ArrayList<HighwayViewItem>>();

		int distance = 0;
		int accumHighwayDistance = 0;
		int accumNormalRoadDistance = 0;
		int accumTime = 0;
		int intersceptingPrevIndex = 0;
		String format;
		ArrayList<HighwayViewItem> highwayDataList = new ArrayList<HighwayViewItem>();
		GuidePoint guidePointPrev = null;
		GuidePoint guidePoint = null;

		Vector<GuidePoint> vecPoint = route.getGuidePointVector();
		int nVecSize = vecPoint.size();

		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < nVecSize; i++) {
			guidePoint = vecPoint.get(i);

			guidePointPrev = i - 1 >= 0 ? vecPoint.get(i - 1) : null;

			int trafficDistance = guidePoint.getTrafficDistance();
			int trafficLevel = guidePoint.getTrafficLevel();

			if (guidePoint.isHighway() || guidePoint.getRoadType() == 7) {
				if (guidePoint.getRoadType() == 2) {
					intersceptingPrevIndex = guidePoint.getIndex();
				} else {
					if (guidePoint.getGuideType() == 10 || guidePoint.getGuideType() == 20
							|| guidePoint.getGuideType() == 21 || guidePoint.getGuideType() == 30
							|| guidePoint.getGuideType() == 31 || guidePoint.getRoadType() == 7) {
						if (guidePointPrev != null) {
							distance += guidePointPrev.getDistance();

							accumHighwayDistance = distance;
							accumTime += guidePointPrev.getElapsedTime();

							int addSeconds = accumTime;
							calendar.add(Calendar.SECOND, addSeconds);
							format = HH_mm_FORMAT.format(calendar.getTime());

							HighwayViewItem addData = new HighwayViewItem(guidePoint, accumHighwayDistance,
									accumTime, intersceptingPrevIndex, format);
							addData.setTrafficLevel(trafficLevel);
							if (highwayDataList.size() > 0) {
								addData.setTrafficLevelPrev(highwayDataList.get(highwayDataList.size() - 1)
										.getTrafficLevel());
							}
							highwayDataList.add(addData);

							intersceptingPrevIndex = guidePoint.getIndex();
						}

						distance = 0;
						accumTime = 0;
					} else {
						if (guidePointPrev != null) {
							distance += guidePointPrev.getDistance();
							accumTime += guidePointPrev.getElapsedTime();
							if (highwayDataList.size() > 0
									&& guidePoint.getTrafficLevel() > highwayDataList
											.get(highwayDataList.size() - 1).getTrafficLevel()) {
								highwayDataList.get(highwayDataList.size() - 1).setTrafficLevel(
										guidePoint.getTrafficLevel());
							}

							accumNormalRoadDistance = distance;
						}
					}
				}
			}

			if (guidePoint.getRoadType() == 7 || i == nVecSize - 1) {
				ArrayList<HighwayViewItem> list_ = new ArrayList<HighwayViewItem>();
				for (int j = highwayDataList.size() - 1; j >= 0; j--) {
					list_.add(highwayDataList.get(j));
				}

				list.add(list_);
				highwayDataList = new ArrayList<HighwayViewItem>();
			}
		}

		return list;
	}

	/*
	 * 次の主要交差点の方面案内
	 */
	public GuideSign getNextMainGuideSign() {
		return mNextMainGuidePoint.getGuideSign();
	}

	public GuidePoint getNextMainGuide() {
		return mNextMainGuidePoint;
	}

	public boolean hasViaLocation() {
		// True whenever checkViaDest found a via shape index, 0 included.
		return getNaviRouteViaDestShapeIndex() >= 0 ? true : false;
	}

	public int getNaviRouteViaDestShapeIndex() {
		return mNaviRouteViaDestShapeIndex;
	}

	public ShapePoint getMatchingShapeIndexPoint() {
		return mNaviRouteData.getShapePointVector().get(mMatchingShapeIdx);
	}

	/**
	 * Kisei entry chosen by findNextKiseiDistance for getKiseiDistanceType, null when none is
	 * pending.
	 */
	private KiseiInfo mMatchingKiseiInfo = null;

	public int getmKiseiRegulationType() {
		return mKiseiRegulationType;
	}

	public void setmKiseiRegulationType(int mKiseiRegulationType) {
		this.mKiseiRegulationType = mKiseiRegulationType;
	}

	public int getmKiseiSituationType() {
		return mKiseiSituationType;
	}

	public void setmKiseiSituationType(int mKiseiSituationType) {
		this.mKiseiSituationType = mKiseiSituationType;
	}

	// ルートマッチングに成功した経験があるか
	private boolean mMatchingLeastOnce = false;

	public int getGuideSoundCheck() {
		return guideSoundCheck;
	}

	public void setGuideSoundCheck(int check) {
		this.guideSoundCheck = check;
	}

	public KiseiInfo getMatchingKiseiInfo() {
		return mMatchingKiseiInfo;
	}
}
