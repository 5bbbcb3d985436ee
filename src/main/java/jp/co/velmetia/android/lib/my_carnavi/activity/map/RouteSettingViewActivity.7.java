package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.appconfig.AppType;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.MapConfig;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.custom.CustomScrollView;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;

public class RouteSettingViewActivity extends GeneralSupportActivity implements
                                                                    OnMapReadyCallback {

	private boolean mHasMpoi = false;

	private View txtRouteTitle;
	private boolean mIsPanning=false;

	private boolean isSearchSpot = false;

	private SlidingUpPanelLayout mSlidingUpPanel;

	private boolean isSliding = false;

	private boolean isFamousSpot;

	private String mSearchType;

	private TextView mTxtViewViaDest;
	private TextView mTxtViewDeparture;
	private TextView mTxtViewDestination;
	private TextView mTxtViewFavorit;
	private TextView mTxtViewSns;
	private TextView mTxtViewProfitShop;
	private TextView mTxtViewWalk;
	private TextView mTxtViewCar;
	private TextView mTxtViewTransfer;

	private ImageView mImgViewMpoiUI;
	private ImageView mImgViewMpoiUp;

	private Button mBtnMpoiUp;
	private TextView mTxtViewPointTitle;
	private TextView mTxtViewPointSubtitle;
	private TextView mTxtViewPointTel;
	private TextView mTxtViewDistance;

	private ImageButton mAddViaDestButton;
	private RelativeLayout mDepartureButton;
	private TextView mDepartureText;
	private RelativeLayout mDestinationButton;
	private ImageButton mDestinationSwitchButton;
	private ImageButton mDestinationSwitchNoBoundButton;
	private TextView mDestinationText;
	private RelativeLayout mFavoritButton;
	private RelativeLayout mGoogleInfoParentLayout;
	private LinearLayout mLinearLayoutDVD;
	private RelativeLayout mMpoiInfoLayout;
	private RelativeLayout mMpoiInfoParentLayout;
	private ImageView mMpoiNoInfoLayout;
	private Button mNearListButton;
	private RelativeLayout mProfitShop;
	private RelativeLayout mRelativeLayoutRouteSettingButtons;
	private ImageButton mRemoveViaDestButton;
	private RelativeLayout mRequestRouteButton;
	private LinearLayout mRequestRouteButtons;
	private RelativeLayout mRequestTotalRouteButton;
	private RelativeLayout mRequestWalkRouteButton;
	private RelativeLayout mRouteSettingBottomLayout;
	private LinearLayout mRouteSettingTopLayout;
	private ImageView mScopeImageView;
	private Button mShowInfoButton;
	private RelativeLayout mSnsButton;
	private RelativeLayout mTopBar;
	private RelativeLayout mViaDestButton;
	private RelativeLayout mViaDestSpotLayout;
	private TextView mViaDestText;
	private RelativeLayout relDestinationContainerSwitch;



	/**
	 * レイアウト初期化
	 */

	private void initializeUI() {

		// 上部ボタン類
		findViewById(R.id.relativeLayout_search).setVisibility(View.INVISIBLE);

		txtRouteTitle = findViewById(R.id.txt_route_title);
		txtRouteTitle.setVisibility(View.VISIBLE);
		findViewById(R.id.main_top_back_button).setOnClickListener(onClickListener);
		findViewById(R.id.main_top_search_address_container).setOnClickListener(onClickListener);
		findViewById(R.id.main_top_search_voice_container).setOnClickListener(onClickListener);
		findViewById(R.id.main_top_menu_button).setOnClickListener(onClickListener);

		/* 経路設定用LayoutとLayoutButton */
		mTopBar = (RelativeLayout) findViewById(R.id.top_bar);

		mRouteSettingTopLayout = (LinearLayout)findViewById(R.id.route_setting_top_layout);
		// 出発、経由、目的スポット設定レイアウト

		mViaDestSpotLayout = (RelativeLayout) findViewById(R.id.spot_setting_view_viadest_layout);

		mDepartureText = (TextView) findViewById(R.id.spot_setting_departure_editor);
		mDepartureText.setOnClickListener(onClickListener);
		mViaDestText = (TextView) findViewById(R.id.spot_setting_viedest_editor);
		mViaDestText.setOnClickListener(onClickListener);

		mDestinationText = (TextView) findViewById(R.id.spot_setting_destination_editor);
		mDestinationText.setOnClickListener(onClickListener);


		//ボタン 経由 更新 交換
		mAddViaDestButton = (ImageButton) findViewById(R.id.add_viedist_btn);
		mRemoveViaDestButton = (ImageButton) findViewById(R.id.remove_viedest_btn);
		mDestinationSwitchButton = (ImageButton) findViewById(R.id.switch_spot_btn);

		mDestinationSwitchNoBoundButton = (ImageButton) findViewById(R.id.switch_spot_no_bound_btn);
		relDestinationContainerSwitch = (RelativeLayout) findViewById(R.id.rel_container_switch);



		// Both mode-dependent buttons share the common click listener, so visibility alone decides
		// which one is reachable.
		mAddViaDestButton.setOnClickListener(onClickListener);;
		mRemoveViaDestButton.setOnClickListener(onClickListener);
		mDestinationSwitchButton.setOnClickListener(onClickListener);
		mDestinationSwitchNoBoundButton.setOnClickListener(onClickListener);

		mRouteSettingBottomLayout = (RelativeLayout)findViewById(R.id.route_setting_bottom_layout);

		mRelativeLayoutRouteSettingButtons = (RelativeLayout)findViewById(R.id.layout_RouteSetting_Buttons);

		mDepartureButton = (RelativeLayout) findViewById(R.id.route_setting_departure_button);
		mViaDestButton = (RelativeLayout) findViewById(R.id.route_setting_viadest_button);
		mDestinationButton = (RelativeLayout) findViewById(R.id.route_setting_destination_button);
		mFavoritButton = (RelativeLayout) findViewById(R.id.route_setting_favorit_button);
		mSnsButton =  (RelativeLayout)findViewById(R.id.route_setting_sns_button);

		mRequestRouteButtons = (LinearLayout) findViewById(R.id.linearLayout_route_setting_buttons_total_route);
		mRequestRouteButton  = (RelativeLayout) findViewById(R.id.route_setting_request_route);
		mRequestTotalRouteButton = (RelativeLayout) findViewById(R.id.route_setting_request_total);
		mRequestWalkRouteButton = (RelativeLayout) findViewById(R.id.route_setting_request_walk);
		mTxtViewTransfer = (TextView) findViewById(R.id.txtView_route_transfer);
		mTxtViewWalk = (TextView) findViewById(R.id.txtView_route_walk);
		mTxtViewCar = (TextView) findViewById(R.id.txtView_route_car);

		// Paid users get the swap and add-via buttons. Other users see only the container switch
		// in their place.
		if (GlobalConfig.isPaidUser()) {
			relDestinationContainerSwitch.setVisibility(View.GONE);
			mDestinationSwitchButton.setVisibility(View.VISIBLE);
			mAddViaDestButton.setVisibility(View.VISIBLE);
		} else {
			relDestinationContainerSwitch.setVisibility(View.VISIBLE);
			mDestinationSwitchButton.setVisibility(View.GONE);
			mAddViaDestButton.setVisibility(View.GONE);
		}

		mMpoiInfoParentLayout = (RelativeLayout) findViewById(R.id.relativeLayout_mpoi);
		mMpoiInfoLayout = (RelativeLayout) findViewById(R.id.mpoi_info_layout);
		mMpoiNoInfoLayout = (ImageView) findViewById(R.id.mpoi_no_info_layout);
		// The Life Ranger Navi build shows its own no-info image.
		if(RealConfig.APP_TYPE == AppType.LIFE_RANGER_NAVI){
			mMpoiNoInfoLayout.setBackgroundResource( R.drawable.no_info_lrn);
		}
		mImgViewMpoiUp= (ImageView) findViewById(R.id.mpoi_up);
		mImgViewMpoiUI = (ImageView) findViewById(R.id.imageView_ui);

		mBtnMpoiUp = (Button) findViewById(R.id.btn_mpoi_up);
		mBtnMpoiUp.setOnClickListener(onClickListener);

		mGoogleInfoParentLayout = (RelativeLayout) findViewById(R.id.relativeLayout_google);



		mTxtViewPointTitle = (TextView)findViewById(R.id.route_setting_title);
		mTxtViewPointSubtitle = (TextView)findViewById(R.id.route_setting_address);
		mTxtViewPointTel = (TextView)findViewById(R.id.route_setting_tel);

		mTxtViewDistance = (TextView)findViewById(R.id.route_setting_distance);


		findViewById(R.id.departure_clear_btn).setOnClickListener(onClickListener);
		findViewById(R.id.viadest_clear_btn).setOnClickListener(onClickListener);
		findViewById(R.id.destination_clear_btn).setOnClickListener(onClickListener);



		findViewById(R.id.route_setting_tel).setOnClickListener(onClickListener);


		mShowInfoButton = (Button) findViewById(R.id.show_mpoi);
		mShowInfoButton.setOnClickListener(onClickListener);

		mProfitShop = (RelativeLayout) findViewById(R.id.show_profit_info);


		mNearListButton = (Button)findViewById(R.id.nearListButton);
		mNearListButton.setOnClickListener(onClickListener);
		// Hidden at start up.
		mNearListButton.setVisibility(View.GONE);

		mDepartureButton.setOnClickListener(spotSettingControlLayoutButtons);
		mViaDestButton.setOnClickListener(spotSettingControlLayoutButtons);
		mDestinationButton.setOnClickListener(spotSettingControlLayoutButtons);

		mProfitShop.setOnClickListener(spotSettingControlLayoutButtons);
		mFavoritButton.setOnClickListener(spotSettingControlLayoutButtons);
		mSnsButton.setOnClickListener(spotSettingControlLayoutButtons);

		// These buttons have both a touch and a click listener. The click fires only if the touch
		// listener does not consume the event.
		mRequestRouteButton.setOnTouchListener(routeRequestTouchListener);
		mRequestTotalRouteButton.setOnTouchListener(routeRequestTouchListener);
		mRequestWalkRouteButton.setOnTouchListener(routeRequestTouchListener);

		mRequestRouteButton.setOnClickListener(spotSettingControlLayoutButtons);
		mRequestTotalRouteButton.setOnClickListener(spotSettingControlLayoutButtons);
		mRequestWalkRouteButton.setOnClickListener(spotSettingControlLayoutButtons);
		mLinearLayoutDVD = (LinearLayout) findViewById(R.id.linearLayout_dvd);



		/* ダイレクト・ボタン */
		mTxtViewDeparture = (TextView) findViewById(R.id.txtView_departure);
		mTxtViewViaDest = (TextView) findViewById(R.id.txtView_via);
		mTxtViewDestination = (TextView) findViewById(R.id.txtView_destination);

		mTxtViewFavorit = (TextView) findViewById(R.id.txtView_favorit);
		mTxtViewSns = (TextView)findViewById(R.id.txtView_sns);

		mTxtViewProfitShop = (TextView)findViewById(R.id.txtView_profit_info);

		// Google Info欄
		mSlidingUpPanel = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
		// The layout may have no sliding panel. In that case the panel setup here and all of
		// setHeightOfBottomPanel are skipped.
		if (mSlidingUpPanel != null) {

			mSlidingUpPanel.setDragView(mRouteSettingBottomLayout);

			mSlidingUpPanel.setCoveredFadeColor(Color.TRANSPARENT);

			mSlidingUpPanel.setEnableDragViewTouchEvents(true);

			// User dragging is turned off. The panel opens and closes only through
			// expandPane/collapsePane calls.
			mSlidingUpPanel.setSlidingEnabled(false);
			mSlidingUpPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

				@Override
				public void onPanelSlide(View panel, float slideOffset) {
					// isSliding stays true from the first slide callback until the panel settles
					// collapsed or expanded. Anchoring leaves it unchanged.
					isSliding = true;
				}

				@Override
				public void onPanelCollapsed(View panel) {
					isSliding = false;
					// The null checks let this callback run even if the icon views were not found
					// in the layout.
					if (mImgViewMpoiUp != null)
						mImgViewMpoiUp.setBackgroundResource(R.drawable.route_up);
					if (mBtnMpoiUp != null)
						mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_01);


				}


				@Override
				public void onPanelExpanded(View panel) {
					isSliding = false;
					if (mImgViewMpoiUp != null)
						mImgViewMpoiUp.setBackgroundResource(R.drawable.route_down);
					if (mBtnMpoiUp != null)
						mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_02);
				}

				@Override
				public void onPanelAnchored(View panel) {
				}
			});
		}
		final CustomScrollView scrollViewChildImage = (CustomScrollView) findViewById(R.id.scrollView_google_child_image);
		ScrollView scrollViewParent = (ScrollView) findViewById(R.id.scrollView_google_parent);
		scrollViewParent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the outer scroll view lets the inner image's parent intercept
				// again. Returning false leaves the event to the outer scroll view's normal
				// handling.
				scrollViewChildImage.getParent().requestDisallowInterceptTouchEvent(false);
				return false;
			}
		});
	}

	private void setHeightOfBottomPanel() {
		// Both views are required. The method returns silently when the layout lacks either one.
		if (mSlidingUpPanel == null) {
			return;
		}

		if (mRouteSettingBottomLayout == null) {
			return;
		}

		// measure(0, 0) passes UNSPECIFIED for both dimensions, so getMeasuredHeight() gives each
		// view's natural height before layout has run.
		mRouteSettingBottomLayout.measure(0, 0);

		if (mHasMpoi) {
			RelativeLayout.LayoutParams mpoiInfoUiParam = (RelativeLayout.LayoutParams) mImgViewMpoiUI.getLayoutParams();
			mTopBar.measure(0, 0);
			mRelativeLayoutRouteSettingButtons.measure(0, 0);
			// The info image gets the screen height left over after the top bar, bottom panel and
			// buttons. For example 1920 - 150 - (300 + 200) = 1270 px. Nothing clamps it, so it
			// goes negative if those views are taller than the screen.
			int mpoiInfoUiParamHeight = (int) (LifeRangerStatic.getRealDeviceSizeHeight(RouteSettingViewActivity.this)
					- mTopBar.getMeasuredHeight()
					- (mRouteSettingBottomLayout.getMeasuredHeight() + mRelativeLayoutRouteSettingButtons.getMeasuredHeight()));

			mpoiInfoUiParam.height = mpoiInfoUiParamHeight;
			// In landscape the point title is held to two lines so the text fits in the reduced
			// height.
			if (!mIsPortrait) {
				mTxtViewPointTitle.setMaxLines(2);
			}
		}

		ViewTreeObserver initializePanePort = mRouteSettingBottomLayout.getViewTreeObserver();

		initializePanePort.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Each listener removes itself first, so it runs once per call. Every call to this
				// method registers a fresh pair.
				mRouteSettingBottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				// Uses the laid-out height, not the earlier measured one, so the collapsed panel
				// shows exactly the bottom layout.
				int panelHeight = mRouteSettingBottomLayout.getHeight();
				mSlidingUpPanel.setPanelHeight(panelHeight);
				// パネルのレイアウト確定後に開閉状態を決める
				ViewTreeObserver initializePanePort = mSlidingUpPanel.getViewTreeObserver();
				// Opening or closing is deferred to a second pass so expandPane/collapsePane act
				// on the panel after it has taken the new height.
				initializePanePort.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						mSlidingUpPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);

						// With point info, a visible top layout collapses unless a famous spot
						// asked to open. Otherwise portrait collapses and landscape expands. The
						// arrow and button icons always follow the chosen state.
						if (mHasMpoi) {
							if (mRouteSettingTopLayout.getVisibility() == View.VISIBLE) {
								if (isFamousSpot) {
									mSlidingUpPanel.expandPane();
									mImgViewMpoiUp.setBackgroundResource(R.drawable.route_down);
									mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_02);
									// The famous-spot request is used up here, so only the first
									// layout after it is set opens the panel.
									isFamousSpot = false;
								} else {
									mSlidingUpPanel.collapsePane();
									mImgViewMpoiUp.setBackgroundResource(R.drawable.route_up);
									mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_01);
								}
							} else {
								if (mIsPortrait) {
									mSlidingUpPanel.collapsePane();
									mImgViewMpoiUp.setBackgroundResource(R.drawable.route_up);
									mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_01);
								} else {
									mSlidingUpPanel.expandPane();
									mImgViewMpoiUp.setBackgroundResource(R.drawable.route_down);
									mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_02);
								}
							}

						} else {
							// Without point info, the panel opens when the no-info image shows or
							// a searched famous spot is set. Icons change only on views that are
							// visible.
							if (mMpoiNoInfoLayout.getVisibility() == View.VISIBLE || (isSearchSpot && isFamousSpot)) {
								if (mImgViewMpoiUp.getVisibility() == View.VISIBLE)
									mImgViewMpoiUp.setBackgroundResource(R.drawable.route_down);

								if (mBtnMpoiUp.getVisibility() == View.VISIBLE)
									mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_02);
								mSlidingUpPanel.expandPane();
							} else {

								if (mImgViewMpoiUp.getVisibility() == View.VISIBLE)
									mImgViewMpoiUp.setBackgroundResource(R.drawable.route_up);
								if (mBtnMpoiUp.getVisibility() == View.VISIBLE)
									mBtnMpoiUp.setBackgroundResource(R.drawable.location_info_icon_01);
								mSlidingUpPanel.collapsePane();

							}

						}

					}
				});

			}
		});
	}


	/**
	 * 現在地へダイレクト
	 * 現在地の周辺地図が画面中央へ表示される
	 */
	private void mapToCurrentLocation() {
		// The scope marker is hidden and panning is cleared, because the map is now centred on the
		// GPS position at the initial zoom.
		mScopeImageView.setVisibility(View.INVISIBLE);
		mMapView.setCenter(GeoConverter.toLatLng(GpsManager.getInstance().getCurrentLocationData()));
		mMapView.setZoom(MapConfig.LEVEL_INIT);

		mIsPanning = false;
	}



	/**
	 * Matches mSearchType by whole-string equality, first match wins, so a combined code list only
	 * matches when it is exactly that text. A null or unknown type falls through to the plain
	 * map_marker. The large flag picks the full-size pin over the _small one.
	 */
	private int getMarkerImg(boolean large) {
		// 飲食業
		if ("204".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_restaurant;
			} else {
				return R.drawable.pin_restaurant_small;
			}
		}
		// コンビニ系,銀行
		else if ("107,108,206,104,105,106".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_convenient_facilities;
			} else {
				return R.drawable.pin_convenient_facilities_small;
			}
		}
		// ガソリンスタンド
		else if ("106".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_gas_station;
			} else {
				return R.drawable.pin_gas_station_small;
			}
		}
		// 宿泊施設
		else if ("205".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_stay;
			} else {
				return R.drawable.pin_stay_small;
			}
		}
		// 遊ぶところ
		else if ("202".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_sightseeing;
			} else {
				return R.drawable.pin_sightseeing_small;
			}
		}
		// 駐車場
		else if ("105".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_parking;
			} else {
				return R.drawable.pin_parking_small;
			}
		}
		// ショッピング
		else if ("203".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_shopping;
			} else {
				return R.drawable.pin_shopping_small;
			}
		}
		// くつろぐ
		else if ("201".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_play;
			} else {
				return R.drawable.pin_play_small;
			}
		}
		// 地下鉄・鉄道
		else if ("107".equals(mSearchType) || "110".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_subway;
			} else {
				return R.drawable.pin_subway_small;
			}
		}
		// その他交通機関
		else if ("108".equals(mSearchType) || "111".equals(mSearchType)) {
			if (large) {
				return R.drawable.pin_bus;
			} else {
				return R.drawable.pin_bus_small;
			}
		}
		// セーフティーゾーン
		else if ("9999998".equals(mSearchType) || "9999999".equals(mSearchType)) {
			if(large){
				return R.drawable.pin_safetyzone;
			}else{
				return R.drawable.pin_safetyzone_small;
			}
		}
		// コンビニ
		else if ("3".equals(mSearchType) || "101".equals(mSearchType)){
			if(large){
				return R.drawable.pin_convenience;
			}else{
				return R.drawable.pin_convenience_small;
			}
		}

		//その他
			return R.drawable.map_marker;
	}
}
