/*
 * Shows one store's detail screen: a map pinned at the store, plus a sliding panel with tabs for
 * the map, detailed info and, when the store carries news, a deals tab. The store summary arrives
 * as a serialized PJStoreData extra. Choosing an info tab asks PJDataManager for details with
 * mMainHandler, whose completion message calls showStoreInfo to cache and render them. The map
 * view and its button overlay move between a portrait and a landscape container, are detached in
 * onPause and reattached with a fresh marker and the saved camera in onResume. Buttons start route
 * setting, my-shop registration, sharing and zooming; viewing info writes a local usage log.
 */
package jp.co.velmetia.android.lib.my_carnavi.promotion.pj;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.lang.ref.WeakReference;
import java.util.Locale;

import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.MapConfig;
import jp.co.velmetia.android.lib.geo.map.MapView;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.StaticMapView;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalType;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.http.HttpRequestManager;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.MTIActLogSendProtocol;
import jp.co.velmetia.android.lib.my_carnavi.http.protocol.Protocol;
import jp.co.velmetia.android.lib.my_carnavi.layout.AutoRepeatButton;
import jp.co.velmetia.android.lib.my_carnavi.manager.SnsSharingManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;

public class PJStoreDetailActivity extends GeneralSupportActivity{
	/**
	 * Holds one of the TAB_ constants; setTab is the only place that should change it, so button
	 * colors and panel state stay in step.
	 */
	private int mTabMode; // タブのモード（Map/Info)
	/**
	 * These values double as indexes into mTabButtons, so they must stay 0, 1 and 2 in this order.
	 */
	public static final int TAB_MAP = 0;
	public static final int TAB_DETAIL_INFO = 1;
	public static final int TAB_PROFIT_INFO = 2;
	
	private boolean mIsFromMyShopList; // マイショップ一覧から来たフラグ
	
	/**
	 * Intent extra keys; EXTRA_STORE_DETAIL_DATA is only used to carry the fetched details through
	 * saved instance state.
	 */
	public static final String EXTRA_STORE_DATA = "STORE_DATA";
	public static final String EXTRA_STORE_DETAIL_DATA = "STORE_DETAIL_DATA";
	public static final String EXTRA_TAB_MODE = "TAB_MODE";
	public static final String EXTRA_IS_FROM_MYSHOP_LIST = "IS_FROM_MYSHOP_LIST";
	
	/**
	 * The map view and mMapLayout live in at most one of these two containers at a time;
	 * checkHasParentView empties the old one before they are added again.
	 */
	private RelativeLayout mMapContainerPort;
	private RelativeLayout mMapContainerLand;
	
	private SlidingUpPanelLayout mSlidingUpPanel;
	private ScrollView mContentsScrollView;
	/**
	 * Overlay inflated once in initializeMap with the zoom buttons and scale views; it is re-added
	 * above the map view on every reattach.
	 */
	private View mMapLayout;
	
	/**
	 * Created in each onResume and removed and cleared in onPause, so at most one store pin is on
	 * the shared map.
	 */
	private Marker mMarkerPin;
	
	private ImageView mSlidingUpImage;			// スライディング表示・非表示ボタン
	/**
	 * Indexed by the TAB_ constants; it has three entries for news stores and two otherwise, so
	 * the deals button is then left out of highlighting.
	 */
	private Button[] mTabButtons;
	private Button mMapTabButton;				// 地図タブボタン
	private Button mDetailInfoTabButton;		// 詳細情報タブボタン
	private Button mProfitInfoTabButton;		// おトク情報タブボタン

	/**
	 * Summary data from the intent; its coordinates, name, address and store code are used
	 * throughout, so it must be non-null before onCreate continues.
	 */
	private PJStoreData mStoreData;
	
	///////////////// handler.
	private final MainHandler mMainHandler = new MainHandler(this);	// メインハンドラ

	/**
	 * Holds the activity through a WeakReference so a late server reply does not keep a finished
	 * activity alive; a cleared reference makes the message a no-op.
	 */
	private static final class MainHandler extends CommonHandler {

		private final WeakReference<PJStoreDetailActivity> mWeakActivity;

		private MainHandler(PJStoreDetailActivity activity) {
			mWeakActivity = new WeakReference<PJStoreDetailActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			PJStoreDetailActivity activity = mWeakActivity.get();
			if (activity == null) {
				return;
			}

			// Messages that arrive while paused are dropped, not queued, so a detail reply in that
			// window is not rendered from this message.
			if (mIsActivityPause)
				return;
			
			switch (msg.what) {
			case PJDataManager.DETAILINFO_RECV_COMPLETE: //店舗の詳細情報を表示（テータの取得ＯＫ）
				activity.showStoreInfo();
				break;
			case MapConfig.PJSTORE_MARKER_UPDATED:
				activity.resetRouteMarkersOverlay();
				break;
			}
		}
	}
    
