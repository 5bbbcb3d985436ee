package jp.co.velmetia.android.lib.my_carnavi.activity.map;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;
import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.task.PosToAddressAsyncTask;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.MarkerSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.ScopeDistanceSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;

/**
 * Screen for setting a route point on the map. It shows the chosen point's details and fills the
 * RouteManager slots from the intent and the marker-setting buttons.
 */
public class RouteSettingViewActivity extends GeneralSupportActivity implements OnMapReadyCallback
{
	static final					String							LOG_TAG													= String.format	(Locale.JAPAN, "[ Debug_%s ]", "RouteSettingViewActivity");
	/**
	 * The reverse-geocoding task currently running, or null.
	 */
	PosToAddressAsyncTask			posToAddressAsyncTask;

	private				SearchManager								mSearchManager;
	private final		RouteSettingHandler							mRouteHandler											= new RouteSettingHandler(this);
	/**
	 * Point set type, overwritten from the intent; 1 until then.
	 */
	private				int											mPointSetType											= 1;
	private				boolean										mHasMpoi												= false;
	private				double										mDistance												= 0.0;
	private 			String 										mSearchType;
	private				ArrayList<IntegrationItem>					mSearchResultList;
	private				NaviLocationData							mCurrentLocationData;
	private				CustomDatePicker							mCustomDatePicker;
	private				PJStoreData									mStoreData;
	private				SearchResultListViewItem					searchResultNearSpotData;
	private				MarkerSettingManager						markerSettingManager;
	private				ScopeDistanceSettingManager					scopeDistanceSettingManager;

	private				View										mMapLayout;
	private				View										txtRouteTitle;
	private				SlidingUpPanelLayout						mSlidingUpPanel;
	private				LinearLayout								mRouteSettingTopLayout;
	private				LinearLayout								mRequestRouteButtons;
	private				RelativeLayout								mRouteSettingBottomLayout;
	private				RelativeLayout								mMpoiInfoParentLayout;
	private				RelativeLayout								mMpoiInfoLayout;
	private				RelativeLayout								mGoogleInfoParentLayout;
	private				ImageView									mMpoiNoInfoLayout;
	private				ImageView									mImgViewMpoiUp;
	private				ImageView									mDropPin;
	private				ImageButton									mDropPinButton;
	private				ImageButton									mRemovePinButton;
	private				Button										mBtnMpoiUp;
	private				Button										mShowInfoButton;
	private				Button										mNearListButton;
	private				TextView									mTxtViewPointTitle;
	private				TextView									mTxtViewPointSubtitle;
	private				TextView									mTxtViewPointTel;
	private				TextView									mTxtViewDistance;
	private				TextView									mTxtViewCalendar;
	private				TextView									mDestinationText;

	/**
	 * Cleared once a marker button sets a route point.
	 */
	boolean mIsReqAddress						= true;
	private			boolean												isFromAllMapActivity									= false;

	private boolean isSearchSpot = false;

