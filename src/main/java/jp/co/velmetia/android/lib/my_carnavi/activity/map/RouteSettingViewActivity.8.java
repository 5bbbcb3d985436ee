package jp.co.velmetia.android.lib.my_carnavi.activity.map;
import android.Manifest;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.MapConfig;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;

public class RouteSettingViewActivity extends GeneralSupportActivity implements OnMapReadyCallback {
	static final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", "RouteSettingViewActivity");

	private String mSearchType;
  
	private boolean isSliding = false;

	private boolean isRefreshRequestTime;

	private int mPointSetType = 1;
	private boolean mIsPanning = false;

	private MarkerOptions mMarkerOptionsDepature = null;
	private MarkerOptions mMarkerOptionsVia = null;
	private MarkerOptions mMarkerOptionsDestination = null;
	private List<Marker> mMarkers = null;
	
	private boolean mMapViewExist = false;

	private ImageButton mAddViaDestButton;
	private RelativeLayout mViaDestSpotLayout;

    private NaviLocationData mCurrentLocationData;
	
	private ArrayList<IntegrationItem> mSearchResultList;

	private RelativeLayout mRelativeLayoutRouteSettingButtons;
	private SlidingUpPanelLayout mSlidingUpPanel;
	private LinearLayout mRouteSettingTopLayout;

	private TextView mTxtViewCalendar;

	private boolean isFromPjActivity;

	private LinearLayout topLayoutCloseBtn;
	private LinearLayout topLayoutOpenBtn;

	private float firstYValue_dispatch;

	Marker selMarker;

