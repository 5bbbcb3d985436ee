/*
 * Binds a list of PJStoreData records to store rows, using either a portrait or a landscape row
 * layout, and sends taps on each row's detail area and buttons through one shared listener.
 * getView writes the row index as a string tag on every clickable view. The listener parses that
 * tag back to find the record, so the tags and the list must stay in step. Store icons come from
 * the bitmap map held by PJStoreImgManager. The register button is hidden only when the host is a
 * PjShopMapActivity; in every other case a tap on it casts the host to
 * PJStoreSearchResultActivity.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.adapter.pj;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.GeneralSupportActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.PjShopMapActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreDetailActivity;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreImgManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreSearchResultActivity;

/**
 * プロフィットキャンペーン　検索結果リストアダプタクラス
 *  周辺検索（カテゴリー指定）　ミニなび笑店検索結果リスト
 *  住所検索　ミニなび笑店検索結果リスト
 *
 */
public class PJStoreSearchResultListAdapter extends BaseAdapter {

    /**
     * Host activity, used as the Intent context and for resources, and checked in getView to
     * decide whether the register button shows.
     */
    protected Activity mActivity;

    /** ミニなび笑店検索結果リスト */
    protected ArrayList<PJStoreData> mPJStoreSearchResultList;

    /** Inflater */
    private LayoutInflater mLayoutInflater;

    /**
     * The orientation that newly inflated rows are built for; getView compares it with each
     * recycled row's holder.
     */
    private boolean mIsPortrait = true; // 縦画面・横画面の判断用変数

    /**
     * Icon bitmaps keyed by the store icon value; a key with no entry gives null, which clears the
     * row's icon image.
     */
    private HashMap<String, Bitmap> mPjStoreImgMap;

    /**
     * One listener shared by all rows; the clicked view's id chooses the action and its tag
     * chooses the record.
     */
    protected View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Tags are written as strings in getView, so row 3 carries "3", which parses back to 3
            // and indexes the current list.
            int pos = Integer.parseInt((String)view.getTag());

            PJStoreData pjStoreData = mPJStoreSearchResultList.get(pos);

