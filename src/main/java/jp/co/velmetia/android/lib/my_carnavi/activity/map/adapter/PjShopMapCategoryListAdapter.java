package jp.co.velmetia.android.lib.my_carnavi.activity.map.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.PjShopCouponActivity;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.PjShopMapActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreImgManager;

/**
 * 地元のお店（PJ店舗）一覧のアダプタ。
 * Rows use the search-result row layout (icon, name, address, tel, distance). Tapping a row or
 * its destination button opens route setting for that shop through
 * PjShopMapActivity.moveRouteSettingViewActivity; its coupon button (shown only here) opens the
 * shop's coupon screen, which also covers a shop that runs no coupon.
 */
public class PjShopMapCategoryListAdapter extends BaseAdapter {

    private final Context mContext;

    private final LayoutInflater mLayoutInflater;

    private final List<PJStoreData> mPjStoreDataList = new ArrayList<>();

    public PjShopMapCategoryListAdapter(Context context, List<PJStoreData> pjStoreDataList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        changeDataSet(pjStoreDataList);
    }

    /**
     * 表示データを差し替えて再描画する。The list is copied, so the caller may keep changing its own.
     */
    public void changeDataSet(List<PJStoreData> pjStoreDataList) {
        mPjStoreDataList.clear();
        if (pjStoreDataList != null) {
            mPjStoreDataList.addAll(pjStoreDataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPjStoreDataList.size();
    }

    @Override
    public PJStoreData getItem(int position) {
        return mPjStoreDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.listview_pjstore_item, parent, false);
        }
        final PJStoreData storeData = mPjStoreDataList.get(position);

        ImageButton iconImageBtn = (ImageButton) convertView.findViewById(R.id.pj_store_icon_btn);
        iconImageBtn.setImageBitmap(PJStoreImgManager.getInstance().getPJStoreImgMap().get(storeData.getStoreIcon()));
        ((TextView) convertView.findViewById(R.id.pj_store_name_textview)).setText(storeData.getStoreName());
        ((TextView) convertView.findViewById(R.id.pj_store_address_textview)).setText(storeData.getAddress());
        ((TextView) convertView.findViewById(R.id.pj_store_tel_textview)).setText(
                mContext.getString(R.string.tel_mark) + storeData.getTel());
        ((TextView) convertView.findViewById(R.id.pj_store_distance_textview)).setText(
                MapUtil.getConvertDistance(storeData.getDistance()));

        View.OnClickListener moveListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof PjShopMapActivity) {
                    ((PjShopMapActivity) mContext).moveRouteSettingViewActivity(storeData);
                }
            }
        };
        ((LinearLayout) convertView.findViewById(R.id.pj_store_info_layout)).setOnClickListener(moveListener);
        convertView.findViewById(R.id.pj_set_destination_btn).setOnClickListener(moveListener);

        // ミニなび笑店マップ画面では登録・最新ニュースボタンの代わりにクーポンボタンを出す
        convertView.findViewById(R.id.pj_register_myshop_btn).setVisibility(View.GONE);
        convertView.findViewById(R.id.pj_profit_info_btn).setVisibility(View.GONE);
        View couponBtn = convertView.findViewById(R.id.btn_storeCoupon);
        couponBtn.setVisibility(View.VISIBLE);
        couponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleTrackerProc.SendEventPjShop(v.getContext(), v, false, null);
                Intent intent = new Intent(mContext, PjShopCouponActivity.class);
                intent.putExtra(GlobalValue.EXTRA_PJ_STORE, storeData);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
}