	/**
	 * 選択された地点をマーカーとルートマネージャーに設定
	 */
	private void setPointTo(int type, NaviLocationData locationData) {
		// Unknown types keep the plain marker.
		int markerType = R.drawable.map_marker;

		// 1:出発地、2:経由地、3:目的地
		switch (type) {
			case 1:
				if (locationData != null) {
					markerType = locationData.isNews() ? R.drawable.map_marker_departure_profit
							: (locationData.getMpoiId().equals("0") || locationData.getMpoiId().length() <= 1) ? R.drawable.map_marker_departure
							: R.drawable.map_marker_departure;
				} else {
					markerType = R.drawable.map_marker;
				}
				break;
			case 2:
				if(locationData != null) {
					markerType = locationData.isNews() ? R.drawable.map_marker_viadest_profit
							: (locationData.getMpoiId().equals("0") || locationData.getMpoiId().length() <= 1) ? R.drawable.map_marker_viadest
							: R.drawable.map_marker_viadest;
				} else {
					markerType = R.drawable.map_marker;
				}
				break;
			case 3:
				if (locationData != null) {
					markerType = locationData.isNews() ? R.drawable.map_marker_destination_profit
							: (locationData.getMpoiId().equals("0") || locationData.getMpoiId().length() <= 1) ? R.drawable.map_marker_destination
							: R.drawable.map_marker_destination;
				} else {
					markerType = R.drawable.map_marker;
				}

				/*DB*/
				UserLogDataBase dataBase = new UserLogDataBase(this.getApplicationContext());
				dataBase.open();
				dataBase.createNote("actlogtime", 3);
				dataBase.close();
				break;
		}

		if(locationData != null) {
			final Icon pinIcon = IconFactory.getInstance(this.getApplicationContext()).fromResource(markerType);

			MarkerOptions markerOptions = new MarkerOptions()
					.position(GeoConverter.toLatLng(locationData))
					.title("")
					.snippet("")
					.icon(pinIcon);

			
			switch (type) {
				case 1:
					mMarkerOptionsDepature = markerOptions;
					break;
				case 2:
					mMarkerOptionsVia = markerOptions;
					break;
				// Every type other than 1 or 2 is stored as the destination, including type 4,
				// which onMapReady passes when opened from the map.
				default:
					mMarkerOptionsDestination = markerOptions;
					break;
			}

			// ルートマネージャーに地点情報をセット
			RouteManager.getInstance().setPointTo(type, GeoConverter.toNaviLocationData(locationData, Projection.TOKYO));

			int hasPermissionCameraLocation = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
			int hasPermissionFineLocation = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

			//位置情報の権限がない時
			if (hasPermissionCameraLocation == PackageManager.PERMISSION_DENIED && hasPermissionFineLocation == PackageManager.PERMISSION_DENIED) {
				//出発地が未設定なので東京駅を出発地に設定
				if (!RouteManager.getInstance().isValidPosition(1)) {

					NaviLocationData naviLocationData = new NaviLocationData();
					naviLocationData.setLatitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLatDouble());
					naviLocationData.setLongitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLngDouble());
					naviLocationData.setName(getString(R.string.tokyo_station));
					// The coordinates come from the Tokyo getters, so the projection must say
					// TOKYO to match.
					naviLocationData.setProjection(Projection.TOKYO);

					setPointTo(1, naviLocationData);
				}
			} else {
				//出発地が設定されていない時、出発地を現在地に設定
				if(type == 3 && !(locationData.getName() == null) && !(locationData.getName().equals(""))) {
					if (!RouteManager.getInstance().isValidPosition(1)) {

						NaviLocationData naviLocationData = new NaviLocationData();
						naviLocationData.setLatitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLatDouble());
						naviLocationData.setLongitude(GpsManager.getInstance().getCurrentLocationData().getTokyoLngDouble());
						naviLocationData.setName(getString(R.string.current_location));
						naviLocationData.setProjection(Projection.TOKYO);

						setPointTo(1, naviLocationData);
					}
				}
			}
            // This runs after any nested departure call, which also assigns this field, so the
            // final value is always the point passed in here.
            mCurrentLocationData = locationData;
		}
		else{
			// A null location clears that type's marker and gives RouteManager an empty point
			// instead of leaving the old one.
			if (type == 1) {
				mMarkerOptionsDepature = null;
			}
			else if (type == 2) {
				mMarkerOptionsVia = null;
			}
			else{
				mMarkerOptionsDestination = null;
			}
			// ルートマネージャーに空の地点を設定
			RouteManager.getInstance().setPointTo(type, new NaviLocationData());
		}

		resetRouteMarkersOverlay();
	}

	/**
	 * NaviLocationData作成
	 */
	private NaviLocationData makePointData(int type, boolean isPanning) {
		// Every branch reads mCurrentLocationData, so it must be set before this is called.
		NaviLocationData locationData;
		// When panning, the point is the map centre rather than any stored place.
		if (isPanning) {
			locationData = GeoConverter.toNaviLocationData(mMapView.getLatLng(), Projection.TOKYO);
			locationData.setLocationType(mCurrentLocationData.getLocationType());
		} else {
			switch (type) {
				case 3: {
					Marker marker = getSelMarker();
					locationData = new NaviLocationData(marker.getName(),
							marker.getPosition().getLatitude(),
							marker.getPosition().getLongitude(),
							Projection.TOKYO);
					locationData.setAddress(marker.getAddress());
					locationData.setEkispertCode(marker.getEkispertCode());
					locationData.setLocationType(mCurrentLocationData.getLocationType());
				}
				break;
				// Types 2 and 5 carry the POI, line and station fields. Types 4 and 6 carry the
				// news flag instead.
				case 2:
				case 5:
					locationData = new NaviLocationData(mCurrentLocationData.getName(),
							mCurrentLocationData.getLatitude(),
							mCurrentLocationData.getLongitude(), mCurrentLocationData.getProjection());
					locationData.setIsMpoi(mCurrentLocationData.getIsMpoi());
					locationData.setMpoiId(mCurrentLocationData.getMpoiId());
					locationData.setAddress(mCurrentLocationData.getAddress());
					locationData.setLocationType(mCurrentLocationData.getLocationType());
					locationData.setRosenName(mCurrentLocationData.getRosenName());
					locationData.setTelephone(mCurrentLocationData.getTelephone());
					locationData.setEkispertCode(mCurrentLocationData.getEkispertCode());
					break;
				case 4:
				case 6:
					locationData = new NaviLocationData(mCurrentLocationData.getName(),
							mCurrentLocationData.getLatitude(),
							mCurrentLocationData.getLongitude(), mCurrentLocationData.getProjection());
					locationData.setIsNews(mCurrentLocationData.isNews());
					locationData.setAddress(mCurrentLocationData.getAddress());
					locationData.setLocationType(mCurrentLocationData.getLocationType());
					locationData.setTelephone(mCurrentLocationData.getTelephone());
					break;
				default:
					locationData = GeoConverter.toNaviLocationData(mMapView.getLatLng(), Projection.TOKYO);
					locationData.setLocationType(mCurrentLocationData.getLocationType());
			}
		}
		return locationData;
	}

	/**
	 * 乗換え経由地UIの表示・非表示を切り替える
	 * @param isShow true:表示、false:非表示(経由地をクリア)
	 */
	private void showViadestLayout(final boolean isShow) {
		// Showing the via layout disables the add button so that only one via point exists. Hiding
		// it also clears the via point.
		if (isShow) {
			mViaDestSpotLayout.setVisibility(View.VISIBLE);
			mAddViaDestButton.setBackgroundResource(R.drawable.icon_plus_d);
			mAddViaDestButton.setEnabled(false);
		} else {
			mViaDestSpotLayout.setVisibility(View.GONE);
			mAddViaDestButton.setBackgroundResource(R.drawable.btn_icon_plus);
			mAddViaDestButton.setEnabled(true);
			setPointTo(2, null);
		}

	}


	/**
	 * 現在地表示ボタンの状態を更新する
	 * @param isTouch true:タップ、false:Gps処理完了
	 */
	private void showMapToCurrentPos(boolean isTouch) {
		if (isTouch) {
			if (mMapGpsSignalButton.getTag() != TagKey.MAP_TO_CURRENT_POS_SEL) {
				mMapGpsSignalButton.setTag(TagKey.MAP_TO_CURRENT_POS_SEL);
			}
		} else {
			if (mCurrentLocationData != null) {
				NaviLocationData nld = GpsManager.getInstance().getCurrentLocationData();
				
				int cur_x = nld.getTokyoLng();
				int cur_y = nld.getTokyoLat();
				
				int nld_x = 0;
				int nld_y = 0;
				// Tokyo-projection data uses its own coordinates directly, so both points are
				// compared in the same Tokyo units.
				if (mCurrentLocationData.getProjection() == Projection.TOKYO) {
					nld_x = mCurrentLocationData.getLng();
					nld_y = mCurrentLocationData.getLat();
				}
				else{
					nld_x = mCurrentLocationData.getTokyoLng();
					nld_y = mCurrentLocationData.getTokyoLat();
				}
					
				// Both axes must differ; a point that differs on only one axis never changes the
				// button. Example: current (100,200), stored (101,203) gives dx=1, dy=3, distance
				// about 3.16, above 2.0, so the button is set to selected and panning stops.
				if (cur_x != nld_x && cur_y != nld_y) {
					double dx = nld_x - cur_x;
					double dy = nld_y - cur_y;
					double distance = Math.sqrt((dx * dx) + (dy * dy));
					if (distance > 2.0) {
						if (mMapGpsSignalButton.getTag() != TagKey.MAP_TO_CURRENT_POS_SEL) {
							mMapGpsSignalButton.setTag(TagKey.MAP_TO_CURRENT_POS_SEL);
							mIsPanning = false;
						}
					}
				}
			}
		}
	}

	/**
	 * 地図上のルートマーカーを設定し直す
	 */
	private void resetRouteMarkersOverlay() {
		// Tracked markers are removed before the map is cleared. mMarkers must already be a list.
		if(!mMarkers.isEmpty()) {
			for (Marker marker : mMarkers) {
				mMapView.remove(marker);

			}
			mMarkers.clear();
		}

		if(mMapView != null) {
			mMapView.clear();
			// Markers are re-added as departure, via, destination, so mMarkers keeps that order
			// with empty slots skipped.
			if (mMarkerOptionsDepature != null) {
				Marker markerDepature = mMapView.addMarker(mMarkerOptionsDepature);
				mMarkers.add(markerDepature);
			}

			if (mMarkerOptionsVia != null) {
				Marker markerVia = mMapView.addMarker(mMarkerOptionsVia);
				mMarkers.add(markerVia);
			}

			if (mMarkerOptionsDestination != null) {
				Marker markerDestination = mMapView.addMarker(mMarkerOptionsDestination);
				mMarkers.add(markerDestination);
			}
		}
	}

	/**
	 * nullまたは空文字の時は代替の文字を返す
	 */
	private String getTextToPreventBlank(String target, String res) {
		// Null and empty text both fall back to res.
		if(target == null || target.length() < 1) {
			return res;
		}
		return target;
	}

	@Override
	public void onMapReady(MapboxMap mapboxMap) {
		DLog.d(LOG_TAG, "onMapReady");
		mMapboxMap = mapboxMap;

		mMapboxMap.getUiSettings().setRotateGesturesEnabled(true);

		mMapboxMap.getStyle(new Style.OnStyleLoaded() {
			@Override
			public void onStyleLoaded(Style style) {
				// The location component is shared and static. It is built once, and later calls
				// only reapply the style.
				if(StaticMapView.locationComponent == null) {
					StaticMapView.initializeLocationComponent(mMapboxMap, RouteSettingViewActivity.this);
					setCameraMode(CameraMode.NONE);
				} else {
					StaticMapView.initializeLocationComponentStyle(mapboxMap, RouteSettingViewActivity.this);
				}
			}
		});
		mMapboxMap.addOnMoveListener(onMoveListener);
		mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
		mMapboxMap.addOnRotateListener(onRotateListener);
		mMapboxMap.setOnMarkerClickListener(markerClickListener);
		// Map 制御制限(チルト制御不可)
		mMapboxMap.getUiSettings().setTiltGesturesEnabled(false);
		DLog.d(LOG_TAG, "setMapStyle false");
		StaticMapView.setMapStyle(false);
		isNightMode = Style.NIGHT_MODE;

		// mCurrentLocationData must be set before the map is ready, because the camera starts on
		// it.
		final LatLng latLngToMoveOnMap = GeoConverter.toLatLng(mCurrentLocationData);

		// カレントセッティング
		if (mMapViewExist) {
			// The starting zoom differs when opened from the navigation screen.
			mMapView.setZoom(isFromPjActivity ? MapConfig.LEVEL_INIT_NAVI_ACT: MapConfig.LEVEL_INIT_ROUTE_SETTING_ACT);
			mMapView.setAzimuth(MapConfig.BEARING_INIT);
			mMapView.setLatLng(new LatLng(latLngToMoveOnMap));
		}
		else {
			mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
					.target(new LatLng(latLngToMoveOnMap))
					.zoom(isFromPjActivity ? MapConfig.LEVEL_INIT_NAVI_ACT: MapConfig.LEVEL_INIT_ROUTE_SETTING_ACT)
					.bearing(MapConfig.BEARING_INIT)
					.tilt(MapConfig.TILT_INIT)
					.build()));
		}

		mMapView.updatePoiVisible(RouteSettingViewActivity.this);

        mMapView.updateCameraTimer(false);
		setRenderMode(RenderMode.NORMAL);
		setCameraMode(CameraMode.NONE);
		setLocationLayerEnabled(true);
		setAccuracyLayerEnabled(false);

		// 初期化処理
		switch (mPointSetType) {
			case 2:
			case 4:
			case 5:
			case 6: {
				NaviLocationData data = makePointData(mPointSetType, false);
				if (isFromMap) {
					setPointTo(4, data);
				}
				else {
					// Location type 1 becomes the departure, 3 becomes the via point, and anything
					// else becomes the destination.
					if (data.getLocationType() == 1) {
						setPointTo(1, data);
					}
					else if (data.getLocationType() == 3) {
						setPointTo(2, data);
					}
					else {
						setPointTo(3, data);
					}
				}
			}
			break;

			case 3: {
				mSearchType = getIntent().getStringExtra("EXTRA_NEAR_SEARCH_TYPE");

				// ピンをセット
				mSearchResultList = getIntent().getParcelableArrayListExtra("EXTRA_SHOW_NEAR_SEARCH");
				// A missing or empty search list adds no pins.
				if (mSearchResultList != null && !mSearchResultList.isEmpty()) {
					addNearSearchPin(mSearchResultList);
				}
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		int[] location = new int[2];
		// The tag tells which button is showing, so its position gives the gesture boundary.
		if(topLayoutCloseBtn.getTag().equals("OPEN")){
			topLayoutCloseBtn.getLocationOnScreen(location);
		}else {
			topLayoutOpenBtn.getLocationOnScreen(location);
		}
		int y = location[1];
		boolean isSlidingUp = mSlidingUpPanel.isExpanded();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				firstYValue_dispatch = ev.getY();
				break;
			case MotionEvent.ACTION_UP: {
				// Only presses that start above the toggle button while the panel is collapsed
				// count. Dragging up more than 200 px closes the top layout; dragging down more
				// than 300 px opens it. Example: down at 400, up at 150 gives 250 and closes it.
				if(firstYValue_dispatch < y && !isSlidingUp) {
					if (firstYValue_dispatch - ev.getY() > 200 && topLayoutCloseBtn.getVisibility() == View.VISIBLE) {
						topLayoutToggle();
						// Returning true consumes ACTION_UP, so child views never receive this
						// release.
						return true;
					} else if (firstYValue_dispatch - ev.getY() < -300 && topLayoutOpenBtn.getVisibility() == View.VISIBLE) {
						topLayoutToggle();
						return true;
					}
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	private void topLayoutToggle(){
		// A toggle requested while a slide is running is ignored.
		if (!isSliding){
			int upDownSize = 0;
			// Both views move by their combined height so they slide out together. Example: 120 px
			// plus 80 px gives a 200 px offset.
			upDownSize += mRouteSettingTopLayout.getMeasuredHeight();
			upDownSize += mRelativeLayoutRouteSettingButtons.getMeasuredHeight();
			if(topLayoutCloseBtn.getTag().equals("OPEN")){
				TranslateAnimation translateAnimationTemp1;
				translateAnimationTemp1 = new TranslateAnimation(0f, 0f, 0f, -upDownSize);
				translateAnimationTemp1.setDuration(100);
				mRouteSettingTopLayout.startAnimation(translateAnimationTemp1);
				mRelativeLayoutRouteSettingButtons.startAnimation(translateAnimationTemp1);
				translateAnimationTemp1.setAnimationListener(animationListener);

			} else {
				TranslateAnimation translateAnimationTemp1;
				translateAnimationTemp1 = new TranslateAnimation(0f, 0f, -upDownSize, 0f);
				translateAnimationTemp1.setDuration(100);
				mRouteSettingTopLayout.startAnimation(translateAnimationTemp1);
				mRelativeLayoutRouteSettingButtons.startAnimation(translateAnimationTemp1);
				translateAnimationTemp1.setAnimationListener(animationListener);

			}
		}
	}

	/**
	 * 移動時間
	 */
	private void initializeTransferSetting() {
		mTxtViewCalendar = (TextView) findViewById(R.id.txtView_calendar);
		if (mTxtViewCalendar != null) {
			CustomDatePicker calen = getCustomDatePicker();
			TransferTimeType type = calen.getTransferTimeType();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(calen.getTime());
			// First-train and last-train modes use a different label format from the other modes.
			if (TransferTimeType.FIRST_TIME != type &&
					TransferTimeType.LAST_TIME != type) {
				mTxtViewCalendar.setText(RangerNaviStatic.GetDateFormatWithoutYear(calendar.getTime(),
						getResources().getString(R.string.ranger_navi_total_search_month),
						getResources().getString(R.string.ranger_navi_total_search_day),
						getString(getCustomDatePicker() == null ? R.string.leave : getCustomDatePicker().getTransferTimeType().getStringId()),
						false));
			} else {
				mTxtViewCalendar.setText(RangerNaviStatic.GetDateFormatWithoutYearTime(calendar.getTime(),
						getResources().getString(R.string.ranger_navi_total_search_month),
						getResources().getString(R.string.ranger_navi_total_search_day),
						getString(getCustomDatePicker() == null ? R.string.leave : getCustomDatePicker().getTransferTimeType().getStringId()),
						false));
			}

			mTxtViewCalendar.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 時間のリフレッシュ
	 */
	private void refreshTransferCalendar() {
		Calendar calendar = Calendar.getInstance();
		TransferTimeType type = getCustomDatePicker().getTransferTimeType();
		// Resets the picker to now, so the next search uses the current time.
		getCustomDatePicker().setTime(calendar.getTimeInMillis());

		if (TransferTimeType.FIRST_TIME != type &&
				TransferTimeType.LAST_TIME != type) {
			mTxtViewCalendar.setText(RangerNaviStatic.GetDateFormatWithoutYearNowTime(calendar.getTime(),
					getResources().getString(R.string.ranger_navi_total_search_month),
					getResources().getString(R.string.ranger_navi_total_search_day),
					getString(getCustomDatePicker() == null ? R.string.leave : getCustomDatePicker().getTransferTimeType().getStringId()),
					false));
		} else {
			mTxtViewCalendar.setText(RangerNaviStatic.GetDateFormatWithoutYearNowTime(calendar.getTime(),
					getResources().getString(R.string.ranger_navi_total_search_month),
					getResources().getString(R.string.ranger_navi_total_search_day),
					getString(getCustomDatePicker() == null ? R.string.leave : getCustomDatePicker().getTransferTimeType().getStringId()),
					false));
		}
		// Clears the request so the time is not refreshed again until asked.
		isRefreshRequestTime = false;
	}
}
