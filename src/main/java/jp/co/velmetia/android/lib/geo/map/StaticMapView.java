/*
 * Keeps one MapView for the whole process in a static field. getInstance creates it on first use
 * and registers load listeners that apply POI layer visibility once the map and style finish
 * loading. Every call to getInstance rebinds the current activity, refreshes POI visibility from
 * stored settings and starts a background check that reports if the map server cannot be reached.
 * setMapStyle chooses among four style URLs and skips the reload when the URL is unchanged.
 * initializeLocationComponent connects the map's location component to a location engine and
 * recenters the camera once when moveMapCurrentLocation is set.
 */
package jp.co.velmetia.android.lib.geo.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;

import com.mapbox.mapboxcore.location.LocationEngine;
import com.mapbox.mapboxcore.location.LocationEngineListener;
import com.mapbox.mapboxcore.location.LocationEngineProvider;
import com.mapbox.mapboxcore.location.LocationEngineRequest;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.LocationComponentOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.navi.NaviActivityReal;
import jp.co.velmetia.android.lib.my_carnavi.activity.navi.location.LocationEngineConnector;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.near.NearMapActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalType;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.etc.POI;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteLineActivity;
import jp.co.velmetia.android.lib.my_life.activity.walk.WalkNaviActivity;

import kr.co.velvenix.metabits.R;

public class StaticMapView {
	public static final String MAP_BASE_URL_GAP = RealConfig.GetMapSite();
	static final String LOG_TAG = "[ Debug_StaticMapView]";
    public static String WALK_SHP_ID = "aeb@@@@";

	/**
	 * Shared by every activity; the activity it serves is swapped through setActivity on each
	 * getInstance call.
	 */
	private static MapView instance = null;
	/**
	 * Set by the style-loaded listener after POI visibility is applied; the map-loaded listener
	 * applies visibility itself only while this is still false.
	 */
	private static boolean isDoneInitializePoiSetting = false;
    /**
     * This class only ever sets it to true, on the first completed map load.
     */
    public static boolean isFnishingLoading = false;

    /**
     * Last URL passed to setStyleUrl, compared against the next request so an identical style is
     * not loaded again.
     */
    private static String curMapStyleUrl = null;

    /**
     * One-shot request: the next location update moves the camera there and clears the flag.
     * initializeLocationComponentStyle also resets it.
     */
    public static boolean moveMapCurrentLocation = false;

	public static MapView getInstance(final Context context, final Activity activity) {
		// Runs on every call, even when the view already exists, so POI visibility is reloaded
		// from GlobalValue each time.
		createLayerVisible(context);
		if (instance == null) {
			synchronized (MapView.class) {
				instance = new MapView(context);
				// An empty Bundle is passed, so no saved view state is restored.
				instance.onCreate(new Bundle());

				instance.addOnWillStartLoadingMapListener(new com.mapbox.mapboxsdk.maps.MapView.OnWillStartLoadingMapListener() {
					@Override
					public void onWillStartLoadingMap() {
						// 실제 사용되는 최소/최대 레벨값 설정
						instance.setZoomPreference(GlobalConfig.minZoom, GlobalConfig.maxZoom);

						boolean isTransferLineApp = true;

						if (isTransferLineApp) {
							if(activity instanceof RouteSettingViewActivity) {
								return;
							} else if(activity instanceof NearMapActivity) {
								return;
							}
						}
					}
				});
				// These listeners capture the context and activity from the call that created the
				// view; later calls reach them only through instance.getActivity().
				instance.addOnDidFinishLoadingMapListener(new com.mapbox.mapboxsdk.maps.MapView.OnDidFinishLoadingMapListener() {
					@Override
					public void onDidFinishLoadingMap() {
						// map loading complete
                        isFnishingLoading = true;
						if (isDoneInitializePoiSetting == false) {
								// Prefers the activity bound most recently and falls back to the
								// one captured at creation.
								instance.updatePoiVisible((instance.getActivity() == null ? activity : instance.getActivity()));
						}
					}
				});

				instance.addOnDidFinishLoadingStyleListener(new com.mapbox.mapboxsdk.maps.MapView.OnDidFinishLoadingStyleListener() {
					@Override
					public void onDidFinishLoadingStyle() {
						// On NaviActivityReal the goal-icon flag is passed as well. If any step
						// throws, the done flag is cleared so that the next completed map load
						// applies visibility again.
						try {
							if(instance.getActivity() == null){
								if(activity instanceof NaviActivityReal) {
									instance.updatePoiVisible(activity, NaviActivityReal.isPoiGoalIconVIew);
								} else {
									instance.updatePoiVisible(activity);
								}
							} else {
								if(instance.getActivity() instanceof NaviActivityReal) {
									instance.updatePoiVisible(instance.getActivity(), NaviActivityReal.isPoiGoalIconVIew);
								} else {
									instance.updatePoiVisible(instance.getActivity());
								}
							}
							isDoneInitializePoiSetting = true;
						} catch (Exception e) {
							isDoneInitializePoiSetting = false;
						}
					}
				});

				instance.addOnDidFailLoadingMapListener(new com.mapbox.mapboxsdk.maps.MapView.OnDidFailLoadingMapListener() {
					@Override
					public void onDidFailLoadingMap(String errorMessage) {
						// Load failures are reported under the same E2001 tag as the reachability
						// check.
						GoogleTrackerProc.SendEventError(context, TagKey.E2001, null);
					}
				});
			}
		}

		// Rebinding on every call lets the listeners act for whichever activity asked for the view
		// last.
		instance.setActivity(activity);

		// A new task is made each time because an AsyncTask can be executed only once, so every
		// getInstance call probes the map server again.
		GapAsyncTask task = new GapAsyncTask();
		task.execute(context);

		return instance;
	}

