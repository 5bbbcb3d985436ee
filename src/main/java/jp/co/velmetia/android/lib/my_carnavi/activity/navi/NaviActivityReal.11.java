package jp.co.velmetia.android.lib.my_carnavi.activity.navi;
import android.view.View;
import android.widget.Button;
import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.IntegrationItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.type.AsynchronousTaskType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;

import kr.co.huve.AsynchronousTaskManager.AsynchronousTaskManager;
import kr.co.huve.AsynchronousTaskManager.AtmUiTask;
import kr.co.huve.AsynchronousTaskManager.EventListener.OnTaskEndListener;

/**
 リアルナビ画面Activity
 */
public class NaviActivityReal extends GeneralSupportActivity {

    /** 周辺検索管理 */
    private SearchSettingManager mNearSearchManager;
    /**
     * This field is static, so its value is shared by every instance and outlives a recreated
     * activity in the same process.
     */
    public static boolean isPoiGoalIconVIew = true;

    boolean isPoiGasMarker;
    boolean isPoiParkMarker;
    boolean isPoiConMarker;
    boolean isPoiGoalParkMarer;
    boolean isDemoGoalParkMarker;
    /**
     * When isTempMarker is true, the next result becomes the real set. When it is false, the next
     * result is drawn as temporary markers.
     */
    boolean isTempMarker;
    boolean isPoiReflesh;
    Button btnNaviNearGas,btnNaviNearCon,btnNaviNearPark;


    /**
     * Holds the remaining route distance, truncated to int, taken when refresh mode starts. It is
     * 0 while refresh is off.
     */
    int updateTotalDistance;

    /**
     * A null list means no markers of that kind are on the map. removeMarkerImg resets these
     * fields to null.
     */
    List<Marker> poiGoalParkMarkers;
    List<Marker> poiGasMarkers;
    List<Marker> poiParkMarkers;
    List<Marker> poiConMarkers;
    List<Marker> poiTempMarkers;

