/*
 * Shows a bottom-right popup of nearby-search buttons around one NaviLocationData and turns each
 * tap into a SearchSettingManager.onSetting request carrying a type code and the current radius.
 * SearchSettingManager and the radius popup report back through the shared NearPopupHandler. A
 * near result opens SearchResultActivity or a no-result popup. A category result opens a genre
 * list whose pick sends a second near request, and a radius change updates mRadiusIndex and
 * mRadiusValue. mSearchType carries the last tapped code from the button listener to the genre
 * list's click listener.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.search.SearchResultActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.CategoryListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.CategoryListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.CommonPopupUtil;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreSearchActivity;

public class NearDialog extends Dialog {
    final String LOG_TAG = "NearDialog";
    private Context mContext = null;
    /**
     * Created by the field initializer, so it already exists when the constructor hands it to
     * SearchSettingManager. As a no-argument Handler it delivers messages on the looper of the
     * thread that builds the dialog.
     */
    private NearPopupHandler mNearPopupHandler = new NearPopupHandler();
    private SearchSettingManager mSearchSettingManager = null;

    /**
     * Stays null until the radius button is tapped; each tap builds a new RadiusDialog and
     * replaces this reference, and onScreenChange forwards orientation only to the current one.
     */
    private RadiusDialog mRadiusPopup = null;
    private ScrollView mScrollView;

    private Button mRadiusButton;
    private ImageButton mStationButton;
    private ImageButton mBusButton;
    private ImageButton mBenefitButton;
    private ImageButton mParkingButton;
    private ImageButton mGasButton;
    private ImageButton mConvenienceButton;
    private ImageButton mDinerButton;
    private ImageButton mLookButton;
    private ImageButton mPurchaseButton;
    private ImageButton mPlayButton;
    private ImageButton mHotelButton;
    private ImageButton mFacilitiesButton;
    private ImageButton mCloseImageButton;

    /**
     * Initial radius pair: index 2 is passed to RadiusDialog to preselect an entry, and 2000 is
     * sent with every search and shown on the radius button. Both are replaced together when a
     * RADIUS_CHANGE message arrives.
     */
    private int mRadiusIndex = 2;
    private int mRadiusValue = 2000;
    /**
     * Code stored by the last search button; the genre list compares it with the combined code
     * list to decide which onSetting argument gets the picked row id.
     */
    private String mSearchType;

    /**
     * Reused across genre dialogs: showGerneDialog clears and refills it from the latest category
     * result each time.
     */
    private ArrayList<CategoryListViewItem> mCategoryListViewItem = new ArrayList<>();
    private CategoryListViewAdapter mCategoryListViewAdapter;
    private NaviLocationData mNaviLocationData;


    public NearDialog(Activity context, NaviLocationData naviLocationData) {
        super(context);

        mContext = context;
        mNaviLocationData = naviLocationData;
        // Outside touches do not cancel the dialog, so it closes only through the close button,
        // the bottom layout or a successful search.
        setCanceledOnTouchOutside(false);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_near);
        // Anchors the window bottom-right and turns off dimming, with a transparent background so
        // only the inflated layout is drawn.
        getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 内部検索メニューの初期化
        mSearchSettingManager = new SearchSettingManager(context, null, mNearPopupHandler);

        mScrollView = (ScrollView) findViewById(R.id.scrollView);

        // 半径ボタンリスナー
        mRadiusButton = (Button) findViewById(R.id.radiusButton);
        // Every button shares one listener that dispatches by view identity. The listener field is
        // already set here because field initializers run before the constructor body.
        mRadiusButton.setOnClickListener(onClickListener);

        // 駅ボタンリスナー
        mStationButton = (ImageButton) findViewById(R.id.subwayButton);
        mStationButton.setOnClickListener(onClickListener);

        // バスボタンリスナー
        mBusButton = (ImageButton) findViewById(R.id.busButton);
        mBusButton.setOnClickListener(onClickListener);

        // 特典ボタンリスナー
        mBenefitButton = (ImageButton) findViewById(R.id.benefitButton);
        mBenefitButton.setOnClickListener(onClickListener);

        // 駐車場ボタンリスナー
        mParkingButton = (ImageButton) findViewById(R.id.parkingButton);
        mParkingButton.setOnClickListener(onClickListener);

        // ガソリンボタンリスナー
        mGasButton = (ImageButton) findViewById(R.id.gasButton);
        mGasButton.setOnClickListener(onClickListener);

        // コンビニボタンリスナー
        mConvenienceButton = (ImageButton) findViewById(R.id.convenienceButton);
        mConvenienceButton.setOnClickListener(onClickListener);

        // レストランボタンリスナー
        mDinerButton = (ImageButton) findViewById(R.id.dinerButton);
        mDinerButton.setOnClickListener(onClickListener);

        // 観光ボタンリスナー
        mLookButton = (ImageButton) findViewById(R.id.lookButton);
        mLookButton.setOnClickListener(onClickListener);

        // 買物ボタンリスナー
        mPurchaseButton = (ImageButton) findViewById(R.id.purchaseButton);
        mPurchaseButton.setOnClickListener(onClickListener);

        // 遊ボタンリスナー
        mPlayButton = (ImageButton) findViewById(R.id.playButton);
        mPlayButton.setOnClickListener(onClickListener);

        // 宿泊ボタンリスナー
        mHotelButton = (ImageButton) findViewById(R.id.hotelButton);
        mHotelButton.setOnClickListener(onClickListener);

        // 施設ボタンリスナー
        mFacilitiesButton = (ImageButton) findViewById(R.id.allButton);
        mFacilitiesButton.setOnClickListener(onClickListener);

        // ダイアログクローズボタンリスナー
        mCloseImageButton = (ImageButton) findViewById(R.id.closeImageButton);
        mCloseImageButton.setOnClickListener(onClickListener);

        // ダイアログクローズリスナー
        findViewById(R.id.near_dialog_bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the bottom layout has the same effect as the close button.
                dismiss();
            }
        });

        // Sizes the scroll view for the orientation at construction; mRadiusPopup is still null,
        // so nothing is forwarded yet.
        onScreenChange(mContext.getResources().getConfiguration().orientation);

        // Shows the default radius, formatted by MapUtil, before the user picks one.
        mRadiusButton.setText(MapUtil.getConvertDistance(mRadiusValue));

        ((TextView) findViewById(R.id.txtView_subway)).setShadowLayer(1f, 1f, 1f, Color.BLACK);
        ((TextView) findViewById(R.id.txtView_bus)).setShadowLayer(1f, 1f, 1f, Color.BLACK);
        ((TextView) findViewById(R.id.txtView_convenience)).setShadowLayer(1f, 1f, 1f, Color.BLACK);
        ((TextView) findViewById(R.id.txtView_enefit)).setShadowLayer(1f, 1f, 1f, Color.BLACK);
    }

    /**
     * Landscape caps the scroll view at half the display height so the button list scrolls instead
     * of overflowing; any other orientation lets it wrap its content. The constructor calls this
     * with the current orientation.
     */
    public void onScreenChange(int rotation) {
        if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
            WindowManager window = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = window.getDefaultDisplay();
            // Example: a display 1080 pixels high gives a 540-pixel scroll area.
            int height = display.getHeight() / 2;
            mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height));
        } else {
            mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // Keeps an open radius popup in step with the same orientation.
        if(mRadiusPopup != null) {
            mRadiusPopup.onScreenChange(rotation);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Each tap makes a fresh RadiusDialog, shows it, then marks the stored index as
            // chosen; the pick comes back as a RADIUS_CHANGE message.
            if (view == mRadiusButton) {
                mRadiusPopup = new RadiusDialog(mContext, mNearPopupHandler, 1);
                mRadiusPopup.show();
                mRadiusPopup.onChoiceChange(mRadiusIndex, true);

            } else if (view == mParkingButton) {
                // SETTING_TYPE_NEAR with the type code in the third argument and an empty fourth
                // argument requests a direct search; its result comes back as a SETTING_TYPE_NEAR
                // message.
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, "105", "", mRadiusValue);
                mSearchType = "105";

            } else if (view == mStationButton) {
                DLog.d(LOG_TAG,"[ 지도 - 주변검색 ] 역");
                mSearchType = "110";
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, mSearchType, "", mRadiusValue);

            } else if (view == mBusButton) {
                DLog.d(LOG_TAG,"[ 지도 - 주변검색 ] 버스");
                mSearchType = "111";
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, mSearchType, "", mRadiusValue);

            } else if (view == mBenefitButton) {
                // This button bypasses SearchSettingManager and the radius and opens
                // PJStoreSearchActivity directly. The projection picks the coordinate getters:
                // getIntLatitude and getIntLongitude for TOKYO, getTokyoLat and getTokyoLng
                // otherwise.
                Intent intent = new Intent(mContext, PJStoreSearchActivity.class);
                if (mNaviLocationData.getProjection() == Projection.TOKYO) {
                    intent.putExtra("latitude", mNaviLocationData.getIntLatitude());
                    intent.putExtra("longitude", mNaviLocationData.getIntLongitude());
                } else {
                    intent.putExtra("latitude", mNaviLocationData.getTokyoLat());
                    intent.putExtra("longitude", mNaviLocationData.getTokyoLng());
                }
                mContext.startActivity(intent);

            } else if (view == mGasButton) {
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, "106", "", mRadiusValue);
                mSearchType = "106";

            } else if (view == mConvenienceButton) {
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, "101", "", mRadiusValue);
                mSearchType = "101";

            } else if (view == mFacilitiesButton) {
                // SETTING_TYPE_CATEGORY asks for a genre list rather than a search; this button
                // passes "2" with a comma-separated code list, while the category buttons below
                // pass "1" with a single code. The reply arrives as a SETTING_TYPE_CATEGORY
                // message and opens the genre list.
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_CATEGORY, mNaviLocationData, String.valueOf(2), "107,108,206,104,105,106", mRadiusValue);
                mSearchType = "107,108,206,104,105,106";

            } else if (view == mLookButton) {
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_CATEGORY, mNaviLocationData, String.valueOf(1), "202", mRadiusValue);
                mSearchType = "202";

            } else if (view == mPurchaseButton) {
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_CATEGORY, mNaviLocationData, String.valueOf(1), "203", mRadiusValue);
                mSearchType = "203";

            } else if (view == mDinerButton) {
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_CATEGORY, mNaviLocationData, String.valueOf(1), "204", mRadiusValue);
                mSearchType = "204";

            } else if (view == mPlayButton) {
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_CATEGORY, mNaviLocationData, String.valueOf(1), "201", mRadiusValue);
                mSearchType = "201";

            } else if (view == mHotelButton) {
                mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_CATEGORY, mNaviLocationData, String.valueOf(1), "205", mRadiusValue);
                mSearchType = "205";

            } else if (view == mCloseImageButton) {
                // Dismisses without searching; a search already requested can still call back
                // through the handler.
                dismiss();
            }
        }
    };

    // 検索設定と距離選択の結果を受け取るハンドラ
    private class NearPopupHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message codes from SearchSettingManager and RadiusDialog share this switch, so the
            // three constants must differ or the switch will not compile.
            switch (msg.what) {
                // 検索結果
                case SearchSettingManager.SETTING_TYPE_NEAR: {
                    // Both outcomes are read from mSearchResultParam, which SearchSettingManager
                    // fills before sending this message; only the list's emptiness decides the
                    // branch.
                    if(mSearchSettingManager.mSearchResultParam.itemArrayList.size() != 0) {
                        //検索結果リスト画面へ遷移する。
                        Intent intent = new Intent(mContext, SearchResultActivity.class);
                        // CLEAR_TOP finishes activities above an existing SearchResultActivity in
                        // the task rather than stacking another one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("EXTRA_TYPE_PARAM", mSearchSettingManager.mSearchResultParam);
                        intent.putExtra("EXTRA_TYPE_CALL_PAGE", SearchResultActivity.CALL_PAGE_SEARCH);
                        intent.putExtra("EXTRA_FROM_MAP", true);
                        mContext.startActivity(intent);
                        // The dialog closes only when results exist; with no results it stays open
                        // so another category or radius can be tried.
                        dismiss();
                    }else{
                        // No results leave the dialog open and only show the shared no-result
                        // popup.
                        CommonPopupUtil.showNoNearSearchResultPopup(mContext);
                    }
                    break;
                }

                // カテゴリ選択ポップアップ
                case SearchSettingManager.SETTING_TYPE_CATEGORY: {
                    showGerneDialog();
                    break;
                }

                // 距離選択
                case RadiusDialog.RADIUS_CHANGE: {
                    // RadiusDialog packs the list index into arg1 and the radius value into arg2;
                    // the index is kept so the next radius popup preselects it.
                    mRadiusIndex = msg.arg1;
                    mRadiusValue = msg.arg2;
                    mRadiusButton.setText(MapUtil.getConvertDistance(mRadiusValue));
                    break;
                }
            }
        }
    }

    //ジャンルダイアログの表示
    public void showGerneDialog() {
        // Rebuilds the rows from the category result. Each entry must carry "id", "name" and
        // "check": a missing or non-numeric id makes parseInt throw, and any check other than "0"
        // marks the row checked.
        mCategoryListViewItem.clear();
        for(HashMap<String, String> item : mSearchSettingManager.mSearchResultParam.itemArrayList){
            mCategoryListViewItem.add(new CategoryListViewItem(1,
                    Integer.parseInt(item.get("id")),
                    item.get("name"),
                    "",
                    !item.get("check").equals("0")));
        }
        mCategoryListViewAdapter = new CategoryListViewAdapter(mContext, mCategoryListViewItem, mNearPopupHandler);
        // Checkboxes are hidden so each row acts as a single choice that starts a search.
        mCategoryListViewAdapter.setCheckBoxVisible(false);
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xffffffff));
        // Inflated with no parent, so the root's layout parameters come from the dialog's
        // setLayout below.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_listview, null);
        final TextView titleTextView = ((TextView) contentView.findViewById(R.id.titleTextView));
        titleTextView.setText(mContext.getResources().getString(R.string.search_near_title));

        ListView listView = ((ListView) contentView.findViewById(R.id.dialog_listview));
        listView.setDividerHeight(2);
        listView.setDivider(mContext.getResources().getDrawable(R.drawable.genre_dialog_list_divider, null));
        listView.setAdapter(mCategoryListViewAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For the combined list the picked row id becomes the type code itself. For a
                // single category the stored code stays the type and the row id goes into the
                // fourth argument. Either way the result returns as SETTING_TYPE_NEAR.
                if(mSearchType.equals("107,108,206,104,105,106")){
                    mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, String.valueOf(mCategoryListViewAdapter.getItem(position).getRowId()), "", mRadiusValue);
                }else{
                    mSearchSettingManager.onSetting(SearchSettingManager.SETTING_TYPE_NEAR, mNaviLocationData, mSearchType, String.valueOf(mCategoryListViewAdapter.getItem(position).getRowId()), mRadiusValue);
                }
                // Only the genre list closes here; NearDialog stays until the near result arrives.
                dialog.dismiss();
            }
        });

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        dialog.setContentView(contentView);
        // The list dialog takes two thirds of the screen width and half its height. Example: a
        // 1080 by 1920 screen gives 720 by 960.
        dialog.getWindow().setLayout((int) (width / 1.5f), height / 2);
        dialog.show();
    }
}
