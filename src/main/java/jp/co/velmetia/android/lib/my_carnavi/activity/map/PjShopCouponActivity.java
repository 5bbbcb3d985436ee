/*
 * Shows one store's details and coupon from a PJStoreData passed in the launching intent under
 * "EXTRA_PJ_STORE". initializeActivity stores that data in the view model, and
 * initializeStoreCouponContainer reads it back to fill the views. The coupon title, validity
 * period and link row are hidden when their data is empty. Tapping the phone number opens the
 * dialer. The destination button builds a NaviLocationData and a SearchResultListViewItem from the
 * same store and opens RouteSettingViewActivity. Both taps are also reported to GoogleTrackerProc,
 * and the text helpers at the end format business hours and notes for that route screen.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;
import jp.co.velmetia.android.lib.my_carnavi.viewModel.PjShopCouponViewModel;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;

/**
 * Holds the views it fills, which are looked up once in initializeActivity; every handler below
 * assumes that lookup has already run.
 */
public class PjShopCouponActivity extends GeneralSupportActivity {

    private ViewGroup container_couponLink;
    private TextView txt_storeDistanceOnCoupon;
    private TextView txt_storeAddressOnCoupon;
    private TextView txt_storeNameOnCoupon;
    private TextView txt_storeTelOnCoupon;
    private TextView txt_couponExpirationDate;
    private TextView txt_storeDetailMessage;
    private TextView txt_storeDetailTitle;
    private TextView txt_couponEtc;
    private ImageView btn_destination;

    /**
     * Keeps the store data for this screen; it is set from the intent extra before any view is
     * filled or any click is handled.
     */
    private PjShopCouponViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initializeActivity calls findViewById, or every
        // lookup returns null.
        setContentView(R.layout.activity_pj_coupon);

        // Order matters: initializeActivity binds the views and puts the store data into the view
        // model, which initializeStoreCouponContainer reads, so swapping them would meet null
        // views and no data.
        initializeActivity();
        initializeTopBar();

