/*
 * Builds the destination, departure or via-point search screen: a free-text box that starts an
 * integrated search, buttons for address and contacts lookup, and a tabbed list of past searches,
 * saved spots and saved routes. The intent's NaviLocationData decides the hint and title and is
 * shared with both managers and all three list adapters. SearchManager reads and writes the
 * history tables, and SearchSettingManager turns a search into the next screen. Managers and
 * adapters report back through one SearchMainHandler, which opens the next screen, edits or
 * deletes rows, or requests a transit route and then opens its preview.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.google.gap.AdManager;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.address.AddressMainActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater.RouteHistoryAdapter;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater.RouteMyRouteHistoryAdapter;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater.RouteSearchHistoryAdapter;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater.RouteSpotHistoryAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressParam;
import jp.co.velmetia.android.lib.my_carnavi.data.search.HistoryListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferPreviewActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.SideScrollAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.MyRoute;

import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

/**
 * 검색 메인 Activity
 */
public class SearchMainActivity extends GeneralSupportActivity {
    /**
     * Created with the activity and given to SearchManager, SearchSettingManager and every
     * adapter, so their messages all end up in one handleMessage switch on the main thread.
     */
    private SearchMainHandler mSearchMainHandler = new SearchMainHandler();

    private EditText mInputEditText;
    private ImageView mClearButton;

    private SearchSettingManager mSearchSettingManager;
    private SearchManager mSearchManager;

    /**
     * Never null after initializeActivity, which falls back to an empty instance. It is the same
     * object that onAddressDataReadSetting stores in mAddressParam, so setting home mode there
     * also changes this field.
     */
    private NaviLocationData mNaviLocationData; // 중계 데이터(SerializableExtra)
    /**
     * Reused for every address lookup: onAddressDataReadSetting resets its mode and list, and the
     * handler fills it before passing it to the address screen.
     */
    private AddressParam mAddressParam;
    private ListView listView;
    private TextView txt_no_data, txt_history, txt_myRoute, txt_mySpot;
    private RouteSearchHistoryAdapter routeSearchHistoryAdapter;
    private RouteSpotHistoryAdapter routeSpotHistoryAdapter;
    private RouteMyRouteHistoryAdapter routeMyRouteHistoryAdapter;

    /**
     * Read once from the intent and forwarded unchanged on each intent the handler builds for
     * cases 10202, 10203, 10101 and 10301.
     */
    private boolean isNaviSearch;
    private int mFromPageType = 0;
    /**
     * Set when a saved transit route is requested and read later, when the result message arrives,
     * to add the request and its time to the preview intent.
     */
    private TransferReqData mTransferReqData;
    private Common mCommon = new Common();

    /**
     * Values stored in the intent extra "KEYBOARD". SHOW raises the soft keyboard on each resume,
     * and NONE leaves the input as it is.
     */
    public static final int KEYBOARD_SHOW = 1;
    public static final int KEYBOARD_NONE = 2;

