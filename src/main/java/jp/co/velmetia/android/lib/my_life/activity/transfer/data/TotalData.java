/*
 * Turns a binary route-search response into per-route summaries and sorted views of them.
 * init(byte[], Context) reads a 40-byte header of ints, parses the embedded XML into a JordanData
 * through a SAX handler, and then reads a walking trailer. If the XML result is not valid it
 * builds one walking-only route; otherwise it adds walking sections before and after each
 * candidate route. It then calls init(JordanData, Context), which groups sections by route,
 * section and sub-section, flattens and renumbers them, builds one TotalRouteData per Hyouka, and
 * fills five arrays that share those objects in different orders. Failures set mIsParsingError or
 * leave a non-success mErrorCode, and they stop processing before the sorted arrays are built.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.data;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferErrorCode;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;

import kr.co.velvenix.jordan.xml.data.JordanData;
import kr.co.velvenix.jordan.xml.data.JordanIconCode;
import kr.co.velvenix.jordan.xml.data.JordanIconManager;
import kr.co.velvenix.jordan.xml.data.JordanIconType;
import kr.co.velvenix.jordan.xml.data.Nstatus;
import kr.co.velvenix.jordan.xml.data.route.Hyouka;
import kr.co.velvenix.jordan.xml.data.route.Route;
import kr.co.velvenix.jordan.xml.handler.JordanContentHandler;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class TotalData extends RouteData {

	final String LOG_TAG = TotalData.class.getSimpleName();

	/**
	 * Parsed XML result; init(JordanData, Context) replaces it with its argument.
	 */
	private JordanData jordanData = null;
	/**
	 * One summary per Hyouka, in sorted Hyouka order; the five sort arrays below hold these same
	 * instances, so changing an element through one view changes it in every view.
	 */
	private TotalRouteData[] totalRoutes = null;
	private TotalRouteData[] sortRowOrderArrivalTime = null;
	private TotalRouteData[] sortRowOrderGuideTime = null;
	private TotalRouteData[] sortRowOrderCharge = null;
	private TotalRouteData[] sortRowOrderTransferInning = null;
	private TotalRouteData[] sortRowOrderLastTime = null;
	private RouteReqData routeReqData;

	/**
	 * Header ints from byte offsets 4 to 32; a distance above 0 causes a walking section to be
	 * inserted before or after each route, and X/Y are exposed only through getters.
	 */
	private int startWalkDistance;
	private int startWalkTime;
	private int startWalkX;
	private int startWalkY;
	private int goalWalkDistance;
	private int goalWalkTime;
	private int goalWalkX;
	private int goalWalkY;

	/**
	 * Trailer values read after the XML; walkDistance and walkTime build the all-walk route, and
	 * goalExitInfo is attached to the goal walking section.
	 */
	private int walkDistance;
	private int walkTime;
	private String goalExitInfo;

	public TotalData(RouteReqData routeReq) {
		// init(byte[], Context) reads the departure, destination and time from this request when
		// building walking sections, while init(JordanData, Context) skips sorting when it is
		// null.
		routeReqData = routeReq;
	}

	/**
	 * 応答データを解析する。<br>
	 * 解析後、init(JordanData, Context) を呼び出す。
	 */
	@Override
	public void init(byte[] res, Context context) {
		// A null or empty response returns without touching any state, so mErrorCode keeps its
		// previous value.
		if (res == null || res.length == 0) {
			return;
		}

		// エラー。
		mErrorCode = HttpUtil.byteArrayToInt(res, 0);
		// Any code other than SUCCESS stops here, so callers tell a server error from a malformed
		// body by mErrorCode rather than mIsParsingError.
		if (mErrorCode != TransferErrorCode.SUCCESS.getValue()) {
			return;
		}
		// The header is ten 4-byte ints (error, four start-walk values, four goal-walk values, XML
		// length), so fewer than 40 bytes is a parse error.
		if (res.length < 40) {
			mIsParsingError = true;
			return;
		}

		// 始発までの徒歩時間、距離。
		startWalkDistance = HttpUtil.byteArrayToInt(res, 4);
		startWalkTime = HttpUtil.byteArrayToInt(res, 8);
		startWalkX = HttpUtil.byteArrayToInt(res, 12);
		startWalkY = HttpUtil.byteArrayToInt(res, 16);
		// 終着からの徒歩時間、距離。
		goalWalkDistance = HttpUtil.byteArrayToInt(res, 20);
		goalWalkTime = HttpUtil.byteArrayToInt(res, 24);
		goalWalkX = HttpUtil.byteArrayToInt(res, 28);
		goalWalkY = HttpUtil.byteArrayToInt(res, 32);

		// 長さ。
		int len = HttpUtil.byteArrayToInt(res, 36);
		// Comparing against res.length - 40 rather than computing len + 40 cannot overflow for a
		// huge len; for a 100-byte response, a len of up to 60 is accepted.
		if (len < 0 || len > res.length - 40) {
			mIsParsingError = true;
			return;
		}
		// XML。
		InputStream is = new ByteArrayInputStream(res, 40, len);
		try {
			jordanData = new JordanData();

			// XML出力を解析、格納。
			SAXParserFactory saxFactory = SAXParserFactory.newInstance();
			SAXParser sp = saxFactory.newSAXParser();
			XMLReader reader = sp.getXMLReader();
			// The feature settings have their own try, so a reader that rejects them still goes on
			// to parse.
			try {
				// 外部エンティティを読み込まない。
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception ignore) {
			}
			// The handler fills jordanData during the parse; any exception from parser setup,
			// malformed XML or the handler marks a parse error, and the stream is closed in
			// finally.
			reader.setContentHandler(new JordanContentHandler(jordanData));//ContentHandlerをセット
			reader.parse(new InputSource(is));

		} catch (Exception e) {
			mIsParsingError = true;
			return;
		} finally {
			try {
				is.close();
			} catch (IOException ignore) {
			}
		}

		// 経路データ後ろから開始。
		int bitesCnt = len + 40;
		// The trailer needs 12 bytes (walk distance, walk time, exit-info length) right after the
		// XML; with len 60 it starts at byte 100.
		if (res.length - bitesCnt < 12) {
			mIsParsingError = true;
			return;
		}
		walkDistance = HttpUtil.byteArrayToInt(res, bitesCnt);
		bitesCnt += 4;
		walkTime = HttpUtil.byteArrayToInt(res, bitesCnt);
		bitesCnt += 4;
		int exitInfoLen = HttpUtil.byteArrayToInt(res, bitesCnt);
		bitesCnt += 4;
		// The same overflow-free bound is used for the exit info, which is decoded with the
		// platform default charset.
		if (exitInfoLen < 0 || exitInfoLen > res.length - bitesCnt) {
			mIsParsingError = true;
			return;
		}
		goalExitInfo = new String(res, bitesCnt, exitInfoLen);

		String walkLabel = "";
		// Without a Context the walk label stays empty, but all other processing still runs.
		if (context == null) {
		} else {
			walkLabel = context.getResources().getString(R.string.ranger_navi_total_walk);
		}

		// ルート検索様のエラー処理
		if (!jordanData.isValid()) {
			// 徒歩経路を作成。
			// 到着、経由駅。
			Route walkRoute = new Route();
			// 利用、ルート。
			walkRoute.routeNo = 0;
			// When the XML result is not valid, the response is replaced by a single walking route
			// (route 0, section 0) built from the trailer's walk values.
			walkRoute.lineNo = 0;

			// 出発時刻。
			if (!routeReqData.isBlnDeparture()) {
				// 到着指定の場合の出発時刻。
				Calendar fromCal = Calendar.getInstance();
				// With an arrival time, the request time is the arrival, so departure is walkTime
				// minutes earlier; arriving at 09:00 with 15 minutes of walking gives fromTime 525
				// (08:45) and toTime 540, since times are kept as minutes since midnight plus a
				// formatted string.
				fromCal.setTimeInMillis(routeReqData.getTimeMiliis() - walkTime * 60 * 1000);
				// 出発。
				walkRoute.fromTime = fromCal.get(Calendar.HOUR_OF_DAY) * 60 + fromCal.get(Calendar.MINUTE);
				walkRoute.fromDateTime = RangerNaviStatic.ROUTE_SECTION_DATE_PARSER_FORMAT.format(fromCal.getTime());
				// 到着。
				fromCal.setTimeInMillis(routeReqData.getTimeMiliis());
				walkRoute.toTime = fromCal.get(Calendar.HOUR_OF_DAY) * 60 + fromCal.get(Calendar.MINUTE);
				walkRoute.toDateTime = RangerNaviStatic.ROUTE_SECTION_DATE_PARSER_FORMAT.format(fromCal.getTime());
			} else {
				// 出発指定の場合の出発時刻。
				Calendar toCal = Calendar.getInstance();
				// With a departure time, the request time is the departure, and the arrival is
				// walkTime minutes later.
				toCal.setTimeInMillis(routeReqData.getTimeMiliis());
				// 出発。
				walkRoute.fromTime = toCal.get(Calendar.HOUR_OF_DAY) * 60 + toCal.get(Calendar.MINUTE);
				walkRoute.fromDateTime = RangerNaviStatic.ROUTE_SECTION_DATE_PARSER_FORMAT.format(toCal.getTime());
				// 到着。
				toCal.setTimeInMillis(routeReqData.getTimeMiliis() + walkTime * 60 * 1000);
				walkRoute.toTime = toCal.get(Calendar.HOUR_OF_DAY) * 60 + toCal.get(Calendar.MINUTE);
				walkRoute.toDateTime = RangerNaviStatic.ROUTE_SECTION_DATE_PARSER_FORMAT.format(toCal.getTime());
			}

			// 路線名。
			walkRoute.rosenName = walkLabel;
			// 出発地点。
			walkRoute.fromEkiName = "".equals(routeReqData.getDeparture().getAddress()) ? routeReqData.getDeparture().getName() : routeReqData.getDeparture().getAddress();
			// 到着地点。
			walkRoute.toEkiName = routeReqData.getDestination().getName();
			// ルートNo。
			walkRoute.routeNo = 0;
			// 区間No。
			walkRoute.lineNo = 0;
			// 徒歩終着。
			walkRoute.iconCode = (short) JordanIconCode.WALK_START_END.ordinal();
			walkRoute.kyori = walkDistance;

			// 完全徒歩経路様に生成。
			Nstatus ns = new Nstatus();
			// Setting the count to 1 and supplying one Hyouka with routeCount 1 and one Route
			// keeps the counts consistent, because init(JordanData, Context) sizes its arrays from
			// them.
			ns.setCount(1);
			jordanData.setNstatus(ns);
			Hyouka hyouka = new Hyouka();
			hyouka.setRouteNo((short) 0);
			hyouka.setRouteCount((short) 1);
			hyouka.setMinute(walkTime);
			hyouka.setDistance(walkDistance);
			jordanData.setHoukas(new Hyouka[] { hyouka });
			ArrayList<Route> rs = new ArrayList<Route>();
			rs.add(walkRoute);
			jordanData.setRouteList(rs);
		} else {

			// ルート検索様へエラー処理
			Hyouka[] houkas = jordanData.getHoukas();
			// A null evaluation entry is a parse error, because the loops below call methods on
			// every entry.
			for (Hyouka hyou : houkas) {
				// 方策の評価情報が欠けている。
				if (hyou == null) {
					mIsParsingError = true;
					return;
				}
			}

			// 始発までの徒歩がある場合。
			if (startWalkDistance > 0) {
				Calendar cal = Calendar.getInstance();
				ArrayList<Route> routes = jordanData.getRouteList();
				int hyouCount = jordanData.getNstatus().getCount();
				// One slot per candidate, indexed by routeNo, so each route gets exactly one start
				// walk.
				Route[] startWalks = new Route[hyouCount];
				Hyouka[] hyous = jordanData.getHoukas();

				// 始発までの徒歩経路を設定。
				for (Route r : routes) {
					// The first part of the first section (lineNo 0, sub 0) is where the start
					// walk ends.
					if (r.lineNo == 0 && r.lineNoSub == 0) {
						if (r.routeNo < 0 || r.routeNo >= hyouCount) {
							mIsParsingError = true;
							return;
						}
						try {
							Route copy = new Route();
							copy.routeNo = r.routeNo;
							copy.lineNo = 0;
							copy.lineNoSub = 0;
							copy.iconCode = (short) JordanIconCode.WALK_START.ordinal();
							copy.rosenName = walkLabel;
							copy.lineName = "";
							copy.trafficMessage = "";
							copy.josyaichi = "";
							copy.ryoukin = 0;
							copy.kyori = startWalkDistance;

							// 始発時刻から。
							Date depDate = RangerNaviStatic.ROUTE_SECTION_DATE_PARSER_FORMAT.parse(r.fromDateTime);
							cal.setTime(depDate);
							// Example: a first departure at 08:30 with startWalkTime 10 gives the
							// walk a toTime of 510 and a fromTime of 500 (08:20); the departure
							// name falls back to the address when the name is null or empty.
							copy.toTime = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
							// 出発時刻へ変更。
							depDate.setTime(depDate.getTime() - (startWalkTime * 60 * 1000));
							cal.setTime(depDate);
							copy.fromTime = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
							copy.fromDateTime = RangerNaviStatic.ROUTE_SECTION_DATE_PARSER_FORMAT.format(depDate);
							// 出発地点を再設定。
							String fromEkiName = routeReqData.getDeparture().getName();
							if (fromEkiName == null || fromEkiName.isEmpty()) {
								fromEkiName = routeReqData.getDeparture().getAddress();
							}
							copy.fromEkiName = fromEkiName;
							// 経由位置設定。
							copy.toDateTime = r.fromDateTime;
							copy.toDiagramType = r.fromDiagramType;
							copy.toEkiName = r.fromEkiName;

							startWalks[r.routeNo] = copy;
						} catch (ParseException ignore) {
						}
					}
				}

				// 全区間を +1 する。
				for (Route r : routes) {
					// Shifting every section number frees lineNo 0 for the walk, so sections 0,1,2
					// become 1,2,3 and the route count goes from 3 to 4; this must run after the
					// copies are made, because the match above uses lineNo == 0.
					r.lineNo++;
				}
				// 最大区間を +1 する。
				for (Hyouka hyou : hyous) {
					hyou.setRouteCount((short) (hyou.getRouteCount() + 1));
				}

				// 徒歩区間をリストへ追加。
				for (int i = 0; i < hyouCount; i++) {
					// Position in the list does not matter, because init(JordanData, Context)
					// places each section by its numbers.
					routes.add(startWalks[i]);
				}
			}

			// 終着までの設定。
			if (goalWalkDistance > 0) {
				Calendar cal = Calendar.getInstance();
				ArrayList<Route> routes = jordanData.getRouteList();
				int hyouCount = jordanData.getNstatus().getCount();
				Route[] goalWalks = new Route[hyouCount];
				Hyouka[] hyous = jordanData.getHoukas();

				// 終着からの徒歩経路を設定。
				for (Route r : routes) {
					for (Hyouka houka : hyous) {
						if (houka.getRouteNo() == r.routeNo) {
							// The last section is the one where lineNo == routeCount - 1, using
							// counts already raised by the start walk; with a count of 4, lineNo 3
							// matches, the walk gets lineNo 4, and the count becomes 5.
							if (r.lineNo == houka.getRouteCount() - 1) {
								if (r.routeNo < 0 || r.routeNo >= hyouCount) {
									mIsParsingError = true;
									return;
								}
								try {
									Route copy = new Route();
									copy.routeNo = houka.getRouteNo();
									copy.lineNo = (short) (r.lineNo + 1);
									copy.lineNoSub = 0;
									copy.iconCode = (short) JordanIconCode.WALK_END.ordinal();
									copy.rosenName = walkLabel;
									copy.lineName = "";
									copy.trafficMessage = "";
									copy.josyaichi = "";
									copy.ryoukin = 0;
									copy.kyori = goalWalkDistance;
									copy.exitInfo = goalExitInfo;

									// 到着地点。
									Date depDate = RangerNaviStatic.ROUTE_SECTION_DATE_PARSER_FORMAT.parse(r.toDateTime);
									cal.setTime(depDate);
									copy.fromTime = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
									// 到着時刻へ変更。
									depDate.setTime(depDate.getTime() + (goalWalkTime * 60 * 1000));
									cal.setTime(depDate);
									copy.toTime = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
									copy.fromDateTime = r.toDateTime;
									copy.fromDiagramType = r.toDiagramType;
									copy.fromEkiName = r.toEkiName;
									// 到着地点を再設定。
									copy.toDateTime = RangerNaviStatic.ROUTE_SECTION_DATE_PARSER_FORMAT.format(depDate);
									String toEkiName = routeReqData.getDestination().getName();
									if (toEkiName == null || toEkiName.isEmpty()) {
										toEkiName = routeReqData.getDestination().getAddress();
									}
									copy.toEkiName = toEkiName;

									goalWalks[r.routeNo] = copy;
								} catch (ParseException ignore) {
								}
							}
						}
					}
				}

				// 最大区間を +1 する。
				for (Hyouka hyou : hyous) {
					hyou.setRouteCount((short) (hyou.getRouteCount() + 1));
				}

				// 徒歩区間をリストへ追加。
				for (int i = 0; i < hyouCount; i++) {
					routes.add(goalWalks[i]);
				}
			}
		}

		// アプリ動作用にデータ解析処理を行う。
		init(jordanData, context);
	}

	/**
	 * 解析済みの経路データから各方策の情報とソート済データを作成する。
	 */
	public void init(JordanData jordanData, Context context) {
		// Null data or a zero count returns with the existing summaries and sorted arrays
		// unchanged.
		if (jordanData == null || jordanData.getNstatus().getCount() == 0) {
			return;
		}

		this.jordanData = jordanData;

		// 各方策の情報
		Hyouka[] houkas = jordanData.getHoukas();
		// Evaluations are sorted with Hyouka's natural order, and totalRoutes below follows that
		// order.
		Arrays.sort(houkas);
		// 方策分の空area作成（方策No順、区間No順に格納するため）
		Route[][][] routeArrays = new Route[houkas.length][][];
		// Sections are first placed into a grid of [routeNo][lineNo][lineNoSub]; the middle size
		// comes from the Hyouka's route count and the inner size from splitCount + 1, and any
		// index out of range marks a parse error before the routes are replaced.
		for (Route route : jordanData.getRouteList()) {

			if (route.routeNo < 0 || route.routeNo >= houkas.length) {
				mIsParsingError = true;
				return;
			}

			// 経路ごとの初期化
			if (routeArrays[route.routeNo] == null) {
				routeArrays[route.routeNo] = new Route[houkas[route.routeNo]
						.getRouteCount()][];
			}

			if (route.lineNo < 0 || route.lineNo >= routeArrays[route.routeNo].length) {
				mIsParsingError = true;
				return;
			}

			// 区間しごとの初期化
			if (routeArrays[route.routeNo][route.lineNo] == null) {
				routeArrays[route.routeNo][route.lineNo] = new Route[(route.splitCount + 1)];
			}

			if (route.lineNoSub < 0 || route.lineNoSub >= routeArrays[route.routeNo][route.lineNo].length) {
				mIsParsingError = true;
				return;
			}

			// 格納
			routeArrays[route.routeNo][route.lineNo][route.lineNoSub] = route;

		}

		// An existing routes array from JordanData is reused, and only rows that are still null
		// are filled.
		Route[][] routes = jordanData.getRoutes();

		// ルート情報の初期化
		if (routes == null) {
			routes = new Route[houkas.length][];
		}

		// 分割したrouteデータを1区間ずつ設定する
		for (int routeNo = 0; routeNo < houkas.length; routeNo++)// 方策No順
		{
			// The total of all sub-section parts becomes the flattened length of the route.
			int lineNoCount = 0;// 全区間数
			for (int lineNo = 0; lineNo < routeArrays[routeNo].length; lineNo++)// 区間No順
			{
				lineNoCount += routeArrays[routeNo][lineNo].length;
			}

			int figureLineNo = 0;
			for (int lineNo = 0; lineNo < routeArrays[routeNo].length; lineNo++)// 区間No順
			{
				for (int subLineNo = 0; subLineNo < routeArrays[routeNo][lineNo].length; subLineNo++)// 区間サブNo順
				{
					if (routes[routeNo] == null)// 方策ごとの初期化
					{
						routes[routeNo] = new Route[lineNoCount];
						// The Hyouka's route count is overwritten with the flattened length.
						houkas[routeArrays[routeNo][lineNo][subLineNo].routeNo].setRouteCount((short) lineNoCount);
					}

					routes[routeNo][figureLineNo] = routeArrays[routeNo][lineNo][subLineNo];
					// The left-hand figureLineNo++ is evaluated first, so the right side sees the
					// incremented value and the minus one yields the slot index; sections 0 (1
					// part), 1 (2 parts) and 2 become lineNos 0,1,2,3, with a route count of 4.
					routes[routeNo][figureLineNo++].lineNo = (short) (figureLineNo - 1);
				}
			}
		}

		jordanData.setRoutes(routes);

		TotalRouteData[] totalRoutes = new TotalRouteData[jordanData.getHoukas().length];
		for (int i = 0; i < totalRoutes.length; i++) {
			Hyouka houka = jordanData.getHoukas()[i];
			TotalRouteData totalRoute = totalRoutes[i];
			if (totalRoute == null) {
				totalRoute = new TotalRouteData();
				totalRoutes[i] = totalRoute;
			}

			// 経路を取得
			Route[] totalRouteList = jordanData.getRoutes()[houka.getRouteNo()];

			// 塊を取得
			int[] icons = new int[totalRouteList.length];
			// icons is indexed by the flattened lineNo, and walkCount counts sections whose icon
			// type is not in the walk group.
			int walkCount = 0;
			for (Route route : totalRouteList) {
				icons[route.lineNo] = route.iconCode;
				if (!JordanIconManager.isWalkGroup(JordanIconManager.GetJordanIconType(route.iconCode))) {
					walkCount++;
				}
			}
			int[] iconUniqueBuf = new int[totalRouteList.length];// 塊の重複を除いたもの

			// 乗り物情報
			int prvIconUnique = JordanIconType.EMPTY.ordinal();
			// Bus-group types are recorded, skipping one equal to the last recorded; other types
			// do not reset the comparison, so A, walk, A, B gives A, B.
			int iconUniqueCount = 0;
			for (int j = 0; j < totalRouteList.length; j++) {
				int unique = JordanIconManager.GetJordanIconType(icons[j]);
				if (JordanIconManager.isBusGroup(unique) && prvIconUnique != unique) {
					iconUniqueBuf[iconUniqueCount] = unique;
					prvIconUnique = unique;
					iconUniqueCount++;
				}
			}

			totalRoute.rowOrder = houka.getRowOrder();
			totalRoute.routeNo = houka.getRouteNo();
			// Start and end come from the first and last flattened sections.
			totalRoute.startDate = totalRouteList[0].fromDateTime;
			totalRoute.endDate = totalRouteList[totalRouteList.length - 1].toDateTime;
			totalRoute.routeTime = houka.getMinute();
			totalRoute.fare = houka.getFare();
			// 乗車回数を設定:徒歩以外のアイコン数
			totalRoute.routeInfo = (walkCount <= 0) ? 0 : walkCount - 1;
			totalRoute.icons = icons;
			totalRoute.iconUniques = Arrays.copyOf(iconUniqueBuf, iconUniqueCount);
		}
		this.totalRoutes = totalRoutes;

		// 各ソートデータを生成
		int maxLen = jordanData.getNstatus().getCount();
		// All five arrays are sized by the Nstatus count and start in Hyouka order, holding the
		// same references.
		sortRowOrderArrivalTime = new TotalRouteData[maxLen];
		sortRowOrderGuideTime = new TotalRouteData[maxLen];
		sortRowOrderCharge = new TotalRouteData[maxLen];
		sortRowOrderTransferInning = new TotalRouteData[maxLen];
		sortRowOrderLastTime = new TotalRouteData[maxLen];

		for (int i = 0; i < this.getTotalRoutes().length; i++) {
			sortRowOrderArrivalTime[i] = this.getTotalRoutes()[i];
			sortRowOrderGuideTime[i] = this.getTotalRoutes()[i];
			sortRowOrderCharge[i] = this.getTotalRoutes()[i];
			sortRowOrderTransferInning[i] = this.getTotalRoutes()[i];
			sortRowOrderLastTime[i] = this.getTotalRoutes()[i];
		}

		// With no request the arrays stay in Hyouka order; ARRIVE uses the LowCostBus comparator
		// variants, and every other type uses the plain ones.
		if (this.getRouteReqData() != null) {
			if (this.getRouteReqData().getTransferTimeType() == TransferTimeType.ARRIVE) {
				// 到着指定時のソート
				Arrays.sort(sortRowOrderArrivalTime, LifeRangerStatic.comparatorArrivalTimeLowCostBus);
				Arrays.sort(sortRowOrderGuideTime, LifeRangerStatic.comparatorGuideTimeLowCostBus);
				Arrays.sort(sortRowOrderCharge, LifeRangerStatic.comparatorChargeLowCostBus);
				Arrays.sort(sortRowOrderTransferInning, LifeRangerStatic.comparatorTransferLowCostBus);
				Arrays.sort(sortRowOrderLastTime, LifeRangerStatic.comparatorLastTimeLowCostBus);
			} else {
				// 各ソート
				Arrays.sort(sortRowOrderArrivalTime, LifeRangerStatic.comparatorArrivalTime);
				Arrays.sort(sortRowOrderGuideTime, LifeRangerStatic.comparatorGuideTime);
				Arrays.sort(sortRowOrderCharge, LifeRangerStatic.comparatorCharge);
				Arrays.sort(sortRowOrderTransferInning, LifeRangerStatic.comparatorTransfer);
				Arrays.sort(sortRowOrderLastTime, LifeRangerStatic.comparatorLastTime);
			}
		}
	}

	/**
	 * 経路検索要求パラメータ
	 */
	public RouteReqData getRouteReqData() {
		return routeReqData;
	}

	public JordanData getJordanData() {
		return jordanData;
	}

	/**
	 * 経路検索結果の各方策の情報を持つ
	 */
	public TotalRouteData[] getTotalRoutes() {
		return totalRoutes;
	}

	/**
	 * 経路選択用ソート済データ（外部からアクセス用）
	 */
	public TotalRouteData[] getSortRowOrderData(int sortType) {
		// sortType is matched against RouteDataType ordinals, and an unmatched value returns null.
		if (RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal() == sortType) {
			return getSortRowOrderArrivalTime();
		} else if (RouteDataType.ROUTE_TYPE_GUIDE_TIME_SORT.ordinal() == sortType) {
			return getSortRowOrderGuideTime();
		} else if (RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal() == sortType) {
			return getSortRowOrderCharge();
		} else if (RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal() == sortType) {
			return getSortRowOrderTransferInning();
		} else if (RouteDataType.ROUTE_TYPE_LAST_TIME_SORT.ordinal() == sortType) {
			return getSortRowOrderLastTime();
		} else {
			return null;
		}
	}

	/**
	 * 経路選択用ソート済データ（到着時刻順）
	 */
	public TotalRouteData[] getSortRowOrderArrivalTime() {
		return sortRowOrderArrivalTime;
	}

	/**
	 * 経路選択用ソート済データ（案内時間順）
	 */
	public TotalRouteData[] getSortRowOrderGuideTime() {
		return sortRowOrderGuideTime;
	}

	/**
	 * 経路選択用ソート済データ（料金順）
	 */
	public TotalRouteData[] getSortRowOrderCharge() {
		return sortRowOrderCharge;
	}

	/**
	 * 経路選択用ソート済データ（乗換回数順）
	 */
	public TotalRouteData[] getSortRowOrderTransferInning() {
		return sortRowOrderTransferInning;
	}

	/**
	 * 経路選択用ソート済データ（最終時刻順）
	 */
	public TotalRouteData[] getSortRowOrderLastTime() {
		return sortRowOrderLastTime;
	}

	/**
	 * X/Y come from header offsets 12 and 16 (start) and 28 and 32 (goal), and they stay 0 if the
	 * header was never read.
	 */
	public int getStartWalkX() {
		return startWalkX;
	}

	public int getStartWalkY() {
		return startWalkY;
	}

	public int getGoalWalkX() {
		return goalWalkX;
	}

	public int getGoalWalkY() {
		return goalWalkY;
	}

}