        // initialize the store coupon container
        initializeStoreCouponContainer();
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
                // The close button leaves this screen through moveEntryActivity from the base
                // class.
                moveEntryActivity();
            }
        });

        setTopBarLeftBtnBackground(R.drawable.transfer_back);
        setTopBarButtonClickListener(false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button is routed through onKeyDown with a synthetic KEYCODE_BACK event,
                // so any back-key handling there also applies to this button.
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });

        setTopBarBottomLineVisibility(true);
    }

    private void initializeActivity() {
        // 画面のオブジェクトを取得します(Get the Views of this screen )
        viewModel = createViewModel(PjShopCouponViewModel.class);

        // 画面の表示オブジェクトを取得します。Get the display object on the screen
        container_couponLink = (ViewGroup) findViewById(R.id.container_couponLink);
        txt_storeDistanceOnCoupon = (TextView)findViewById(R.id.txt_distance);
        txt_storeAddressOnCoupon =  (TextView)findViewById(R.id.txt_address);
        txt_storeNameOnCoupon =  (TextView)findViewById(R.id.txt_name);
        txt_storeTelOnCoupon =  (TextView)findViewById(R.id.txt_tel);
        txt_couponExpirationDate =  (TextView)findViewById(R.id.txt_couponExpirationDate);
        txt_storeDetailMessage = (TextView)findViewById(R.id.news_message);
        txt_storeDetailTitle = (TextView)findViewById(R.id.news_title);
        txt_couponEtc = (TextView)findViewById(R.id.txt_couponEtc);
        btn_destination = (ImageView)findViewById(R.id.btn_destination);

        // Both views share onClickListener, which tells them apart by view id; that field is
        // initialized when the object is constructed, so it is already non-null here.
        txt_storeTelOnCoupon.setOnClickListener(onClickListener);
        btn_destination.setOnClickListener(onClickListener);

        // ローカル店舗データを取得します。Get local shop data
        viewModel.setPjStoreData((PJStoreData) getIntent().getSerializableExtra("EXTRA_PJ_STORE"));
    }

    public void initializeStoreCouponContainer() {
        // Declared final so the link click listener created below can still read it when tapped
        // later.
        final PJStoreData detailData = viewModel.getPjStoreData();

        // 店舗の距離項目を設定します。set the distance to the shop
        txt_storeDistanceOnCoupon.setText(RangerNaviStatic.GetDistance(detailData.getDistance(), "km", "m"));
        // 店舗の住所を設定します。set the shop address
        txt_storeAddressOnCoupon.setText(detailData.getAddress());
        // 店舗の名前を設定します。set the shop name
        txt_storeNameOnCoupon.setText(detailData.getStoreName());
        // 店舗の電話を設定します。set the shop phone number
        txt_storeTelOnCoupon.setText(detailData.getTel());
        // 店舗の詳細情報を設定します。set shop detail info
        txt_couponEtc.setText(detailData.getNewsEtc());

        // 店舗クーポン詳細情報を設定します。set the shop coupon detail info
        if (null != detailData.getNewsTitle()&& !"".equals(detailData.getNewsTitle())){
            txt_storeDetailTitle.setText(detailData.getNewsTitle());
            // With a title present, a message shorter than 2 characters (for example "" or "-") is
            // replaced by the plain no_info text, without brackets.
            txt_storeDetailMessage.setText(detailData.getNewsMessage().length() < 2 ? getResources().getString(R.string.no_info) : detailData.getNewsMessage());
            txt_storeDetailTitle.setVisibility(View.VISIBLE);
        } else {			// クーポン詳細情報が存在しない場合は[情報なし]を設定します。Set the information of shop coupon
            // Without a title, the message shows no_info wrapped in square brackets, and GONE
            // removes the title view from the layout.
            String message = "[" + getResources().getString(R.string.no_info) + "]";
            txt_storeDetailMessage.setText(message);
            txt_storeDetailTitle.setVisibility(View.GONE);
        }
        // 店舗クーポン有効期限を設定します。set the shop coupon valid date
        if (detailData.getCouponStartDate().length() > 0 && detailData.getCouponEndDate().length() > 0) {
            String dateMessage = getResources().getString(R.string.expiration_date) + ":" + detailData.getCouponStartDate() + "\u301c" + detailData.getCouponEndDate();
            txt_couponExpirationDate.setText(dateMessage);
            txt_couponExpirationDate.setVisibility(View.VISIBLE);
        } else {
            txt_couponExpirationDate.setVisibility(View.GONE);
        }

        // 店舗クーポンURLを設定します。set the shop coupon URL
        if (null != detailData.getNewsUrl() && !"".equals(detailData.getNewsUrl())){
            container_couponLink.setVisibility(View.VISIBLE);
            container_couponLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // クーポン詳細画面を表示します。Show the Coupon detail screen
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + detailData.getNewsUrl())));
                }
            });
        } else {
            container_couponLink.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are told apart by id, so this listener must only be attached to views whose
            // ids are checked here.
            if (R.id.btn_destination == v.getId()) {

                moveRouteSettingViewActivity(viewModel.getPjStoreData());

            } else if (R.id.txt_tel == v.getId()) {

                // ACTION_DIAL with a "tel:" URI opens the dialer with the number filled in but
                // does not place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + viewModel.getPjStoreData().getTel()));
                startActivity(intent);
            }
            // Runs after either branch, so every click through this listener is tracked once.
            GoogleTrackerProc.SendEventPjShop(v.getContext(), v, false, null);
        }
    };

    public void moveRouteSettingViewActivity(PJStoreData pjStoreData) {
        // Stored coordinates are integers scaled by 10,000,000; for example 356812345 becomes
        // 35.6812345, which is passed with Projection.TOKYO to match the getTokyo getters.
        double longitude = (double)pjStoreData.getTokyoLongitude() / 10000000.0d;
        double latitude = (double)pjStoreData.getTokyoLatitude() / 10000000.0d;

        NaviLocationData data = new NaviLocationData(
                pjStoreData.getStoreName(), latitude, longitude, Projection.TOKYO);
        data.setAddress(pjStoreData.getAddress());
        // Clears the news flag on the store object itself, which is also sent as "STORE_DATA", so
        // the route screen receives it as false.
        pjStoreData.setNews(false);
        data.setIsNews(false);
        data.setTelephone(pjStoreData.getTel());

        SearchResultListViewItem searchitem = new SearchResultListViewItem();
        searchitem.setAddress(pjStoreData.getAddress());
        // Unlike NaviLocationData, the list item keeps the raw scaled integers rather than the
        // divided values.
        searchitem.setLatitude(pjStoreData.getTokyoLatitude());
        searchitem.setLongitude(pjStoreData.getTokyoLongitude());
        // Fields that the store data does not carry are filled with the no_info string.
        searchitem.setBusinessDay(this.getResources().getString(R.string.no_info));
        searchitem.setPrice(this.getResources().getString(R.string.no_info));
        searchitem.setCardUse(this.getResources().getString(R.string.no_info));
        searchitem.setParking(this.getResources().getString(R.string.no_info));
        searchitem.setDistance(pjStoreData.getDistance());
        searchitem.setTel(pjStoreData.getTel());
        searchitem.setPrintDistance(MapUtil.getConvertDistance(pjStoreData.getDistance()));
        searchitem.setImfUrl(pjStoreData.getStoreImgUrl());
        // Both helpers are called with appendTitle false, so the stored strings start with the
        // weekday line and with the first note.
        searchitem.setBusinessOpenTime(getBusinessHourText(pjStoreData, false).toString());
        searchitem.setOffDay(pjStoreData.getHolidayHour());
        searchitem.setShopCmd(getEtcText(pjStoreData, false).toString());

        Intent intent = new Intent(getApplicationContext(), RouteSettingViewActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, if RouteSettingViewActivity is already in the task, the
        // activities above it are finished and that instance receives this intent instead of a new
        // one being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("TYPE", 6);
        intent.putExtra("DATA", data);
        intent.putExtra("STORE_DATA", pjStoreData);
        intent.putExtra("EXTRA_ROUTE_MAP_START_POINT", searchitem);
        intent.putExtra("EXTRA_IS_FROM_PJ_STORE", true);
        startActivity(intent);
    }

    /**
     * 置換テキスト <br>
     * Returns replace when text is null or empty
     */
    public String getTextToPreventBlank(String text, String replace) {
        // Only null or zero-length text is replaced; whitespace-only text such as " " is returned
        // unchanged.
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
        // The weekday line is always present, and newlines in its hours are removed so it stays on
        // one line, e.g. "9:00\n-18:00" becomes "9:00-18:00".
        message.append(this.getString(R.string.weekday));
        message.append(": ");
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
        // Notes are collected apart from the title so that the no_info fallback depends only on
        // whether any note was kept, not on the title.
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
                    // \p{Z} strips Unicode space separators such as ideographic spaces at both
                    // ends, which trim() alone keeps; trim() then drops characters up to U+0020.
                    eachMessage = eachMessage.replaceAll("(^\\p{Z}+|\\p{Z}+$)", "");
                    if (eachMessage.trim().length() > 0) {
                        // The untrimmed original is appended, each item followed by "\n"; for {"
                        // ", "Parking", null} the result is "Parking\n".
                        appendedMessage.append(pjStoreData.getEtc()[i]);
                        appendedMessage.append("\n");
                    }
                }
            }
        }
        message.append(getTextToPreventBlank(appendedMessage.toString(), getResources().getString(R.string.no_info)));

        return message;
    }

}