    /**
     * Activity 생명주기 함수
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_main);

        // Must run before initializeTopBar, because the title depends on isFromMap and
        // mNaviLocationData, and both are set here.
        initializeActivity(); // 구성 처리
        initializeTopBar();   // 상단 설정
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 전체 메뉴 열기 / 잠금 Set
        initializeGlobalMenu(GlobalValue.GLOBAL_MENU_VALUE);

        // Runs on every resume rather than once, so a KEYBOARD_SHOW extra shows the keyboard again
        // each time the screen comes back.
        initializeKeyboard(); 

        // Reading history list
        readRouteHistory();

        // Paired with sendActivityPauseMessage in onPause, so the setting manager knows whether
        // this screen is in the foreground. readRouteHistory just above reloads the active tab, so
        // edits made on other screens appear on return.
        mSearchSettingManager.sendActivityResumeMessage();
    }

    @Override
    protected void onPause() {
        // Only the pause notice to SearchSettingManager is added here; nothing is saved.
        super.onPause();

        // SearchSettingManager(메시지 전달 path)
        mSearchSettingManager.sendActivityPauseMessage();
    }

    /**
     * Reads the intent, builds the managers, wires the views and listeners, sets the hint or
     * initial text, and opens the history tab. The order matters because the adapters and the
     * pre-filled search both need mNaviLocationData and the managers.
     */
    private void initializeActivity() {
        // Without this extra, a blank NaviLocationData is used, so every later getLocationType and
        // getSearchValue call has an object to work on.
        mNaviLocationData = (NaviLocationData) getIntent().getSerializableExtra("INTERFACE_PARAM");
        if(null == mNaviLocationData) {
            mNaviLocationData = new NaviLocationData();
        }
        // isFromMap is declared outside this class. When true, initializeTopBar always shows the
        // destination title, whatever the location type.
        isFromMap = getIntent().getBooleanExtra("EXTRA_FROM_MAP", false); //true: 지도로부터
        isNaviSearch = getIntent().getBooleanExtra("EXTRA_FROM_NAVI_SEARCH",false);
        mFromPageType = mNaviLocationData.getFromPageType();

        // A page type of 0 from NaviLocationData is replaced by 2001. Any other value is kept.
        if(0 == mFromPageType)
            mFromPageType = 2001;

        mAddressParam = new AddressParam();

        // 매니저
        mSearchManager = new SearchManager(this, mCommon, mSearchMainHandler);
        // Both managers receive the same Common instance and handler, so their results reach the
        // switch in SearchMainHandler.
        mSearchSettingManager = new SearchSettingManager(this, mCommon, mSearchMainHandler);

        // 영역 취득
        ImageView   imgAddress  = (ImageView) findViewById(R.id.imgBtn_address);
        ImageView   imgContacts = (ImageView) findViewById(R.id.imgBtn_Contacts);

        mInputEditText = (EditText) findViewById(R.id.inputEditText);
        mClearButton = (ImageView) findViewById(R.id.clearButton);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        txt_history = (TextView) findViewById(R.id.txt_history);
        txt_myRoute = (TextView) findViewById(R.id.txt_myRoute);
        txt_mySpot = (TextView) findViewById(R.id.txt_mySpot);
        listView = (ListView) findViewById(R.id.listView);

        // Listener Set
        mInputEditText.addTextChangedListener(textChangedListener);
        // One click listener serves the text box, the clear button and both icon buttons, and
        // tells them apart by view id.
        mInputEditText.setOnClickListener(onClickListener);
        mClearButton.setOnClickListener(onClickListener);
        mInputEditText.setOnKeyListener(onKeyListener);
        imgAddress.setOnClickListener(onClickListener);
        imgContacts.setOnClickListener(onClickListener);

        // 광고 Container Set
        initializeAdContainer(AdManager.SEARCH_MAIN , R.id.container_ad);

        // NaviLocationData 값 Set
        if(null != mNaviLocationData) {
            // 출발지
            if (mNaviLocationData.getLocationType() == 1) {
                // Location type 1 uses the start hint and 3 uses the via hint. Any other value
                // counts as a destination and may instead fill in a calendar entry name.
                mInputEditText.setHint(R.string.search_text_input_start_hint);

                // 경유지
            } else if (mNaviLocationData.getLocationType() == 3) {
                mInputEditText.setHint(R.string.search_text_input_via_hint);
            }
            // 목적지
            else {
                // The name is copied into the box only if it is present and is not the literal
                // text "null". Otherwise the generic search hint is shown.
                if(getIntent().getStringExtra("EXTRA_FROM_CALENDAR_NAME") != null && !getIntent().getStringExtra("EXTRA_FROM_CALENDAR_NAME").equals("null")) {
                    mInputEditText.setText(getIntent().getStringExtra("EXTRA_FROM_CALENDAR_NAME"));
                }
                else {
                    mInputEditText.setHint(R.string.search_input_text);
                }
            }
        }

        // A non-blank search value passed in starts an integrated search straight away. For
        // example, "  Tokyo " is trimmed to "Tokyo" and sent, while "   " starts nothing.
        if(mNaviLocationData != null && mNaviLocationData.getSearchValue().trim().length() > 0) {
            mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_INTEGRATION, mNaviLocationData, mNaviLocationData.getSearchValue().trim());
        }

