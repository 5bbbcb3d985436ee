/*
 * Runs a timetable lookup as a background task: a progress dialog opens first, then doInBackground
 * picks an HTTP request and a Gson setup from the view depth and transport type in the given
 * STReqParams, and parses the length-prefixed JSON reply into a ResultSet. The result is stored
 * back into the request params and also returned. onPostExecute then posts one Handler message
 * whose what is the error type, whose arg1 and arg2 are the depth and type, and whose obj is the
 * params or the parsed result. It then closes the dialog, which onCancelled also closes. The
 * fields are shared between the stages: doInBackground writes viewDepth, serviceType, errorType
 * and stReqParams, and onPostExecute reads them.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.HttpUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.protocol.TimeTableReqProtocol;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.common.ProgressCustomDialog;

import kr.co.velvenix.ekispert.api.adapter.CorporationDeserializer;
import kr.co.velvenix.ekispert.api.adapter.HourTableDeserializer;
import kr.co.velvenix.ekispert.api.adapter.InformationDeserializer;
import kr.co.velvenix.ekispert.api.adapter.InformationExitDeserializer;
import kr.co.velvenix.ekispert.api.adapter.LineDeserializer;
import kr.co.velvenix.ekispert.api.adapter.LineDestinationDeserializer;
import kr.co.velvenix.ekispert.api.adapter.LineKindDeserializer;
import kr.co.velvenix.ekispert.api.adapter.LineNameDeserializer;
import kr.co.velvenix.ekispert.api.adapter.MinuteTableDeserializer;
import kr.co.velvenix.ekispert.api.adapter.PointDeserializer;
import kr.co.velvenix.ekispert.api.adapter.PointGateDeserializer;
import kr.co.velvenix.ekispert.api.adapter.PointGateGroupDeserializer;
import kr.co.velvenix.ekispert.api.adapter.TimeTableDeserializer;
import kr.co.velvenix.ekispert.api.adapter.WelfareFacilitiesDeserializer;
import kr.co.velvenix.ekispert.api.data.Information;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.ekispert.api.data.TimeTable;

/**
 * <PRE>
 * 시간표 비동기 쓰레스 클래스
 * </PRE>
 */
