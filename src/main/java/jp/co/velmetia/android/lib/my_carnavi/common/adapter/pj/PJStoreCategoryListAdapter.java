/*
 * Binds a list of store category items to rows. Each row shows the category name with either a
 * check mark for its checked state or, for the all-search entry, an arrow. No view holder is kept,
 * so child views are looked up on every bind.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.adapter.pj;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.search.PJStoreCategoryItem;

public class PJStoreCategoryListAdapter extends BaseAdapter{

	Context mContext;
	
	LayoutInflater mLayoutInflater;

	// カテゴリアイテムを格納する一覧
	private ArrayList<PJStoreCategoryItem> mCategoryItemList;
	
	/**
	 * コンストラクタ
	 * @param context
	 * @param categoryItemList
	 */
	public PJStoreCategoryListAdapter(Context context, ArrayList<PJStoreCategoryItem> categoryItemList) {
		mContext = context;
        mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCategoryItemList = categoryItemList;
	}

	public int getCount() {
		return mCategoryItemList.size();
	}

	public Object getItem(int position) {
		return mCategoryItemList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		
		if (view == null) {
			view = mLayoutInflater.inflate(R.layout.listview_category_item, parent, false);
			// The transparent background is set only when a row is first inflated; recycled rows
			// keep it.
			view.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
		}
		
		PJStoreCategoryItem categoryItem = mCategoryItemList.get(position);
		
		ImageView checkImageView = (ImageView)view.findViewById(R.id.check_imageview);
		TextView nameTextView = (TextView)view.findViewById(R.id.name_textview);
		ImageView arrowImageView = (ImageView)view.findViewById(R.id.arrow_imageview);
		
		// Checked items show the selected tick drawable, others the plain tick.
		checkImageView.setBackgroundResource(categoryItem.isChecked()?
				R.drawable.btn_tick_s : R.drawable.btn_tick );
		nameTextView.setText(categoryItem.getCatergoryName());
		nameTextView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
		
		  // The all-search item hides the check and shows the arrow, and every other item does the
		  // reverse. Both are set on each bind because rows are recycled.
		  if (mCategoryItemList.get(position).isAllSearch()) {
	            checkImageView.setVisibility(View.GONE);
	            arrowImageView.setVisibility(View.VISIBLE);
	        } else {
	            checkImageView.setVisibility(View.VISIBLE);
	            arrowImageView.setVisibility(View.GONE);
	        }
		return view;
	}

}