	private void initializeMarkerSettingView()
	{
		final LinearLayout markerSettingView			= (LinearLayout) mMapLayout.findViewById(R.id.container_markerSetting);
		final LinearLayout scopeDistanceSettingLayout	= (LinearLayout) mMapLayout.findViewById(R.id.containerScopeDistance);
		markerSettingView.getLayoutParams();

		scopeDistanceSettingManager = new ScopeDistanceSettingManager(scopeDistanceSettingLayout, ScopeDistanceSettingManager.EXTRA_RouteSetting, this);

		// Marker types 0, 1 and 2 map to route slots 1, 2 and 3 (departure, via, destination),
		// each with its own address request type and tracking tag. Free users get the login popup
		// instead.
		markerSettingManager	= new MarkerSettingManager(markerSettingView, GlobalConfig.isPaidUser(), new MarkerSettingManager.OnMarkerClickListener()
		{
			@Override
			public void onMarkerClick(int type)
			{
				if (type == 0)
				{
					if (GlobalConfig.NaviVersionSpecificIsPaidUser())
					{
						DLog.d(LOG_TAG, "출발지 설정 버튼");

						setPointTo(1, makePointData(mPointSetType, true));

						settingDVD(MsgWhat.HTTP_READ_TYPE_ADDRESS_DEPARTURE.ordinal(), RouteManager.getInstance().getPoint(1));

						mIsReqAddress			= false;
						isFromMap				= false;

						GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), TagKey.TYPE_DEPARTURE, null);
					}
					else
					{
						loginPopUp();
					}
				}
				else if (1 == type)
				{
					if (GlobalConfig.NaviVersionSpecificIsPaidUser())
					{
						DLog.d(LOG_TAG, "경유지 설정 버튼");

						setPointTo(2, makePointData(mPointSetType, true));

						settingDVD(MsgWhat.HTTP_READ_TYPE_ADDRESS_VIA.ordinal(), RouteManager.getInstance().getPoint(2));

						mIsReqAddress			= false;
						isFromMap				= false;

						GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), TagKey.TYPE_VIADEST, null);
					}
					else
					{
						loginPopUp();
					}
				}

