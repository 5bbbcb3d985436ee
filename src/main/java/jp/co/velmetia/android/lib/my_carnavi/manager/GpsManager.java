/*
 * Singleton LocationListener that tracks the device's current position for the app.
 * initialize(context) must run first: it gets the LocationManager, checks location permissions,
 * requests updates from the network and GPS providers, and seeds two NaviLocationData records
 * (GPS-derived and network-derived) from the last known location or fallback coordinates. It then
 * starts a 3 s watchdog timer. onLocationChanged sends "gps" and "fused" fixes to the GPS record,
 * grades their accuracy into a state, appends good fixes to a 10-entry history, posts the state to
 * an observer Handler and restarts the watchdog. Fixes from other providers update only the
 * network record. Callers read the current location, the state, the speed or a packed byte form of
 * the history.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.mapbox.mapboxsdk.Mapbox;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.GpsData;

/**
 * 現在地情報を取得するクラス
 * 
 */
public class GpsManager implements LocationListener {

	final String LOG_TAG = "GpsManager";
	private static GpsManager instance = null;
	/**
	 * Accuracy limit in meters, inclusive; a GPS fix less accurate than this sets
	 * TEMPORARILY_UNAVAILABLE and is not added to the history.
	 */
	public static final short GPS_AVAILABLE_MIN_ACCURACY = 75;
	/**
	 * GPS使用不可　状態
	 */
	public static final short TEMPORARILY_UNAVAILABLE = -1;
	/**
	 * GPS使用可能　精度50m以上75m以下
	 */
	public static final short AVAILABLE_1 = 1;
	/**
	 * GPS使用可能　精度25m以上50m未満
	 */
	public static final short AVAILABLE_2 = 2;
	/**
	 * GPS使用可能　精度25m未満
	 */
	public static final short AVAILABLE_3 = 3;
	/**
	 * Fallback position used when a permission is denied or no last known location exists.
	 */
	public static double DEFAULT_MAP_LATITUDE = 35.68111;
	public static double DEFAULT_MAP_LONGITUDE = 139.76667;
	/**
	 * Replaces the defaults only in initialize's no-last-location fallback, and only when
	 * GlobalConfig.SUSUKINO_STORE_MENU_EASTER_EGG is true.
	 */
	private final static double SUSUKINO_LATITUDE = 43.055478;
	private final static double SUSUKINO_LONGITUDE = 141.353322;

	/**
	 * Written by onLocationChanged for GPS-type fixes and reset to TEMPORARILY_UNAVAILABLE by the
	 * watchdog's onFinish.
	 */
	private short mGpsState = TEMPORARILY_UNAVAILABLE;

	/**
	 * GPS状態通知handler
	 * 
	 * @see #setObserverHandler(Handler)
	 */
	private Handler mObserverHandler;

	/**
	 * Milliseconds; used as both the timer's total length and its tick interval.
	 */
	private final int GPS_CHECK_INTERVAL = 3000;

	private LocationManager mLocationManager = null;

	/**
	 * LocationManagerから保存された位置情報
	 */
	private Location mGpsLocation;

	/**
	 * Set by the first non-(0,0) fix from any provider and never cleared.
	 */
	private boolean mLocationChecked = false;

	/**
	 * Reused by getGpsDataBytes: 10 entries × 4 ints × 4 bytes = 160 bytes.
	 */
	private ByteBuffer mGpsDataByteBuffer;

	/**
	 * 現在地（GPS由来）
	 */
	private NaviLocationData mCurrentLocationData;
	/**
	 * Network-derived record; getCurrentLocationData returns it while the GPS history is empty.
	 */
	private NaviLocationData mCurrentLocationDataNetWork;

	/**
	 * 速度
	 */
	private float mSpeed;

	/**
	 * GPSの計測タイマー<br>
	 * onTickの呼び出し無し、onFinishでGPS無効化
	 */
	private CountDownTimer mGpsCheckTimer;

	private GpsManager() {

		mGpsDataByteBuffer = ByteBuffer
				.allocate(160);

		// Both records exist from construction, so the getters do not return null even before
		// initialize runs.
		mCurrentLocationData = new NaviLocationData();
		mCurrentLocationDataNetWork = new NaviLocationData();
	}