	/****************************************************************/
	/** Map POI **/
	/****************************************************************/
	public static ArrayList<POI> poiLayers = null;

	/**
	 * Parses the stored POI settings only while poiLayers is null. Entries are separated by
	 * RealConfig.SPLIT_DIV and fields within an entry by SPLIT_COMMA. Field 3 is the layer name,
	 * field 4 the shpId and field 5 the symbol names split by SPLIT_COLON; other fields are
	 * ignored and a BOM character is stripped. An entry with six fields whose last is "a:b" yields
	 * two symbol names. A null or empty setting leaves an empty, non-null list, so parsing is not
	 * tried again.
	 */
	private static void createLayerVisible(final Context context) {
		if (poiLayers == null) {
			poiLayers = new ArrayList<POI>();

			// create visibilities using the stored POI layer settings
			String layers = (new Common()).globalValue(context).getValue("GLOBALVALUE_MAP_POI", null);
			if (layers != null && !layers.isEmpty()) {
				String[] shps = layers.split(RealConfig.SPLIT_DIV);
				for (int iPos = 0; iPos < shps.length; iPos++) {
					String[] fields = shps[iPos].split(RealConfig.SPLIT_COMMA);
					POI poi = new POI();
					for (int jPos = 0; jPos < fields.length; jPos++) {
						String field = fields[jPos].replace("\ufeff", "");
						if (jPos == 3)
							poi.layerName = field;
						else if (jPos == 4)
							poi.shpId = field;
						else if (jPos == 5)
							poi.symbolNames = field.split(RealConfig.SPLIT_COLON);
					}

					poiLayers.add(poi);
				}
			}
		}

		// apply visibilities using GlobalValue
		GlobalValue globalValue = new GlobalValue(context);
		for (POI poi : poiLayers) {
			// Visibility is keyed by shpId and defaults to visible when nothing is stored.
			poi.visible = globalValue.getValue(poi.shpId, true);
		}
	}

    /**
     * Does nothing until the view exists. Day or night comes from the map type stored for the
     * bound activity, and isNavi chooses the navigation style or the street style.
     */
    public static void setMapStyle(boolean isNavi) {
		if(instance != null) {
            boolean isNight = GlobalType.onReadMapType(instance.getActivity());

            String mapStylUrl = "";

            if( isNavi ) {
                if( isNight ) {
                    mapStylUrl = Style.getGeosNaviNightUrl(1);
                } else {
                    mapStylUrl = Style.getGeosNaviUrl(1);
                }
            } else {
                if( isNight ) {
                    mapStylUrl = Style.getGeosStreetsNightUrl(1);
                } else {
                    mapStylUrl = Style.getGeosStreetsUrl(1);
                }
            }

            // curMapStyleUrl starts as null, so the first call always loads. After that, a
            // matching URL only notifies listeners that the style is already loaded.
            if( curMapStyleUrl != null ) {
                if( mapStylUrl.equals(curMapStyleUrl) ) {
                    instance.notifyStyleAlreadyLoaded();
                    DLog.d(LOG_TAG, "setMapStyle : requested style equals current style");
                    return;
                }
            }

            instance.setStyleUrl(mapStylUrl);
            curMapStyleUrl = mapStylUrl;
            DLog.d(LOG_TAG, "setMapStyle : style changed  => " + curMapStyleUrl);
        }
    }

	public static boolean exist() {
		if(instance != null)
			return true;

		return false;
	}


	/** 로케이션 엔진 커넥터 */
	public static LocationEngineConnector locationEngineConnector = null;

	/** 로케이션 엔진 */
	public static LocationEngine locationEngine = null;

	public static LocationComponent locationComponent = null;

