/*
 * Runs one multi-route transit search in the background and hands the outcome to a Handler.
 * onPreExecute shows a cancelable progress dialog. doInBackground then checks the start, via and
 * goal points and sends the request through HttpRequestManager. It reads a length-prefixed binary
 * reply whose middle section is a JSON ResultSet, adds walking legs to each course and builds
 * three sorted views of the courses. resultCode and resultDetailCode carry the outcome from
 * doInBackground to onPostExecute, which maps them to Message.what, arg1 and arg2; configure the
 * task (setTimeTable) before execute, because the protocol is built in doInBackground.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonWhat;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferErrorCode;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.protocol.TransferReqProtocol;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

import kr.co.velvenix.ekispert.api.adapter.CourseDeserializer;
import kr.co.velvenix.ekispert.api.adapter.InformationDeserializer;
import kr.co.velvenix.ekispert.api.adapter.LineDeserializer;
import kr.co.velvenix.ekispert.api.adapter.OperationLinePatternDeserializer;
import kr.co.velvenix.ekispert.api.adapter.PassStatusDeserializer;
import kr.co.velvenix.ekispert.api.adapter.RouteCarDeserializer;
import kr.co.velvenix.ekispert.api.adapter.RouteChangeDeserializer;
import kr.co.velvenix.ekispert.api.adapter.RouteFormationDeserializer;
import kr.co.velvenix.ekispert.api.adapter.RouteMeansDeserializer;
import kr.co.velvenix.ekispert.api.adapter.StopDeserializer;
import kr.co.velvenix.ekispert.api.data.Course;
import kr.co.velvenix.ekispert.api.data.Information;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.OperationLinePattern;
import kr.co.velvenix.ekispert.api.data.PassStatus;
import kr.co.velvenix.ekispert.api.data.Price;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

public class TransferAsyncTask extends PriorityAsyncTask<TransferReqData, String, Object> {
	static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "TransferAsyncTask");
	/**
	 * Starts at the transfer-error code, so a run that returns before setting any code (for
	 * example with a null argument array) still reports a failure; only the value 1 marks success.
	 */
	int resultCode = CommonWhat.ERR_MSG_ROUTE_TRANSFER.getValue();
	/**
	 * Holds a server error code, an HTTP response code or a CommonHandler error type, depending on
	 * which branch failed.
	 */
	int resultDetailCode;
	Handler handler;
	private ProgressCustomDialog progressCustomDialog;
	Context context;
	/**
	 * When true, the V2 request is sent, and the reply carries 8 extra bytes of around-station
	 * codes after the walk note.
	 */
	private boolean isModeToReduceApiCall = false;
	/**
	 * Forwarded to the protocol only when isModeToReduceApiCall is false; it is read in
	 * doInBackground, so it must be set before execute.
	 */
	private boolean isTimeTable = false;

	public TransferAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void setTimeTable(boolean isTimeTable){
		this.isTimeTable = isTimeTable;
	}

	/**
	 * Chains to the two-argument constructor and then sets the reduced-call mode.
	 */
	public TransferAsyncTask(Context context, Handler handler, boolean isModeToReduceApiCall) {
		this(context, handler);
		this.isModeToReduceApiCall = isModeToReduceApiCall;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultDetailCode() {
		return resultDetailCode;
	}

	public void setResultDetailCode(int resultDetailCode) {
		this.resultDetailCode = resultDetailCode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Without a context no dialog is created, so the field stays null and both dismissal paths
		// skip it.
		if(context != null) {
			progressCustomDialog = new ProgressCustomDialog(context);
			progressCustomDialog.setObject(this);
			progressCustomDialog.setCancelable(true);
			progressCustomDialog.show();
		}
	}

	/**
	 * Returns the filled ResultSet on success and null on any failure, leaving the reason in
	 * resultCode and resultDetailCode for onPostExecute. Only the first request element is used.
	 */
	@Override
	protected Object doInBackground(TransferReqData... reqDatas) {

		if(reqDatas == null) {
			return null;
		}

		TransferReqData transferReqData = reqDatas[0];


		Route.Point startPoint = transferReqData.getStartPoint();
		Route.Point viaPoint = transferReqData.getViaPoint();
		Route.Point goalPoint = transferReqData.getGoalPoint();


		// These equality checks run before any network call, so identical endpoints fail fast with
		// ERR_MSG_ROUTE plus a detail type; the via checks apply only when a via point is set.
		if(startPoint.equals(goalPoint)) {
			setResultCode(CommonWhat.ERR_MSG_ROUTE.getValue());
			setResultDetailCode(CommonHandler.ERR_TYPE_ROUTE_DEPARTURE_DESTINATION_SAME);
			return null;
		}


		if(viaPoint != null && viaPoint.equals(startPoint)) {
			setResultCode(CommonWhat.ERR_MSG_ROUTE.getValue());
			setResultDetailCode(CommonHandler.ERR_TYPE_ROUTE_DEPARTURE_VIA_SAME);
			return null;
		}


		if(viaPoint != null && viaPoint.equals(goalPoint)) {
			setResultCode(CommonWhat.ERR_MSG_ROUTE.getValue());
			setResultDetailCode(CommonHandler.ERR_TYPE_ROUTE_DESTINATION_VIA_SAME);
			return null;
		}


		TransferReqProtocol protoclol;
		// The reduced-call mode selects the V2 message type, and that choice also decides whether
		// the reply ends with the two around-station codes read below.
		if(isModeToReduceApiCall) {
			protoclol = new TransferReqProtocol(MsgWhat.MULTI_TOTAL_ROUTE_REQUEST_EKISPERT_V2.ordinal());
		} else {
			protoclol = new TransferReqProtocol(MsgWhat.MULTI_TOTAL_ROUTE_REQUEST_EKISPERT.ordinal());
			protoclol.setTimeTable(isTimeTable);
		}
		
		protoclol.setContext(context);

		protoclol.setLifeRangerId(GlobalConfig.LIFERANGER_ID);
		protoclol.setTransferReqData(transferReqData);
		HttpRequestManager httpRequestManager = new HttpRequestManager(protoclol, false);

		// The request runs here on the background thread; a null or empty reply falls through to
		// the final else branch as an HTTP error.
		byte[] result = httpRequestManager.getRequestData();

		// Parts that are never read keep these zero or empty values; a zero start or goal walk
		// distance means no walking leg is added on that side.
		int startWalkDistance = 0;
		int startWalkTime = 0;
		int startWalkX = 0;
		int startWalkY = 0;
		String startOutName = "";

		int goalWalkDistance = 0;
		int goalWalkTime = 0;
		int goalWalkX = 0;
		int goalWalkY = 0;
		String goalOutName = "";

		int walkDistance = 0;
		int walkTime = 0;
		String walkNote = "";

		int startAroundStationCode = 0;
		int goalAroundStationCode = 0;

		if( result != null && result.length > 0) {

			// A hasBytes check comes before every read, and any short read goes to
			// invalidResponse, which reports it as an HTTP error with the response code.
			if(!hasBytes(result, 0, 4)) {
				return invalidResponse(httpRequestManager);
			}
			int errorCode = HttpUtil.byteArrayToInt(result, 0);


			// A non-success server code stops parsing; the MsgWhat ordinal stored here is what
			// onPostExecute matches to choose the message.
			if(errorCode != TransferErrorCode.SUCCESS.getValue()) {
				DLog.d(LOG_TAG, "[ errorCode ] " + errorCode);
				setResultCode(MsgWhat.ERR_MSG_ROUTE_TRANSFER.ordinal());
				setResultDetailCode(errorCode);
				return null;
			}

			DLog.d(LOG_TAG, "[ errorCode ] " + errorCode + ", 환승 검색 성공");


			// The start block is four ints (distance, time, X, Y) plus a name length, 20 bytes in
			// all, followed by the name bytes. Example: with a 6-byte start name, the goal block
			// begins at 4 + 20 + 6 = 30.
			int iOffset = 4;
			if(!hasBytes(result, iOffset, 20)) {
				return invalidResponse(httpRequestManager);
			}
			startWalkDistance = HttpUtil.byteArrayToInt(result, iOffset);iOffset += 4;
			startWalkTime = HttpUtil.byteArrayToInt(result, iOffset);iOffset += 4;
			startWalkX = HttpUtil.byteArrayToInt(result, iOffset);iOffset += 4;
			startWalkY = HttpUtil.byteArrayToInt(result, iOffset);iOffset += 4;
			int outNameLen = HttpUtil.byteArrayToInt(result, iOffset);iOffset += 4;
			if(!hasBytes(result, iOffset, outNameLen)) {
				return invalidResponse(httpRequestManager);
			}
			// String(byte[], int, int) decodes with the platform default charset; the same applies
			// to the goal name and the walk note.
			startOutName = new String(result, iOffset, outNameLen);iOffset += outNameLen;



			if(!hasBytes(result, iOffset, 20)) {
				return invalidResponse(httpRequestManager);
			}
			goalWalkDistance = HttpUtil.byteArrayToInt(result, iOffset);iOffset += 4;
			goalWalkTime = HttpUtil.byteArrayToInt(result, iOffset);iOffset += 4;
			goalWalkX = HttpUtil.byteArrayToInt(result, iOffset);iOffset += 4;
			goalWalkY = HttpUtil.byteArrayToInt(result, iOffset);iOffset += 4;
			outNameLen = HttpUtil.byteArrayToInt(result, iOffset);iOffset += 4;
			if(!hasBytes(result, iOffset, outNameLen)) {
				return invalidResponse(httpRequestManager);
			}
			goalOutName = new String(result, iOffset, outNameLen);iOffset += outNameLen;


			if(!hasBytes(result, iOffset, 4)) {
				return invalidResponse(httpRequestManager);
			}
			// This length prefixes the JSON section; a length of 0 leaves resultset null, which
			// later selects the walk-only course.
			int xmlLen = HttpUtil.byteArrayToInt(result, iOffset);iOffset += 4;
			if(!hasBytes(result, iOffset, xmlLen)) {
				return invalidResponse(httpRequestManager);
			}
			DLog.d(LOG_TAG, "[ XML Len ] " + xmlLen);
			ResultSet resultset = null;
			if(xmlLen > 0) {
				JsonParser parser = new JsonParser();
				byte[] jsonByte = Arrays.copyOfRange(result, iOffset, (iOffset + xmlLen));
				JsonElement element = parser.parse(new String(jsonByte));
				JsonObject object = element.getAsJsonObject();
				// Registering adapters for these array types makes Gson build each such array
				// field of ResultSet through its adapter. Only the ResultSet member of the
				// top-level object is mapped, and Gson returns null when that member is absent.
				GsonBuilder builder = new GsonBuilder();
				builder.registerTypeAdapter(Course[].class, new CourseDeserializer());
				builder.registerTypeAdapter(Line[].class, new LineDeserializer());
				builder.registerTypeAdapter(Route.Stop[].class, new StopDeserializer());
				builder.registerTypeAdapter(Route.Change[].class, new RouteChangeDeserializer());
				builder.registerTypeAdapter(Route.Means[].class, new RouteMeansDeserializer());
				builder.registerTypeAdapter(Route.Car[].class, new RouteCarDeserializer());
				builder.registerTypeAdapter(Route.Formation[].class, new RouteFormationDeserializer());
				builder.registerTypeAdapter(Information[].class, new InformationDeserializer());
				builder.registerTypeAdapter(PassStatus[].class, new PassStatusDeserializer());
				builder.registerTypeAdapter(OperationLinePattern[].class, new OperationLinePatternDeserializer());
				Gson gson = builder.create();
				resultset = gson.fromJson(object.get("ResultSet"), ResultSet.class);
			}
			// Skips the JSON bytes even when the length is 0, keeping the offset aligned with the
			// trailing block.
			iOffset += xmlLen;

			// The trailing block is the total walk distance, walk time and note length (12 bytes),
			// followed by the note bytes.
			if(!hasBytes(result, iOffset, 12)) {
				return invalidResponse(httpRequestManager);
			}
			walkDistance = HttpUtil.byteArrayToInt(result, iOffset);iOffset += 4;
			walkTime = HttpUtil.byteArrayToInt(result, iOffset);iOffset += 4;
			int walkNoteLen = HttpUtil.byteArrayToInt(result, iOffset); iOffset += 4;
			if(!hasBytes(result, iOffset, walkNoteLen)) {
				return invalidResponse(httpRequestManager);
			}
			walkNote = new String(result, iOffset, walkNoteLen); iOffset += walkNoteLen;

			// Only the V2 reply has the two around-station codes; the offset is not advanced after
			// the second code because nothing follows it.
			if(isModeToReduceApiCall) {
				if(!hasBytes(result, iOffset, 8)) {
					return invalidResponse(httpRequestManager);
				}
				// AroundStationCode
				startAroundStationCode = HttpUtil.byteArrayToInt(result, iOffset); iOffset += 4;
				goalAroundStationCode = HttpUtil.byteArrayToInt(result, iOffset);
			}


			DLog.d(LOG_TAG, "=================================================");
			DLog.d(LOG_TAG, "startWalkDistance " + startWalkDistance);
			DLog.d(LOG_TAG, "startWalkTime " + startWalkTime);
			DLog.d(LOG_TAG, "startWalkXY " + startWalkX + "," + startWalkY);
			DLog.d(LOG_TAG, "startOutName " + startOutName);

			DLog.d(LOG_TAG, "=================================================");
			DLog.d(LOG_TAG, "goalWalkDistance " + goalWalkDistance);
			DLog.d(LOG_TAG, "goalWalkTime " + goalWalkTime);
			DLog.d(LOG_TAG, "goalWalkXY " + goalWalkX + "," + goalWalkY);
			DLog.d(LOG_TAG, "goalOutName " + goalOutName);

			DLog.d(LOG_TAG, "=================================================");
			DLog.d(LOG_TAG, "walkDistance " + walkDistance);
			DLog.d(LOG_TAG, "walkTime " + walkTime);


			// Walk-only case: no course came from the JSON, so one course is built with a single
			// walking line from the requested start to the goal, using the trailing walk totals.
			if(resultset == null) {
				DLog.d(LOG_TAG, "도보만 있는 경우");
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.JAPAN);


				//Course
				resultset = new ResultSet();
				resultset.course = new Course[1];
				resultset.course[0] = new Course();
				resultset.course[0].route = new Route();
				resultset.course[0].route.timeWalk = walkTime;


				//Line
				resultset.course[0].route.lines = new Line[1];
				resultset.course[0].route.lines[0] = new Line();
				resultset.course[0].route.lines[0].type = "startGeoWalk";
				// Reading the string resource needs a non-null context; this path does not check
				// for null the way onPreExecute does.
				resultset.course[0].route.lines[0].name = context.getResources().getString(R.string.ranger_navi_total_walk);
				resultset.course[0].route.lines[0].distance = walkDistance;
				resultset.course[0].route.lines[0].timeOnBoard = walkTime;


				//DepartureState
				resultset.course[0].route.lines[0].departureState = new Route().new DepartureState();
				// For any type other than LEAVE, the requested time is taken as the arrival time.
				// Example: 10:00 with a 15-minute walk gives ARRIVE 09:45 to 10:00 and LEAVE 10:00
				// to 10:15.
				Calendar departureCalendar = Calendar.getInstance();
				departureCalendar.setTimeInMillis(transferReqData.getTimeMiliis());
				if (transferReqData.getTransferTimeType() != TransferTimeType.LEAVE) {
					departureCalendar.add(Calendar.MINUTE, -walkTime);
				}
				resultset.course[0].route.lines[0].departureState.dateTime.text = simpleDateFormat.format(new Date(departureCalendar.getTimeInMillis()));

				resultset.course[0].route.lines[0].arrivalState = new Route().new ArrivalState();
				departureCalendar.add(Calendar.MINUTE, walkTime);
				resultset.course[0].route.lines[0].arrivalState.dateTime.text = simpleDateFormat.format(new Date(departureCalendar.getTimeInMillis()));


				//Point
				resultset.course[0].route.points = new Route.Point[2];
				resultset.course[0].route.points[0] = new Route().new Point();
				resultset.course[0].route.points[0].station = transferReqData.getStartPoint().station;
				// Coordinates arrive as integers scaled by 10,000,000, so 356812000 becomes
				// 35.6812; Y fills lati_d and X fills longi_d.
				resultset.course[0].route.points[0].geoPoint.lati_d = (startWalkY/ 10000000.0d);
				resultset.course[0].route.points[0].geoPoint.longi_d = (startWalkX/ 10000000.0d);

				resultset.course[0].route.points[1] = new Route().new Point();
				resultset.course[0].route.points[1].station = transferReqData.getGoalPoint().station;
				resultset.course[0].route.points[1].geoPoint.lati_d = (goalWalkY/ 10000000.0d);
				resultset.course[0].route.points[1].geoPoint.longi_d = (goalWalkX/ 10000000.0d);

			} else if(resultset.course == null) {
				setResultCode(CommonWhat.ERR_MSG_ROUTE.getValue());
				setResultDetailCode(CommonHandler.ERR_TYPE_DATA_PARSING_ERROR);
				return null;
			} else {
				// Stores each line's position in its course before walking lines are added; added
				// lines get index -1, so the original lines can still be told apart after the
				// arrays are rebuilt.
				for (Course course : resultset.course) {
					for(int i = 0; i < course.route.lines.length ; i++) {
						course.route.lines[i].index = i;
					}
				}
				//GEO 구간 추가
				if(startWalkDistance > 0 || goalWalkDistance > 0) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.JAPAN);
					DLog.d(LOG_TAG, "GEO 도보 추가");
					for (Course resultsetCourse : resultset.course) {
						int sizeLines = resultsetCourse.route.lines.length;
						int sizePoints = resultsetCourse.route.points.length;
						int lastLineIndex = sizeLines - 1;
						int lastPointIndex = sizePoints - 1;


						Line firstLine = resultsetCourse.route.lines[0];

						Line lastLine = resultsetCourse.route.lines[lastLineIndex];

						Route.Point firstPoint = resultsetCourse.route.points[0];
						Route.Point lastPoint = resultsetCourse.route.points[lastPointIndex];

						boolean bFirstLineIsWalk = firstLine.isWalk();
						boolean bLastLineIsWalk = lastLine.isWalk();

						// The sizes grow only when a new line is inserted; when the edge line is
						// already a walk, that line is replaced in place instead.
						if (startWalkDistance > 0 && !bFirstLineIsWalk)  {
							sizeLines += 1;
							sizePoints += 1;
						}
						if (goalWalkDistance > 0 && !bLastLineIsWalk) {
							sizeLines += 1;
							sizePoints += 1;
						}

						ArrayList<Line> lines = new ArrayList<>(sizeLines);
						ArrayList<Route.Point> points = new ArrayList<>(sizePoints);
						if (startWalkDistance > 0) {
							resultsetCourse.route.timeWalk += startWalkTime;
							Line lineStartWalk = new Line();
							lineStartWalk.type = "startGeoWalk";
							lineStartWalk.name = context.getResources().getString(R.string.ranger_navi_total_walk);
							lineStartWalk.distance = startWalkDistance;
							lineStartWalk.timeOnBoard = startWalkTime;
							lineStartWalk.departureState = new Route().new DepartureState();
							lineStartWalk.startGateInfo = startOutName;
							lineStartWalk.aroundStationCode = startAroundStationCode;

							// The walk departs startWalkTime minutes before the course's total
							// departure and arrives when the first original line departs, so it
							// ends where the transit begins.
							Calendar departureCalendar = Calendar.getInstance();
							departureCalendar.setTime(resultsetCourse.getTotalDepartureDate());
							departureCalendar.add(Calendar.MINUTE, -startWalkTime);
							lineStartWalk.departureState.dateTime.text = simpleDateFormat.format(new Date(departureCalendar.getTimeInMillis()));
							lineStartWalk.departureState.dateTime.operation = "today";
							lineStartWalk.arrivalState = new Route().new ArrivalState();
							lineStartWalk.arrivalState.dateTime = firstLine.departureState.dateTime;
							lineStartWalk.index = -1;

							// The request's own start point object is marked as a walk and placed
							// in the course.
							Route.Point requestStartPoint = transferReqData.getStartPoint();
							requestStartPoint.station.setWalk();

							// If the course already begins with a walk, that line is replaced by
							// one combined walk whose distance and time are the sums, for example
							// 300 m and 4 min plus 200 m and 3 min gives 500 m and 7 min; the
							// combined walk ends when the original walk arrived.
							if(bFirstLineIsWalk){
								lineStartWalk.distance += firstLine.distance;
								lineStartWalk.timeOnBoard += firstLine.timeOnBoard;
								lineStartWalk.startGateInfo = context.getResources().getString(R.string.ranger_navi_total_walk);
								lineStartWalk.arrivalState.dateTime = firstLine.arrivalState.dateTime;
								LogUtil.d("시작포인트 ", "point");
								resultsetCourse.route.lines[0] = lineStartWalk;
								resultsetCourse.route.points[0] = requestStartPoint;
							} else {
								lines.add(lineStartWalk);
								points.add(requestStartPoint);
								LogUtil.d("추가포인트 ", "point");

								if (resultsetCourse.prices != null) {
									for (Price price : resultsetCourse.prices) {
										if (price.toLineIndex > 0) {
											price.toLineIndex += 1;
										}
										if (price.fromLineIndex > 0) {
											price.fromLineIndex += 1;
										}
									}
								}
							}
							firstPoint.geoPoint.lati_d = (startWalkY / 10000000.0d);
							firstPoint.geoPoint.longi_d = (startWalkX / 10000000.0d);

							LogUtil.d("시작포인트 ", "firstPoint : " + firstPoint);
						}

						// When the last line is a walk and a goal walk exists, the original arrays
						// are appended further down, after their last entries are replaced.
						// Otherwise they are appended now, between any start walk in front and any
						// goal walk added after.
						if(bLastLineIsWalk && goalWalkDistance > 0) {

						} else {
							Collections.addAll(lines, resultsetCourse.route.lines);
							Collections.addAll(points, resultsetCourse.route.points);
						}

						if (goalWalkDistance > 0) {
							resultsetCourse.route.timeWalk += goalWalkTime;
							Line lineEndWalk = new Line();
							lineEndWalk.type = "goalGeoWalk";
							lineEndWalk.name = context.getResources().getString(R.string.ranger_navi_total_walk);

							// A non-empty walk note from the reply is added to the goal walk's
							// display name, separated by a space.
							if(!walkNote.isEmpty()) {
								lineEndWalk.name = String.format(Locale.JAPAN, "%s %s", lineEndWalk.name, walkNote);
							}
							lineEndWalk.distance = goalWalkDistance;
							lineEndWalk.timeOnBoard = goalWalkTime;
							lineEndWalk.departureState = new Route().new DepartureState();
							lineEndWalk.departureState.dateTime = lastLine.arrivalState.dateTime;
							lineEndWalk.goalGateInfo = goalOutName;
							lineEndWalk.aroundStationCode = goalAroundStationCode;

							// The goal walk arrives goalWalkTime minutes after the course's total
							// arrival and departs when the last original line arrives.
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(resultsetCourse.getTotalArrivalDate());
							calendar.add(Calendar.MINUTE, goalWalkTime);

							lineEndWalk.arrivalState = new Route().new ArrivalState();
							lineEndWalk.arrivalState.dateTime.text = simpleDateFormat.format(new Date(calendar.getTimeInMillis()));
							lineEndWalk.arrivalState.dateTime.operation = "today";
							lineEndWalk.index = -1;
							Route.Point requestGoalPoint = transferReqData.getGoalPoint();
							requestGoalPoint.station.setWalk();

							// If the course already ends with a walk, that line is replaced by a
							// combined walk with summed distance and time that departs when the
							// original walk departed.
							if(bLastLineIsWalk) {
								lineEndWalk.distance += lastLine.distance;
								lineEndWalk.timeOnBoard += lastLine.timeOnBoard;
								lineEndWalk.goalGateInfo = context.getResources().getString(R.string.ranger_navi_total_walk);
								lineEndWalk.departureState.dateTime = lastLine.departureState.dateTime;
								resultsetCourse.route.lines[lastLineIndex] = lineEndWalk;
								resultsetCourse.route.points[lastPointIndex] = requestGoalPoint;

								Collections.addAll(lines, resultsetCourse.route.lines);
								Collections.addAll(points, resultsetCourse.route.points);
							} else {
								lines.add(lineEndWalk);
								points.add(requestGoalPoint);
							}
							lastPoint.geoPoint.lati_d = (goalWalkY / 10000000.0d);
							lastPoint.geoPoint.longi_d = (goalWalkX / 10000000.0d);
						}
						// toArray fills the given array when the list fits in sizeLines or
						// sizePoints; otherwise it allocates a new array of the list's size.
						resultsetCourse.route.lines = lines.toArray(new Line[sizeLines]);
						resultsetCourse.route.points = points.toArray(new Route.Point[sizePoints]);
					}
				}
			}

			// courseArrivalTime, courseCharge and courseInning hold the same Course objects as
			// course, each sorted by its own comparator; course itself keeps the order it was
			// received in.
			int resultsetSize = resultset.course.length;

			resultset.courseArrivalTime = new Course[resultsetSize];
			resultset.courseCharge = new Course[resultsetSize];
			resultset.courseInning = new Course[resultsetSize];

			for (int j = 0 ; j < resultsetSize; j++) {
				resultset.courseArrivalTime[j] = resultset.course[j];
				resultset.courseCharge[j] = resultset.course[j];
				resultset.courseInning[j] = resultset.course[j];
			}


			transferReqData.isBeforeOrAfter();
			// LAST_TIME and ARRIVE searches sort the arrival view with comparatorLastTime_v2;
			// every other type uses comparatorArrivalTime_v2.
			if(transferReqData.getTransferTimeType() == TransferTimeType.LAST_TIME ||
					transferReqData.getTransferTimeType() == TransferTimeType.ARRIVE) {
				Arrays.sort(resultset.courseArrivalTime, LifeRangerStatic.comparatorLastTime_v2);
			} else {
				Arrays.sort(resultset.courseArrivalTime, LifeRangerStatic.comparatorArrivalTime_v2);
			}

			Arrays.sort(resultset.courseCharge, LifeRangerStatic.comparatorCharge_v2);
			Arrays.sort(resultset.courseInning, LifeRangerStatic.comparatorTransferCount_v2);

			// 1 is the success code that onPostExecute maps to MSG_MULTI_TOTAL_ROUTE_RESULT.
			setResultCode(1);
			resultset.redemandType = transferReqData.getRedemandType();

			return resultset;
		}
		else {
			// Reached when the reply is null or empty; the HTTP response code becomes the detail
			// code.
			setResultCode(CommonHandler.ERR_TYPE_HTTP_ERROR);
			setResultDetailCode(httpRequestManager.getResponseCode());
			return null;
		}
	}

	/**
	 * Runs on the UI thread: it closes the dialog and then turns resultCode into msg.what. Some
	 * branches rewrite resultCode before it is copied into arg1, so arg1 can differ from the code
	 * doInBackground set; for ERR_MSG_ROUTE, arg1 becomes the detail type. The returned object,
	 * null on failure, goes into obj.
	 */
	@Override
	protected void onPostExecute(Object result) {
		if(progressCustomDialog != null && progressCustomDialog.isShowing()) {
			progressCustomDialog.dismiss();
			progressCustomDialog = null;
		}
		if(handler != null) {
			Message msg = handler.obtainMessage();
			if(getResultCode() == 1) {
				msg.what = MsgWhat.MSG_MULTI_TOTAL_ROUTE_RESULT.ordinal();
			} else if (getResultCode() == MsgWhat.ERR_MSG_ROUTE_TRANSFER.ordinal()) {
				// Only a LifeRangerHandler receives the MsgWhat ordinal; any other handler gets
				// the CommonWhat transfer code in both what and arg1.
				if(handler instanceof LifeRangerHandler) {
					msg.what = MsgWhat.ERR_MSG_ROUTE_TRANSFER.ordinal();
				}
				else {
					msg.what = CommonWhat.ERR_MSG_ROUTE_TRANSFER.getValue();
					setResultCode(CommonWhat.ERR_MSG_ROUTE_TRANSFER.getValue());
				}
			} else if (getResultCode() == MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal()) {
				msg.what = MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal();
			} else if (getResultCode() == CommonHandler.ERR_TYPE_HTTP_ERROR) {
				msg.what = CommonWhat.ERR_MSG_ROUTE.getValue();
				setResultCode(CommonHandler.ERR_TYPE_HTTP_ERROR);
			} else if (getResultCode() == CommonWhat.ERR_MSG_ROUTE.getValue()) {
				msg.what = CommonWhat.ERR_MSG_ROUTE.getValue();
				setResultCode(getResultDetailCode());
			} else {
				// Codes that match no branch are passed through unchanged as what.
				msg.what = getResultCode();
			}
			msg.obj = result;
			msg.arg1 = getResultCode();
			msg.arg2 = getResultDetailCode();

			handler.sendMessage(msg);
		}
	}

	/**
	 * Comparing length with data.length - offset instead of offset + length avoids int overflow.
	 * Example: with 10 bytes and offset 4, a length of 6 passes, while 7 fails, as does any
	 * negative length read from a malformed header.
	 */
	private static boolean hasBytes(byte[] data, int offset, int length) {
		return offset >= 0 && length >= 0 && length <= data.length - offset;
	}

	/**
	 * Treats a truncated or malformed reply the same as an HTTP failure, so onPostExecute sends
	 * ERR_MSG_ROUTE with the response code in arg2.
	 */
	private Object invalidResponse(HttpRequestManager httpRequestManager) {
		setResultCode(CommonHandler.ERR_TYPE_HTTP_ERROR);
		setResultDetailCode(httpRequestManager.getResponseCode());
		return null;
	}

	/**
	 * Unlike onPostExecute, this leaves the field set, so a later onPostExecute finds the dialog
	 * no longer showing and skips it.
	 */
	public void dismissProgressDialog() {
		if(progressCustomDialog != null && progressCustomDialog.isShowing()) {
			progressCustomDialog.dismiss();
		}
	}
}
