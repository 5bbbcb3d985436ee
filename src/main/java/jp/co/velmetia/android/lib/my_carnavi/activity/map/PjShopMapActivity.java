/*
 * Lists stores near the current GPS position. initializeActivity binds the views, attaches an
 * adapter over the view model's store list and starts a request with a 5000 ms timeout.
 * onStateChangeListener follows that request: it shows a progress dialog when the request starts,
 * and when results arrive it saves them, sorts them by distance and shows either the list or a
 * no-data label. onResume and onPause keep the dialog in step with the running task across pauses.
 * The sort methods swap button styling and re-sort the shared adapter, while
 * moveRouteSettingViewActivity and the text helpers build the extras for the route screen.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.lang.ref.WeakReference;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.adapter.PjShopMapCategoryListAdapter;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.handler.PjShopMapHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.ProgressCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;
import jp.co.velmetia.android.lib.my_carnavi.type.AsynchronousTaskType;
import jp.co.velmetia.android.lib.my_carnavi.viewModel.PjShopMapViewModel;

import kr.co.huve.AsynchronousTaskManager.EventListener.OnStateChangeListener;

/**
 * The sort order lives in the view model rather than in the buttons, so each button style swap
 * below must stay paired with its setSortType call.
 */
public class PjShopMapActivity extends GeneralSupportActivity {