	// 地図スクロール（停止時に縮尺表示を更新）
	private MapboxMap.OnCameraIdleListener onCameraIdleListener = new MapboxMap.OnCameraIdleListener() {
		// Registered in onMapReady and onResume and removed in onPause; it fires once the camera
		// stops, so the scale label is recomputed for the final zoom, not during every frame of a
		// pan.
		@Override
		public void onCameraIdle() {
			mMapView.updateCameraTimer(false);
			setScaleText();
		}
	};

	private void resetRouteMarkersOverlay() {
	}
	
	// ボタンリスナー
	private View.OnClickListener storeBtnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();

			// Route setting is only for paid users; free users get the login popup instead.
			if (R.id.destination_setting_btn == id) { // 指定先設定
				
				if (GlobalConfig.NaviVersionSpecificIsPaidUser()) {
					// 有料の場合のみ
					double lon = mStoreData.getTokyoLongitude() / 1E7;
					double lat = mStoreData.getTokyoLatitude() / 1E7;
					// 指定先設定
					NaviLocationData data = new NaviLocationData(
							mStoreData.getStoreName(),
							lat,
							lon,
							Projection.TOKYO);
					data.setAddress(mStoreData.getAddress());
					data.setIsNews(mStoreData.isNews());

					// 経路設定へ
					Intent intent = new Intent(PJStoreDetailActivity.this,
							RouteSettingViewActivity.class);
					// With CLEAR_TOP and SINGLE_TOP an existing RouteSettingViewActivity in the
					// task is brought forward and receives the new intent instead of a second copy
					// being stacked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("TYPE", 4);
					intent.putExtra("DATA", data);
					// The full store summary is passed along besides the location data.
					intent.putExtra(EXTRA_STORE_DATA, mStoreData);
					startActivity(intent);
				} else {
					// 無料ユーザの場合
					loginPopUp();
				}
				
			} else if (R.id.myshop_btn == id) { // マイショップ
				// マイショップへの登録
				PJDataManager.getInstance().showMyShopRegPopup(
						mStoreData, null, PJStoreDetailActivity.this);

			} else if (R.id.sns_sharing_btn == id) { // SNS共有
		       	// Sharing only runs after the storage permission check passes; it captures the
		       	// form view and map with the store name and address.
		       	if(isExternalStoragePermissions()){
			       	SnsSharingManager manager = new SnsSharingManager(findViewById(R.id.form), mMapView, getApplicationContext());
					boolean isStore = true;
					manager.capture(mStoreData.getStoreName(), mStoreData.getAddress(), isStore);
					manager.getCallBackMethod().onSnapshotReady(null);
		       	};

			}else if (R.id.map_zoomin_btn == id) { // ＋
					// Both zoom buttons share this listener; they are auto-repeat buttons set up
					// in initializeMap.
					mMapView.zoomIn();
			}else if (R.id.map_zoomout_btn == id) { // −
					mMapView.zoomOut();
			}
		}
	};

	private View.OnClickListener tabBtnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
	    	int id = v.getId();
	    	
	    	if(R.id.tab_map_btn == id){
	    		// A click on the tab already shown is ignored, so the content is not reloaded or
	    		// scrolled back to the top.
	    		if(mTabMode != TAB_MAP) setTab(TAB_MAP);
	    	}else if(R.id.tab_detail_info_btn == id){
	    		if(mTabMode != TAB_DETAIL_INFO) setTab(TAB_DETAIL_INFO);
	    	}else if(R.id.tab_profit_info_btn == id){
	    		if(mTabMode != TAB_PROFIT_INFO) setTab(TAB_PROFIT_INFO);
	    	}	   
		}
	};

	///////////////////////// LifeCycle
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The intent must carry extras with EXTRA_STORE_DATA, since getExtras() and the cast are
		// used unchecked.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pjstore_detail);
		
		mMainHandler.setContext(this);
		mStoreData = (PJStoreData) getIntent().getExtras().getSerializable(EXTRA_STORE_DATA);
		mIsFromMyShopList = getIntent().getExtras().getBoolean(EXTRA_IS_FROM_MYSHOP_LIST, false);
		// タブモード
		if (savedInstanceState != null) {
			// After recreation the saved tab and any already-fetched details are restored, so
			// setTab can render without a new request.
			mTabMode = savedInstanceState.getInt(EXTRA_TAB_MODE);
			mStoreDetailData = (PJStoreData) savedInstanceState.getSerializable(EXTRA_STORE_DETAIL_DATA);
		}
		else {
			// A fresh launch opens the detail-info tab unless the caller asks for another.
			mTabMode = getIntent().getExtras().getInt(EXTRA_TAB_MODE, TAB_DETAIL_INFO);
		}
		
		// Order matters: the top bar reads mIsFromMyShopList, and initializeMap must set the
		// containers and scale views that initializeUI and nightModeStyle use.
		addTopBar();
		initializeMap(savedInstanceState);
		initializeUI();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the tab and cached details so that onCreate can restore them.
		outState.putInt(EXTRA_TAB_MODE, mTabMode);
		outState.putSerializable(EXTRA_STORE_DETAIL_DATA, mStoreDetailData);
		if (mMapView != null){
			mMapView.onSaveInstanceState(outState);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Runs when the activity handles rotation itself: the map is moved to the container for
		// the new orientation.
		mIsPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
		
		if(mIsPortrait){
			addMapLayout(mMapContainerPort,mMapLayout,mMapView);
			mSlidingUpPanel.setSlidingEnabled(true);
			mSlidingUpImage.setVisibility(View.VISIBLE);
			mMapTabButton.setVisibility(View.VISIBLE);
		}else{
			// In landscape the map has its own container, so the panel is fixed open, sliding is
			// disabled and the map tab and slide handle are hidden.
			addMapLayout(mMapContainerLand,mMapLayout,mMapView);
			mSlidingUpPanel.setSlidingEnabled(false);
			mSlidingUpPanel.expandPane();
			
			mSlidingUpImage.setVisibility(View.GONE);
			mMapTabButton.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Map view lifecycle calls are forwarded only once the view exists.
		if (mMapView != null){
			mMapView.onStart();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The camera is restored only after a real pause, since the first resume gets its position
		// from onMapReady; the center and zoom come from onPause or onNewIntent.
		if (mMapboxMap != null && isOnPauseCall()) {
			mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
			if (mMapCenter != null) {
				CameraPosition position = new CameraPosition.Builder()
		            .target(mMapCenter)
		            .zoom(mMapLevel)
		            .build();
			mMapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
			}
		}
		
		if (mMapView != null) {
			mMapView.onResume();
		
			// Handler context and gesture and traffic settings are reapplied on every resume
			// because the map view is shared.
			mMapView.setMapHandlerContext(this);
			
			mMapView.setVicsDrawing(false);
			mMapView.setRotateGesturesEnabled(false);
			mMapView.setTiltGesturesEnabled(false);
			// onPause emptied both containers, so the map and overlay are reattached here for the
			// current orientation.
			if(mIsPortrait)
				addMapLayout(mMapContainerPort,mMapLayout,mMapView);
			else{
				
				addMapLayout(mMapContainerLand,mMapLayout,mMapView);
			}
			// The store position is converted from Tokyo datum to a LatLng for the pin; e.g.
			// 356812345 becomes 35.6812345 before conversion.
			NaviLocationData locationData = new NaviLocationData("", mStoreData.getTokyoLatitude()/1e7, mStoreData.getTokyoLongitude()/1e7, Projection.TOKYO);
			LatLng storeLatLng = GeoConverter.toLatLng(locationData);
			
			Icon ic = IconFactory.getInstance(getApplicationContext()).fromResource(
					R.drawable.map_marker);
			MarkerOptions markerO = new MarkerOptions().position(storeLatLng).title("")
					.snippet("").icon(ic);
	
			mMarkerPin = mMapView.addMarker(markerO);
			
			// Called with false, matching the idle listener; it follows the map being reattached
			// and the pin added.
			mMapView.updateCameraTimer(false);
		}
		
		// Cleared here and set in onPause, so only resumes that follow a pause restore the camera.
		isOnPauseCall = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (mMapboxMap != null) {
			// Removed so camera updates are not reported to this screen while it is in the
			// background.
			mMapboxMap.removeOnCameraIdleListener(onCameraIdleListener);
		}
		
		if (mMapView != null) {
			mMapView.onPause();
			
			// Camera center and zoom are saved here and reapplied in onResume.
			mMapCenter = mMapView.getLatLng();
			mMapLevel = mMapView.getZoom();

			// VICS 非表示
			mMapView.setVicsDrawing(false);
			mMapView.setRotateGesturesEnabled(false);
			
			// マーカーを削除
			mMapView.remove(mMarkerPin);
			mMapContainerPort.removeAllViews();
			mMapContainerLand.removeAllViews();
			mMarkerPin = null;
			
			
		}
		
		isOnPauseCall = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Emptied again so the map view is not left in this activity's view tree after it is gone.
		mMapContainerPort.removeAllViews();
		mMapContainerLand.removeAllViews();
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mMapView != null) {
			mMapView.onLowMemory();
		}
	}
	
	private void addTopBar() {
		insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
		setTopBarTitleText(getString(R.string.profit_info));
		setTopBarLeftBtnBackground(R.drawable.transfer_back);
		setTopBarRightBtnBackground(R.drawable.transfer_close);
		setTopBarBottomLineVisibility(true);
		// From the my-shop list the top-bar button keeps its existing listener; otherwise it just
		// closes this screen.
		if (!mIsFromMyShopList) {
			setTopBarButtonClickListener(true,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
		}
	}
	
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);

    	// Replaces the stored intent so later getIntent() calls see the new store.
    	setIntent(intent);
    	
    	mMainHandler.setContext(this);
		mStoreData = (PJStoreData) intent.getExtras().getSerializable(EXTRA_STORE_DATA);
		mIsFromMyShopList = intent.getExtras().getBoolean(EXTRA_IS_FROM_MYSHOP_LIST, false);
		// タブモード
		
		mTabMode = intent.getExtras().getInt(EXTRA_TAB_MODE, TAB_DETAIL_INFO);
		// Points the camera restore in onResume at the new store instead of the last viewed spot.
		mMapCenter = GeoConverter.toLatLng(new NaviLocationData("", mStoreData.getTokyoLatitude()/1e7,mStoreData.getTokyoLongitude()/1e7, Projection.TOKYO));
		// Clearing the cache makes setTab request details for the new store instead of showing the
		// old one.
		mStoreDetailData = null;
		// Only the panel and texts are rebuilt; the map itself is not reinitialized here.
		initializeUI();
    	
    }
    
	//////////////////////////////////////////////////////////////
	//////////////////// Init UI /////////////////////////////////
	//////////////////////////////////////////////////////////////
	
	private void initializeMap(Bundle savedInstanceState) {
		
		mMapLayout = getLayoutInflater().inflate(R.layout.layout_pj_store_detail_map, null);

		// The map view comes from StaticMapView.getInstance, which is why it is detached in
		// onPause and reattached in onResume.
		mMapView = StaticMapView.getInstance(getApplicationContext(), this);
		mMapView.getMapAsync(new OnMapReadyCallback() {
			
			@Override
			public void onMapReady(MapboxMap mapboxMap) {
				mMapboxMap = mapboxMap;
				// The idle listener is only added once the map exists; the resume path adds it
				// again after each pause.
				mMapboxMap.addOnCameraIdleListener(onCameraIdleListener);
				StaticMapView.setMapStyle(false);
				isNightMode = Style.NIGHT_MODE;
				NaviLocationData locationData = new NaviLocationData("", mStoreData.getTokyoLatitude()/1e7, mStoreData.getTokyoLongitude()/1e7, Projection.TOKYO);
				LatLng storeLatLng = GeoConverter.toLatLng(locationData);
				// The first camera position is the store at the initial level, bearing and tilt;
				// later ones come from the saved center and zoom.
				CameraPosition position = new CameraPosition.Builder()
						.target(storeLatLng)
						.zoom(MapConfig.LEVEL_INIT)
						.bearing(MapConfig.BEARING_INIT)
						.tilt(MapConfig.TILT_INIT)
						.build();
				mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
				mMapView.updatePoiVisible(PJStoreDetailActivity.this);
				// Opens the panel for the info tabs once the map is ready, on the UI thread; the
				// null check covers a call before initializeUI.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (mTabMode != TAB_MAP && mSlidingUpPanel != null) {
							mSlidingUpPanel.expandPane();
						}
					}
				});
			}
		});
		
		// The zoom buttons share the store button listener, which calls zoomIn or zoomOut.
		AutoRepeatButton zoomInButton = (AutoRepeatButton) mMapLayout.findViewById(R.id.map_zoomin_btn);
		zoomInButton.setIsRepeat(true);
		zoomInButton.setOnClickListener(storeBtnClickListener);
		
		AutoRepeatButton zoomOurButton = (AutoRepeatButton) mMapLayout.findViewById(R.id.map_zoomout_btn);
		zoomOurButton.setIsRepeat(true);
		zoomOurButton.setOnClickListener(storeBtnClickListener);
		// Compass, traffic, GPS and pin controls of the shared overlay layout have no use on this
		// screen and are hidden.
		mMapLayout.findViewById(R.id.map_compass_btn).setVisibility(View.GONE);
		mMapLayout.findViewById(R.id.traffic_info_layout).setVisibility(View.GONE);
		mMapLayout.findViewById(R.id.map_gps_signal_btn).setVisibility(View.GONE);
		mMapScaleDistanceTextView = (TextView) mMapLayout.findViewById(R.id.zoom_ration_distance);
		mMapScaleImageView = (ImageView) mMapLayout.findViewById(R.id.map_scale_imgview);
		mMapLayout.findViewById(R.id.map_remove_pin_btn).setVisibility(View.GONE);
		mMapLayout.findViewById(R.id.drop_pin_btn).setVisibility(View.GONE);
		// These must be looked up before nightModeStyle, which colors both containers.
		mMapContainerPort = (RelativeLayout) findViewById(R.id.relativeLayout_map_container_port);
		mMapContainerLand = (RelativeLayout) findViewById(R.id.relativeLayout_map_container_land);
		
		// Posting defers this until after onCreate has run initializeUI, when mSlidingUpPanel is
		// set; called directly it would still be null here.
		mMapView.post(new Runnable() {
			@Override
			public void run() {
				if(mTabMode != TAB_MAP && mSlidingUpPanel != null){
					mSlidingUpPanel.expandPane();
				}
			}
		});
		
		// Applies day or night colors from the saved map type to the containers and scale views.
		nightModeStyle(GlobalType.onReadMapType(this));
	}
	
	
	private void nightModeStyle(boolean isNightMode) {
		this.isNightMode = isNightMode;
		// Both containers get the background so the color matches whichever orientation is shown.
		mMapContainerPort.setBackgroundColor(ContextCompat.getColor(this, isNightMode ? R.color.map_background_night : R.color.map_background));
		mMapContainerLand.setBackgroundColor(ContextCompat.getColor(this, isNightMode ? R.color.map_background_night : R.color.map_background));
		mMapScaleDistanceTextView.setTextColor(ContextCompat.getColor(this, isNightMode ? R.color.map_scale_text_night : R.color.map_scale_text));
		mMapScaleImageView.setBackgroundResource(isNightMode ? R.drawable.map_scale_night : R.drawable.map_scale);
	}
	
	
	private void addMapLayout(ViewGroup parent, View addView, MapView child){
		// Detaches the views first, because adding a view that already has a parent throws
		// IllegalStateException.
		checkHasParentView();
		parent.setVisibility(View.VISIBLE);
		// The map goes in first so the overlay added after it is drawn on top.
		parent.addView(child);
		parent.addView(addView);
	}
	
	private void checkHasParentView(){
		// Only the container that currently holds the overlay is emptied, which also removes the
		// map view added with it.
		ViewParent parentView = mMapLayout.getParent();
		
		if(parentView == mMapContainerPort){
			mMapContainerPort.removeAllViews();
		}else if(parentView == mMapContainerLand){
			mMapContainerLand.removeAllViews();
		}
		
		// Hides the container for the other orientation so only one map area is visible.
		if(mIsPortrait){
			mMapContainerLand.setVisibility(View.GONE);
		}else{
			mMapContainerPort.setVisibility(View.GONE);
		}
	}
	
	private void initializeUI() {
		final float[] deviceSize = LifeRangerStatic.getRealDeviceSize(this);
		// The panel height is 40% of the larger screen side, e.g. 1920 by 1080 gives 768 pixels.
		float minDeviceSize = Math.max(deviceSize[0], deviceSize[1]);
		mSlidingUpPanel = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		mSlidingUpPanel.setDragView(findViewById(R.id.store_info_layout));
		mSlidingUpPanel.setEnableDragViewTouchEvents(true);
		// Anchored halfway between collapsed and expanded.
		mSlidingUpPanel.setAnchorPoint(0.5f);
		mSlidingUpPanel.setPanelHeight((int) (minDeviceSize * 0.4f));
		mSlidingUpPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				
			}
			
			@Override
			public void onPanelExpanded(View panel) {
				// Expanding from the map tab switches to detail info, so an open panel always
				// shows an info tab.
				if(mTabMode == TAB_MAP){
					setTab(TAB_DETAIL_INFO);
				}
				mSlidingUpImage.setBackgroundResource(R.drawable.route_down);
			}
			
			@Override
			public void onPanelCollapsed(View panel) {
				// Collapsing shows the map, so the map tab is selected to match.
				if (mTabMode != TAB_MAP)
					setTab(TAB_MAP);
				mSlidingUpImage.setBackgroundResource(R.drawable.route_up);
			}
			
			@Override
			public void onPanelAnchored(View arg0) {
				
			}
		});
		
		findViewById(R.id.destination_setting_btn).setOnClickListener(storeBtnClickListener); // 指定先設定
		findViewById(R.id.myshop_btn).setOnClickListener(storeBtnClickListener); // マイショップ
		findViewById(R.id.sns_sharing_btn).setOnClickListener(storeBtnClickListener); // SNS共有
		
		
		TextView storeName = (TextView) findViewById(R.id.store_name);
		TextView address = (TextView) findViewById(R.id.store_address);
		TextView tel = (TextView) findViewById(R.id.store_tel);
		TextView distance = (TextView) findViewById(R.id.store_distance);
		
		storeName.setText(mStoreData.getStoreName());
		address.setText(mStoreData.getAddress());
		// The phone number is prefixed with the tel mark string; Locale.JAPAN fixes formatting
		// regardless of device locale.
		tel.setText(String.format(Locale.JAPAN,
                "%s%s",
                this.getString(R.string.tel_mark),
                mStoreData.getTel()));
		
		// The distance from the summary data is turned into display text by MapUtil.
		distance.setText(MapUtil.getConvertDistance(mStoreData.getDistance()));
		
		mSlidingUpImage = (ImageView) findViewById(R.id.sliding_up_image);
		mMapTabButton = (Button) findViewById(R.id.tab_map_btn);
		mDetailInfoTabButton = (Button) findViewById(R.id.tab_detail_info_btn);
		mProfitInfoTabButton = (Button) findViewById(R.id.tab_profit_info_btn);
		mMapTabButton.setOnClickListener(tabBtnClickListener);
		mDetailInfoTabButton.setOnClickListener(tabBtnClickListener);
		// The deals tab only works for stores with news; otherwise it is disabled and grayed and
		// left out of mTabButtons.
		if(mStoreData.isNews()){
			mTabButtons = new Button[3];
			mTabButtons[TAB_MAP] = mMapTabButton;
			mTabButtons[TAB_DETAIL_INFO] = mDetailInfoTabButton;
			mTabButtons[TAB_PROFIT_INFO] = mProfitInfoTabButton;
			mProfitInfoTabButton.setOnClickListener(tabBtnClickListener);
		}else{
			mTabButtons = new Button[2];
			mTabButtons[TAB_MAP] = mMapTabButton;
			mTabButtons[TAB_DETAIL_INFO] = mDetailInfoTabButton;
			mProfitInfoTabButton.setEnabled(false);
			mProfitInfoTabButton.setTextColor(getResources().getColor(R.color.font_gray));
		}
		
		mContentsScrollView = (ScrollView) findViewById(R.id.contents_scrollview);
		
		// Applies the same orientation rules as onConfigurationChanged when the panel is first set
		// up.
		if(mIsPortrait){
			mSlidingUpPanel.setSlidingEnabled(true);
			mSlidingUpImage.setVisibility(View.VISIBLE);
			mMapTabButton.setVisibility(View.VISIBLE);
			
		}else{
			mSlidingUpPanel.setSlidingEnabled(false);
			mSlidingUpPanel.expandPane();
			
			mSlidingUpImage.setVisibility(View.GONE);
			mMapTabButton.setVisibility(View.GONE);
		}
		
		// Runs last, after mTabButtons and the panel exist, and triggers the detail request or
		// display for info tabs.
		setTab(mTabMode);
	}
	
	/**
	 * @param mode タブ選択
	 */
	private void setTab(int mode) {
		// UI
		mTabMode = mode;
		// The button whose index equals the mode gets the focused background and orange text; the
		// rest get the normal style.
		for (int i=0; i<mTabButtons.length; i++) {
			if (mTabMode == i) {
				mTabButtons[i].setBackgroundResource(R.drawable.common_tab_title_focus);
				mTabButtons[i].setTextColor(getResources().getColor(R.color.font_orange));
			} else {
				mTabButtons[i].setBackgroundResource(R.drawable.common_tab_title);
				mTabButtons[i].setTextColor(getResources().getColor(R.color.font_white));
			}
		}

		// 情報の表示
		if (mTabMode != TAB_MAP) {
			// Details are fetched once; later tab switches render from mStoreDetailData.
			if (mStoreDetailData == null) {
				// 未だリクエストしていなければ、リクエストする
				requestStoreDetailInfo();
			} else {
				showStoreInfo();
			}
			if (mSlidingUpPanel != null) {
				mSlidingUpPanel.expandPane();
			}
		} else {
			// The map tab collapses the panel so the map is visible.
			if (mSlidingUpPanel != null) {
				mSlidingUpPanel.collapsePane();
			}
		}
	}
	
	/**
	 * 店舗詳細情報の取得リクエスト
	 */
	public void requestStoreDetailInfo() {
		// mMainHandler is handed over so that the reply message DETAILINFO_RECV_COMPLETE reaches
		// showStoreInfo.
		PJDataManager.getInstance().requestStoreDetailInfo(mStoreData.getStoreCode(), // ショップコード
																		mMainHandler, PJStoreDetailActivity.this);
	}
	
	/**
	 * Fetched details for mStoreData; null means not yet fetched, which setTab uses to decide
	 * whether to request.
	 */
	private PJStoreData mStoreDetailData;
	
	private void showStoreInfo(){
		if(mStoreDetailData == null){
			// The cache is filled from PJDataManager on the first reply and reused afterwards.
			mStoreDetailData = PJDataManager.getInstance().getPJStoreDetailInfo();
		}
		if(mTabMode == TAB_DETAIL_INFO){
			showDetailInfo();			
		}else if (mTabMode == TAB_PROFIT_INFO) {
			showProfitInfo();
		}
	}

	/**
	 * Collects a plain-text version of the shown info; reset at the start of showDetailInfo and
	 * when showProfitInfo has a news title.
	 */
	private StringBuilder mSnsSharingSB = new StringBuilder();

	/**
	 * 店舗の詳細情報表示
	 */
	public void showDetailInfo() {
		// Scrolls back to the top so a tab switch does not open mid-page.
		mContentsScrollView.fullScroll(ScrollView.FOCUS_UP);
		
		findViewById(R.id.profit_info_layout).setVisibility(View.GONE);
		findViewById(R.id.profit_etc_layout).setVisibility(View.GONE);
		findViewById(R.id.profit_store_link_url).setVisibility(View.GONE);
		findViewById(R.id.detail_info_layout).setVisibility(View.VISIBLE);
		
		// 店舗住所
		String strAddress = getResources().getString(R.string.zip_mark) + mStoreDetailData.getZipcode() + " " + mStoreData.getAddress();
		// The zip code comes from the fetched details, but the address from the summary data.
		TextView tvAddress = (TextView) findViewById(R.id.zip_address);
		tvAddress.setText(strAddress);
		
		// 電話番号
		String strTel = getResources().getString(R.string.tel_mark) + mStoreDetailData.getTel(); //電話
		TextView tvTel = (TextView) findViewById(R.id.tel);
		tvTel.setText(strTel);
		
		// Cleared first so repeated calls do not append the same text twice.
		mSnsSharingSB.setLength(0);
		mSnsSharingSB.append(strAddress).append("\n").append(strTel).append("\n");
		
		
		// 営業時間
		String strWeekDayHour = mStoreDetailData.getWeekdayHour();
		TextView tvWeekDayHour = (TextView) findViewById(R.id.openhour_weekday);
		tvWeekDayHour.setText(strWeekDayHour);
		
		mSnsSharingSB.append("\n").append(getResources().getString(R.string.business_hours)).append("\n")
				.append(strWeekDayHour).append("\n");
		
		// An extra-hours value of one character or fewer is treated as absent, so only the weekend
		// hours are shown.
		if (mStoreDetailData.getEtcOpenHour().length() > 1) {
			String strHour = mStoreDetailData.getWeekendHour() + "\n"
					+ mStoreDetailData.getEtcOpenHour();
			TextView tvHour = (TextView) findViewById(R.id.openhour_weekend);
			tvHour.setText(strHour);
			mSnsSharingSB.append(mStoreDetailData.getWeekendHour()).append("\n")
					.append(mStoreDetailData.getEtcOpenHour()).append("\n");
			
		} else {
			String strHour = mStoreDetailData.getWeekendHour();

			TextView tvHour = (TextView) findViewById(R.id.openhour_weekend);
			tvHour.setText(strHour);
			mSnsSharingSB.append(mStoreDetailData.getWeekendHour()).append("\n");
		}
		// 定休日
		if ("".equals(mStoreDetailData.getHolidayHour())) {
			// An empty holiday value hides the closed-day row and leaves it out of the shared
			// text.
			findViewById(R.id.dayoff_layout).setVisibility(View.GONE); //定休日なし
		} else {
			findViewById(R.id.dayoff_layout).setVisibility(View.VISIBLE); //定休日あり
			TextView tvHoliday = (TextView) findViewById(R.id.dayoff_text);
			tvHoliday.setText(mStoreDetailData.getHolidayHour());
			
			mSnsSharingSB.append("\n").append(getResources().getString(R.string.shop_closing_day)).append("\n")
					.append(mStoreDetailData.getHolidayHour()).append("\n");
		}
		
		// Joins the non-blank extra-info lines, each followed by a newline; the lines keep their
		// original spacing.
		String reEtc = ""; //その他情報
		if(mStoreDetailData.getEtc() != null){ //その他情報の文字列
			for(int i = 0; i < mStoreDetailData.getEtc().length; i++){
				if(mStoreDetailData.getEtc()[i] != null){ //その他情報の文字列
					// Strips Unicode space separators, such as full-width spaces that trim()
					// keeps, from both ends before checking for blank lines.
					if ((mStoreDetailData.getEtc()[i].replaceAll("(^\\p{Z}+|\\p{Z}+$)", "").trim()).length() > 0) { //空白行を削除
						reEtc = reEtc + mStoreDetailData.getEtc()[i] + "\n";
					}
				}
			}
		}
		
		// With no extra-info lines, both the heading and contents are hidden.
		if(reEtc.equals("")){
			findViewById(R.id.etc_str_text).setVisibility(View.GONE);
			findViewById(R.id.etc_contents_text).setVisibility(View.GONE);
		}else{
			findViewById(R.id.etc_str_text).setVisibility(View.VISIBLE);
			findViewById(R.id.etc_contents_text).setVisibility(View.VISIBLE);
			
			((TextView) findViewById(R.id.etc_contents_text)).setText(reEtc);
			
			mSnsSharingSB.append("\n").append(getResources().getString(R.string.etc)).append("\n")
					.append(reEtc).append("\n");
		}

    	// A null or empty image array hides the image view.
    	if (mStoreDetailData.getStoreImg() != null && mStoreDetailData.getStoreImg().length != 0) {
    		BitmapFactory.Options options = new BitmapFactory.Options();
    		// The image is treated as high density and scaled to the screen; e.g. on a 480 dpi
    		// screen a 100 px image decodes to 200 px.
    		options.inDensity = DisplayMetrics.DENSITY_HIGH;
    		options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
    		options.inScaled = true;

            Bitmap bitmap = BitmapFactory.decodeByteArray(mStoreDetailData.getStoreImg(), 0, mStoreDetailData.getStoreImg().length, options);
            findViewById(R.id.store_detail_img).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.store_detail_img)).setImageBitmap(bitmap);
    	} else {
    		findViewById(R.id.store_detail_img).setVisibility(View.GONE);
    	}
    	// 詳細情報の表示を利用ログに記録
		UserLogDataBase userLogDB = new UserLogDataBase(this);
		// Records one row per display in the local usage log; opened and closed on each call.
		userLogDB.open();
		userLogDB.createNote("actlogtime", UserLogDataBase.ID_DETAIL_PJ);
		userLogDB.close();
	}
	
	/**
	 * おトク情報表示
	 */
	public void showProfitInfo(){
		// Mirrors showDetailInfo, but hides the detail layout and shows the deals layouts.
		mContentsScrollView.fullScroll(ScrollView.FOCUS_UP);
		
		findViewById(R.id.detail_info_layout).setVisibility(View.GONE);
		findViewById(R.id.profit_info_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.profit_etc_layout).setVisibility(View.VISIBLE);

		// The title and message are shown, and replace the shared text, only when a news title
		// exists; otherwise the shared text keeps its earlier contents.
		if (mStoreDetailData.getNewsTitle() != null && !"".equals(mStoreDetailData.getNewsTitle())) {
			((TextView) findViewById(R.id.news_title)).setText(mStoreDetailData.getNewsTitle());
			((TextView) findViewById(R.id.news_message)).setText(mStoreDetailData.getNewsMessage());
			
			mSnsSharingSB.setLength(0);
			mSnsSharingSB.append(mStoreDetailData.getNewsTitle()).append("\n").append("\n")
					.append(mStoreDetailData.getNewsMessage());
		} 	
		// Without a news URL the link is hidden.
		if (mStoreDetailData.getNewsUrl() != null && !"".equals(mStoreDetailData.getNewsUrl())) {
			TextView storeLink = (TextView) findViewById(R.id.profit_store_link_url);
			storeLink.setVisibility(View.VISIBLE);
			// The anchor has an empty href; the click listener below does the navigation instead.
			storeLink.setText(Html.fromHtml("<a href=\"\">このお店のWEBサイトへ</a> "));
			storeLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 外部ブラウザで表示
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + mStoreDetailData.getNewsUrl())));
					//ログ送信
					String mMyuuId = GlobalConfig.UUID;
					// Besides opening the browser, the click sends an activity log with the device
					// UUID and this store's code.
					String mShopCode = mStoreData.getStoreCode();
					new MTIActLogSendThread(PJStoreDetailActivity.this, mMyuuId, mShopCode).start();
				}
			});
		} else {
			findViewById(R.id.profit_store_link_url).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.profit_etc_text)).setText(mStoreDetailData.getNewsEtc());

    	// Same decode and scaling as the detail image, using the news image.
    	if (mStoreDetailData.getNewsImg() != null && mStoreDetailData.getNewsImg().length != 0) {
    		BitmapFactory.Options options = new BitmapFactory.Options();
    		options.inDensity = DisplayMetrics.DENSITY_HIGH;
    		options.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
    		options.inScaled = true;

            Bitmap bitmap = BitmapFactory.decodeByteArray(mStoreDetailData.getNewsImg(), 0, mStoreDetailData.getNewsImg().length, options);
            findViewById(R.id.store_detail_img).setVisibility(View.VISIBLE);
            ((ImageView)findViewById(R.id.store_detail_img)).setImageBitmap(bitmap);
    	} else {
    		findViewById(R.id.store_detail_img).setVisibility(View.GONE);
    	}
    	// おトク情報の表示を利用ログに記録
		UserLogDataBase userLogDB = new UserLogDataBase(this);
		// Logged under a separate ID from the detail view.
		userLogDB.open();
		userLogDB.createNote("actlogtime", UserLogDataBase.ID_PROMTION_PJ);
		userLogDB.close();
	}
	
	/**
	 * MTIActLogSend発行(非同期）
	 */
	private class MTIActLogSendThread extends Thread {
		/**
		 * Holds the activity as its context until the request finishes.
		 */
		private Context mContext;
		private String mUuid;
		private String mShopCode;
		
		public MTIActLogSendThread(Context ctx, String id, String shopCode) {
			mContext = ctx;
			mUuid = id;
			mShopCode = shopCode;
		}
		
		@Override
		public void run() {
			// Runs off the UI thread because the HTTP request blocks; its result is not used.
			MTIActLogSendProtocol proto = new MTIActLogSendProtocol(mContext, mUuid, Protocol.SEARCH_MYLIST_URL_ACT_LOG);
			proto.setShopCode(mShopCode);
			new HttpRequestManager(proto, true).getRequestData();
		}
	}
}