	/**
	 * GpsManagerは、アプリ全体でひとつだけ生成される。
	 * 
	 * @return GPS処理用のインスタンス
	 */
	public static GpsManager getInstance() {
		// Created on first call; the check is repeated inside the lock so two threads racing here
		// do not both construct an instance.
		if (instance == null) {
			synchronized (GpsManager.class) {
				if (instance == null) {
					instance = new GpsManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 位置情報サービス使用の準備処理
	 * 
	 * @param context
	 */
	public void initialize(Context context) {

		// If either permission is denied, both records first get the default position; the
		// last-known branch below may still overwrite it.
		int permissionCheckCoarse = ContextCompat.checkSelfPermission(
				Mapbox.getApplicationContext(),
				Manifest.permission.ACCESS_COARSE_LOCATION);

		int permissionCheckFine = ContextCompat.checkSelfPermission(
				Mapbox.getApplicationContext(),
				Manifest.permission.ACCESS_FINE_LOCATION);

		mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		if (permissionCheckCoarse == PackageManager.PERMISSION_DENIED
				|| permissionCheckFine == PackageManager.PERMISSION_DENIED) {

			mCurrentLocationData
					.setLongitude(GpsManager.DEFAULT_MAP_LONGITUDE);
			mCurrentLocationData.setLatitude(GpsManager.DEFAULT_MAP_LATITUDE);

			mCurrentLocationDataNetWork
					.setLongitude(GpsManager.DEFAULT_MAP_LONGITUDE);
			mCurrentLocationDataNetWork
					.setLatitude(GpsManager.DEFAULT_MAP_LATITUDE);

		}

		// GPS updates need fine permission; network updates and last-known lookups need either
		// fine or coarse.
		boolean finePermitted = ContextCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		boolean locationPermitted = true;

		if (ContextCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			locationPermitted = false;
		}

		if (locationPermitted
				&& mLocationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
			// ネットワークプロバイダからの更新指定
			mLocationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0, this);
		}

		if (finePermitted && isUsableGpsProvider()) {

			// GPSプロバイダからの更新指定
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, this);

			// The GPS last-known location is preferred; the network one is read only if this is
			// null or GPS was not usable.
			mGpsLocation = mLocationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);

		}

		// ネットワークによる前回位置情報の取得
		if (mGpsLocation == null && locationPermitted) {
			mGpsLocation = mLocationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		// 前回位置による現在地の取得
		if (mGpsLocation != null) {
			mCurrentLocationData.setLongitude(mGpsLocation.getLongitude());
			mCurrentLocationData.setLatitude(mGpsLocation.getLatitude());
			// Accuracy is copied to the GPS record only; the network record never gets one.
			if (mGpsLocation.hasAccuracy()) {
				mCurrentLocationData.setAccuracy(mGpsLocation.getAccuracy());
			}

			mCurrentLocationDataNetWork.setLongitude(mGpsLocation
					.getLongitude());
			mCurrentLocationDataNetWork.setLatitude(mGpsLocation.getLatitude());
		} else {

			// 取得できない場合フォールバック値を利用

			mCurrentLocationData
					.setLongitude(GlobalConfig.SUSUKINO_STORE_MENU_EASTER_EGG ? SUSUKINO_LONGITUDE
							: GpsManager.DEFAULT_MAP_LONGITUDE);
			mCurrentLocationData
					.setLatitude(GlobalConfig.SUSUKINO_STORE_MENU_EASTER_EGG ? SUSUKINO_LATITUDE
							: GpsManager.DEFAULT_MAP_LATITUDE);

			// 100 m is above the 75 m limit, so the seeded position does not count as a usable
			// fix.
			mCurrentLocationData.setAccuracy(100);

			// The negated condition picks the same values as for the GPS record.
			mCurrentLocationDataNetWork
					.setLongitude(!GlobalConfig.SUSUKINO_STORE_MENU_EASTER_EGG ? GpsManager.DEFAULT_MAP_LONGITUDE
							: SUSUKINO_LONGITUDE);
			mCurrentLocationDataNetWork
					.setLatitude(!GlobalConfig.SUSUKINO_STORE_MENU_EASTER_EGG ? GpsManager.DEFAULT_MAP_LATITUDE
							: SUSUKINO_LATITUDE);

		}

		// Name and projection are set on both records whichever branch ran.
		mCurrentLocationData.setName(context.getResources().getString(
				R.string.current_location));
		mCurrentLocationData.setProjection(Projection.WGS84);

		mCurrentLocationDataNetWork.setName(context.getResources().getString(
				R.string.current_location));
		mCurrentLocationDataNetWork.setProjection(Projection.WGS84);

		// 3秒で終了。
		mGpsCheckTimer = new CountDownTimer(GPS_CHECK_INTERVAL,
				GPS_CHECK_INTERVAL) {

			@Override
			public void onTick(long millisUntilFinished) {
				// NOP
			}

			@Override
			public void onFinish() {

				mGpsState = TEMPORARILY_UNAVAILABLE;

				if (mObserverHandler != null) {
					// The message's what is -1 (TEMPORARILY_UNAVAILABLE).
					mObserverHandler.sendEmptyMessage(TEMPORARILY_UNAVAILABLE);
				}
			}
		};

		// 3秒以内に位置情報が通知されなければGPS使用不可を通知
		mGpsCheckTimer.start();

	}

	@Override
	public void onLocationChanged(Location location) {

		// Only an exact (0,0) is rejected; other positions near it pass.
		if (location == null
				|| (location.getLatitude() == 0 && location.getLongitude() == 0)) {

			return;
		}

		mGpsLocation = location;

		mLocationChecked = true;

		// "fused" fixes are handled as GPS fixes.
		if (LocationManager.GPS_PROVIDER.equals(mGpsLocation.getProvider())
				|| "fused".equals(mGpsLocation.getProvider())) {

			mCurrentLocationData.setLongitude(mGpsLocation.getLongitude());
			mCurrentLocationData.setLatitude(mGpsLocation.getLatitude());
			mCurrentLocationData.setProjection(Projection.WGS84);
			mCurrentLocationData.setProvider(mGpsLocation.getProvider());
			if (mGpsLocation.hasAccuracy()) {
				mCurrentLocationData.setAccuracy(mGpsLocation.getAccuracy());
			}

			// Example: accuracy 30 passes (≤75 and >0), is not <25 but is <50, so the state is
			// AVAILABLE_2 and the fix is stored. Accuracy 80, 0 or none gives
			// TEMPORARILY_UNAVAILABLE and nothing is stored.
			if (mGpsLocation.hasAccuracy()
					&& mGpsLocation.getAccuracy() <= GPS_AVAILABLE_MIN_ACCURACY
					&& mGpsLocation.getAccuracy() > 0) {

				// 位置情報の精度を次の通り判定する
				// AVAILABLE_3：0m超、25m未満
				// AVAILABLE_2：25m以上、50m未満
				// AVAILABLE_1：50m以上、75m以下
				// TEMPORARILY_UNAVAILABLE：精度がない又は75m超
				if (mGpsLocation.getAccuracy() < 25) {
					mGpsState = AVAILABLE_3;
				} else if (mGpsLocation.getAccuracy() < 50) {
					mGpsState = AVAILABLE_2;
				} else {
					mGpsState = AVAILABLE_1;
				}

				// Only graded fixes enter the history, so getCurrentGpsData returns the most
				// recent usable fix.
				addGpsData(new GpsData(mGpsLocation));

			} else {
				// 全ての条件に合致なければGPS準備未完了
				mGpsState = TEMPORARILY_UNAVAILABLE;
			}

			// GPS状態の伝達
			if (mObserverHandler != null) {
				// The watchdog is restarted only when an observer is registered.
				mObserverHandler.sendEmptyMessage(mGpsState);

				if (mGpsCheckTimer != null) {
					mGpsCheckTimer.cancel();
					mGpsCheckTimer.start();
				}
			}
			// Location speed in meters per second, updated only for GPS-type fixes.
			mSpeed = mGpsLocation.getSpeed();
		} else {

			// Network fixes update position, projection and provider, but not accuracy.
			mCurrentLocationDataNetWork.setLongitude(mGpsLocation
					.getLongitude());
			mCurrentLocationDataNetWork.setLatitude(mGpsLocation.getLatitude());
			mCurrentLocationDataNetWork.setProjection(Projection.WGS84);
			mCurrentLocationDataNetWork.setProvider(mGpsLocation.getProvider());
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		// NOP
	}

	@Override
	public void onProviderEnabled(String provider) {
		// NOP
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		// NOP
	}

	/**
	 * 現在地取得のプロバイダが有効かを判定する
	 */
	public boolean isUsableLocationService() {

		return (isUsableGpsProvider() || isUsableNetworkProvider());
	}

	public boolean isUsableGpsProvider() {

		if (mLocationManager != null) {
			return mLocationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		}

		return false;
	}

	public boolean isUsableNetworkProvider() {

		if (mLocationManager != null) {
			return mLocationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} else {
			return false;
		}
	}

	public int getGpsState() {
		return mGpsState;
	}

	/**
	 * GpsDataの配列保持（最大10件）
	 */
	private List<GpsData> mGpsDataList = Collections
			.synchronizedList(new ArrayList<GpsData>());

	/**
	 * Keeps at most 10 entries, oldest at index 0; the 11th add drops index 0 first.
	 */
	private void addGpsData(GpsData gpsData) {
		synchronized (mGpsDataList) {
			if (mGpsDataList.size() >= 10) {
				mGpsDataList.remove(0);
			}
			mGpsDataList.add(gpsData);
		}
	}

	/**
	 * 車速を必要時に5km以上に丸めるかの指定
	 * @param minSpeedClamped
	 */
	public byte[] getGpsDataBytes(boolean minSpeedClamped) {

		// Returns null until 10 graded fixes have been collected.
		if (mGpsDataList.size() < 10) {
			return null;
		}

		((Buffer) mGpsDataByteBuffer).clear();

		synchronized (mGpsDataList) {
			// Each entry writes longitude, latitude, speed and azimuth as ints in the buffer's
			// default big-endian order, oldest first: 10 × 16 = 160 bytes.
			for (int i = 0; i < 10; i++) {
				GpsData gpsData = mGpsDataList.get(i);
				mGpsDataByteBuffer.putInt(gpsData.getLongitudeTokyo97());
				mGpsDataByteBuffer.putInt(gpsData.getLatitudeTokyo97());

				// Example: with clamping on, a speed of 3 km/h is written as 5; with it off, 3 is
				// written.
				if (minSpeedClamped && gpsData.getSpeedKmH() < 5) {

					mGpsDataByteBuffer.putInt(5);

				} else {
					mGpsDataByteBuffer.putInt(gpsData.getSpeedKmH());
				}

				mGpsDataByteBuffer.putInt(gpsData.getAzimuth());
			}
		}
		// Returns the buffer's backing array itself, so the next call overwrites the bytes a
		// caller got earlier.
		return mGpsDataByteBuffer.array();
	}

	/**
	 * 現在地の経度：東京測地系まま
	 */
	public int getCurrentTokyoLng() {
		// Always reads the GPS record, even when it still holds initialize's seeded value.
		return mCurrentLocationData.getTokyoLng();
	}

	/**
	 * 現在地の緯度：東京測地系まま
	 */
	public int getCurrentTokyoLat() {
		return mCurrentLocationData.getTokyoLat();
	}

	/**
	 * 現在の位置情報を取得する<br>
	 * {@link GpsManager#getCurrentGpsData()} == null の時はネットワーク由来の位置を返す
	 * 
	 * @return 初期化時、または最新の位置情報
	 */
	public NaviLocationData getCurrentLocationData() {

		// The GPS record is returned only once at least one graded fix is in the history.
		if (getCurrentGpsData() == null) {

			return mCurrentLocationDataNetWork;
		}

		return mCurrentLocationData;
	}

	/**
	 * 現在地の緯度経度を速度などと共に得る
	 */
	public GpsData getCurrentGpsData() {
		if (mGpsDataList.size() == 0) {
			return null;
		}

		// The last element is the newest fix.
		GpsData gpsData = mGpsDataList.get(mGpsDataList.size() - 1);

		return gpsData;

	}

	/**
	 * 現在地座標の取得（東京測地系）
	 */
	public Point getCurrentPoint() {
		// x holds longitude and y holds latitude.
		return new Point(getCurrentTokyoLng(), getCurrentTokyoLat());
	}

	/**
	 * GPS状態の定期的な通知用Handlerの登録
	 * 
	 * @param handler
	 */
	public void setObserverHandler(Handler handler) {

		mObserverHandler = handler;

		// Registering a handler restarts the watchdog; with a null handler the timer keeps
		// running, but onFinish sends nothing.
		if (mGpsCheckTimer != null && mObserverHandler != null) {
			// mGpsCheckTimerは再生成されないので毎回テストする
			mGpsCheckTimer.cancel();
			mGpsCheckTimer.start();
		}
	}

	/**
	 * GPSの速度
	 */
	public float getSpeed() {
		return mSpeed;
	}

	/**
	 * 位置情報の更新があればtrue
	 */
	public boolean isLocationChecked() {
		return mLocationChecked;
	}

}