public class STAsyncTask extends PriorityAsyncTask<Object, String, Object> {
	/** 로그 태그 */
	static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "STAsyncTask");

	/** 컨텍스트 */
	Context context;
	/** 핸들러 */
	Handler handler;
	/** 요청 파라메타	 */
	STReqParams stReqParams;
	/** 에러 타입 */
	int errorType;
	/** 뷰 계층 */
	int viewDepth;
	/** 교통수단 타입 */
	int serviceType;
	/** HTTP 응답 코드 */
	int httpResCode;

	/** 진행 다이얼로그 */
	ProgressCustomDialog progressCustomDialog;

	/**
	 * The handler may be null, in which case onPostExecute sends no message and only closes the
	 * dialog.
	 */
	public STAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 뷰 계층을 반환한다.
	 * @return the viewDepth.
	 */
	public int getViewDepth() {
		// Holds the depth copied from the request in doInBackground, so it is 0 until that has
		// run.
		return viewDepth;
	}

	/**
	 * 교통수단 타입을 반환한다.
	 * @return the serviceType.
	 */
	public int getServiceType() {
		return serviceType;
	}

	/**
	 * 시간표 파라메타를 반환한다.
	 * @return the stReqParams.
	 */
	public STReqParams getStReqParams() {
		return stReqParams;
	}

	/**
	 * 핸들러를 반환한다.
	 * @return the handler.
	 */
	public Handler getHandler() {
		return handler;
	}

	/**
	 * 에러 타입을 반환한다.
	 * @return the errorType.
	 */
	public int getErrorType() {
		return errorType;
	}

	/**
	 * 에러 타입을 등록한다.
	 * @param errorType the errorType.
	 */
	public void setErrorType(int errorType) {
		// Holds a MsgWhat ordinal that onPostExecute passes on as the message's what; it is left
		// untouched when no branch in doInBackground matches the depth and type.
		this.errorType = errorType;
	}

	/**
	 * HTTP 응답 코드를 반환한다.
	 * @return the httpResCode.
	 */
	public int getHttpResCode() {
		return httpResCode;
	}

	/**
	 * HTTP 응답 코드를 등록한다.
	 * @param httpResCode the httpResCode.
	 */
	public void setHttpResCode(int httpResCode) {
		this.httpResCode = httpResCode;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// The dialog gets a reference to this task and is cancelable; onPostExecute or onCancelled
		// dismisses it and clears the field.
		progressCustomDialog = new ProgressCustomDialog(context);
		progressCustomDialog.setObject(this);
		progressCustomDialog.setCancelable(true);
		progressCustomDialog.show();
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected Object doInBackground(Object... params) {

		// A null argument array returns at once, before stReqParams is assigned, while stReqParams
		// is still read by onPostExecute.
		if( null ==  params) return null;

		stReqParams = (STReqParams)params[0];

		TimeTableReqProtocol timeTableReqProtocol;

		Object listResultSet = null;

		// Copied into fields so onPostExecute can report them as arg1 and arg2 without going back
		// to the params.
		viewDepth = getStReqParams().depth;
		serviceType = getStReqParams().type;

		try {
			HttpRequestManager httpRequestManager;

			// The route map depth fetches timetables and groups their indices by line name before
			// handing them on.
			if(viewDepth == ViewDepth.ROSEN.ordinal()) {
				/** 노선도 */
				timeTableReqProtocol = new TimeTableReqProtocol(Protocol.PROTOCOL_TRANSFER_ROSEN_EKISPERT, getStReqParams());
				httpRequestManager = new HttpRequestManager(timeTableReqProtocol, false);

				// Each reply starts with a 4-byte length followed by that many bytes of JSON; a
				// null or empty array counts as an HTTP error, not as missing data.
				byte[] resultData = httpRequestManager.getRequestData();
				if( null != resultData && resultData.length > 0){
					DLog.d(LOG_TAG, "데이터 파싱");

					// A length of zero is not an error: it gives an empty ResultSet with
					// ERR_TYPE_NO_ERROR, so the receiver can tell "no data" from a failed request.
					int length = HttpUtil.byteArrayToInt(resultData, 0);

					if( length > 0 ) {
						JsonParser jp = new JsonParser();
						// The JSON is decoded from bytes 4 to 4+length with the platform default
						// charset, and the top level must be a JSON object.
						JsonObject root = jp.parse(new String(resultData, 4, length)).getAsJsonObject();
						Gson gsonGroup = new GsonBuilder().registerTypeAdapter(Line[].class, new LineDeserializer())
													.registerTypeAdapter(Information[].class, new InformationDeserializer())
													.registerTypeAdapter(Route.Corporation[].class, new CorporationDeserializer())
													.registerTypeAdapter(TimeTable[].class, new TimeTableDeserializer()).create();

						// If the reply has no "ResultSet" member, fromJson gets null and returns
						// null, which is reported as a parsing error.
						listResultSet = gsonGroup.fromJson(root.get("ResultSet"), ResultSet.class);
						if (null == listResultSet) {
							DLog.d(LOG_TAG, "데이터 파싱 에러");
							setErrorType(MsgWhat.ERR_TYPE_DATA_PARSING_ERROR.ordinal());
						} else {
							DLog.d(LOG_TAG, "데이터 파싱 성공");

							ResultSet tmpResultSet = (ResultSet)listResultSet;

							// The reply carries either timetables or information, and the
							// timetable branch is checked first.
							if(tmpResultSet.timeTable != null) {
								// 노선명별로 시간표 인덱스를 묶어 정렬한다
								int index = 0;
								Map<String, String> mapRouteLine = new LinkedHashMap<String, String>();
								for (TimeTable timeTable : tmpResultSet.timeTable) {

									// Only the first Line of each timetable decides its group, so
									// every timetable is expected to have at least one line.
									Line line = timeTable.lines[0];

									// Entries with no direction still advance index, so the stored
									// numbers stay positions in tmpResultSet.timeTable.
									if (line.direction == null || line.direction.length() == 0) {
										index++;
										continue;
									}

									if (mapRouteLine.containsKey(line.name)) {
										// The map value is a comma-joined list of positions; the
										// LinkedHashMap keeps line names in the order they first
										// appear.
										mapRouteLine.put(line.name, String.format(Locale.JAPAN, "%s,%s", mapRouteLine.get(line.name), index));
									} else mapRouteLine.put(line.name, String.format(Locale.JAPAN, "%d", index));

									index++;
								}

								// One row per distinct line name. For example, names A, (no
								// direction), B, A at positions 0 to 3 give the map A→"0,3",
								// B→"2", so timeTableSort becomes [[tt0, tt3], [tt2]].
								tmpResultSet.timeTableSort = new TimeTable[mapRouteLine.size()][];

								index = 0;
								for(String key : mapRouteLine.keySet()) {
									String[] arrayRoute = mapRouteLine.get(key).split(",");

									for (int i = 0; i < arrayRoute.length; i++) {
										// The row is sized on its first element from the number of
										// positions in that group.
										if(tmpResultSet.timeTableSort[index] == null) tmpResultSet.timeTableSort[index] = new TimeTable[arrayRoute.length];
										tmpResultSet.timeTableSort[index][i] = tmpResultSet.timeTable[Integer.parseInt(arrayRoute[i])];	
									}
									index++;
								}

							} else if (tmpResultSet.information != null && tmpResultSet.information.length > 0) {
								Information information = tmpResultSet.information[0];
							}

							
							// Set only after the grouping finishes; if it throws, the catch block
							// reports a parsing error while listResultSet keeps the parsed object.
							setErrorType(MsgWhat.ERR_TYPE_NO_ERROR.ordinal());
						}
					} else {
						DLog.d(LOG_TAG, "****** 데이터 없음");
						setErrorType(MsgWhat.ERR_TYPE_NO_ERROR.ordinal());
						listResultSet = new ResultSet();
					}

				} else setErrorType(MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal());

			} else if (viewDepth == ViewDepth.STOP_LIST.ordinal()) {

				// For trains the stop list needs no request: the object already in the params is
				// passed through unchanged. Only buses query the server.
				if (getServiceType() == EkispertType.TRAIN.ordinal()) {
					
					DLog.d(LOG_TAG, "(역 검색) 화면 이동");

					listResultSet = getStReqParams().object;
					setErrorType(MsgWhat.ERR_TYPE_NO_ERROR.ordinal());

				} else if (getServiceType() == EkispertType.BUS.ordinal()) {
					DLog.d(LOG_TAG, "(버스 정류장 검색)");

					timeTableReqProtocol = new TimeTableReqProtocol(Protocol.PROTOCOL_TRANSFER_STOP_LIST_EKISPERT, getStReqParams());
					httpRequestManager = new HttpRequestManager(timeTableReqProtocol, false);
					byte[] resultData = httpRequestManager.getRequestData();
					if (null != resultData && resultData.length > 0) {
						DLog.d(LOG_TAG, "데이터 파싱");

						int length = HttpUtil.byteArrayToInt(resultData, 0);
						if (length > 0) {
							JsonParser jp = new JsonParser();
							JsonObject root = jp.parse(new String(resultData, 4, length)).getAsJsonObject();

							// A plain Gson with no registered array adapters is used for the bus
							// stop list.
							Gson gsonGroup = new Gson();

							listResultSet = gsonGroup.fromJson(root.get("ResultSet"), ResultSet.class);
							if (null == listResultSet) {
								DLog.d(LOG_TAG, "데이터 파싱 에러");
								setErrorType(MsgWhat.ERR_TYPE_DATA_PARSING_ERROR.ordinal());
							} else {
								DLog.d(LOG_TAG, "데이터 파싱 성공");
								setErrorType(MsgWhat.ERR_TYPE_NO_ERROR.ordinal());
							}

						} else {
							DLog.d(LOG_TAG, "****** 데이터 없음");
							setErrorType(MsgWhat.ERR_TYPE_NO_ERROR.ordinal());
							listResultSet = new ResultSet();
						}
					} else setErrorType(MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal());
				}
			} else if (viewDepth == ViewDepth.SERVICE_TIME.ordinal()) {

				if (getServiceType() == EkispertType.TRAIN.ordinal()) {

					DLog.d(LOG_TAG, "(역 시각표 검색)");

					/** SvcTime_Train */
					timeTableReqProtocol = new TimeTableReqProtocol(Protocol.PROTOCOL_TRANSFER_TIME_TABLE_TRAIN_EKISPERT, getStReqParams());
					httpRequestManager = new HttpRequestManager(timeTableReqProtocol, false);
					byte[] resultData = httpRequestManager.getRequestData();
					if (null != resultData && resultData.length > 0) {
						DLog.d(LOG_TAG, "데이터 파싱");

						int length = HttpUtil.byteArrayToInt(resultData, 0);
						if (length > 0) {
							JsonParser jp = new JsonParser();
							JsonObject root = jp.parse(new String(resultData, 4, length)).getAsJsonObject();
							Gson gsonGroup = new GsonBuilder().registerTypeAdapter(TimeTable[].class, new TimeTableDeserializer()).registerTypeAdapter(TimeTable.HourTable[].class, new HourTableDeserializer()).registerTypeAdapter(TimeTable.HourTable.MinuteTable[].class, new MinuteTableDeserializer()).registerTypeAdapter(TimeTable.LineKind[].class, new LineKindDeserializer()).registerTypeAdapter(TimeTable.LineDestination[].class, new LineDestinationDeserializer()).registerTypeAdapter(TimeTable.LineName[].class, new LineNameDeserializer()).registerTypeAdapter(Line[].class, new LineDeserializer()).create();

							listResultSet = gsonGroup.fromJson(root.get("ResultSet"), ResultSet.class);
							if (null == listResultSet) {
								DLog.d(LOG_TAG, "데이터 파싱 에러");
								setErrorType(MsgWhat.ERR_TYPE_DATA_PARSING_ERROR.ordinal());
							} else {
								DLog.d(LOG_TAG, "데이터 파싱 성공");
								setErrorType(MsgWhat.ERR_TYPE_NO_ERROR.ordinal());
							}

						} else {
							DLog.d(LOG_TAG, "****** 데이터 없음");
							setErrorType(MsgWhat.ERR_TYPE_NO_ERROR.ordinal());
							listResultSet = new ResultSet();
						}
					} else setErrorType(MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal());

				} else if (getServiceType() == EkispertType.BUS.ordinal()) {

					DLog.d(LOG_TAG, "(버스 시각표 검색");
					/** SvcTime_Bus */
					timeTableReqProtocol = new TimeTableReqProtocol(Protocol.PROTOCOL_TRANSFER_TIME_TABLE_BUS_EKISPERT, getStReqParams());
					httpRequestManager = new HttpRequestManager(timeTableReqProtocol, false);
					byte[] resultData = httpRequestManager.getRequestData();
					if (null != resultData && resultData.length > 0) {
						DLog.d(LOG_TAG, "데이터 파싱");

						int length = HttpUtil.byteArrayToInt(resultData, 0);
						if (length > 0) {
							JsonParser jp = new JsonParser();
							JsonObject root = jp.parse(new String(resultData, 4, length)).getAsJsonObject();

							// Logs the whole parsed JSON of the bus timetable reply.
							LogUtil.d("데이터파싱 테스트", "root : " + root);

							Gson gsonGroup = new GsonBuilder().registerTypeAdapter(TimeTable[].class, new TimeTableDeserializer()).registerTypeAdapter(Line[].class, new LineDeserializer()).create();

							listResultSet = gsonGroup.fromJson(root.get("ResultSet"), ResultSet.class);
							if (null == listResultSet) {
								DLog.d(LOG_TAG, "데이터 파싱 에러");
								setErrorType(MsgWhat.ERR_TYPE_DATA_PARSING_ERROR.ordinal());
							} else {
								DLog.d(LOG_TAG, "데이터 파싱 성공");
								setErrorType(MsgWhat.ERR_TYPE_NO_ERROR.ordinal());
							}
						} else {
							DLog.d(LOG_TAG, "****** 데이터 없음");
							setErrorType(MsgWhat.ERR_TYPE_NO_ERROR.ordinal());
							listResultSet = new ResultSet();
						}
					} else setErrorType(MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal());
				}
			} else if (viewDepth == ViewDepth.SERVICE_TIME_COURSE.ordinal() || viewDepth == ViewDepth.MAP_MOVE_START.ordinal() || viewDepth == ViewDepth.MAP_MOVE_GOLL.ordinal()) {
				DLog.d(LOG_TAG, "(시각표 검색 Course)   ");
				timeTableReqProtocol = new TimeTableReqProtocol(Protocol.PROTOCOL_TRANSFER_TIME_TABLE_SECTION_INFO_EKISPERT, getStReqParams());
				httpRequestManager = new HttpRequestManager(timeTableReqProtocol, false);
				byte[] resultData = httpRequestManager.getRequestData();

				if (null != resultData && resultData.length > 0) {
					// 마지막으로 파싱된 결과에 각 블록의 데이터를 합친다
					ResultSet resultSet = null;
					// Each block is parsed into its own ResultSet; resultSet points at whichever
					// block with a positive length came last, even if that parse gave null.
					ResultSet timeTableResultSet = null;
					ResultSet pointsResultSet = null;
					ResultSet informationResultSet = null;
					Gson gsonGroup;
					JsonParser jp;

					DLog.d(LOG_TAG, "데이터 파싱");
					JsonObject root;
					int length = 0, startIdx=0;

					// * 구간
					length = HttpUtil.byteArrayToInt(resultData, startIdx);
					// The offset moves past the 4-byte prefix whether or not the block is empty,
					// and past the body only when it is non-empty. This keeps the next prefix
					// aligned.
					startIdx += 4;
					if( length > 0 ) {
						DLog.d(LOG_TAG, "데이터 파싱 - 구간 시각표");
						jp = new JsonParser();
						root = jp.parse(new String(resultData, startIdx, length)).getAsJsonObject();
						// This block needs adapters for the nested hour and minute tables as well
						// as line kind, destination and name arrays.
						gsonGroup = new GsonBuilder().registerTypeAdapter(TimeTable[].class,
									                                	  new TimeTableDeserializer())
												                     .registerTypeAdapter(TimeTable.HourTable[].class,
												                     		              new HourTableDeserializer())
												                     .registerTypeAdapter(TimeTable.HourTable.MinuteTable[].class,
														                     	          new MinuteTableDeserializer())
												                     .registerTypeAdapter(Line[].class,
																	                      new LineDeserializer())
												                     .registerTypeAdapter(TimeTable.LineKind[].class,
												                     		              new LineKindDeserializer())
																	 .registerTypeAdapter(TimeTable.LineDestination[].class,
																			 			  new LineDestinationDeserializer())
																	 .registerTypeAdapter(TimeTable.LineName[].class,
																			 		 	  new LineNameDeserializer())
																	 .create();
							timeTableResultSet = gsonGroup.fromJson(root.get("ResultSet"), ResultSet.class);
							resultSet = timeTableResultSet;
							startIdx += length;
					}

					// * 출구
					length = HttpUtil.byteArrayToInt(resultData, startIdx);
					startIdx += 4;
					if( length > 0 ) {
						DLog.d(LOG_TAG, "데이터 파싱 - 출구 정보");
						jp = new JsonParser();
						root = jp.parse(new String(resultData, startIdx, length)).getAsJsonObject();
						// The exit block maps points to gate groups and gates through their own
						// array adapters.
						gsonGroup = new GsonBuilder().registerTypeAdapter(Route.Point[].class,
																		  new PointDeserializer())
													 .registerTypeAdapter(Route.GateGroup[].class,
																		  new PointGateGroupDeserializer())
													 .registerTypeAdapter(Route.Gate[].class,
																		  new PointGateDeserializer())	
													 .create();
						pointsResultSet = gsonGroup.fromJson(root.get("ResultSet"), ResultSet.class);
						resultSet = pointsResultSet;
						startIdx += length;
					}

					// * 시설
					length = HttpUtil.byteArrayToInt(resultData, startIdx);
					startIdx += 4;
					if( length > 0 ) {
						DLog.d(LOG_TAG, "데이터 파싱 - 시설 정보");
						jp = new JsonParser();
						root = jp.parse(new String(resultData, startIdx, length)).getAsJsonObject();
						// The facility block is the last one, so the offset is not moved past it.
						gsonGroup = new GsonBuilder().registerTypeAdapter(Line[].class, 
																		  new LineDeserializer())
													 .registerTypeAdapter(Information[].class,
																		  new InformationDeserializer())
													 .registerTypeAdapter(Information.Exit[].class,
																		  new InformationExitDeserializer())
													 .registerTypeAdapter(Route.Corporation[].class,
																		  new CorporationDeserializer())
													 .registerTypeAdapter(Information.WelfareFacilities[].class,
																		  new WelfareFacilitiesDeserializer())	
													 .create();
						informationResultSet = gsonGroup.fromJson(root.get("ResultSet"), ResultSet.class);
						resultSet = informationResultSet;
					}

					// Reached when all three lengths are zero or the last non-empty block parsed
					// to null; either way the receiver gets an empty ResultSet with no error.
					if (null == resultSet) {
						DLog.d(LOG_TAG, "데이터 파싱 에러 => 데이터 없음");
						setErrorType(MsgWhat.ERR_TYPE_NO_ERROR.ordinal());
						listResultSet = new ResultSet();
					} else {
						DLog.d(LOG_TAG, "데이터 파싱 성공");
						// Fields from all three blocks are copied onto one object. For example,
						// with only exit and facility data, resultSet is the facility set,
						// timeTable becomes null and points comes from the exit set.
						resultSet.timeTable = (timeTableResultSet == null) ? null : timeTableResultSet.timeTable;
						resultSet.points = (pointsResultSet == null) ? null : pointsResultSet.points;
						resultSet.information = (informationResultSet == null) ? null : informationResultSet.information;

						setErrorType(MsgWhat.ERR_TYPE_NO_ERROR.ordinal());
						listResultSet = resultSet;
					}

				} else setErrorType(MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal());

			} else if (ViewDepth.TIME_TABLE_DETAIL.ordinal() == viewDepth) {

				// The detail depth needs point and line adapters only; its result is sent on its
				// own as msg.obj instead of inside the params.
				timeTableReqProtocol = new TimeTableReqProtocol(Protocol.PROTOCOL_TRANSFER_TIME_TABLE_DETAIL, getStReqParams());

				httpRequestManager = new HttpRequestManager(timeTableReqProtocol, false);

				byte[] resultData = httpRequestManager.getRequestData();

				if( null != resultData && resultData.length > 0){
					DLog.d(LOG_TAG, "데이터 파싱");

					int length = HttpUtil.byteArrayToInt(resultData, 0);

					if( length > 0 ) {
						JsonParser jp = new JsonParser();
						JsonObject root = jp.parse(new String(resultData, 4, length)).getAsJsonObject();
						Gson gsonGroup = new GsonBuilder().registerTypeAdapter(Route.Point[].class, new PointDeserializer())
													.registerTypeAdapter(Line[].class, new LineDeserializer()).create();
						listResultSet = gsonGroup.fromJson(root.get("ResultSet"), ResultSet.class);

						if (null == listResultSet) {
							DLog.d(LOG_TAG, "데이터 파싱 에러");
							setErrorType(MsgWhat.ERR_TYPE_DATA_PARSING_ERROR.ordinal());
						} else {
							DLog.d(LOG_TAG, "데이터 파싱 성공");
							setErrorType(MsgWhat.ERR_TYPE_NO_ERROR.ordinal());
						}

					} else {
						DLog.d(LOG_TAG, "****** 데이터 없음");
						setErrorType(MsgWhat.ERR_TYPE_NO_ERROR.ordinal());
						listResultSet = new ResultSet();
					}

				} else setErrorType(MsgWhat.ERR_TYPE_HTTP_ERROR.ordinal());
			}

		} catch (Exception e) {
			// Any exception in any branch, including JSON syntax, casting or index errors, is
			// logged and reported as a parsing error rather than thrown.
			DLog.d(LOG_TAG, e.toString());
			setErrorType(MsgWhat.ERR_TYPE_DATA_PARSING_ERROR.ordinal());
		}

		// The result is written back into the request params, so the receiver of the params gets
		// it in their object field; for the train stop list this writes back the same value.
		getStReqParams().object = listResultSet;

		return listResultSet;
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);

		// what, arg1 and arg2 carry ordinals of MsgWhat, ViewDepth and EkispertType, so the
		// receiver has to compare them against the same enums.
		if (null != getHandler()) {
			Message msg = getHandler().obtainMessage();
			msg.what = getErrorType();
			msg.arg1 = getViewDepth();
			msg.arg2 = getServiceType();
			// Only the detail depth sends the parsed result itself; every other depth sends the
			// whole STReqParams with the result in its object field.
			msg.obj = viewDepth == ViewDepth.TIME_TABLE_DETAIL.ordinal() ? getStReqParams().object : getStReqParams();
			getHandler().sendMessage(msg);
		}

		// The dialog is dismissed only if it is still showing, and the reference is dropped so a
		// later callback does not touch it again.
		if (null != progressCustomDialog && progressCustomDialog.isShowing()) {
			progressCustomDialog.dismiss();
			progressCustomDialog = null;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCancelled() {
		super.onCancelled();

		// Cancelling sends no Handler message; it only closes the dialog if it is still open.
		if (null != progressCustomDialog && progressCustomDialog.isShowing()) {
			progressCustomDialog.dismiss();
			progressCustomDialog = null;
		}
	}
}
