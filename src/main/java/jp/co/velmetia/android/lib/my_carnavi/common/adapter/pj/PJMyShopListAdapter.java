/*
 * Shows a user's saved shops as list rows and routes taps on each row to shop details, route
 * setting, deletion or the profit info tab. getView inflates a portrait or landscape row layout
 * according to mIsPortrait. It caches the row's views in a ViewHolder that records which
 * orientation it was built for. Each clickable view in a row gets its position as a string tag and
 * shares one listener, which parses the tag, fetches the store and picks the action by view id.
 * Icons come from the bitmap map taken from PJStoreImgManager when the adapter is built.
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
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreData;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreDetailActivity;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreImgManager;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJStoreSearchActivity;

public class PJMyShopListAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	
	private ArrayList<PJStoreData> mPJStoreSearchResultList;
	
	private Activity mActivity;
	
	/**
	 * Store icon bitmaps keyed by the store's icon name; a key with no entry gives null, and the
	 * icon button then shows no bitmap.
	 */
	private HashMap<String, Bitmap> mPjStoreImgMap;
	
	private boolean mIsPortrait = true;
	
	
	/**
	 * After a change, getView inflates a new row for any recycled view whose holder was built for
	 * the other orientation.
	 */
	public void setIsPortrait(boolean isPortrait) {
		mIsPortrait = isPortrait;
	}

	public PJMyShopListAdapter(Activity activity, ArrayList<PJStoreData> pjStoreSearchResultList) {
		mActivity = activity;
        mLayoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPJStoreSearchResultList = pjStoreSearchResultList;
        
        mPjStoreImgMap = PJStoreImgManager.getInstance().getPJStoreImgMap();
	}


    public int getCount () {
        return this.mPJStoreSearchResultList.size();
    }

    public Object getItem (int position) {
        return this.mPJStoreSearchResultList.get(position);
    }

    public long getItemId (int position) {
        return position;
    }
   
    public View getView (int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;

        // A recycled view is reused only if its holder matches the current orientation; otherwise
        // a fresh row with the right layout is inflated.
        if (view == null || !(((ViewHolder)view.getTag()).isPortrait == mIsPortrait)) {
            if (mIsPortrait ) {
            	view = mLayoutInflater.inflate(R.layout.listview_pj_myshop_item, parent, false);
			} else {
				view = mLayoutInflater.inflate(R.layout.listview_pj_myshop_item_land, parent, false);
			}
            
            holder = new ViewHolder();

            holder.storeInfoLayout = (LinearLayout)view.findViewById(R.id.pj_store_info_layout);
            holder.iconImageBtn = (ImageButton)view.findViewById(R.id.pj_store_icon_btn);
            holder.nameTextView = (TextView)view.findViewById(R.id.pj_store_name_textview);
            holder.addressTextView = (TextView)view.findViewById(R.id.pj_store_address_textview);
            holder.telTextView = (TextView)view.findViewById(R.id.pj_store_tel_textview);
            holder.distanceTextView = (TextView)view.findViewById(R.id.pj_store_distance_textview);
            holder.destinationBtn = (ImageButton)view.findViewById(R.id.pj_set_destination_btn);
            holder.deleteBtn = (ImageButton)view.findViewById(R.id.pj_del_myshop_btn);
            holder.profitInfoBtn = (ImageButton)view.findViewById(R.id.pj_profit_info_btn);
            
            // The same listener serves all four clickable views and tells them apart by view id.
            holder.storeInfoLayout.setOnClickListener(mBtnOnClickListener);
            holder.destinationBtn.setOnClickListener(mBtnOnClickListener);
            holder.deleteBtn.setOnClickListener(mBtnOnClickListener);
            holder.profitInfoBtn.setOnClickListener(mBtnOnClickListener);
            holder.isPortrait = mIsPortrait;
            
            holder.txtViewProfitInfo =  (TextView)view.findViewById(R.id.txtView_profit_info);
            
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }

        PJStoreData storeData = mPJStoreSearchResultList.get(position);
        //アイコン
        holder.iconImageBtn.setImageBitmap(mPjStoreImgMap.get(storeData.getStoreIcon()));
        //名称
        holder.nameTextView.setText(storeData.getStoreName());
        //住所
        holder.addressTextView.setText(storeData.getAddress());
        //距離
        holder.distanceTextView.setText(MapUtil.getConvertDistance(storeData.getDistance()));
        //TEL
        holder.telTextView.setText(mActivity.getResources().getString(R.string.tel_mark)
        		+ storeData.getTel());
        
        // The position is stored as a string on each clickable view because the shared listener
        // reads it back with Integer.parseInt to find the store. It is reset on every bind since
        // rows are recycled.
        holder.storeInfoLayout.setTag(position + "");
        holder.destinationBtn.setTag(position + "");
        holder.deleteBtn.setTag(position + "");
        holder.profitInfoBtn.setTag(position + "");
        
        // Stores with news get the profit info button enabled, with the active background and icon
        // and light gray text. Other stores get it disabled, with the dimmed variants.
        if(storeData.isNews()){
        	holder.profitInfoBtn.setBackgroundResource(R.drawable.quick_search_big_bg_sel);
        	holder.profitInfoBtn.setEnabled(true);
        	holder.txtViewProfitInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.profit_info_icon, 0, 0, 0);
        	holder.txtViewProfitInfo.setTextColor(getActivity().getResources().getColor(R.color.font_light_gray));
        	
        }else{
        	holder.profitInfoBtn.setBackgroundResource(R.drawable.search_big_bg_d);
        	holder.profitInfoBtn.setEnabled(false);
        	holder.txtViewProfitInfo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.profit_info_icon_d, 0, 0, 0);
        	holder.txtViewProfitInfo.setTextColor(getActivity().getResources().getColor(R.color.cbcbcb));
        }

        return view;
    }
     
    /**
     * アクティビティ取得
     */
    private Activity getActivity() {
        return mActivity;
    }

    /***
     * ViewHolder
     *
     */
    private static class ViewHolder {
        /** お店詳細情報枠レイアウト */
        LinearLayout storeInfoLayout = null;
        /** アイコンボタン */
        ImageButton iconImageBtn = null;
        /** 名称テキスト */
        TextView nameTextView = null;
        /** 住所テキスト */
        TextView addressTextView = null;
        /** 距離テキスト */
        TextView distanceTextView = null;
        /** 電話リンク */
        TextView telTextView = null;
        /** 目的地設定ボタン */
        ImageButton destinationBtn = null;
        /** 削除ボタン */
        ImageButton deleteBtn = null;
        /** 優待情報ボタン */
        ImageButton profitInfoBtn = null;
        /**優待情報*/
        TextView txtViewProfitInfo;
        
        /**
         * The orientation this holder's layout was inflated for, compared with mIsPortrait when a
         * view is recycled.
         */
        boolean isPortrait = true; 
    }
    
    /**
     * クリックリスナ
     */
    private View.OnClickListener mBtnOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick (View view) {

            // The tag must be the position string set in getView.
            String itemIndexStr = (String)view.getTag();
            int itemIndex = Integer.parseInt(itemIndexStr);
            
            final PJStoreData storeData = mPJStoreSearchResultList.get(itemIndex);

            // The delete button asks the host activity, cast to PJStoreSearchActivity, to show its
            // delete popup, so that button needs that activity as host.
            int id = view.getId();
        
            if (R.id.pj_store_info_layout == id) {
                // Opens the store detail screen with TAB_MODE 1, while the profit info button
                // sends TAB_MODE 2. Both pass the store and flag that they came from the my-shop
                // list.
                Intent intent = new Intent(mActivity, PJStoreDetailActivity.class);
                intent.putExtra("STORE_DATA", storeData);
                intent.putExtra("TAB_MODE", 1);
                intent.putExtra("IS_FROM_MYSHOP_LIST", true);
                mActivity.startActivity(intent);
            } else if (R.id.pj_set_destination_btn == id) {
            	//ユーザーは有料ユーザーかどうかを判断する
                if(GlobalConfig.NaviVersionSpecificIsPaidUser()){
                	
                	// Only paid users get a route; others see the login popup. Coordinates are
                	// stored as integers scaled by 10^7, e.g. 1397000000 becomes 139.7 degrees,
                	// and are tagged with Tokyo projection below.
                	double longitude = storeData.getTokyoLongitude() / 1E07;
    				double latitude = storeData.getTokyoLatitude() / 1E07;
    				
    				NaviLocationData locationData = new NaviLocationData(storeData
    						.getStoreName(), latitude, longitude);
    				locationData.setAddress(storeData.getAddress());
    				locationData.setIsNews(storeData.isNews());
    				locationData.setProjection(Projection.TOKYO);
    				
    				Intent intent = new Intent(mActivity, RouteSettingViewActivity.class);
    				// CLEAR_TOP with SINGLE_TOP brings an existing route setting activity to the
    				// front and closes activities above it, instead of stacking a new one.
    				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
    						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
    				intent.putExtra("TYPE", 4);
    				intent.putExtra("DATA", locationData);
                	intent.putExtra("STORE_DATA", storeData);                	
                	mActivity.startActivity(intent);
                }else{
                	//login
                	GeneralSupportActivity.loginPopUp(mActivity);
                }
            } else if (R.id.pj_del_myshop_btn == id) {
                ((PJStoreSearchActivity)mActivity).showMyShopDelPopup(storeData);
            } else if (R.id.pj_profit_info_btn == id) {
                Intent intent = new Intent(mActivity, PJStoreDetailActivity.class);
                intent.putExtra("STORE_DATA", storeData);
                intent.putExtra("TAB_MODE", 2);
                intent.putExtra("IS_FROM_MYSHOP_LIST", true);
                mActivity.startActivity(intent);
            }
        }
    };

}
