/*
 * Runs a route search in the background with a cancelable progress dialog shown, then reports the
 * outcome to a Handler. doInBackground returns a ResultSet passed to the constructor unchanged;
 * without one, it rejects requests whose start, via and goal points repeat, sends the request
 * through HttpRequestManager and decodes a binary reply. The reply holds a status int, start and
 * goal walk segments, a length-prefixed JSON ResultSet, the total walk distance and time, and a
 * trailing suffix string. Walk segments are spliced into every course, or a walk-only course is
 * built when no JSON arrives, and courses are then sorted and filtered by getTeiki().
 * onPostExecute maps resultCode onto the Message fields.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonWhat;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferErrorCode;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.protocol.TransferTeikiProtocol;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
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

public class TransferTeikiAsyncTask extends PriorityAsyncTask<TransferReqData, String, Object> {
	static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "TransferAsyncTask");

	Context context;
	Handler handler;
	/**
	 * Starts as the ERR_MSG_ROUTE_TRANSFER value, so a run that never sets a code reports that
	 * error; 1 marks success, and onPostExecute tests for it.
	 */
	int resultCode = CommonWhat.ERR_MSG_ROUTE_TRANSFER.getValue();
	/**
	 * Stays 0 unless an error path sets it, and is sent as arg2 of the result message.
	 */
	int resultDetailCode;
	private ProgressCustomDialog progressCustomDialog;
	/**
	 * When given through the three-argument constructor, doInBackground returns it at once with
	 * code 1 and makes no request.
	 */
	ResultSet resultSet;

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

	public TransferTeikiAsyncTask(Context ctx, Handler hndl) {
		this.context = ctx;
		this.handler = hndl;
	}

	public TransferTeikiAsyncTask(Context ctx, Handler hndl, ResultSet reSet) {
		this.context = ctx;
		this.handler = hndl;
		this.resultSet = reSet;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(context != null){
			progressCustomDialog = new ProgressCustomDialog(context);
			progressCustomDialog.setObject(this);
			progressCustomDialog.setCancelable(true);
			progressCustomDialog.show();
		}
	}

	@Override
	protected Object doInBackground(TransferReqData... param) {
		if(resultSet == null){
			if (param == null) {
				return null;
			}
			TransferReqData trvFreeData = param[0];
			DLog.d(LOG_TAG, trvFreeData.toString());

			Route.Point startPoint = trvFreeData.getStartPoint();
			Route.Point viaPoint = trvFreeData.getViaPoint();
			Route.Point goalPoint = trvFreeData.getGoalPoint();

			// Checked in order start/goal, via/start, via/goal, and the first match stops the run
			// before any request is made; the via checks apply only when a via point is given.
			if(startPoint.equals(goalPoint)){
				setResultCode(CommonWhat.ERR_MSG_ROUTE.getValue());
				setResultDetailCode(CommonHandler.ERR_TYPE_ROUTE_DEPARTURE_DESTINATION_SAME);
				return null;
			}
			if(viaPoint != null && viaPoint.equals(startPoint)){
				setResultCode(CommonWhat.ERR_MSG_ROUTE.getValue());
				setResultDetailCode(CommonHandler.ERR_TYPE_ROUTE_DEPARTURE_VIA_SAME);
				return null;
			}
			if(viaPoint != null && viaPoint.equals(goalPoint)){
				setResultCode(CommonWhat.ERR_MSG_ROUTE.getValue());
				setResultDetailCode(CommonHandler.ERR_TYPE_ROUTE_DESTINATION_VIA_SAME);
				return null;
			}

			TransferTeikiProtocol multiTotalProtocol = new TransferTeikiProtocol(MsgWhat.MULTI_TOTAL_ROUTE_REQUEST_EKISPERT.ordinal());
			multiTotalProtocol.setLifeRangerId(GlobalConfig.LIFERANGER_ID);
			multiTotalProtocol.setTransferReqData(trvFreeData);

			HttpRequestManager reqManager = new HttpRequestManager(multiTotalProtocol, false);
			// A null or empty reply goes to the else branch at the end, which reports an HTTP
			// error with the manager's response code.
			byte[] data = reqManager.getRequestData();
			if (data != null && 0 < data.length) {
				int index = 0;
				int httpErrorCode = 0;

				// The reply is read in sequence: every int takes 4 bytes through
				// HttpUtil.byteArrayToInt, and index moves past each field as it is read.
				httpErrorCode = HttpUtil.byteArrayToInt(data, index);
				index += 4;

				if (httpErrorCode != TransferErrorCode.SUCCESS.getValue()) {
					DLog.d(LOG_TAG, "[ errorCode ] " + httpErrorCode);
					// Uses the MsgWhat ordinal, which onPostExecute matches in its second branch,
					// with the server status as the detail code.
					setResultCode(MsgWhat.ERR_MSG_ROUTE_TRANSFER.ordinal());
					setResultDetailCode(httpErrorCode);

					return null;
				} else {
					DLog.d(LOG_TAG, "[ errorCode ] " + httpErrorCode + ", 환승 검색 성공");
					// 출발 Geo 구간 도보 정보
					final int startWalkDistance = HttpUtil.byteArrayToInt(data, index);
					index += 4;
					final int startWalkTime = HttpUtil.byteArrayToInt(data, index);
					index += 4;
					final int startWalkX = HttpUtil.byteArrayToInt(data, index);
					index += 4;
					final int startWalkY = HttpUtil.byteArrayToInt(data, index);
					index += 4;
					int startOutNameLen = HttpUtil.byteArrayToInt(data, index);
					index += 4;
					final String startOutName = new String(data, index, startOutNameLen);
					index += startOutNameLen;
					// 도착 Geo 구간 도보 정보
					final int goalWalkDistance = HttpUtil.byteArrayToInt(data, index);
					index += 4;
					final int goalWalkTime = HttpUtil.byteArrayToInt(data, index);
					index += 4;
					final int goalWalkX = HttpUtil.byteArrayToInt(data, index);
					index += 4;
					final int goalWalkY = HttpUtil.byteArrayToInt(data, index);
					index += 4;
					int goalOutNameLen = HttpUtil.byteArrayToInt(data, index);
					index += 4;
					final String goalOutName = new String(data, index, goalOutNameLen);
					index += goalOutNameLen;

					// Byte length of the JSON payload; zero means there is no transit course and
					// resultSet stays null.
					int xmlLen = HttpUtil.byteArrayToInt(data, index);
					index += 4;

					DLog.d(LOG_TAG, "[ XML Len ] " + xmlLen);
					// Geo 정보 처리
					ResultSet resultSet = null;
					if (xmlLen > 0) {
						String json = new String(data, index, xmlLen);
						JsonParser parser = new JsonParser();
						JsonObject obj = parser.parse(json).getAsJsonObject();

						// Custom deserializers handle each array type of the model, and only the
						// "ResultSet" member of the top-level object is mapped.
						Gson gson = new GsonBuilder()
								.registerTypeAdapter(Course[].class, new CourseDeserializer())
								.registerTypeAdapter(Line[].class, new LineDeserializer())
								.registerTypeAdapter(Route.Stop[].class, new StopDeserializer())
								.registerTypeAdapter(Route.Change[].class, new RouteChangeDeserializer())
								.registerTypeAdapter(Route.Means[].class, new RouteMeansDeserializer())
								.registerTypeAdapter(Route.Car[].class, new RouteCarDeserializer())
								.registerTypeAdapter(Route.Formation[].class, new RouteFormationDeserializer())
								.registerTypeAdapter(Information[].class, new InformationDeserializer())
								.registerTypeAdapter(PassStatus[].class, new PassStatusDeserializer())
								.registerTypeAdapter(OperationLinePattern[].class, new OperationLinePatternDeserializer())
								.create();
						resultSet = gson.fromJson(obj.get("ResultSet"), ResultSet.class);
					}

					// Adds zero when there was no payload, so the walk totals are read at the
					// right offset either way.
					index += xmlLen;
					// 전체 이동거리
					final int walkDistance = HttpUtil.byteArrayToInt(data, index);
					index += 4;
					// 전체 소요시간
					final int walkTime = HttpUtil.byteArrayToInt(data, index);
					index += 4;

					// The last field of the reply, so index is not advanced after it; it is only
					// appended to the goal walk line name.
					int suffixLen = HttpUtil.byteArrayToInt(data, index);
					index += 4;
					final String suffixStr = new String(data, index, suffixLen);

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

					// Runs once; its failure path leaves the method through return.
					do {
						// Walk-only reply: one course with one startGeoWalk line covering the
						// total walk and two points for the start and goal stations. Coordinates
						// arrive as integers scaled by 1e7, so 356812360 becomes 35.681236.
						if (resultSet == null) {
							DLog.d(LOG_TAG, "도보만 있는 경우");
							final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.JAPAN);
							resultSet = new ResultSet();
							resultSet.course = new Course[] { new Course() };
							Course course = resultSet.course[0];
							course.route = new Route();
							course.route.timeWalk = walkTime;
							course.route.lines = new Line[] { new Line() };
							Line line = resultSet.course[0].route.lines[0];
							line.type = "startGeoWalk";
							line.name = context.getResources().getString(R.string.ranger_navi_total_walk);
							line.distance = walkDistance;
							line.timeOnBoard = walkTime;
							// DepartureState and ArrivalState are inner classes, so each needs a
							// Route instance to be created.
							line.departureState = new Route().new DepartureState();
							line.arrivalState = new Route().new ArrivalState();

							course.route.points = new Route.Point[] {
									new Route().new Point(),
									new Route().new Point()
							};
							Route.Point point1 = course.route.points[0];
							point1.station = trvFreeData.getStartPoint().station;
							point1.geoPoint.lati_d = startWalkY / 1e+7;
							point1.geoPoint.longi_d = startWalkX / 1e+7;
							Route.Point point2 = course.route.points[1];
							point2.station = trvFreeData.getGoalPoint().station;
							point2.geoPoint.lati_d = goalWalkY / 1e+7;
							point2.geoPoint.longi_d = goalWalkX / 1e+7;
						} else {
							if (resultSet.course != null) {
								for (Course course: resultSet.course) {
									// Lines are numbered 0..n-1 before any walk line is added;
									// walk lines get -1, so the transit lines keep these numbers.
									int lineLen = course.route.lines.length;
									for (int i = 0; i < lineLen; i++) {
										course.route.lines[i].index = i;
									}
								}
							} else {
								// A parsed result without courses counts as a parsing error.
								setResultCode(CommonWhat.ERR_MSG_ROUTE.getValue());
								setResultDetailCode(CommonHandler.ERR_TYPE_DATA_PARSING_ERROR);
								return null;
							}

							// Geo 도보 정보가 있을 경우 구간 추가
							if (startWalkDistance > 0 || goalWalkDistance > 0) {
								final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.JAPAN);
								DLog.d(LOG_TAG, "GEO 도보 추가");
								for (Course course: resultSet.course) {
									int subLineLen = course.route.lines.length;
									int subPointLen = course.route.points.length;
									// Captured before rebuilding so the walks meet the transit
									// times: the start walk arrives at the first line's departure,
									// and the goal walk leaves at the last line's arrival.
									Line beginLine = course.route.lines[0];
									Line endLine = course.route.lines[subLineLen - 1];
									Route.Point beginPoint = course.route.points[0];
									Route.Point endPoint = course.route.points[subPointLen - 1];

									// Geo 도보 구간이 있을 경우 배열 사이즈 추가
									if (startWalkDistance > 0) {
										++subLineLen;
										++subPointLen;
									}
									if (goalWalkDistance > 0) {
										++subLineLen;
										++subPointLen;
									}
									final List<Line> newLineList = new ArrayList<Line>(subLineLen);
									final List<Route.Point> newPointList = new ArrayList<Route.Point>(subPointLen);

									// 출발 Geo 도보 구간 추가
									if (startWalkDistance > 0) {
										course.route.timeWalk += startWalkTime;
										final Line geoWalkLine = new Line();
										geoWalkLine.type = "startGeoWalk";
										geoWalkLine.name = context.getResources().getString(R.string.ranger_navi_total_walk);
										geoWalkLine.distance = startWalkDistance;
										geoWalkLine.timeOnBoard = startWalkTime;
										geoWalkLine.departureState = new Route().new DepartureState();
										geoWalkLine.startGateInfo = startOutName;
										// The walk's open end gets operation "today", while its
										// other end uses the same dateTime object as the adjacent
										// line.
										geoWalkLine.departureState.dateTime.operation = "today";
										geoWalkLine.arrivalState = new Route().new ArrivalState();
										geoWalkLine.arrivalState.dateTime = beginLine.departureState.dateTime;
										geoWalkLine.index = -1;

										// The request's start point is marked as a walk and placed
										// first in the point list.
										Route.Point geoWalkPoint = trvFreeData.getStartPoint();
										geoWalkPoint.station.setWalk();

										newLineList.add(geoWalkLine);
										newPointList.add(geoWalkPoint);

										// 도보가 앞에 삽입되므로 Price의 0보다 큰 구간 index를 하나씩 민다
										if (course.prices != null) {
											for (final Price price : course.prices) {
												if (price.toLineIndex > 0) {
													++price.toLineIndex;
												}
												if (price.fromLineIndex > 0) {
													++price.fromLineIndex;
												}
											}
										}

										// The original first point, now second, takes the start
										// walk coordinates.
										beginPoint.geoPoint.lati_d = startWalkY / 1e+7;
										beginPoint.geoPoint.longi_d = startWalkX / 1e+7;
									}

									Collections.addAll(newLineList, course.route.lines);
									Collections.addAll(newPointList, course.route.points);

									// 도착 Geo 도보 구간 추가
									if (goalWalkDistance > 0) {
										course.route.timeWalk += goalWalkTime;
										final Line geoWalkLine = new Line();
										geoWalkLine.type = "goalGeoWalk";
										geoWalkLine.name = context.getResources().getString(R.string.ranger_navi_total_walk);
										// With a suffix, the name becomes the walk label, a space,
										// then the suffix.
										if(!suffixStr.isEmpty()){
											geoWalkLine.name = String.format(Locale.JAPAN, "%s %s", geoWalkLine.name, suffixStr);
										}
										geoWalkLine.distance = goalWalkDistance;
										geoWalkLine.timeOnBoard = goalWalkTime;
										geoWalkLine.departureState = new Route().new DepartureState();
										geoWalkLine.departureState.dateTime = endLine.arrivalState.dateTime;
										geoWalkLine.goalGateInfo = goalOutName;
										geoWalkLine.arrivalState = new Route().new ArrivalState();
										geoWalkLine.arrivalState.dateTime.operation = "today";
										geoWalkLine.index = -1;

										Route.Point geoWalkPoint = trvFreeData.getGoalPoint();
										geoWalkPoint.station.setWalk();

										newLineList.add(geoWalkLine);
										newPointList.add(geoWalkPoint);

										// The original last point, now second to last, takes the
										// goal walk coordinates.
										endPoint.geoPoint.lati_d = goalWalkY / 1e+7;
										endPoint.geoPoint.longi_d = goalWalkX / 1e+7;
									}

									course.route.lines = newLineList.toArray(new Line[subLineLen]);
									course.route.points = newPointList.toArray(new Route.Point[subPointLen]);
								}
							}
						}
					} while (false);

					// courseTempSort holds the same Course objects as course, so sorting it leaves
					// course in its received order.
					int positionLen = resultSet.course.length;
					resultSet.courseTempSort = new Course[positionLen];
					for(int i=0 ;i<positionLen; i++) {
						resultSet.courseTempSort[i] = resultSet.course[i];
					}

					Arrays.sort(resultSet.courseTempSort, LifeRangerStatic.comparatorTeikiCharge);

					// Counting over course and filling from the sorted copy keeps only courses
					// with non-null getTeiki(), in sorted order; 5 courses with 3 such give an
					// array of 3.
					int teikiCount = 0;
					for(int i=0 ;i<positionLen; i++) {
						if(resultSet.course[i].getTeiki() != null){
							teikiCount++;
						}
					}
					resultSet.courseArrivalTime = new Course[teikiCount];
					teikiCount = 0;

					for(int i=0 ;i<positionLen; i++) {
						if(resultSet.courseTempSort[i].getTeiki() != null){
							resultSet.courseArrivalTime[teikiCount] = resultSet.courseTempSort[i];
							teikiCount++;
						}
					}

					setResultCode(1);
					return resultSet;
				}
			} else {
				// The HTTP path uses CommonHandler.ERR_TYPE_HTTP_ERROR as the result code, which
				// onPostExecute turns into ERR_MSG_ROUTE.
				setResultCode(CommonHandler.ERR_TYPE_HTTP_ERROR);
				setResultDetailCode(reqManager.getResponseCode());

				return null;
			}
		}
		else {
			setResultCode(1);
			return resultSet;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if(progressCustomDialog != null && progressCustomDialog.isShowing()){
			progressCustomDialog.dismiss();
			progressCustomDialog = null;
		}

		if (handler != null) {
			Message msg = handler.obtainMessage();
			if (getResultCode() == 1) {
				msg.what = MsgWhat.MSG_MULTI_TOTAL_ROUTE_RESULT.ordinal();
			} else if (getResultCode() == MsgWhat.ERR_MSG_ROUTE_TRANSFER.ordinal()) {
				// A LifeRangerHandler gets the MsgWhat ordinal; any other handler gets the
				// CommonWhat value, and arg1 becomes that value too.
				if (handler instanceof LifeRangerHandler) {
					msg.what = MsgWhat.ERR_MSG_ROUTE_TRANSFER.ordinal();
				} else {
					msg.what = CommonWhat.ERR_MSG_ROUTE_TRANSFER.getValue();
					setResultCode(CommonWhat.ERR_MSG_ROUTE_TRANSFER.getValue());
				}
			} else if (getResultCode() == MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal()) {
				msg.what = MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal();
			}else if(getResultCode() == CommonHandler.ERR_TYPE_HTTP_ERROR){
				msg.what = CommonWhat.ERR_MSG_ROUTE.getValue();
				setResultCode(CommonHandler.ERR_TYPE_HTTP_ERROR);
			}else if(getResultCode() == CommonWhat.ERR_MSG_ROUTE.getValue()){
				msg.what = CommonWhat.ERR_MSG_ROUTE.getValue();
				// For route errors arg1 is set to the detail code, so arg1 and arg2 both carry it.
				setResultCode(getResultDetailCode());
			}else{
				// Any other code, including the initial default, is sent as what unchanged.
				msg.what = getResultCode();
			}

			msg.obj = result;
			msg.arg1 = getResultCode();
			msg.arg2 = getResultDetailCode();
			handler.sendMessage(msg);
		}
	}

}