        // Set here so the list has an adapter before any tab is chosen. readRouteHistory builds
        // the other two adapters the first time their tab opens.
        routeSearchHistoryAdapter = new RouteSearchHistoryAdapter(this, mSearchMainHandler, mSearchManager,mNaviLocationData);
        listView.setAdapter(routeSearchHistoryAdapter);
        // Opens the history tab. This runs only when txt_history is not already activated, because
        // onClickHistoryTab returns early for the tab that is active.
        onClickHistoryTab(txt_history);
    }

    /**
     * Returns the KEYBOARD value it found, or 0 when the intent had no extras at all. Every path
     * other than SHOW records NONE in the intent, so later resumes see NONE.
     */
    private int initializeKeyboard() {
        // 하드 키보드 Check
        if(getIntent().getExtras() == null)
        {
            // With no extras, the box gets TYPE_NULL, so tapping it shows no keyboard until the
            // click listener switches it to TYPE_CLASS_TEXT.
            getIntent().putExtra("KEYBOARD", KEYBOARD_NONE);
            mInputEditText.setInputType(InputType.TYPE_NULL);
            return 0;
        }

        // getInt gives 0 when the key is missing, so an intent with other extras but no KEYBOARD
        // entry takes the final else branch.
        int keypad = getIntent().getExtras().getInt("KEYBOARD");
        if (keypad == KEYBOARD_SHOW)
        {
            mInputEditText.requestFocus();
            // 키보드 보이기
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (null != imm)
            {
                // After asking for the keyboard, a synthetic down/up touch is sent to the box 200
                // ms later, at coordinates 0,0.
                imm.showSoftInput(mInputEditText, InputMethodManager.SHOW_FORCED);
                new Handler().postDelayed(() -> {
                    mInputEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0f, 0f, 0));
                    mInputEditText.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, 0f, 0));
                }, 200);
            }
        }
        else if (keypad == KEYBOARD_NONE)
        {
            // The value is rewritten to NONE without changing the input type, so an input type set
            // earlier is kept.
            getIntent().putExtra("KEYBOARD", KEYBOARD_NONE);
        }
        else
        {
            // Any other value, including 0, is treated like the no-extras case: the box gets
            // TYPE_NULL and the intent records NONE.
            getIntent().putExtra("KEYBOARD", KEYBOARD_NONE);
            mInputEditText.setInputType(InputType.TYPE_NULL);
        }

        return keypad;
    }

    /**
     * The title is the departure, via or destination label followed by the search label, with the
     * same type values 1 and 3 as the hint logic.
     */
    private void initializeTopBar() {
        insertTopBar(R.layout.top_bar_layout, R.id.navigationBar);
        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarBottomLineVisibility(true);
        // Coming from the map always gives the destination title, even when the location type is 1
        // or 3.
        if (isFromMap) {
            setTopBarTitleText(String.format(Locale.JAPAN,"%s%s", getString(R.string.destination), getString(R.string.search_button)));
        } else {
            if(mNaviLocationData.getLocationType() == 1)
                setTopBarTitleText(String.format(Locale.JAPAN,"%s%s", getString(R.string.departure), getString(R.string.search_button)));
            else if(mNaviLocationData.getLocationType() == 3)
                setTopBarTitleText(String.format(Locale.JAPAN,"%s%s", getString(R.string.viadest), getString(R.string.search_button)));
            else
                setTopBarTitleText(String.format(Locale.JAPAN,"%s%s", getString(R.string.destination), getString(R.string.search_button)));
        }
    }

    /**
     * Called for all three tabs after activation changes: the active tab gets the icon text color
     * and the others get white.
     */
    private void initializeTabStyle(TextView tv) {
        if(tv.isActivated()) {
            tv.setTextColor(getResources().getColor(R.color.transfer_icon_text));
        } else {
            tv.setTextColor(getResources().getColor(R.color.font_white));
        }
    }

    /**
     * Reloads whichever tab is activated. If none is activated, nothing is reloaded.
     */
    private void readRouteHistory() {
        if(txt_history.isActivated()) {
            readRouteHistory(R.id.txt_history);
        } else if(txt_mySpot.isActivated()) {
            readRouteHistory(R.id.txt_mySpot);
        } else if(txt_myRoute.isActivated()) {
            readRouteHistory(R.id.txt_myRoute);
        }
    }

    /**
     * Builds the rows for one tab from the database, refreshes that tab's adapter (creating it on
     * first use), makes it the list's adapter, and switches between the list and the empty-state
     * text.
     */
    private void readRouteHistory(int id) {
        HistoryListViewItem item;
        ArrayList<HistoryListViewItem> array = new ArrayList<>();
        if(R.id.txt_history == id) {
            ArrayList<HashMap<String, String>> history = mSearchManager.onDataReadDatabase(SearchManager.DATABASE_TYPE_SEARCH_HISTORY);
            if(history != null) {
                for(HashMap<String, String> map : history) {
                    // getHashMapString never returns null, so trim() and toUpperCase() always have
                    // a string to work on. checkID counts as true for any case of "true", such as
                    // "True".
                    item = new HistoryListViewItem(RouteHistoryAdapter.ROW_TYPE_LIST, Integer.parseInt(getHashMapString(map, "historyId")), getHashMapString(map, "title").trim(), getHashMapString(map, "address").trim(), getHashMapString(map, "tel").trim(), getHashMapInt(map, "latitude"), getHashMapInt(map, "longitude"), getHashMapString(map, "checkID").trim().toUpperCase().equals("TRUE"), getHashMapInt(map, "mpoi"), getHashMapString(map, "mpoiId"));
                    array.add(item);
                }
            }
            // The adapters are kept between tab switches, so each tab's adapter is built once and
            // after that only gets a fresh data set.
            if(routeSearchHistoryAdapter == null) {
                routeSearchHistoryAdapter = new RouteSearchHistoryAdapter(this, mSearchMainHandler, mSearchManager,mNaviLocationData);
            }
            routeSearchHistoryAdapter.refreshDataSet(array);
            listView.setAdapter(routeSearchHistoryAdapter);
            checkNoData(routeSearchHistoryAdapter);
        } else if(R.id.txt_mySpot == id) {
            ArrayList<HashMap<String, String>> spot = mSearchManager.onDataReadDatabase(SearchManager.DATABASE_TYPE_SEARCH_SPOT);
            HashMap<String, String> home = mSearchManager.getHome();
            // The home entry comes first, with row id 0 and mpoi 0, but only when HomeLatitude is
            // present and is not exactly "0".
            if(home.get("HomeLatitude") != null && !home.get("HomeLatitude").equals("0")) {
                item = new HistoryListViewItem(RouteHistoryAdapter.ROW_TYPE_HOME, 0, getHashMapString(home, "HomeName"), getHashMapString(home, "HomeAddress"), getHashMapString(home, "HomeTel"), getHashMapInt(home, "HomeLatitude"), getHashMapInt(home, "HomeLongitude"), false, 0, getHashMapString(home, "HomeMpoiId"));
                array.add(item);
            }
            if(spot != null) {
                for(int i=0; i < spot.size(); i++) {
                    HashMap<String, String> map = spot.get(i);
                    item = new HistoryListViewItem(RouteHistoryAdapter.ROW_TYPE_SPOT, Integer.parseInt(getHashMapString(map, "spotId")), getHashMapString(map, "title").trim(), getHashMapString(map, "address").trim(), getHashMapString(map, "tel").trim(), getHashMapInt(map, "latitude"), getHashMapInt(map, "longitude"), getHashMapString(map, "checkID").trim().toUpperCase().equals("TRUE"), getHashMapInt(map, "mpoi"), getHashMapString(map, "mpoiId"));
                    array.add(item);
                }
            }
            if(routeSpotHistoryAdapter == null) {
                routeSpotHistoryAdapter = new RouteSpotHistoryAdapter(this, mSearchMainHandler, mSearchManager,mNaviLocationData);
            }
            routeSpotHistoryAdapter.refreshDataSet(array);
            listView.setAdapter(routeSpotHistoryAdapter);
            checkNoData(routeSpotHistoryAdapter);
        } else if(R.id.txt_myRoute == id) {
            ArrayList<HashMap<String, String>> route = mSearchManager.onDataReadDatabase(SearchManager.DATABASE_TYPE_SEARCH_ROUTE);
            HashMap<String, String> map;
            boolean generate;
            String mRouteTypeName = "";
            int mRouteType;
            if(route != null) {
                for(int i=0; i < route.size(); i++) {
                    map = route.get(i);
                    // The route type is parsed straight from the stored type column and selects
                    // the label below. For example, 3 gives route_distance, 0 gives route_freeway,
                    // and a value that matches no branch gives route_recommend.
                    mRouteType = Integer.parseInt(map.get(MyRoute.type.name()));
                    generate = true;
                    if (3 == mRouteType) {
                        mRouteTypeName = getString(R.string.route_distance);
                    } else if (0 == mRouteType) {
                        mRouteTypeName = getString(R.string.route_freeway);
                    } else if (1 == mRouteType) {
                        mRouteTypeName = getString(R.string.route_highway);
                    } else if (4 == mRouteType) {
                        mRouteTypeName = getString(R.string.route_easy);
                    } else if (RouteDataType.ROUTE_TYPE_WALK.ordinal() == mRouteType) {
                        mRouteTypeName = getString(R.string.ranger_navi_total_walk);
                    } else if(RouteDataType.ROUTE_TYPE_TRANSFER.ordinal() == mRouteType
                            || RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal() == mRouteType
                            || RouteDataType.ROUTE_TYPE_GUIDE_TIME_SORT.ordinal() == mRouteType
                            || RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal() == mRouteType
                            || RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal() == mRouteType
                            || RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal() == mRouteType) {
                        // Of the transfer-style types, only ROUTE_TYPE_TRANSFER_V2 gets a row. The
                        // other sort and transfer variants set generate to false and are left out
                        // of the list.
                        if(RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal() == mRouteType) {
                            mRouteTypeName = getString(R.string.ranger_navi_total_transfer);
                        }
                        else {
                            // Rows with generate false are skipped, but the loop goes on with the
                            // next stored route.
                            generate = false;
                        }
                    } else {
                        mRouteTypeName = getString(R.string.route_recommend);
                    }
                    if(generate) {
                        // The rough meter distance is computed from start to goal, with each point
                        // passed as longitude then latitude. It is used only to build the label
                        // below.
                        int distance = MapUtil.getAboutMeterDistance(getHashMapInt(map, MyRoute.slongitude.name()), getHashMapInt(map, MyRoute.slatitude.name()), getHashMapInt(map, MyRoute.glongitude.name()), getHashMapInt(map, MyRoute.glatitude.name()));
                        // The label is the train title plus " /" when the start latitude is 0.
                        // Otherwise it is the route type name, with " /" and the converted
                        // distance added only when the distance is above 0. For example, a freeway
                        // route of 1200 m gets route_freeway, " /" and the text getConvertDistance
                        // gives for 1200.
                        item = new HistoryListViewItem(RouteHistoryAdapter.ROW_TYPE_ROUTE,getHashMapInt(map, MyRoute._id.name()), getHashMapString(map, MyRoute.title.name()), getHashMapString(map, MyRoute.saddress.name()), getHashMapString(map, MyRoute.taddress.name()), getHashMapString(map, MyRoute.gaddress.name()), getHashMapInt(map, MyRoute.slatitude.name()), getHashMapInt(map, MyRoute.slongitude.name()), getHashMapInt(map, MyRoute.tlatitude.name()), getHashMapInt(map, MyRoute.tlongitude.name()), getHashMapInt(map, MyRoute.glatitude.name()), getHashMapInt(map, MyRoute.glongitude.name()), getHashMapString(map, MyRoute.checkID.name()).toUpperCase().equals("TRUE"), getHashMapInt(map, MyRoute.ismpoi.name()), map.get(MyRoute.mpoiId.name()), mRouteType, ((getHashMapInt(map, MyRoute.slatitude.name())) == 0 ? getString(R.string.ranger_navi_total_transfer_time_title_train) + " /" : mRouteTypeName + ((distance > 0) ? " /" + MapUtil.getConvertDistance(distance) : "")),
                                getHashMapString(map,MyRoute.mylog_date.name()),
                                getHashMapInt(map,MyRoute.startCode.name()),
                                getHashMapInt(map,MyRoute.viaCode.name()),
                                getHashMapInt(map,MyRoute.goalCode.name()),
                                getHashMapInt(map,MyRoute.stationCodeAroundStart.name()),
                                getHashMapInt(map,MyRoute.stationCodeAroundGoal.name()),
                                getHashMapInt(map,MyRoute.distanceToStartStation.name()),
                                getHashMapString(map,MyRoute.startStationName.name()),
                                getHashMapInt(map,MyRoute.startStationLat.name()),
                                getHashMapInt(map,MyRoute.startStationLng.name()),
                                getHashMapInt(map,MyRoute.distanceToGoalStation.name()),
                                getHashMapString(map,MyRoute.goalStationName.name()),
                                getHashMapInt(map,MyRoute.goalStationLat.name()),
                                getHashMapInt(map,MyRoute.goalStationLng.name()));
                        array.add(item);
                    }
                }
            }
            if(routeMyRouteHistoryAdapter == null) {
                routeMyRouteHistoryAdapter = new RouteMyRouteHistoryAdapter(this, mSearchMainHandler, mSearchManager,mNaviLocationData);
            }
            routeMyRouteHistoryAdapter.refreshDataSet(array);
            listView.setAdapter(routeMyRouteHistoryAdapter);
            checkNoData(routeMyRouteHistoryAdapter);
        }
    }

    /**
     * Chooses the empty-state text by comparing the adapter's identity with the fields. Any
     * adapter other than the history and spot adapters gets the route text.
     */
    private void checkNoData(SideScrollAdapter adapter) {
        if(adapter == routeSearchHistoryAdapter) {
            txt_no_data.setText(R.string.nodata_search_history);
        } else if(adapter == routeSpotHistoryAdapter) {
            txt_no_data.setText(R.string.nodata_search_spot);
        } else {
            txt_no_data.setText(R.string.nodata_search_route);
        }
        // The list and the empty message are never both visible. A count of 0 hides the list and
        // shows the message.
        if(adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            txt_no_data.setVisibility(View.GONE);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * 주소 화면 읽기 Request 전 데이터 Set 처리
     * @param isHome 자택 모드 여부
     */
    private HashMap<String, String> onAddressDataReadSetting(boolean isHome) {
        // The map passed to onDataReadHttp is always empty. The real input to the address step is
        // carried in mAddressParam, which this method resets.
        HashMap<String, String> hashMap = new HashMap<String, String>();

        // 지도 이동 Mode Set
        mAddressParam.setMoveMode(AddressMainActivity.ADDRESS_MODE_SELECT);

        // 주소 리스트 Data 초기화 처리
        mAddressParam.step10ArrayList.clear();

        // NaviLocationData 데이터 Set
        mAddressParam.naviLocationData = mNaviLocationData;

        // 자택 모드 Set
        mAddressParam.naviLocationData.setHomeMode(isHome);

        // Before returning, mAddressParam has select mode, an empty step10 list and the activity's
        // own NaviLocationData object, whose home mode is now isHome.
        return hashMap;
    }

    /**
     * Uses String.valueOf, so a missing key gives the four-letter text "null" instead of a null
     * reference.
     */
    private String getHashMapString(HashMap<String, String> map, String key) {
        return String.valueOf(map.get(key));
    }

    /**
     * A missing key counts as "0". A value that fails to parse, such as "12.5" or "", also gives
     * 0, while "-3" gives -3.
     */
    private int getHashMapInt(HashMap<String, String> map, String key) {
        String temp = map.get(key);
        try {
            return Integer.parseInt(temp == null ? "0" : temp);
        } catch ( NumberFormatException e) {
        }

        return 0;
    }

    /**
     * Switches the activated tab, restyles all three tabs, loads that tab's rows and sends an
     * analytics event tagged with the tab.
     */
    public void onClickHistoryTab(View v) {
        TagKey tagKey = null;
        int id = v.getId();
        // Tapping the tab that is already active does nothing: no reload and no analytics event.
        if(v.isActivated()) {
            return;
        }
        if(txt_history.getId() == id) {
            txt_history.setActivated(true);
            txt_mySpot.setActivated(false);
            txt_myRoute.setActivated(false);
            tagKey = TagKey.SPOT_SEARCH_HISTORY_LIST;
        } else if(txt_mySpot.getId() == id) {
            txt_history.setActivated(false);
            txt_mySpot.setActivated(true);
            txt_myRoute.setActivated(false);
            tagKey = TagKey.SPOT_SEARCH_HISTORY_SPOT;
        } else if(txt_myRoute.getId() == id) {
            txt_history.setActivated(false);
            txt_mySpot.setActivated(false);
            txt_myRoute.setActivated(true);
            tagKey = TagKey.SPOT_SEARCH_HISTORY_ROUTE;
        }
        // Styling runs after all three activation flags are set, because initializeTabStyle picks
        // each color from isActivated.
        initializeTabStyle(txt_history);
        initializeTabStyle(txt_mySpot);
        initializeTabStyle(txt_myRoute);
        // A view id matching no tab leaves the flags alone, loads nothing, and sends the event
        // with a null tag.
        readRouteHistory(id);

        // GAP Send
        GoogleTrackerProc.SendEventSpotSearchSelected(getApplicationContext(), tagKey, null);
    }

    /**
     * 핸들러
     */
    private class SearchMainHandler extends Handler {
        /**
         * Fixed message codes open other screens. Every other code goes to the default branch,
         * which uses the message object's type and the MsgWhat ordinals for row actions and route
         * requests.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch(msg.what) {
                // 주소 화면 읽기
                case SearchManager.HTTP_READ_TYPE_ADDRESS_STEP10:

                    // 주소 리스트 데이터 가져오기
                    if(mSearchManager.resultArrayList != null) {
                        // If the manager has no results, the list keeps its earlier value, which
                        // onAddressDataReadSetting has just cleared, so the address screen gets an
                        // empty list.
                        mAddressParam.step10ArrayList = mSearchManager.resultArrayList;
                    }

                    // 행동 로그 DB 저장
                    Context mContext = getApplicationContext();
                    // Each address lookup result adds one row to the user action log. The database
                    // is opened and closed around that single insert.
                    UserLogDataBase helper = new UserLogDataBase(mContext);
                    helper.open();
                    helper.createNote("actlogtime", UserLogDataBase.ID_SEARCH_ADDRESS);
                    helper.close();

                    // 주소 Activity 이동
                    startActivity(new Intent(SearchMainActivity.this, AddressMainActivity.class).putExtra("EXTRA_TYPE_PARAM",mAddressParam).putExtra("EXTRA_FROM_MAP",isFromMap));

                    break;
                // 10202 and 10203 share one path: SearchSettingManager builds the intent for the
                // code, and this screen marks it as not coming from the map and forwards the
                // navi-search flag.
                case 10202:
                case 10203:

                    Intent intent = mSearchSettingManager.onMoveActivity(msg.what);
                    intent.putExtra("EXTRA_FROM_MAP",false);
                    intent.putExtra("EXTRA_FROM_NAVI_SEARCH",isNaviSearch);
                    startActivity(intent);
                    break;
                // 10101 and 10301 do the same as the case above. Only the local variable name
                // differs.
                case 10101:
                case 10301:
                    Intent spotIntent = mSearchSettingManager.onMoveActivity(msg.what);
                    spotIntent.putExtra("EXTRA_FROM_MAP",false);
                    spotIntent.putExtra("EXTRA_FROM_NAVI_SEARCH",isNaviSearch);
                    startActivity(spotIntent);
                    break;
                default:
                    // Edit, delete and route-request messages carry the tapped row as msg.obj. A
                    // message with any other object can only match the route-result check below.
                    if(msg.obj instanceof HistoryListViewItem) {
                        final HistoryListViewItem item = (HistoryListViewItem) msg.obj;
                        // Row types 2, 4 and 3 each get their own dialog title. Other types get no
                        // title but still get the icon, text and buttons.
                        if(MsgWhat.HISTORY_EDIT.ordinal() == msg.what) {
                            CommonPopopDialog editDialog = new CommonPopopDialog(SearchMainActivity.this, CommonPopopDialog.Style.EDIT_TEXT);
                            switch(item.getRowType()) {
                                case 2:
                                    editDialog.setTitle(R.string.search_myspot_edit);
                                    break;
                                case 4:
                                    editDialog.setTitle(R.string.home_preference);
                                    break;
                                case 3:
                                    editDialog.setTitle(R.string.search_myroute_edit);
                                    break;
                            }
                            editDialog.setTitleIcon(R.drawable.popup_icon_favourites);
                            editDialog.setContentText(item.getTitle());
                            editDialog.setButton1(getString(R.string.cancel));
                            // The OK handler gets the edited text in m.obj. Empty text does
                            // nothing and leaves the dialog open, so the user must enter something
                            // or cancel.
                            editDialog.setButton2(getResources().getString(R.string.ok), new Handler() {
                                @Override
                                public void handleMessage(Message m) {
                                    String editString = (String) m.obj;
                                    // The success toast appears before the write, and the write
                                    // goes to the spot table, the home record or the route table
                                    // depending on row type.
                                    if (editString.length() > 0) {
                                        Toast.makeText(SearchMainActivity.this, getString(R.string.alert_modify_success), Toast.LENGTH_LONG).show();

                                        ContentValues values = new ContentValues();
                                        values.put("title", editString);

                                        String rowId = String.valueOf(item.getRowId());
                                        // Type 4 updates the home name through setHome instead of
                                        // the ContentValues, and types not listed here change
                                        // nothing but still reload and close the dialog.
                                        switch (item.getRowType()) {
                                            case 2:
                                                mSearchManager.onDataModifyDatabase(SearchManager.DATABASE_TYPE_SEARCH_SPOT, rowId, values);
                                                break;
                                            case 4:
                                                mSearchManager.setHome(editString);
                                                break;
                                            case 3:
                                                mSearchManager.onDataModifyDatabase(SearchManager.DATABASE_TYPE_SEARCH_ROUTE, rowId, values);
                                                break;
                                        }
                                        // Reloads the active tab, so the new title appears at
                                        // once, then closes the dialog.
                                        readRouteHistory();
                                        editDialog.dismiss();
                                    }
                                }
                            });
                            editDialog.show();
                        } else if(MsgWhat.HISTORY_DELETE.ordinal() == msg.what) {
                            // Row type selects the table: 1 is search history, 2 is spot, 3 is
                            // route, and 4 removes the home entry. The active tab is reloaded
                            // afterwards.
                            String rowId = String.valueOf(item.getRowId());
                            switch (item.getRowType()) {
                                case 1:
                                    mSearchManager.onDataRemoveByIdDatabase(SearchManager.DATABASE_TYPE_SEARCH_HISTORY, rowId);
                                    break;
                                case 2:
                                    mSearchManager.onDataRemoveByIdDatabase(SearchManager.DATABASE_TYPE_SEARCH_SPOT, rowId);
                                    break;
                                case 4:
                                    mSearchManager.removeHome();
                                    break;
                                case 3:
                                    mSearchManager.onDataRemoveByIdDatabase(SearchManager.DATABASE_TYPE_SEARCH_ROUTE, rowId);
                                    break;
                            }
                            readRouteHistory();
                        } else if(MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal() == msg.what) {
                            // Only ROUTE_TYPE_TRANSFER_V2 rows send a request. Other route types
                            // fall through without doing anything.
                            if(msg.arg1 == RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal()) {
                                // Point is an inner class of Route, so each point needs its own
                                // Route instance to be created.
                                Route.Point point = new Route().new Point();
                                point.type = InputKeywordType.START.ordinal();
                                point.station.name = item.getSaddress();
                                point.station.code = item.getStartCode();
                                // Stored coordinates are integers scaled by 1e-7. For example,
                                // 356812000 becomes 35.6812.
                                point.geoPoint.lati_d = item.getLatitude() / 10000000.0;
                                point.geoPoint.longi_d = item.getLongitude() / 10000000.0;

                                Route.Point dep = new Route().new Point();
                                dep.type = InputKeywordType.GOAL.ordinal();
                                dep.station.name = item.getGaddress();
                                dep.station.code = item.getGoalCode();
                                dep.geoPoint.lati_d = item.getGlatitude() / 10000000.0;
                                dep.geoPoint.longi_d = item.getGlongitude() / 10000000.0;
                                Route.Point via = null;

                                // A via point is added only when the saved via code is positive.
                                // It gets a station name and code but no coordinates.
                                if (item.getViaCode() > 0) {
                                    via = new Route().new Point();
                                    via.type = InputKeywordType.VIA.ordinal();
                                    via.station.name = item.getTaddress();
                                    via.station.code = item.getViaCode();
                                }

                                int startAround = item.getStationCodeAroundStart();
                                int goalAround = item.getStationCodeAroundGoal();

                                // Nearby-station data is copied only when its code is nonzero.
                                // Otherwise the point keeps only its own station and coordinates.
                                if(startAround != 0) {
                                    point.aroundStationCode = startAround;
                                    point.distanceToAroundStation = item.getDistanceToStartStation();
                                    point.aroundStationName = item.getStartStationName();
                                    point.stationLat = item.getStartStationLat();
                                    point.stationLng = item.getStartStationLng();
                                }

                                if(goalAround != 0) {
                                    dep.aroundStationCode = goalAround;
                                    dep.distanceToAroundStation = item.getDistanceToGoalStation();
                                    dep.aroundStationName = item.getGoalStationName();
                                    dep.stationLat = item.getGoalStationLat();
                                    dep.stationLng = item.getGoalStationLng();
                                }

                                // The request uses the current time with no time type. The result
                                // is kept in mTransferReqData for the result message.
                                mTransferReqData = LifeRangerStatic.GetTransferReqData_v2(SearchMainActivity.this,
                                        Calendar.getInstance().getTimeInMillis(), TransferTimeType.NONE, point, via, dep, true);

                                // This handler is passed as the callback target for the transit
                                // request.
                                LifeRangerStatic.executeRequestToReduceTransferApiCall(SearchMainActivity.this, this, mTransferReqData);

                                // A start latitude of exactly 0 is logged as a plain transfer
                                // search. Any other value is logged as transfer-with-walk.
                                if(point.geoPoint.lati_d == 0) {
                                    GoogleTrackerProc.SendValView(SearchMainActivity.this, null, TagKey.VAL_SEARCH_TRANSFER, null, false);
                                } else {
                                    GoogleTrackerProc.SendValView(SearchMainActivity.this, null, TagKey.VAL_SEARCH_TRANSFER_WALK, null, false);
                                }
                            }
                        }
                    } else if(MsgWhat.MSG_MULTI_TOTAL_ROUTE_RESULT.ordinal() == msg.what) {
                        // Only arg1 == 1 opens the preview. A result set is attached only when
                        // msg.obj is one, and the time and request come from the latest route
                        // request.
                        if(msg.arg1 == 1) {
                            Intent transferIntent = new Intent(SearchMainActivity.this, TransferPreviewActivity.class);
                            if(msg.obj instanceof ResultSet)
                                transferIntent.putExtra("EXTRA_TRANSFER_DATA", (ResultSet) msg.obj);

                            TransferTimeType.LEAVE.AttachTo(transferIntent);
                            transferIntent.putExtra("EXTRA_KEY_TIME", mTransferReqData.getTimeMiliis());
                            transferIntent.putExtra("EXTRA_TRANSFER_REQ_DATA", mTransferReqData);
                            startActivity(transferIntent);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * mInputEditText TextChanged Listener 구현
     */
    private TextWatcher textChangedListener = new TextWatcher() {
        // Only the current length matters: any text shows the clear button and hides the view
        // image, and empty text does the reverse.
        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            ImageView mViewImageView = (ImageView) findViewById(R.id.viewImageView);
            if(cs.length() > 0) {
                mViewImageView.setVisibility(View.GONE);
                mClearButton.setVisibility(View.VISIBLE);
            } else {
                mViewImageView.setVisibility(View.VISIBLE);
                mClearButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * OnKeyListener 구현
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {

        // Acts only on the ENTER key-down, so the matching key-up does not start a second search.
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    String searchValue = mInputEditText.getText().toString();

                    // Blank input starts no search, but the search analytics view below is still
                    // sent.
                    if(searchValue.trim().length() > 0) {
                        LogUtil.d("목적지 키입력 이벤트", "2");
                        sendAnalyticEvent(getString(R.string.sc03_freeword_search_button),getString(R.string.fa_destination_search));
                        mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_INTEGRATION, mNaviLocationData, searchValue);
    				}

    				// Returning false lets the framework go on with its default handling of the
    				// ENTER key.
    				GoogleTrackerProc.SendValView(getApplicationContext(), null, TagKey.VAL_SEARCH, null, false);
    				return false;
    			}
    		}

    		return false;
    	}
    };

	/**
	 * OnClickListener 구현
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// The view's tag, when it is a TagKey, becomes the analytics tag. Untagged views send a
		// null tag.
		@Override
		public void onClick(View v) {
			int id = v.getId();
			TagKey tagKey = null;

			Object obj = v.getTag();

			if(obj != null && obj instanceof TagKey) {
                tagKey = (TagKey) obj;
            }

			switch (id) {
			// Edit Text
			case R.id.inputEditText:
				// This undoes the TYPE_NULL set by initializeKeyboard, so the first tap turns the
				// box into a normal text field and asks for the keyboard.
				mInputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mInputEditText, InputMethodManager.SHOW_IMPLICIT);
				break;
			case R.id.clearButton:
    			// Clearing the text fires the TextWatcher, which hides this button again and shows
    			// the view image.
    			mInputEditText.setText("");
				break;

			// 電話帳읽기 icon
			case R.id.imgBtn_Contacts:
				// The contacts button only goes through isConnectPermissions with READ_CONTACTS.
				// No contact is read in this class.
				isConnectPermissions(Manifest.permission.READ_CONTACTS, SearchMainActivity.this);
				break;

			// 주소 icon
			case R.id.imgBtn_address:
                // Sends the address lookup with mAddressParam prepared for non-home mode. The
                // handler has a case for the same constant that copies the results and opens the
                // address screen.
                mSearchManager.onDataReadHttp(SearchManager.HTTP_READ_TYPE_ADDRESS_STEP10, onAddressDataReadSetting(false));
				break;
			default:
				break;
			}

			// The address button sends its own add event without the tag. Every other click,
			// including the text box, sends a spot-search event with the tag.
			if(id != R.id.imgBtn_address) {
                GoogleTrackerProc.SendEventSpotSearch(getApplicationContext(), v,
                        tagKey, null);
            }
			else {
                GoogleTrackerProc.SendEventAdd(getApplicationContext(), v, null);
            }
		}
	};
}
