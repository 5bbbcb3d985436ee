/*
 * Binds a list of InfoIconItem entries to two kinds of list row: a header with text only, and a
 * body with an icon and text. The kind is chosen per item by its row type. getView inflates the
 * matching layout and caches its child views in a holder kept as the view's tag. It also stamps
 * the row type into the view's id, so a recycled view of the other kind is not bound by mistake.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.etc.InfoIconItem;

/**
 * 画像列を表示するためのカスタムアダプター
 */
public class InfoIconListViewAdapter extends BaseAdapter {
	/**
	 * These row type values are compared with InfoIconItem.getRowType() and are also written as
	 * the row view's id, so a recycled view's id tells which layout it holds.
	 */
	public static final int ROW_TYPE_HEADER = 0;
	public static final int ROW_TYPE_BODY = 1;

	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private ArrayList<InfoIconItem> mInfoIconItem; // こいつをこねこね回して getView にぶん投げる

	public InfoIconListViewAdapter(Context context, ArrayList<InfoIconItem> infoIconItem) {
		mContext = context;
		mInfoIconItem = infoIconItem;
		mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mInfoIconItem.size();
	}

	@Override
	public InfoIconItem getItem(int position) {
		return mInfoIconItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the item's own row number, not from its position in the list.
		return mInfoIconItem.get(position).getRowNo();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = mInfoIconItem.get(position).getRowType();

		switch(viewType) {
			case ROW_TYPE_HEADER: {
				// 再利用できるビューが無い場合のみ実行される
				if ((convertView == null) || (convertView.getId() != ROW_TYPE_HEADER)) {
					convertView = mLayoutInflater.inflate(R.layout.listview_info_icon_header,parent, false);
					HeaderHolder holder = new HeaderHolder();
					holder.textView = (TextView) convertView.findViewById(R.id.headerTextView);
					convertView.setTag(holder);
					convertView.setId(ROW_TYPE_HEADER);
				}

				// 要素の設定を行う
				HeaderHolder holder = (HeaderHolder) convertView.getTag();
				holder.textView.setText(mInfoIconItem.get(position).getValue());
				break;
			}

			case ROW_TYPE_BODY : {
				// 再利用できるビューが無い場合のみ実行される
				if ((convertView == null) || (convertView.getId() != ROW_TYPE_BODY)) {
					convertView = mLayoutInflater.inflate(R.layout.listview_info_icon_body,parent, false);
					BodyHolder holder = new BodyHolder();
					holder.imageView = (ImageView) convertView.findViewById(R.id.bodyImageView);
					holder.textView = (TextView) convertView.findViewById(R.id.bodyTextView);
					convertView.setTag(holder);
					convertView.setId(ROW_TYPE_BODY);
				}

				// 要素の設定を行う
				BodyHolder holder = (BodyHolder) convertView.getTag();
				// The icon is looked up by drawable name at run time; getIdentifier returns 0 when
				// no drawable has that name, and setBackgroundResource(0) then leaves the image
				// with no background.
				int id = mContext.getResources().getIdentifier(mInfoIconItem.get(position).getIcon(), "drawable", mContext.getPackageName());
				holder.imageView.setBackgroundResource(id);
				holder.textView.setText(mInfoIconItem.get(position).getValue());
				break;
			}
		}

		return convertView;
	}

	public static class HeaderHolder {
		public TextView textView;
	}

	public static class BodyHolder {
		public ImageView imageView;
		public TextView textView;
	}
}