				else if (2 == type)
				{
					if (GlobalConfig.NaviVersionSpecificIsPaidUser())
					{
						DLog.d(LOG_TAG, "목적지 설정 버튼");

						setPointTo(3, makePointData(mPointSetType, true));

						settingDVD(MsgWhat.HTTP_READ_TYPE_ADDRESS_DESTINATION.ordinal(), RouteManager.getInstance().getPoint(3));

						mIsReqAddress			= false;
						isFromMap				= false;

						GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), TagKey.TYPE_DESTINATION, null);
					}
					else
					{
						loginPopUp();
					}
				}
				// Both setting views are hidden after every tap, including the login-popup path
				// and unknown types.
				markerSettingManager.hide();
				scopeDistanceSettingManager.hide();
			}
		});
	}
	public CustomDatePicker getCustomDatePicker(){
		return mCustomDatePicker;
	}

	public void onMapCenterChange(LatLng latLng, int what_get_address, boolean isPjPoi)
	{
		// Only one reverse-geocoding task runs at a time: the previous one is cancelled before a
		// new one starts, so a slow lookup for an older map center cannot post its address to
		// mRouteHandler after a newer one.
		if (null != posToAddressAsyncTask)
		{
			posToAddressAsyncTask.cancel(true);
			posToAddressAsyncTask = null;
		}

		posToAddressAsyncTask	= new PosToAddressAsyncTask(this, mRouteHandler, what_get_address, isPjPoi);
		posToAddressAsyncTask.execute(latLng);
	}

	private void settingValue()
	{
		// Without a current location nothing is set up, not even settingUi, so the panel stays in
		// its layout state.
		if (null == mCurrentLocationData)
		{
			return;
		}
		else
		{
			showMapToCurrentPos(false);
		}

		// Point set types 1 to 6 come from mPointSetType; a type not listed here leaves the route
		// slots untouched and goes straight to settingUi.
		switch (mPointSetType)
		{
			case 1:
				{
					String address = getIntent().getStringExtra("EXTRA_ADDRESS");
					String gettingAddress = getResources().getString(R.string.getting_address);
					// A missing address extra is shown as the placeholder text, and the
					// placeholder starts a reverse lookup of the current location.
					if(null == address)
					{
						address = gettingAddress;
					}

					mTxtViewPointTitle.setText(address);
					if (address.equals(gettingAddress))
					{
						if (mCurrentLocationData != null)
						{
							onMapCenterChange(GeoConverter.toLatLng(mCurrentLocationData), MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal(), false);
						}
					}
					break;
				}
			case 6:
			case 4:
			case 2:
				{
					NaviLocationData departurePoint = makePointData(mPointSetType, false);
					// Points coming from the map go to slot 4. Otherwise location type 1 fills
					// slot 1, type 3 fills slot 2 and any other type fills slot 3.
					if(isFromMap)
					{
						setPointTo(4, departurePoint);
					}
					else
					{
						if (departurePoint.getLocationType() == 1)
						{
							setPointTo(1, departurePoint);
						}
						else if(departurePoint.getLocationType() == 3)
						{
							setPointTo(2, departurePoint);
						}
						else
						{
							setPointTo(3, departurePoint);
						}
					}

					mSearchType = getIntent().getStringExtra("EXTRA_NEAR_SEARCH_TYPE");
					break;
				}
			case 3:

				mSearchType = getIntent().getStringExtra("EXTRA_NEAR_SEARCH_TYPE");
				mSearchResultList = getIntent().getParcelableArrayListExtra("EXTRA_SHOW_NEAR_SEARCH");
				break;
			case 5:
			{
				// Type 5 replaces mCurrentLocationData, so settingUi below works on this new
				// destination point. A point without a name gets its title from an address lookup.
				NaviLocationData departurePoint = makePointData(mPointSetType, false);
				mCurrentLocationData = departurePoint;
				setPointTo(3, departurePoint);

				if(departurePoint.getName() != null){

					mTxtViewPointTitle.setText(departurePoint.getName());
					mDestinationText.setText(departurePoint.getName());
				}
				else{
					onMapCenterChange(GeoConverter.toLatLng(departurePoint), MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal(), false);
				}
				break;
			}
		}

		settingUi(mPointSetType, mCurrentLocationData);

	}

	/**
	 * Distance to the destination (slot 3) is measured from the departure (slot 1) when set, else
	 * from the GPS position. Without a destination, the GPS position is measured to
	 * mCurrentLocationData. With neither, the text and mDistance keep their old values.
	 */
	public void updateDistance()
	{
		if (RouteManager.getInstance().isValidPosition(3))
		{
			NaviLocationData destination	= RouteManager.getInstance().getPoint(3);
			int aboutMeterDistance;
			if (RouteManager.getInstance().isValidPosition(1))
			{
				NaviLocationData departure	= RouteManager.getInstance().getPoint(1);
				aboutMeterDistance	= MapUtil.getAboutMeterDistance(	departure.getIntLongitude(), departure.getIntLatitude()
																		,destination.getIntLongitude()	, destination.getIntLatitude());
			}
			else
			{
				NaviLocationData locationData	= GpsManager.getInstance().getCurrentLocationData();
				aboutMeterDistance	= MapUtil.getAboutMeterDistance(	locationData.getTokyoLng(), locationData.getTokyoLat()
																		, destination.getIntLongitude(), destination.getIntLatitude());

			}

			String	text			= RangerNaviStatic.GetDistance(aboutMeterDistance, "km", "m");
			mTxtViewDistance.setText(text);
			// The whole-meter distance is kept as a double.
			mDistance = aboutMeterDistance;
		}
		else if( mCurrentLocationData != null )
		{
			NaviLocationData locationData	= GpsManager.getInstance().getCurrentLocationData();
			int aboutMeterDistance	= (int) MapUtil.getAboutMeterDistance(	locationData.getTokyoLng(), locationData.getTokyoLat(),
					mCurrentLocationData.getIntLongitude(),mCurrentLocationData.getIntLatitude());
			String	text			= RangerNaviStatic.GetDistance(aboutMeterDistance, "km", "m");
			mTxtViewDistance.setText(text);
			mDistance = aboutMeterDistance;
		}
	}


	/**
	 * A null point returns before any view changes, so the panel keeps its previous state.
	 */
	private void settingUi(int pointSetType, NaviLocationData point)
	{

		if (null == point)
		{
			return;
		}

		boolean isCurrentPos		= false;

		// Point details are skipped for location types 1 and 3 once a destination is set
		if( point.getLocationType() == 1 || point.getLocationType() == 3)
		{
			if(!RouteManager.getInstance().isValidPosition(3))
			{
				isCurrentPos = true;
			}
		}
		else
		{
			isCurrentPos = true;
		}



		mRouteSettingTopLayout.setVisibility(View.VISIBLE);

		if (isFromMap||(pointSetType == 3)|| isFromAllMapActivity || isSearchSpot)
		{
			mTxtViewCalendar.setVisibility(View.GONE);
			mRequestRouteButtons.setVisibility(View.VISIBLE);
			// isFromAllMapActivity is a one-shot flag; clearing it here sends the next call to the
			// calendar branch unless another flag applies.
			if (isFromAllMapActivity)
			{
				isFromAllMapActivity = false;
			}
		}
		else
		{
			if ( isCurrentPos )
			{
				mTxtViewCalendar.setVisibility(View.VISIBLE);
				txtRouteTitle.setVisibility(View.GONE);
				mRequestRouteButtons.setVisibility(View.VISIBLE);
			}
			else
			{
				mTxtViewCalendar.setVisibility(View.VISIBLE);
				txtRouteTitle.setVisibility(View.GONE);
				mRequestRouteButtons.setVisibility(View.VISIBLE);
			}
		}

		// Only type 1 offers the remove-pin button; every other type offers the drop-pin button.
		// The pin image is hidden in both cases.
		if (pointSetType == 1)
		{
			mDropPin.setVisibility(View.INVISIBLE);
			mDropPinButton.setVisibility(View.GONE);
			mRemovePinButton.setVisibility(View.VISIBLE);
		}
		else
		{
			mDropPin.setVisibility(View.INVISIBLE);
			mDropPinButton.setVisibility(View.VISIBLE);
			mRemovePinButton.setVisibility(View.GONE);
		}

		if(true == isCurrentPos)
		{

			String mpoiId		= point.getMpoiId();

			// An id of a single character counts as no MPOI; the isEmpty check is covered by the
			// length check.
			mHasMpoi = (mpoiId != null && !mpoiId.isEmpty() && mpoiId.length() > 1);
			String pointNameStr = point.getName();
			String addressStr	= point.getAddress();

			LogUtil.d("mTxtViewPointTitle", "mHasMpoi : " + mHasMpoi);

			// Ids ending in "*" still count as MPOI but take the name/address title path. The
			// title falls back from name to address to the placeholder, and only the placeholder
			// starts an address lookup.
			if (!mHasMpoi || (mpoiId != null && mpoiId.endsWith("*")))
			{
				mTxtViewPointTitle.setText((null != pointNameStr && !pointNameStr.isEmpty()) ? pointNameStr : (null != addressStr && !addressStr.isEmpty()) ? addressStr : getString(R.string.getting_address));
				if(getString(R.string.getting_address).equals(mTxtViewPointTitle.getText()))
				{
					onMapCenterChange(GeoConverter.toLatLng(point), MsgWhat.HTTP_READ_TYPE_ADDRESS.ordinal(), false);
				}
			}else
			{
				mTxtViewPointTitle.setText(String.format(Locale.JAPAN,
				"%s",
				pointNameStr));
			}

			mTxtViewPointSubtitle.setText(addressStr );
			mTxtViewPointSubtitle.setVisibility((null == addressStr || addressStr.isEmpty()) ? View.GONE
					: View.VISIBLE);
			// A subtitle equal to the title is hidden so the same text is not shown twice.
			if (null != pointNameStr && pointNameStr.equals(addressStr))
			{
				mTxtViewPointSubtitle.setVisibility(View.GONE);
			}
			String telStr		= point.getTelephone();
			mTxtViewPointTel.setText(telStr);
			mTxtViewPointTel.setVisibility((null == telStr || telStr.isEmpty()) ? View.GONE : View.VISIBLE);
			mStoreData = (PJStoreData) getIntent().getSerializableExtra("STORE_DATA");


			// The near-list button appears only for point set type 3.
			mNearListButton.setVisibility(3==pointSetType ? View.VISIBLE : View.GONE);

			if(mHasMpoi)
			{
				// An id made only of ASCII digits is looked up with request 20601 and shown in the
				// MPOI layout; any other id goes to the Google layout with request 20602.
				boolean isDualByte = Pattern.matches("^[0-9]+$", mpoiId);

				if (isDualByte)
				{
					mMpoiInfoParentLayout.setVisibility(View.VISIBLE);
					mGoogleInfoParentLayout.setVisibility(View.GONE);
					mMpoiInfoLayout.setVisibility(View.VISIBLE);
					mShowInfoButton.setVisibility(View.VISIBLE);
					mMpoiNoInfoLayout.setVisibility(View.GONE);
				}
				else
				{
					mMpoiInfoParentLayout.setVisibility(View.GONE);
					mGoogleInfoParentLayout.setVisibility(View.VISIBLE);
				}

				HashMap<String, String> params = new HashMap<String, String>();

				params.put("mpoiId", mpoiId);

				if (isDualByte){

					mBtnMpoiUp.setVisibility(View.VISIBLE);
					mImgViewMpoiUp.setVisibility(View.VISIBLE);
					mShowInfoButton.setVisibility(View.INVISIBLE);

					mSearchManager.onDataReadHttp(20601, params, true);
				}else{
					// The Google place id is stored as a view tag under the key Integer.MAX_VALUE;
					// any code that reads it back must use the same key.
					mGoogleInfoParentLayout.setTag(Integer.MAX_VALUE, mpoiId);
					mShowInfoButton.setVisibility(View.INVISIBLE);
					mShowInfoButton.setText(R.string.checking);

					mSearchManager.onDataReadHttp(20602, params, true);

				}
				mRouteSettingBottomLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (mSlidingUpPanel.isExpanded())
						{
							mSlidingUpPanel.collapsePane();
						}
						else
						{
							mSlidingUpPanel.expandPane();
						}

						// The state is read after the toggle call, so the event reports the panel
						// state the tap produced.
						TagKey flag = !mSlidingUpPanel.isExpanded() ? TagKey.SLIDING_UP_FLAG : TagKey.SLIDING_DOWN_FLAG;
						GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), view, flag, null);
					}
				});
			}
			else if((isSearchSpot)){
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("latitude", String.valueOf(point.getLat()));
				params.put("longitude", String.valueOf(point.getLng()));
				// The extra key is spelled "EXTRA_TO_SCROLL_RADUIS" and must match the sender
				// exactly; without it the radius sent is 0.
				params.put("radius", String.valueOf(getIntent().getIntExtra( "EXTRA_TO_SCROLL_RADUIS", 0)));
				params.put("iconType", "21");

				mMpoiInfoParentLayout.setVisibility(View.VISIBLE);
				mGoogleInfoParentLayout.setVisibility(View.GONE);
				mMpoiInfoLayout.setVisibility(View.VISIBLE);
				mShowInfoButton.setVisibility(View.VISIBLE);
				mMpoiNoInfoLayout.setVisibility(View.GONE);
				mImgViewMpoiUp.setVisibility(View.VISIBLE);
				mBtnMpoiUp.setVisibility(View.VISIBLE);

				mShowInfoButton.setVisibility(View.INVISIBLE);

				mRouteSettingBottomLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (mSlidingUpPanel.isExpanded())
						{
							mSlidingUpPanel.collapsePane();
						}
						else
						{
							mSlidingUpPanel.expandPane();
						}

						TagKey flag = !mSlidingUpPanel.isExpanded() ? TagKey.SLIDING_UP_FLAG : TagKey.SLIDING_DOWN_FLAG;
						GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), view, flag, null);
					}
				});
				// When near-spot data is already held, the handler is sent 20702 directly so the
				// cached result is reused instead of a new HTTP request.
				if (null != searchResultNearSpotData)
				{
					mRouteHandler.sendEmptyMessage(20702);
				}
				else
				{
					mSearchManager.onDataReadHttp(20702, params);
				}
			}
			else if(6 == mPointSetType){
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("latitude", String.valueOf(point.getLat()));
				params.put("longitude", String.valueOf(point.getLng()));
				params.put("radius", String.valueOf(getIntent().getIntExtra( "EXTRA_TO_SCROLL_RADUIS", 0)));
				params.put("iconType", "21");

				mMpoiInfoParentLayout.setVisibility(View.VISIBLE);
				mGoogleInfoParentLayout.setVisibility(View.GONE);
				mMpoiInfoLayout.setVisibility(View.VISIBLE);
				mShowInfoButton.setVisibility(View.VISIBLE);
				mMpoiNoInfoLayout.setVisibility(View.GONE);
				mImgViewMpoiUp.setVisibility(View.VISIBLE);
				mBtnMpoiUp.setVisibility(View.VISIBLE);

				mShowInfoButton.setVisibility(View.INVISIBLE);

				mRouteSettingBottomLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						if (mSlidingUpPanel.isExpanded())
						{
							mSlidingUpPanel.collapsePane();
						}
						else
						{
							mSlidingUpPanel.expandPane();
						}

						TagKey flag = !mSlidingUpPanel.isExpanded() ? TagKey.SLIDING_UP_FLAG : TagKey.SLIDING_DOWN_FLAG;
						GoogleTrackerProc.SendEventMapAndRouteSetting(getApplicationContext(), view, flag, null);
					}
				});
				if (null != searchResultNearSpotData)
				{
					mRouteHandler.sendEmptyMessage(20702);
				}
				else
				{
					mSearchManager.onDataReadHttp(20702, params);
				}

			}
			else
			{
				mGoogleInfoParentLayout.setVisibility(View.GONE);
				mMpoiInfoParentLayout.setVisibility(View.VISIBLE);
				mMpoiInfoLayout.setVisibility(View.GONE);
				mImgViewMpoiUp.setVisibility(View.GONE);
				mBtnMpoiUp.setVisibility(View.GONE);

				mRouteSettingBottomLayout.setOnClickListener(null);


				// Info button priority: store news, then search types 107/108/110/111 (time
				// table), then transfer, else hidden.
				if(mStoreData != null && mStoreData.isNews()){
					mShowInfoButton.setText(R.string.profit_info_spacing);
					mShowInfoButton.setVisibility(View.VISIBLE);
				}
				else if (null !=  mSearchType && (mSearchType.equals("107") || "110".equals(mSearchType) || mSearchType.equals("108") || mSearchType.equals("111")) )
				{
					mShowInfoButton.setText(R.string.time_table);
					mShowInfoButton.setVisibility(View.VISIBLE);
				}
				else if (getIntent().getBooleanExtra("EXTRA_TRANSFER", false))
				{
					mShowInfoButton.setVisibility(View.VISIBLE);
					mShowInfoButton.setText(getString(R.string.ranger_navi_total_search_transfer));
				}else{
					mShowInfoButton.setVisibility(View.GONE);
				}

				if (mIsPortrait)
				{
					mMpoiNoInfoLayout.setVisibility(View.GONE);
				}
				else
				{
					if (mRouteSettingTopLayout.getVisibility() == View.VISIBLE)
					{
						mMpoiNoInfoLayout.setVisibility(View.GONE);
					}
					else
					{
						mMpoiNoInfoLayout.setVisibility(View.VISIBLE);
					}
				}

			}

			activeSlidingPanel();
		}

		// These always run last, after every visibility change above, even when the point details
		// were skipped.
		updateDistance();
		setRouteTopLayoutInfo();

		setHeightOfBottomPanel();

	}
}
