package jp.co.velmetia.android.lib.my_carnavi.activity.map.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.PjShopMapActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreImgManager;

/**
 * 地元のお店（PJ店舗）一覧のアダプタ。
 * Rows use the search-result row layout (icon, name, address, tel, distance). Tapping a row or
 * its destination button opens route setting for that shop through
 * PjShopMapActivity.moveRouteSettingViewActivity.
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
        return convertView;
    }
}