	/**
	 * locationComponent and locationEngine must be assigned before
	 * initializeLocationComponentStyle runs, because it activates with both. Updates then flow
	 * from the engine through the connector callback to the listener below. NONE_GPS leaves camera
	 * tracking of the location off, so inside this listener the camera moves only when
	 * moveMapCurrentLocation is set.
	 */
	public static void initializeLocationComponent(final MapboxMap mapboxMap, final Context context) {
		locationComponent = mapboxMap.getLocationComponent();

		locationEngine = LocationEngineProvider.getBestLocationEngine(context);

		initializeLocationComponentStyle(mapboxMap, context);

		locationEngineConnector = new LocationEngineConnector(locationComponent);

		locationEngineConnector.addLocationEngineListener(new LocationEngineListener() {
			@Override
			public void onConnected() {
			}

			@Override
			public void onReroute() {
			}

			@Override
			public void onLocationChanged(Location location) {

				if(moveMapCurrentLocation) {
					// Keeps the current zoom and tilt and moves only the target to the new fix.
					CameraPosition position = new CameraPosition.Builder()
							.target(new LatLng(location.getLatitude(), location.getLongitude()))
							.zoom(mapboxMap.getZoom())
							.tilt(mapboxMap.getTilt())
							.build();

					mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
					// Cleared here so that only the first fix after a request moves the camera.
					moveMapCurrentLocation = false;
				}

				LogUtil.d("LocationEngineListener", "onLocationChanged: "+location);
			}
		});
		locationComponent.setLocationEngineListener(locationEngineConnector.getLocationEngineCallback());
		locationComponent.setLocationComponentEnabled(true);
		locationComponent.setRenderMode(RenderMode.COMPASS);
		locationComponent.setCameraMode(CameraMode.NONE_GPS);
	}

	@SuppressLint("MissingPermission")
	public static void initializeLocationComponentStyle(final MapboxMap mapboxMap, final Context context) {
		moveMapCurrentLocation = false;
		LocationComponentOptions locationComponentOptions = null;
		// The marker style depends on the context type: an arrow on the navigation screens, a
		// point on RouteLineActivity, and a fan-shaped point everywhere else.
		if(context instanceof NaviActivityReal || context instanceof WalkNaviActivity) {//내비게이션 안내면에서만 화살표 변경
			LogUtil.d("마커이미지변경", "화살표");
			locationComponentOptions = LocationComponentOptions.createFromAttributes(context, R.style.mapbox_geo_Navi_LocationComponent);
		} else if(context instanceof RouteLineActivity) {
			LogUtil.d("마커이미지변경", "점");
			locationComponentOptions = LocationComponentOptions.createFromAttributes(context, R.style.mapbox_geo_LocationComponent_Point);
		} else {
			LogUtil.d("마커이미지변경", "부채꼴 점");
			locationComponentOptions = LocationComponentOptions.createFromAttributes(context, R.style.mapbox_geo_LocationComponent);
		}

		// Needs the map's loaded style and a locationComponent already assigned. It uses the
		// engine chosen in initializeLocationComponent instead of the default engine, with updates
		// requested every 1000 ms.
		final LocationComponentActivationOptions locationComponentActivationOptions = LocationComponentActivationOptions
				.builder(context, mapboxMap.getStyle())
				.locationComponentOptions(locationComponentOptions)
				.useDefaultLocationEngine(false)
				.locationEngine(locationEngine)
				.locationEngineRequest(new LocationEngineRequest
					.Builder(1000L) // 1초 간격으로 업데이트 (기본)
					.setFastestInterval(1000L) // 1초(기본)
					.setPriority(0) // 고정밀도
					.build())
				.build();

		locationComponent.activateLocationComponent(locationComponentActivationOptions);
	}

	/**
	 * 지도 서버 접속 확인 후 실패 시 구글 통계에 오류 전송
	 */
	public static class GapAsyncTask extends AsyncTask<Object, Object, Object> {
		/**
		 * params[0] must be a Context. An error event is sent only on failure. Only HTTP 200
		 * counts as success, so redirects and errors are reported. Connect and read timeouts are
		 * 10 s each.
		 */
		@Override
		protected Object doInBackground(Object... params) {

			boolean isfail = false;

			try {
				// If the connection is successful, if its response code cannot be obtained, a timeout error occurs.
				URL url = new URL(StaticMapView.MAP_BASE_URL_GAP);
				HttpURLConnection con = (HttpURLConnection) url.openConnection();

				try {
					if (con == null) {
						isfail = true;
					}

					// Connection error
					if (isfail) {
						return null;
					}

					con.setConnectTimeout(10000);
					con.setReadTimeout(10000);
					con.setRequestMethod("GET");
					con.setDoInput(true);
					con.setDoOutput(false);

					// This call sends the request; timeouts and I/O errors thrown here are caught
					// below and counted as failures.
					int responseCode = con.getResponseCode();
					if (responseCode == HttpURLConnection.HTTP_OK) {
					} else {
						isfail = true;
					}

				} catch (Exception e) {
					isfail = true;
				} finally {
					// Disconnects on every path through the inner try, including the early return.
					con.disconnect();
				}

			} catch (Exception e) {
				isfail = true;
			}

			// Only if there is a communication error, log it to GAS.
			if (isfail) {
				// params[0] is read only on the failure path, so this is the only place the
				// Context is needed.
				Context context = (Context)(params[0]);
				GoogleTrackerProc.SendEventError(context, TagKey.E2001, null);
			}

			return null;
		}
	}

}
