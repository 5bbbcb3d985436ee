/*
 * Binds buttons on the map and route setting screens to actions that open a weather app, a weather
 * web page or a store search screen, and sends analytics events for some of them. AppUISettings
 * shows a button and attaches the shared onClickListener only when the host activity class, the
 * view id and the app type all match. onClick then dispatches on the clicked view's id. The
 * weather launchers post their work 250 ms later on a Handler, while the store search starters
 * build and start their intent at once. The rain radar branch reads the mapView passed to the
 * three-argument constructor.
 */
package jp.co.velmetia.android.lib.my_life.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;

import com.mapbox.mapboxsdk.geometry.LatLng;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.geo.map.MapView;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.MainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreSearchActivity;
import jp.co.velmetia.android.lib.polaris.Polaris;

/**
 * ライフレンジャー用のUIを制御及び管理するクラス
 */
public class LifeRangerUiManager {

	// アクティビティ
	private Activity activity;
	// アプリの種類
	private AppType appType;
	/**
	 * Set only by the three-argument constructor; the radar branch of onClickListener reads the
	 * map position from it.
	 */
	private MapView mapView;

	// Activity, 対象アプリを引数に持つコンストラクタ
	public LifeRangerUiManager(Activity activity, AppType appType) {
		this.activity = activity;
		this.appType = appType;
	}


	public LifeRangerUiManager(Activity activity, AppType appType,MapView mapView) {
		this(activity,appType);
		this.mapView = mapView;
	}
	
	/**
	 * 本オブジェクトと関連づけられたActivityを取得する
	 *
	 * @return Activity
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * 本オブジェクトが扱うアプリの種類を取得する
	 *
	 * @return AppType
	 */
	public AppType getAppType() {
		return appType;
	}

	// クリックリスナー
	public View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Activity activity = getActivity();
			AppType appType = getAppType();
			// Dispatch is by view id alone, and an id matching none of the branches does nothing.
			final int id = view.getId();