            if(view.getId() == R.id.pj_store_info_layout) { // クチコミ・詳細ボタン
                // The detail screen opens on tab 1 and is told it came from a store list; the news
                // button below opens the same screen on tab 2.
                Intent intent = new Intent(mActivity, PJStoreDetailActivity.class);
                intent.putExtra("STORE_DATA", pjStoreData);
                intent.putExtra("TAB_MODE", 1);
                intent.putExtra("IS_FROM_MYSHOP_LIST", true);
                mActivity.startActivity(intent);

            } else if (view.getId() == R.id.pj_set_destination_btn) { // 目的地設定ボタン

                // naviManageにてしていない場合ログインポップアップ
                if (GlobalConfig.NaviVersionSpecificIsPaidUser()){

                // Coordinates are stored as integers scaled by 10^7, so a stored 1397000000
                // becomes 139.7 degrees; they are in the Tokyo datum, which is why
                // Projection.TOKYO is passed below.
                double lon = pjStoreData.getTokyoLongitude() / 1E07;
                double lat = pjStoreData.getTokyoLatitude() / 1E07;

                NaviLocationData naviLocationData = new NaviLocationData(pjStoreData.getStoreName(), lat, lon, Projection.TOKYO);
                naviLocationData.setAddress(pjStoreData.getAddress());
                // PJ専用（アイコン表示・ミニなび笑店情報表示のため）
                naviLocationData.setIsNews(pjStoreData.isNews());

                Intent intent = new Intent(mActivity, RouteSettingViewActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a route setting screen already in the task and
                // finishes the activities above it, rather than stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("TYPE", 4);
                intent.putExtra("DATA", naviLocationData);
                intent.putExtra("STORE_DATA", pjStoreData);
                mActivity.startActivity(intent);
                }else{
                    // Non-paid users get the login popup, and no route screen is started.
                    GeneralSupportActivity.loginPopUp(mActivity);
                }

            } else if (view.getId() == R.id.pj_register_myshop_btn) { // 登録ボタン
                ((PJStoreSearchResultActivity) mActivity).showMyShopRegPopup(pjStoreData);
            } else if (view.getId() == R.id.pj_profit_info_btn){ // 最新ニュースボタン
                Intent intent = new Intent(mActivity, PJStoreDetailActivity.class);
                intent.putExtra("STORE_DATA", pjStoreData);
                intent.putExtra("TAB_MODE", 2); // 最新ニュースのタブを選択しておく
                mActivity.startActivity(intent);

            }
        }

    };

    /**
     * コンストラクタ
     * @param activity アクティビティ
     * @param pjStoreSearchResultList プロフィットキャンペーン　検索結果リスト
     */
    public PJStoreSearchResultListAdapter(Activity activity, ArrayList<PJStoreData> pjStoreSearchResultList) {

        mActivity = activity;

        mLayoutInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The caller's list is kept by reference, so changeDataSet clears and refills that same
        // list object.
        mPJStoreSearchResultList = pjStoreSearchResultList;

        mPjStoreImgMap = PJStoreImgManager.getInstance().getPJStoreImgMap();

    }

    /**
     * Only records the flag. Rows on screen switch layout when getView next runs for them, because
     * each holder remembers the orientation it was inflated for.
     */
    public void setIsPortrait(boolean is_portrait){

        mIsPortrait = is_portrait;

    }

    @Override
    public int getCount() {
        return mPJStoreSearchResultList.size();
    }

    /**
     * Replaces the contents in place, then notifies the list view so that visible rows are bound
     * again.
     */
    public void changeDataSet(ArrayList<PJStoreData> pjStoreSearchResultList){

        mPJStoreSearchResultList.clear();
        mPJStoreSearchResultList.addAll(pjStoreSearchResultList);
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mPJStoreSearchResultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changeDataSet.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // 縦画面・横画面の場合わけ
        // 縦・横を変えた（holder情報を使い回さない）場合はinflateし直す
        if (convertView == null || ((ViewHolder)convertView.getTag()).isPortrait != mIsPortrait ) {

            // Portrait and landscape rows use separate layouts, and both must contain every id
            // looked up below.
            if (mIsPortrait) { // 縦画面の場合
                convertView = mLayoutInflater.inflate(R.layout.listview_pjstore_item, parent, false);
            } else {
                convertView = mLayoutInflater.inflate(R.layout.listview_pjstore_item_land, parent, false);
            }

            holder = new ViewHolder();
            holder.storeInfoLayout = (LinearLayout) convertView.findViewById(R.id.pj_store_info_layout);
            holder.iconImageBtn = (ImageButton) convertView.findViewById(R.id.pj_store_icon_btn);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.pj_store_name_textview);
            holder.addressTextView = (TextView) convertView.findViewById(R.id.pj_store_address_textview);
            holder.telTextView = (TextView) convertView.findViewById(R.id.pj_store_tel_textview);
            holder.distanceTextView = (TextView) convertView.findViewById(R.id.pj_store_distance_textview);
            holder.destinationBtn = (ImageButton)convertView.findViewById(R.id.pj_set_destination_btn);
            holder.myshopBtn = (ImageButton)convertView.findViewById(R.id.pj_register_myshop_btn);
            holder.profitInfoBtn= (ImageButton)convertView.findViewById(R.id.pj_profit_info_btn);

            // Listeners are attached once per inflated row; the record they act on comes from the
            // tags refreshed on every bind.
            holder.storeInfoLayout.setOnClickListener(mBtnOnClickListener);
            holder.destinationBtn.setOnClickListener(mBtnOnClickListener);
            holder.myshopBtn.setOnClickListener(mBtnOnClickListener);
            holder.profitInfoBtn.setOnClickListener(mBtnOnClickListener);

            // Stored so that a recycled row from the other orientation fails the check above and
            // is inflated again.
            holder.isPortrait = mIsPortrait;
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PJStoreData pjStoreData = mPJStoreSearchResultList.get(position);

        holder.iconImageBtn.setImageBitmap(mPjStoreImgMap.get(pjStoreData.getStoreIcon()));
        holder.nameTextView.setText(pjStoreData.getStoreName());
        holder.addressTextView.setText(pjStoreData.getAddress());
        holder.distanceTextView.setText(MapUtil.getConvertDistance(pjStoreData.getDistance()));
        // The phone number is shown with the tel_mark string resource in front of it.
        holder.telTextView.setText(String.format("%s%s", mActivity.getResources().getString(R.string.tel_mark), pjStoreData.getTel()));

        // Tags must be rewritten on every bind, because a recycled row may have shown another
        // position, and the listener relies on them.
        holder.storeInfoLayout.setTag("" + position);
        holder.destinationBtn.setTag("" + position);
        holder.myshopBtn.setTag("" + position); // 登録ボタン・ミニなび通知
        holder.profitInfoBtn.setTag("" + position);

        // Only stores with news get an enabled news button; other stores show the disabled
        // background, and the button ignores taps.
        if (pjStoreData.isNews()){
            holder.profitInfoBtn.setBackgroundResource(R.drawable.profit_info_sel);
            holder.profitInfoBtn.setEnabled(true);
        }else{
            holder.profitInfoBtn.setBackgroundResource(R.drawable.profit_info_btn_d);
            holder.profitInfoBtn.setEnabled(false);
        }
        // ミニなび笑店マップ画面においては登録ボタンを隠す
        if (mActivity instanceof PjShopMapActivity) {
            // On the shop map screen the register button is removed from the layout. Elsewhere it
            // is made visible again, since a recycled row may have had it hidden.
            holder.myshopBtn.setVisibility(View.GONE);
        } else {
            holder.myshopBtn.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Viewホルダ
     */
    private static class ViewHolder {
        LinearLayout storeInfoLayout = null;
        ImageButton iconImageBtn = null;
        TextView nameTextView = null;
        TextView addressTextView = null;
        TextView distanceTextView = null;
        TextView telTextView = null;
        ImageButton destinationBtn = null;
        ImageButton myshopBtn = null; // マイショップに登録ボタン・ミニなび通知
        ImageButton profitInfoBtn = null;
        /**
         * The orientation this row was inflated for; getView inflates again when it differs from
         * the adapter's current orientation.
         */
        boolean isPortrait = true; // 縦画面・横画面の判断用変数
    }
}