    /**
     * 近くの施設アイコン設定（ガソリン、コンビニ、駐車場）
     */
    private void naviIconView(){
        List<MarkerOptions> options = new ArrayList<>();
        MarkerOptions makerOpt;
        IconFactory iconFactory = IconFactory.getInstance(getApplicationContext());
        // 件数分回す
        List<HashMap<String, String>> itemArrayList = mNearSearchManager.mSearchResultParam.itemArrayList;
        // 周辺検索データ作成
        ArrayList<IntegrationItem> mSearchItem = new ArrayList<>(itemArrayList.size());
        IntegrationItem mData;
        String price;
        Icon icon;
        // 検索結果分のデータリストを作成する
        for(HashMap<String, String> map : itemArrayList){

            // アイコンの画像設定する場合とちがう場合あり。
            String iconType = (map.get(AroundKey.icon.name()) == null)?AroundKey.id.name():AroundKey.icon.name();
            // Latitude and longitude must be integer strings, since Integer.parseInt throws
            // NumberFormatException on null or other text. The icon code comes from the icon key
            // when present, else from the id key.
            mData = new IntegrationItem(mNearSearchManager.mSearchResultParam.getSearchCode(),
                    map.get(AroundKey.name.name()),
                    map.get(AroundKey.genre.name()),
                    Integer.parseInt(map.get(AroundKey.latitude.name())),
                    Integer.parseInt(map.get(AroundKey.longitude.name())),
                    "",
                    map.get(iconType),
                    map.get(AroundKey.tel.name()));
            mData.setStatus(map.get(AroundKey.status.name()));
            mData.setEkispertCode(map.get(AroundKey.id.name()));
            mData.setPrice(map.get(AroundKey.price.name()));
            mSearchItem.add(mData);
        }

        // i is each marker's position in options, in the same order as itemArrayList.
        int i=0;
        for(IntegrationItem item : mSearchItem){

            // 駐車場
            if ("105".equals(mNearSearchManager.mSearchResultParam.getSearchCode())) {
                // 価格未設定の場合は"10"とする
                price = item.getPrice() == null ? "10" : item.getPrice();
                // A missing price becomes "10", which no parking case matches, so a vacant lot
                // without a price gets the default pin_parking icon. For full and crowded lots,
                // price "0" picks codes "5" and "3" (pin_times icons), and any other price picks
                // "6" and "4" (pin_repark icons). Status is compared ignoring case.
                if ("満".equalsIgnoreCase(item.getStatus())) {
                    // 満車アイコン設定
                    if("0".equals(price)) {
                        icon = iconFactory.fromResource(getMarkerImg(false,"5",  mNearSearchManager.mSearchResultParam.getSearchCode()));
                    }else{
                        icon = iconFactory.fromResource(getMarkerImg(false,"6",  mNearSearchManager.mSearchResultParam.getSearchCode()));
                    }
                } else if ("混".equalsIgnoreCase(item.getStatus())) {
                    // 混雑アイコン設定
                    if("0".equals(price)) {
                        icon = iconFactory.fromResource(getMarkerImg(false,"3",  mNearSearchManager.mSearchResultParam.getSearchCode()));
                    }else{
                        icon = iconFactory.fromResource(getMarkerImg(false,"4",  mNearSearchManager.mSearchResultParam.getSearchCode()));
                    }
                } else {
                    // 空きアイコン設定
                    icon = iconFactory.fromResource(getMarkerImg(false,price,  mNearSearchManager.mSearchResultParam.getSearchCode()));
                }
                // 駐車場以外
            }else{
                // Non-parking items use their icon type, falling back to genre. getMarkerImg
                // switches on this string, so both being null throws NullPointerException.
                String iconType = (item.getIconType() == null)?item.getGenre():item.getIconType();
                icon = iconFactory.fromResource(getMarkerImg(false,iconType, mNearSearchManager.mSearchResultParam.getSearchCode()));
            }
            // With a non-empty genre the marker name is "name／genre"; otherwise it is just the
            // name.
            String name = item.getGenre() == null || item.getGenre().equals("") ? item.getName() : item.getName() + "／" + item.getGenre();
            String address = item.getAddress();
            int lat = item.getLatitude();
            int lon = item.getLongitude();

            // Coordinates are integers scaled by 10^7. For example, 356812345 becomes 35.6812345
            // degrees.
            makerOpt = new MarkerOptions()
                    .position(new LatLng(lat / Math
                            .pow(10, 7), lon / Math.pow(10, 7)))
                    .title("").snippet("")
                    .icon(icon)
                    .name(name)
                    .address(address)
                    .index(i)
                    .type(5);

            // add ekispert code
            String ekispertCode = "0";
            // A missing or empty ekispert code becomes 0. Any non-numeric value makes parseInt
            // throw.
            if (item.getEkispertCode() != null && !item.getEkispertCode().isEmpty()) ekispertCode = item.getEkispertCode();
            options.add(makerOpt.ekispertCode(Integer.parseInt(ekispertCode)));
            i++;
        }

        // アイコン更新判断(検索条件判断)
        if ("106".equals(mNearSearchManager.mSearchResultParam.getSearchCode())) {
            // ガソリンスタンド画像表示判断
            if(isPoiGasMarker && isPoiReflesh) {
                // Refreshes alternate between two sets. When isTempMarker is set, the result
                // becomes the real gas markers; otherwise it is drawn as temporary markers. The
                // new set is always added before the old one is removed, so the category is never
                // blank between refreshes.
                if(isTempMarker) {
                    // Only one category of real markers is kept, so parking and convenience
                    // markers are cleared before the gas set is added.
                    removeMarkerImg(poiParkMarkers, "105");
                    removeMarkerImg(poiConMarkers, "3");
                    // 本物のマーカー
                    poiGasMarkers = mMapView.addMarkers(options);
                    // テンポラリマーカー削除
                    if(poiTempMarkers != null){
                        removeMarkerImg(poiTempMarkers, "22");
                    }
                    isTempMarker = false;
                    // Buttons disabled by btnNaviSetting(true) are enabled again only here, once a
                    // real set is on the map.
                    naviBtnNearEnable(true);
                }else{
                    // テンポラリマーカー
                    poiTempMarkers = mMapView.addMarkers(options);
                    if(poiGasMarkers != null){
                        removeMarkerImg(poiGasMarkers, "106");
                    }
                    isTempMarker = true;
                }
            }
        } else if ("105".equals(mNearSearchManager.mSearchResultParam.getSearchCode()) && !isPoiGoalParkMarer) {
            if(isPoiParkMarker && isPoiReflesh) {
                if(isTempMarker) {
                    removeMarkerImg(poiGasMarkers, "106");
                    removeMarkerImg(poiConMarkers, "3");
                    poiParkMarkers = mMapView.addMarkers(options);
                    if(poiTempMarkers != null){
                        removeMarkerImg(poiTempMarkers, "22");
                    }
                    isTempMarker = false;
                    naviBtnNearEnable(true);
                }else{
                    poiTempMarkers = mMapView.addMarkers(options);
                    if(poiParkMarkers != null){
                        removeMarkerImg(poiParkMarkers,"105");
                    }
                    isTempMarker = true;
                }
            }
        } else if("3".equals(mNearSearchManager.mSearchResultParam.getSearchCode())
                || "101".equals(mNearSearchManager.mSearchResultParam.getSearchCode()) ){
            // Codes "3" and "101" both produce convenience markers, held in poiConMarkers and
            // removed with code "3".
            if(isPoiConMarker && isPoiReflesh) {
                if(isTempMarker) {
                    removeMarkerImg(poiGasMarkers, "106");
                    removeMarkerImg(poiParkMarkers, "105");
                    poiConMarkers = mMapView.addMarkers(options);
                    // テンポラリマーカー削除
                    if(poiTempMarkers != null){
                        removeMarkerImg(poiTempMarkers, "22");
                    }
                    isTempMarker = false;
                    naviBtnNearEnable(true);
                }else{
                    poiTempMarkers = mMapView.addMarkers(options);
                    if(poiConMarkers != null){
                        removeMarkerImg(poiConMarkers,"3");
                    }
                    isTempMarker = true;
                }
            }
        } else {
            // 駐車場ゴール
            if(isPoiGoalParkMarer){
                // Goal parking markers are added once, with no temporary phase. Results for any
                // other search code are built and then dropped.
                poiGoalParkMarkers = mMapView.addMarkers(options);
            }
        }
    }