			if (R.id.btn_life_ranger_obtain_info == id) {
				// The info and top image buttons act only for LIFE_RANGER; other app types ignore
				// the click and send no event.
				if (appType == AppType.LIFE_RANGER) {
					startWeatherApp();
					GoogleTrackerProc.SendEventTopLauncher(activity, view, null);
				}
			} else if (R.id.main_top_image_view_01 == id) {
				if (appType == AppType.LIFE_RANGER) {
					startWeatherSite();
					GoogleTrackerProc.SendEventTopLauncher(activity, view, null);
				}
			} else if (R.id.imgBtn_rader == id) {
				//レーダーボタン（雨雲レーダー）
				LatLng latLng = mapView.getLatLng();
				// The map position is passed through MapUtil's Tokyo-to-WGS84 helpers before
				// launching, and each helper takes longitude first, then latitude.
				Polaris.startWeatherApp(activity,
						MapUtil.getWGS84LatFromTokyo(latLng.getLongitude(),
								latLng.getLatitude()),
						MapUtil.getWGS84LngFromTokyo(latLng.getLongitude(),
								latLng.getLatitude()),
						-1, -1,
						false,
						"LiferangerAndroid",
						"FixedLink",
						"App",
						"RainRadar",
						"Map",
						1, true);

				// On the route setting screen the event depends on the total-route button bar: if
				// it is visible, a route setting event is sent; if it is absent or hidden, the
				// map-and-route event used on every other screen is sent.
				if (activity instanceof RouteSettingViewActivity) {
					final View viewDetail =
							activity.findViewById(R.id.linearLayout_route_setting_buttons_total_route);
					if (viewDetail != null && viewDetail.getVisibility() == View.VISIBLE) {
						GoogleTrackerProc.SendEventRouteSetting(activity, view, null, null);
					} else {
						GoogleTrackerProc.SendEventMapAndRouteSetting(activity, view, null, null);
					}
				} else {
					GoogleTrackerProc.SendEventMapAndRouteSetting(activity, view, null, null);
				}
			} else if (R.id.relativeLayout_option_near == id) {
				// Starts the store search at once, with no app type check and no analytics event.
				startActivityNear();
			} else if (R.id.main_option_weather_btn == id || R.id.imgBtn_weather == id) {
				//天気ボタン
				DLog.d("10月 修正"," 天気ボタン");
				// Both weather button ids open the weekly forecast only for LIFE_RANGER, and
				// unlike the info button they send no event.
				if (appType == AppType.LIFE_RANGER) {
					startWeatherApp();
				}
			} else if (R.id.imgBtn_near == id) {
				//近くボタン
				DLog.d("10月 修正"," 周辺検索");	
			}
		}
	};
	
	
	
	public void startWeatherSite() {
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, normally the UI thread; the browser opens 250 ms later.
		new Handler().postDelayed(new Runnable() {
			public void run() {			
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(RealConfig.WEATHER_URL));
				getActivity().startActivity(intent);
			}
		}, 250);		
	}
	
	public void startWeatherApp() {
		DLog.d("10月 修正"," 天気ボタン");
		new Handler().postDelayed(new Runnable() {
			public void run() {	
				// The current GPS fix is read when the runnable runs, 250 ms after the call, not
				// when startWeatherApp is invoked.
				Polaris.startWeatherApp(
		    			activity,
		    			//緯度
		    			GpsManager.getInstance().getCurrentLocationData().getLatitude(),
		    			//経度
		    			GpsManager.getInstance().getCurrentLocationData().getLongitude(),
		    			-1,
		    			-1,
		    			false,
		    			// アプリケーションキー
		    			"LiferangerAndroid",
		    			// コードキー
		    			"FixedLink",
		    			// 表示タイミング
		    			"App",
		    			//1stキー
		    			"WeatherForecastWeekly",
		    			//2ndキー
		    			"Menu",
		    			//3rdキー
		    			3,
		    			false);
			}
		}, 250);		
	}

	// 店舗検索画面を起動する
	public void startActivityObtainInfo() {
		// Passes the GPS position to the store search screen as latitude and longitude extras.
		Intent intent = new Intent(getActivity(), PJStoreSearchActivity.class);

		// 位置情報
		NaviLocationData toPositionData = LifeRangerStatic.GetGpsLocation();
		// A position already in the Tokyo projection passes its int coordinates unchanged; any
		// other projection passes its Tokyo-converted values, so the receiver gets Tokyo-based
		// coordinates either way.
		if(toPositionData.getProjection() == Projection.TOKYO){
			intent.putExtra("latitude",  toPositionData.getIntLatitude());
			intent.putExtra("longitude", toPositionData.getIntLongitude());
		}else{
			intent.putExtra("latitude",  toPositionData.getTokyoLat());
			intent.putExtra("longitude", toPositionData.getTokyoLng());
		}
		
		getActivity().startActivity(intent);

	}

	/**
	 * Only two cases configure the view: on MainActivity the weather and radar buttons, and on
	 * RouteSettingViewActivity the near button, each only for LIFE_RANGER. A null view or any
	 * other case leaves the view untouched. Returns this so that calls can be chained.
	 */
	public LifeRangerUiManager AppUISettings(View view, int id, int orientation) {
		if (view == null)
			return this;

		Activity activity = this.getActivity();
		AppType appType = this.getAppType();

		if (activity instanceof MainActivity) {
			if (R.id.imgBtn_weather == id || R.id.imgBtn_rader == id) {
				if (AppType.LIFE_RANGER == appType) {
					view.setVisibility(View.VISIBLE);
					view.setOnClickListener(onClickListener);
					// Only the MainActivity branch forwards the orientation.
					onConfigurationChanged(view, orientation);
				}
			}
		} else if (activity instanceof RouteSettingViewActivity) {
			if (R.id.imgBtn_near == id) {
				if (AppType.LIFE_RANGER == appType) {
					view.setVisibility(View.VISIBLE);
					view.setOnClickListener(onClickListener);
				}
			}
		}

		return this;
	}

	// 画面回転時
	public void onConfigurationChanged(View view, int orientation) {
		if (view == null) {
			return;
		}

		view.getId();
	}

	// 「近く」ボタンを押した際
	public void startActivityNear() {
		// Mirrors startActivityObtainInfo step for step, including the projection check.
		Intent intent = new Intent(getActivity(), PJStoreSearchActivity.class);
		
		// 位置情報
		NaviLocationData toPositionData = LifeRangerStatic.GetGpsLocation();
		if(toPositionData.getProjection() == Projection.TOKYO){
			intent.putExtra("latitude",  toPositionData.getIntLatitude());
			intent.putExtra("longitude", toPositionData.getIntLongitude());
		}else{
			intent.putExtra("latitude",  toPositionData.getTokyoLat());
			intent.putExtra("longitude", toPositionData.getTokyoLng());
		}
		getActivity().startActivity(intent);
	}
}