    private Button btn_sortDistance;
    private Button btn_sortName;
    private ListView listView;
    private TextView txt_noData;
    /**
     * Holds the request task, the received store list, the list adapter and the current sort type.
     */
    private PjShopMapViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pj_store_map);

        initializeActivity();
        initializeTopBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onPause dismisses the dialog, so it is shown again here if the request is still running
        // when the screen returns; the null check covers the case where no task is held.
        if(viewModel.getPjStoreTask() != null && viewModel.getPjStoreTask().isTaskRunning()) {
            ProgressCustomDialog.showProgressDialog(this, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismiss is called only for a visible dialog, and onResume restores it if the task has
        // not finished.
        if(ProgressCustomDialog.getProgressShowing()){
            ProgressCustomDialog.dismissProgressDialog();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    /**
     * アクティビティ状態を初期化します。<br>
     * Initialize activity state
     */
    private void initializeActivity() {

        new PjShopMapHandler(new WeakReference<>(this));

        // 画面のオブジェクトを取得します
        viewModel = createViewModel(PjShopMapViewModel.class);
        txt_noData = (TextView)findViewById(R.id.txt_no_data);
        listView = (ListView)findViewById(R.id.listView);

        // 「距離順」ボタンを選択(初期状態で選択する)
        btn_sortDistance = (Button)findViewById(R.id.distanceButton);
        // [店舗名順]ボタンを選択
        btn_sortName = (Button)findViewById(R.id.nameButton);

        // PJ店舗一覧アダプタ
        viewModel.setCategoryAdapter(new PjShopMapCategoryListAdapter(this, viewModel.getPjStoreDataList()));
        // PJ店舗一覧アダプタをListViewにセットする
        listView.setAdapter(viewModel.getCategoryAdapter());

        // PJ店舗画面のチェック、自動ＰＯＰ制御用
        GlobalValue globalValue = new GlobalValue(this.getApplicationContext());
        // Reads the flag with a default of true and writes false on the first visit, so later
        // reads find it already cleared.
        if (globalValue.getValue("EXTRA_CHECK_PJ_VISITOR", true)) {
            globalValue.putValue("EXTRA_CHECK_PJ_VISITOR", false);
        }

        // The request starts only after the views and adapter exist, because its callback updates
        // them; 5000 is the timeout in milliseconds.
        requestPjShop(5000);


        // 画面表示をトラッキングします
        GoogleTrackerProc.SendView(getApplicationContext(), R.string.tracker_pjshopmap_activity, "", null);
    }
    /**
     * Top バーを初期化メソッド
     * Top Bar of screen is initialized
     */
    private void initializeTopBar() {
        setTopBarTitleText(R.string.local_shop);

        setTopBarRightBtnBackground(R.drawable.transfer_close);
        setTopBarButtonClickListener(true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveEntryActivity();
            }
        });

        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarButtonClickListener(false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button reuses onKeyDown with a synthetic back-key event, so it follows
                // the same handling as the back key.
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });

        setTopBarBottomLineVisibility(true);
    }

    /**
     * PJ店舗データ取得処理を行います<br>
     * Handle get PJ store data  <br>
     *
     * @param timeOut 通信のタイムアウト値(ミリ秒)<br>
     * 				  Connection's timeout value (mills)
     */
    private void requestPjShop(int timeOut) {
        // Sends the position from getCurrentPosition, the quoted string as given, the timeout, and
        // the listener that receives the task's state changes.
        viewModel.requestPjShopData(getCurrentPosition(), "'0000'", timeOut, onStateChangeListener);
    }

    private OnStateChangeListener onStateChangeListener = new OnStateChangeListener() {

        @Override
        public void onTaskStateChange(int status, int taskIndex) {
            // Callbacks for other tasks are ignored by comparing the task index with the
            // PJ_STORE_DATA ordinal.
            if (AsynchronousTaskType.PJ_STORE_DATA.ordinal() == taskIndex) {
                /* 処理開始 */
                if (status == 0) {
                    ProgressCustomDialog.showProgressDialog(PjShopMapActivity.this, false);
                } else if (4 == status) {
                    // Received data is saved into the view model before the sort and the size
                    // check below, both of which read the view model.
                    viewModel.saveReceiveData();

                    // 距離順選択されたのボタンをクリック、リスト情報を更新する
                    onClickSortDistance(null);

                    // PJ店舗リストに結果がある場合
                    if (viewModel.getPjStoreDataList().size() > 0) {
                        // A non-empty list hides the no-data label; the else branch does the
                        // reverse so that only one of the two is visible.
                        txt_noData.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        // 該当データはありません
                        txt_noData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }

                    // The dialog is dismissed only in this branch; statuses other than 0 and 4
                    // leave it as it is.
                    ProgressCustomDialog.dismissProgressDialog();
                }
            }
        }
    };

    /**
     * ルート設定画面に遷移する<br>
     * move to route setting activity
     *
     * @param pjStoreData 店舗情報<br>
     *                    shop info
     */
    public void moveRouteSettingViewActivity(PJStoreData pjStoreData) {
        // Divides the scaled integer coordinates by 10,000,000, e.g. 356812345 becomes 35.6812345,
        // for the NaviLocationData built with Projection.TOKYO.
        double longitude = (double)pjStoreData.getTokyoLongitude() / 10000000.0d;
        double latitude = (double)pjStoreData.getTokyoLatitude() / 10000000.0d;

        NaviLocationData data = new NaviLocationData(
                pjStoreData.getStoreName(), latitude, longitude, Projection.TOKYO);
        data.setAddress(pjStoreData.getAddress());
        // Clears the news flag on the same object that is sent as "STORE_DATA", so the route
        // screen sees it as false.
        pjStoreData.setNews(false);
        data.setIsNews(false);
        data.setTelephone(pjStoreData.getTel());

        SearchResultListViewItem searchitem = new SearchResultListViewItem();
        searchitem.setAddress(pjStoreData.getAddress());
        // The list item keeps the raw scaled integers, not the divided degree values.
        searchitem.setLatitude(pjStoreData.getTokyoLatitude());
        searchitem.setLongitude(pjStoreData.getTokyoLongitude());
        searchitem.setBusinessDay(this.getResources().getString(R.string.no_info));
        searchitem.setPrice(this.getResources().getString(R.string.no_info));
        searchitem.setCardUse(this.getResources().getString(R.string.no_info));
        searchitem.setParking(this.getResources().getString(R.string.no_info));
        searchitem.setDistance(pjStoreData.getDistance());
        searchitem.setTel(pjStoreData.getTel());
        searchitem.setPrintDistance(MapUtil.getConvertDistance(pjStoreData.getDistance()));
        searchitem.setImfUrl(pjStoreData.getStoreImgUrl());
        // Both helpers run with appendTitle false, so no heading line is placed in these fields.
        searchitem.setBusinessOpenTime(getBusinessHourText(pjStoreData, false).toString());
        searchitem.setOffDay(pjStoreData.getHolidayHour());
        searchitem.setShopCmd(getEtcText(pjStoreData, false).toString());

        Intent intent = new Intent(getApplicationContext(), RouteSettingViewActivity.class);
        // If the route screen is already in the task, the activities above it are finished and the
        // existing instance receives this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("TYPE", 6);
        intent.putExtra("DATA", data);
        intent.putExtra("STORE_DATA", pjStoreData);
        intent.putExtra("EXTRA_IS_FROM_PJ_STORE", true);
        intent.putExtra("EXTRA_ROUTE_MAP_START_POINT", searchitem);
        startActivity(intent);
    }


    /**
     * 置換テキスト <br>
     * Returns replace when text is null or empty
     */
    public String getTextToPreventBlank(String text, String replace) {
        // Replaces only null or empty text; a string of spaces is returned as is.
        if (text == null || text.length() < 1) {
            text = replace;
        }

        return text;
    }

    /**
     * 店舗情報の営業時間を取得します<br>
     * Get business hour
     * @param appendTitle 先頭にタイトルも表示する場合はtrue
     */
    public StringBuilder getBusinessHourText(PJStoreData pjStoreData, boolean appendTitle) {
        StringBuilder message = new StringBuilder();
        if (appendTitle) {
            message.append(this.getString(R.string.business_hours));
            message.append("\n");
        }
        message.append(this.getString(R.string.weekday));
        message.append(": ");
        // Newlines are removed from the weekday hours only; the weekend and other-hours values are
        // appended unchanged.
        message.append(pjStoreData.getWeekdayHour().replace("\n", ""));
        // 週末が存在する場合
        if (pjStoreData.getWeekendHour().trim().length() > 1) {
            message.append("\n");
            message.append(this.getString(R.string.weekend));
            message.append(": ");
            message.append(getTextToPreventBlank(pjStoreData.getWeekendHour(), getResources().getString(R.string.no_info)));
        }
        // その他の営業時間が存在する場合
        if (pjStoreData.getEtcOpenHour().trim().length() > 1) {
            message.append("\n");
            message.append(this.getString(R.string.menu_other));
            message.append(": ");
            message.append(getTextToPreventBlank(pjStoreData.getEtcOpenHour(), getResources().getString(R.string.no_info)));
        }
        return message;
    }

    /**
     * PJ店舗のその他設定を取得します<br>
     * <br>
     * @param appendTitle 先頭にタイトルも表示する場合はtrue<br>
     *        if appendTitle is true, append title to the beginning it <br>
     */
    public StringBuilder getEtcText(PJStoreData pjStoreData, boolean appendTitle) {
        StringBuilder message = new StringBuilder();
        // Kept apart from the title so the no_info fallback reflects only whether any note
        // survived the filter.
        StringBuilder appendedMessage = new StringBuilder();

        if (appendTitle) {
            message.append(this.getString(R.string.show_pj_store_text));
            message.append("\n");
        }
        // null や空白のみの項目は除外します(Skip items that are null or blank)
        if (pjStoreData.getEtc() != null) {
            for (int i = 0; i < pjStoreData.getEtc().length; i++) {
                String eachMessage = pjStoreData.getEtc()[i];
                if (eachMessage != null) {
                    // Strips Unicode space separators at both ends, including ideographic spaces
                    // that trim() would keep, before the emptiness check.
                    eachMessage = eachMessage.replaceAll("(^\\p{Z}+|\\p{Z}+$)", "");
                    if (eachMessage.trim().length() > 0) {
                        // Appends the original untrimmed item plus "\n"; for {" ", "Parking",
                        // null} the result is "Parking\n".
                        appendedMessage.append(pjStoreData.getEtc()[i]);
                        appendedMessage.append("\n");
                    }
                }
            }
        }
        message.append(getTextToPreventBlank(appendedMessage.toString(), getResources().getString(R.string.no_info)));

        return message;
    }

    private LatLng getCurrentPosition() {
        NaviLocationData currentLocationData = GpsManager.getInstance().getCurrentLocationData();
        // Takes GpsManager's current location and wraps its getTokyoLatDouble and
        // getTokyoLngDouble values in a Mapbox LatLng for the request.
        return new LatLng(currentLocationData.getTokyoLatDouble(), currentLocationData.getTokyoLngDouble());
    }

    public void onClickSortName(View view) {
        // Does nothing when name order (2) is already selected, so repeated taps neither re-sort
        // the list nor move it.
        if (viewModel.getSortType() != 2) {
            btn_sortDistance.setTextColor(getResources().getColor(R.color.zeplin_text_black));
            btn_sortDistance.setBackgroundResource(R.drawable.shape_scroll_near_btn_d);
            btn_sortName.setTextColor(getResources().getColor(R.color.font_white));
            btn_sortName.setBackgroundResource(R.drawable.shape_scroll_near_btn);
            viewModel.setSortType(2);
            viewModel.sortStoreList(viewModel.getCategoryAdapter());
            // Scrolls back to the first row so the reordered list is seen from the top.
            listView.setSelection(0);
        }

    }

    public void onClickSortDistance(View view) {
        // Skipped when distance order (1) is already selected; the load callback calls this method
        // with a null view to apply distance order.
        if (viewModel.getSortType() != 1) {
            btn_sortDistance.setTextColor(getResources().getColor(R.color.font_white));
            btn_sortDistance.setBackgroundResource(R.drawable.shape_scroll_near_btn);
            btn_sortName.setTextColor(getResources().getColor(R.color.zeplin_text_black));
            btn_sortName.setBackgroundResource(R.drawable.shape_scroll_near_btn_d);
            viewModel.setSortType(1);
            viewModel.sortStoreList(viewModel.getCategoryAdapter());

            // Jumps to the first row after sorting, so the nearest store is visible.
            listView.setSelection(0);

        }

    }
}