    /**
     * 近くの施設アイコン削除
     *
     * @param  searchCode 削除するマーカーの種別コード
     *
     */
    private void removeMarkerImg(List<Marker> poimarkers, String searchCode){
        // Returns before clearing the field when either is null, so with a null map the list
        // reference stays set.
        if(mMapView == null || poimarkers == null){
            return;
        }
        for(Marker mMarker:poimarkers){
            mMapView.remove(mMarker);
        }
        // The field cleared is chosen by searchCode, not by the list passed in, so the two must
        // match: "106" gas, "105" parking, "3" convenience, "21" goal parking, "22" temporary. Any
        // other code removes the markers but clears no field.
        if ("106".equals(searchCode)) {
            poiGasMarkers = null;
        }  else if ("105".equals(searchCode)) {
            poiParkMarkers = null;
        } else if ("3".equals(searchCode)) {
            poiConMarkers = null;
        } else if("21".equals(searchCode)) {
            poiGoalParkMarkers = null;
        } else if("22".equals(searchCode)) {
            poiTempMarkers = null;
        }
    }

    /**
     * 近くの施設アイコン設定( 配列・アイコンリファレンス)
     *
     * @param  isFocus  フォーカスかだか
     * @param iconCode iconCode
     * @param searchCode 駐車場、ガソリン、コンビニ
     *
     * @return  表示イメージ
     */
    private int getMarkerImg(boolean isFocus, String iconCode, String searchCode) {
        // Search codes other than 106, 105, 3 and 101 get the generic map_marker. isFocus picks
        // the full-size drawable, otherwise the _small one; naviIconView always passes false.
        int markerRes = R.drawable.map_marker;

        if ("106".equals(searchCode)) {
            // iconCode must not be null, because a switch on a null String throws
            // NullPointerException. Unlisted codes fall to the category's default pin.
            switch (iconCode) {
                case "12":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_b;
                    } else {
                        markerRes = R.drawable.pin_gas_b_small;
                    }
                    break;
                case "7":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_c;
                    } else {
                        markerRes = R.drawable.pin_gas_c_small;
                    }
                    break;
                case "1":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_d;
                    } else {
                        markerRes = R.drawable.pin_gas_d_small;
                    }
                    break;
                case "6":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_a;
                    } else {
                        markerRes = R.drawable.pin_gas_a_small;
                    }
                    break;
                case "8":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_f;
                    } else {
                        markerRes = R.drawable.pin_gas_f_small;
                    }
                    break;
                case "11":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_g;
                    } else {
                        markerRes = R.drawable.pin_gas_g_small;
                    }
                    break;
                case "20":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_i;
                    } else {
                        markerRes = R.drawable.pin_gas_i_small;
                    }
                    break;
                case "9":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_e;
                    } else {
                        markerRes = R.drawable.pin_gas_e_small;
                    }
                    break;
                case "5":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_j;
                    } else {
                        markerRes = R.drawable.pin_gas_j_small;
                    }
                    break;
                case "2":
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_h;
                    } else {
                        markerRes = R.drawable.pin_gas_h_small;
                    }
                    break;
                default:
                    if (isFocus) {
                        markerRes = R.drawable.pin_gas_k;
                    } else {
                        markerRes = R.drawable.pin_gas_k_small;
                    }
                    break;
            }
        } else if ("105".equals(searchCode)) {
            switch (iconCode) {
                case "2":
                    if (isFocus) {
                        markerRes = R.drawable.pin_parking_a;
                    } else {
                        markerRes = R.drawable.pin_parking_a_small;
                    }
                    break;
                case "0":
                    if (isFocus) {
                        markerRes = R.drawable.pin_parking_b;
                    } else {
                        markerRes = R.drawable.pin_parking_b_small;
                    }
                    break;
                case "3":
                    if (isFocus) {
                        markerRes = R.drawable.pin_times_jam;
                    } else {
                        markerRes = R.drawable.pin_times_jam_small;
                    }
                    break;
                case "5":
                    if (isFocus) {
                        markerRes = R.drawable.pin_times_full;
                    } else {
                        markerRes = R.drawable.pin_times_full_small;
                    }
                    break;
                case "6":
                    if (isFocus) {
                        markerRes = R.drawable.pin_repark_full;
                    } else {
                        markerRes = R.drawable.pin_repark_full_small;
                    }
                    break;
                case "4":
                    if (isFocus) {
                        markerRes = R.drawable.pin_repark_jam;
                    } else {
                        markerRes = R.drawable.pin_repark_jam_small;
                    }
                    break;
                default:
                    if (isFocus) {
                        markerRes = R.drawable.pin_parking;
                    } else {
                        markerRes = R.drawable.pin_parking_small;
                    }
            }
        } else if ("3".equals(searchCode) || "101".equals(searchCode)) {
            switch (iconCode) {
                case "21700801":
                    if (isFocus) {
                        markerRes = R.drawable.pin_convenience_mini;
                    } else {
                        markerRes = R.drawable.pin_convenience_mini_small;
                    }
                    break;
                case "21700301":
                    if (isFocus) {
                        markerRes = R.drawable.pin_convenience_seven;
                    } else {
                        markerRes = R.drawable.pin_convenience_seven_small;
                    }
                    break;
                case "21700401":
                    if (isFocus) {
                        markerRes = R.drawable.pin_convenience_family;
                    } else {
                        markerRes = R.drawable.pin_convenience_family_small;
                    }
                    break;
                case "21701301":
                    if (isFocus) {
                        markerRes = R.drawable.pin_convenience_b;
                    } else {
                        markerRes = R.drawable.pin_convenience_b_small;
                    }
                    break;
                case "21700601":
                    if (isFocus) {
                        markerRes = R.drawable.pin_convenience_q;
                    } else {
                        markerRes = R.drawable.pin_convenience_q_small;
                    }
                    break;
                case "21700501":
                    if (isFocus) {
                        markerRes = R.drawable.pin_convenience_low;
                    } else {
                        markerRes = R.drawable.pin_convenience_low_small;
                    }
                    break;
                default:
                    if (isFocus) {
                        markerRes = R.drawable.pin_convenience_e;
                    } else {
                        markerRes = R.drawable.pin_convenience_e_small;
                    }
            }
        }
        return markerRes;
    }


    /**
     * Highlights the tapped category button with its _s drawable when that category's flag is on,
     * and resets the other two, so at most one button looks selected. Views with other ids change
     * nothing.
     */
    private void nearBtnView(View view) {
        int viewId = view.getId();
        if (viewId == R.id.navi_search_gas) {
            if (isPoiGasMarker) {
                btnNaviNearGas.setBackground(getResources().getDrawable(R.drawable.driving_btn_gas_station_s, null));
            } else {
                btnNaviNearGas.setBackground(getResources().getDrawable(R.drawable.driving_btn_gas_station, null));
            }
            btnNaviNearPark.setBackground(getResources().getDrawable(R.drawable.driving_btn_parking, null));
            btnNaviNearCon.setBackground(getResources().getDrawable(R.drawable.driving_btn_convenience_store, null));
        } else if (viewId == R.id.navi_search_parking) {
            if (isPoiParkMarker) {
                btnNaviNearPark.setBackground(getResources().getDrawable(R.drawable.driving_btn_parking_s, null));
            } else {
                btnNaviNearPark.setBackground(getResources().getDrawable(R.drawable.driving_btn_parking, null));
            }
            btnNaviNearGas.setBackground(getResources().getDrawable(R.drawable.driving_btn_gas_station, null));
            btnNaviNearCon.setBackground(getResources().getDrawable(R.drawable.driving_btn_convenience_store, null));
        } else if (viewId == R.id.navi_search_cvs) {
            if (isPoiConMarker) {
                btnNaviNearCon.setBackground(getResources().getDrawable(R.drawable.driving_btn_convenience_store_s, null));
            } else {
                btnNaviNearCon.setBackground(getResources().getDrawable(R.drawable.driving_btn_convenience_store, null));
            }
            btnNaviNearGas.setBackground(getResources().getDrawable(R.drawable.driving_btn_gas_station, null));
            btnNaviNearPark.setBackground(getResources().getDrawable(R.drawable.driving_btn_parking, null));
        }
    }

    /**
     * Puts all three buttons back to their unselected backgrounds.
     */
    private void nearBtnInit(){
        btnNaviNearGas.setBackground(getResources().getDrawable(R.drawable.driving_btn_gas_station, null));
        btnNaviNearPark.setBackground(getResources().getDrawable(R.drawable.driving_btn_parking, null));
        btnNaviNearCon.setBackground(getResources().getDrawable(R.drawable.driving_btn_convenience_store, null));
    }


    private void naviBtnNearEnable(boolean enabled){
        if(enabled) {
            btnNaviNearGas.setEnabled(enabled);
            btnNaviNearPark.setEnabled(enabled);
            btnNaviNearCon.setEnabled(enabled);
        }else{
            btnNaviNearGas.setEnabled(enabled);
            btnNaviNearPark.setEnabled(enabled);
            btnNaviNearCon.setEnabled(enabled);
        }
    }

    /**
     * Fires at most once per arming. It needs isDemoGoalParkMarker set and no goal parking markers
     * yet, and it clears isDemoGoalParkMarker itself. The remaining distance is truncated to int
     * before it is compared with 2000, the same value passed as the search radius.
     */
    private void naviGoalParkMarker(){
        RouteManager routeMan = RouteManager.getInstance();
        int leftDistance =(int) routeMan.getLeftNaviDistance();
        if (leftDistance <= 2000 && poiGoalParkMarkers == null && isDemoGoalParkMarker) {
            // Setting isPoiGoalParkMarer first sends the coming "105" result to the goal parking
            // branch of naviIconView instead of the ordinary parking markers.
            isPoiGoalParkMarer = true;
            isDemoGoalParkMarker = false;
            isPoiGoalIconVIew = false;
            // 目的地周辺の駐車場を検索
            mNearSearchManager.onSetting(10301,
                    RouteManager.getInstance().getRouteSettingRouteReqData().getDestination(),
                    "105", "", 2000, true);
            mMapView.updatePoiVisible(this, false);
        }
    }

    /**
     * Runs the active category's search again around the current map position. If several flags
     * are set, gas wins over parking and parking over convenience. With none set, nothing is
     * searched.
     */
    private void naviRefreshMarker(){
        // The search takes a NaviLocationData, so the map's LatLng is converted in the TOKYO
        // projection first.
        NaviLocationData checkLatlon = GeoConverter.toNaviLocationData(mMapView.getLatLng(), Projection.TOKYO);

        if (isPoiGasMarker) {
            // 再検索
            mNearSearchManager.onSetting(10301,
                    checkLatlon,
                    "106", "", 2000, true);
        } else if (isPoiParkMarker) {
            // 再検索
            mNearSearchManager.onSetting(10301,
                    checkLatlon,
                    "105", "", 2000, true);
        } else if (isPoiConMarker) {
            // 再検索
            mNearSearchManager.onSetting(10501,
                    checkLatlon,
                    "3", "", 2000, true);
        }
    }

    /**
     * Turning refresh on also sets isTempMarker, so the first result after that is shown as the
     * real set. The category buttons stay disabled until naviIconView enables them again. The
     * remaining distance is recorded at that moment, and turning refresh off resets it to 0.
     */
    private void btnNaviSetting(boolean checked){
        isPoiReflesh = checked;
        isTempMarker = checked;
        naviBtnNearEnable(!checked);
        if(checked){
            updateTotalDistance = (int) RouteManager.getInstance().getLeftNaviDistance();
        }else{
            updateTotalDistance = 0;
        }
    }

    /**
     * naviCode must not be null. For "3" and "106", showing one near layer hides the other.
     * Unknown codes change nothing, and neither does "105" with isPoiGoalIconVIew off and visible
     * false.
     */
    private void mapLayericonReomve(String naviCode, boolean visible){
        if(naviCode.equals("3")){
            if(visible) {
                mMapView.updatePoiNearVisible("106", !visible);
                mMapView.updatePoiNearVisible("3", visible);
                if(isPoiGoalIconVIew) {
                    mMapView.updatePoiVisible(NaviActivityReal.this, visible);
                }else{
                    mMapView.updatePoiVisible(NaviActivityReal.this, !visible);
                }
            }else{
                mMapView.updatePoiNearVisible("3", visible);
                mMapView.updatePoiVisible(NaviActivityReal.this);
            }
        }else if(naviCode.equals("105")){
            if(isPoiGoalIconVIew) {
                if (visible) {
                    mMapView.updatePoiNearVisible("106", !visible);
                    mMapView.updatePoiNearVisible("3", !visible);
                    mMapView.updatePoiVisible(NaviActivityReal.this, !visible);
                } else {
                    mMapView.updatePoiVisible(NaviActivityReal.this, !visible);
                }
            }else{
                if (visible) {
                    mMapView.updatePoiNearVisible("106", !visible);
                    mMapView.updatePoiNearVisible("3", !visible);
                    mMapView.updatePoiVisible(NaviActivityReal.this, !visible);
                }
            }
        }else if(naviCode.equals("106")){
            if(visible) {
                mMapView.updatePoiNearVisible("106", visible);
                mMapView.updatePoiNearVisible("3", !visible);
                if(isPoiGoalIconVIew) {
                    mMapView.updatePoiVisible(NaviActivityReal.this, visible);
                }else{
                    mMapView.updatePoiVisible(NaviActivityReal.this, !visible);
                }
            }else{
                mMapView.updatePoiNearVisible("106", visible);
                mMapView.updatePoiVisible(NaviActivityReal.this);
            }
        }
    }

    private void initializeRoadNameDisplay() {
        // The task id is the ordinal of NAVI_ROAD_NAME_SETTING, so reordering AsynchronousTaskType
        // changes it.
        AtmUiTask mTempUiTask = AsynchronousTaskManager.getInstance().createUiTask(delayRunnable, NaviActivityReal.this, AsynchronousTaskType.NAVI_ROAD_NAME_SETTING.ordinal());
        mTempUiTask.setOnTaskEndListener(onTaskEndListener);
        mTempUiTask.active();
    }

    private OnTaskEndListener onTaskEndListener;

    private Runnable delayRunnable;
}
