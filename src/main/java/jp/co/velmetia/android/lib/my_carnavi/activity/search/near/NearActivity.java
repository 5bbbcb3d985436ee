/*
 * Shows a screen of nearby-search category buttons around a location passed in by intent, plus a
 * radius picker. Most buttons call SearchSettingManager.onSetting with a type code, a sub-code and
 * the current radius. One button instead runs SafeZoneAsyncTask with Tokyo-datum coordinates. Both
 * the manager and the task receive mNearHandler, whose messages either update the shared radius
 * state or open SearchResultActivity with the from-map flag. The radius index and value are shared
 * by the click listener and the handler, and they survive the layout rebuild on a configuration
 * change.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.near;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.geo.map.object.EmergencyData;
import jp.co.velmetia.android.lib.geo.map.object.Feature;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchResultActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.task.SafeZoneAsyncTask;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.RadiusDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultParam;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;

public class NearActivity extends GeneralSupportActivity {
    /**
     * Evaluates to "[ Debug_NearActivity ]" and tags every debug log from this screen.
     */
    static final String LOG_TAG = String.format(Locale.JAPAN,
            "[ Debug_%s ]", NearActivity.class.getSimpleName());

    // Common
    private Common mCommon = new Common();

    // Handler
    private NearHandler mNearHandler = new NearHandler();

    // Manager class
    private SearchSettingManager mSearchSettingManager = null;

    // Interface Data
    protected NaviLocationData mNaviLocationData;

    // View
    private RadiusDialog mRadiusDialog = null;
    private Button mRadiusButton;
    private ImageButton mStationButton;
    private ImageButton mBusButton;
    private ImageButton mParkingButton;
    private ImageButton mGasButton;
    private ImageButton mBenefitButton;
    private ImageButton mConvenienceButton;
    private ImageButton mDinerButton;
    private ImageButton mLookButton;
    private ImageButton mPurchaseButton;
    private ImageButton mPlayButton;
    private ImageButton mHotelButton;
    private ImageButton mAllButton;

    // Value
    private int mRadiusIndex = 2;
    /**
     * The radius index and value form a pair and are only updated together, in message 100. Index
     * 2 pairs with the default of 2000, and each category search sends the current value.
     */
    private int mRadiusValue = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and the manager must exist before the global menu is set up, and before
        // onResume uses mSearchSettingManager.
        onInitActivity();
        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle change to the manager, which is built in onInitActivity, so
        // onCreate must already have run.
        mSearchSettingManager.sendActivityResumeMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSearchSettingManager.sendActivityPauseMessage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses any radius dialog still open when the activity is destroyed, then drops the
        // reference so it is not reused.
        if (mRadiusDialog != null) {
            mRadiusDialog.dismiss();
            mRadiusDialog = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mRadiusDialog != null) {
            // The open dialog gets the new orientation before the layout is rebuilt below.
            mRadiusDialog.onScreenChange(newConfig.orientation);
        }

        // Rebuilds the layout, the views and a new SearchSettingManager. mRadiusIndex and
        // mRadiusValue are not reset, so the button text is restored from the last chosen radius,
        // not the default.
        onInitActivity();
    }

    private void onInitActivity() {

        setContentView(R.layout.activity_near);

        // The caller must supply "INTERFACE_PARAM". Every category search and the safe-zone
        // coordinates read from it, and a missing extra leaves it null.
        mNaviLocationData = (NaviLocationData) getIntent().getSerializableExtra("INTERFACE_PARAM");
        // isFromMap is declared in the superclass. It defaults to false and is copied onto every
        // result intent the handler starts.
        isFromMap = getIntent().getBooleanExtra("EXTRA_FROM_MAP", false);

        // Manager class
        mSearchSettingManager = new SearchSettingManager(this, mCommon, mNearHandler);

        addTopBar();

        // Button setting
        mRadiusButton = findViewById(R.id.radiusButton);
        // Every button shares one listener, which tells them apart by reference comparison against
        // these fields.
        mRadiusButton.setOnClickListener(onClickListener);

        // Button setting
        mStationButton = findViewById(R.id.stationButton);
        mStationButton.setOnClickListener(onClickListener);

        // Button setting
        mBusButton = findViewById(R.id.busButton);
        mBusButton.setOnClickListener(onClickListener);

        // Button setting
        mParkingButton = findViewById(R.id.parkingButton);
        mParkingButton.setOnClickListener(onClickListener);

        // Button setting
        mGasButton = findViewById(R.id.gasButton);
        mGasButton.setOnClickListener(onClickListener);

        // Button setting
        mBenefitButton = findViewById(R.id.benefitButton);
        mBenefitButton.setOnClickListener(onClickListener);

        // Button setting
        mConvenienceButton = findViewById(R.id.convenienceButton);
        mConvenienceButton.setOnClickListener(onClickListener);

        // Button setting
        mDinerButton = findViewById(R.id.dinerButton);
        mDinerButton.setOnClickListener(onClickListener);

        // Button setting
        mLookButton = findViewById(R.id.lookButton);
        mLookButton.setOnClickListener(onClickListener);

        // Button setting
        mPurchaseButton = findViewById(R.id.purchaseButton);
        mPurchaseButton.setOnClickListener(onClickListener);

        // Button setting
        mPlayButton= findViewById(R.id.playButton);
        mPlayButton.setOnClickListener(onClickListener);

        // Button setting
        mHotelButton = findViewById(R.id.hotelButton);
        mHotelButton.setOnClickListener(onClickListener);

        // Button setting
        mAllButton = findViewById(R.id.allButton);
        mAllButton.setOnClickListener(onClickListener);

        // SearchRadius setting
        mRadiusButton.setText(MapUtil.getConvertDistance(mRadiusValue));
    }

    private void addTopBar() {
        insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
        setTopBarTitleText(getString(R.string.search_near_title));
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarBottomLineVisibility(true);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mRadiusButton) {
                // Each tap builds a new dialog and overwrites the reference held for onDestroy and
                // onConfigurationChanged. The dialog is given the shared handler, and the current
                // index is pushed into it right after show().
                mRadiusDialog = new RadiusDialog(NearActivity.this, mNearHandler, 1);
                mRadiusDialog.show();
                mRadiusDialog.onChoiceChange(mRadiusIndex, true);
            } else if (v == mStationButton) {
                DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 역 ");
                // The first code alone selects the category, with an empty sub-code, and uses the
                // current radius.
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, "110", "", mRadiusValue);
            } else if (v == mBusButton) {
                DLog.d(LOG_TAG, "[ 주변 검색 - 화면 ] 버스 ");
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, "111", "", mRadiusValue);
            } else if (v == mParkingButton) {
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, "105", "", mRadiusValue);
            } else if (v == mGasButton) {
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, "106", "", mRadiusValue);
            } else if (v == mBenefitButton) {
                // Safe zone search takes Tokyo datum coordinates
                LatLng latLng = new LatLng();
                // When the location is already in the Tokyo datum, its raw coordinates are used.
                // Otherwise the precomputed Tokyo-datum getters are used, so the task always
                // receives one datum.
                if (mNaviLocationData.getProjection() == Projection.TOKYO) {
                    latLng.setLatitude(mNaviLocationData.getLatitude());
                    latLng.setLongitude(mNaviLocationData.getLongitude());
                } else {
                    latLng.setLatitude(mNaviLocationData.getTokyoLatDouble());
                    latLng.setLongitude(mNaviLocationData.getTokyoLngDouble());
                }
                // The task is given the handler, and its EmergencyData reply is handled as message
                // 10301.
                new SafeZoneAsyncTask(NearActivity.this, mNearHandler, latLng, mRadiusValue).execute();
            } else if (v == mConvenienceButton) {
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, "101", "", mRadiusValue);
            } else if (v == mDinerButton) {
                // These category buttons all send type "1" and differ only in the sub-code.
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, String.valueOf(1), "204", mRadiusValue);
            } else if (v == mLookButton) {
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, String.valueOf(1), "202", mRadiusValue);
            } else if (v == mPurchaseButton) {
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, String.valueOf(1), "203", mRadiusValue);
            } else if (v == mPlayButton) {
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, String.valueOf(1), "201", mRadiusValue);
            } else if (v == mHotelButton) {
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, String.valueOf(1), "205", mRadiusValue);
            } else if (v == mAllButton) {
                // Sends type "2" with a comma-separated list of codes as the sub-code, as one
                // combined search.
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, String.valueOf(2), "107,108,206,104,105,106", mRadiusValue);
            }
        }
    };

    /**
     * 전체 Handler
     */
    @SuppressLint("HandlerLeak")
    class NearHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 100:
                    // Updates the shared radius pair from the message, with arg1 as the index and
                    // arg2 as the value, then refreshes the button label.
                    mRadiusIndex = msg.arg1;
                    mRadiusValue = msg.arg2;
                    mRadiusButton.setText(MapUtil.getConvertDistance(mRadiusValue));
                    break;
                case 10301:
                    // Message 10301 has two forms. An EmergencyData payload is turned into a
                    // result list here; any other payload is handed to the manager to build the
                    // next intent.
                    if (msg.obj instanceof EmergencyData) {
                        EmergencyData response = (EmergencyData)msg.obj;
                        LatLng position = response.latLng;
                        SearchResultParam searchResultParam = new SearchResultParam();
                        // The search origin is the response position, labelled Tokyo datum with an
                        // empty name, and serves as the reference point for every distance below.
                        searchResultParam.naviLocationData = new NaviLocationData("",
                                position.getLatitude(),
                                position.getLongitude(),
                                Projection.TOKYO);
                        for(Feature feature : response.features) {
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put(AroundKey.name.name(), feature.properties.title);
                            // Coordinates are stored as integers scaled by 10^7 and truncated. For
                            // example, 35.6812345 becomes 356812345, and a longitude of 180
                            // becomes 1800000000, which still fits in an int.
                            hashMap.put(AroundKey.latitude.name(), String.valueOf((int)(feature.geometry.getLatitude() * 10000000)));
                            hashMap.put(AroundKey.longitude.name(), String.valueOf((int)(feature.geometry.getLongitude() * 10000000)));
                            // The distance from the origin to each feature is truncated to a whole
                            // number and stored as a string, so the sort below can parse it back.
                            hashMap.put(AroundKey.distance.name(), String.valueOf((int)MapUtil.getAboutMeterDistance(
                                    new jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng(position.getLatitude(), position.getLongitude()),
                                    new jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng(feature.geometry.getLatitude(), feature.geometry.getLongitude()))));
                            searchResultParam.itemArrayList.add(hashMap);
                        }

                        // Sorts the items by distance, nearest first. Items at distances "120",
                        // "45" and "45" end as 45, 45, 120, and equal distances return 0. A
                        // distance that is not an integer string would throw
                        // NumberFormatException.
                        Collections.sort(searchResultParam.itemArrayList, new Comparator<HashMap>() {
                            @Override
                            public int compare(HashMap itemA, HashMap itemB) {

                                int A = Integer.parseInt(String.valueOf(itemA.get(AroundKey.distance.name())));
                                int B = Integer.parseInt(String.valueOf(itemB.get(AroundKey.distance.name())));

                                if (A > B) {
                                    return 1;
                                } else if (A == B) {
                                    return 0;
                                } else {
                                    return -1;
                                }
                            }
                        });

                        // Marks the list as a distance-sorted result, which matches the order just
                        // applied, before handing it to the result screen.
                        searchResultParam.setSearchCode("9999998");
                        searchResultParam.setSortDistance(true);
                        Intent intent = new Intent(NearActivity.this, SearchResultActivity.class);
                        intent.putExtra("EXTRA_TYPE_PARAM", searchResultParam);
                        intent.putExtra("EXTRA_TYPE_CALL_PAGE", SearchResultActivity.CALL_PAGE_SEARCH);
                        intent.putExtra("EXTRA_FROM_MAP", isFromMap);
                        startActivity(intent);
                    } else {
                        // In this branch the manager builds the result intent from the message
                        // code. The from-map flag is then added, as in every other path.
                        Intent intentSearchResult = mSearchSettingManager.onMoveActivity(msg.what);
                        intentSearchResult.putExtra("EXTRA_FROM_MAP", isFromMap);
                        startActivity(intentSearchResult);
                    }
                    break;
                case SearchSettingManager.SETTING_TYPE_CATEGORY:
                    // Category results follow the same route, with the manager building the intent
                    // and the from-map flag copied on.
                    Intent intentResultMap = mSearchSettingManager.onMoveActivity(msg.what);
                    intentResultMap.putExtra("EXTRA_FROM_MAP", isFromMap);
                    startActivity(intentResultMap);
                    break;
            }
        }
    }

}
