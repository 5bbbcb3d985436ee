/*
 * Lists POI groups by name with a group icon, hiding the row at position 5 while keeping the
 * alternating background colours continuous around it. A row view's tag tells its kind: the hidden
 * placeholder has no tag, and a real row carries a ViewHolder. getView rebuilds a recycled view
 * whenever its kind does not match the row. The list may be null, in which case the adapter
 * reports no rows.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.etc.POI;

public class PoiGroupViewAdapter extends BaseAdapter {
    LayoutInflater layoutInflater = null;
    /**
     * Subclasses such as PoiGroupItemViewAdapter also read this list directly.
     */
    ArrayList<POI> arrayList = null;
    Context context;

    public PoiGroupViewAdapter(Context context, ArrayList<POI> arrayList) {
        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList = arrayList;
    }

    //データ数を返す.
    @Override
    public int getCount() {
        return arrayList == null ? 0 : arrayList.size();
    }

    //指定した位置のデータを返す.
    @Override
    public POI getItem(int position) {
        return arrayList == null ? null : arrayList.get(position);
    }

    //指定した位置のIDを返す.
    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an item's id changes if items before it are added or removed.
        return position;
    }

    class ViewHolder {
        public TextView txtView;
        public CheckBox checkBox;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        // 6番目の行は表示しない(タグ無しの空ビューを返す).
        if (position == 5) {
            // Any view carrying a ViewHolder is swapped for a bare View, so a full row layout is
            // never reused for the hidden slot.
            if (itemView == null || itemView.getTag() != null) {
                itemView = new View(context);
                itemView.setTag(null);
            }

            itemView.setVisibility(View.GONE);
            return itemView;
        }

        ViewHolder holder;
        // A tagless view here is a recycled placeholder from position 5, so it cannot be bound and
        // a full row is inflated instead.
        if (itemView == null || itemView.getTag() == null) {
            holder = new ViewHolder();

            itemView = layoutInflater.inflate(R.layout.listview_item_row_style1_optimization, null);
            holder.txtView = (TextView) itemView.findViewById(R.id.txtView_text1);
            // チェックボックスは使わないので隠す
            itemView.findViewById(R.id.checkbox).setVisibility(View.GONE);

            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }
        POI poi = getItem(position);

        if (poi != null) {
            // 非表示の行を除いた位置で背景色を交互に切り替える
            if (position > 5) {
                // Shifts rows after the hidden one down by one so the colours keep alternating:
                // rows 4, 6 and 7 become 4, 5 and 6, giving gray, plain, gray.
                position--;
            }

            if (position % 2 == 0) {
                itemView.setBackgroundResource(R.drawable.listview_selector_gray);
            } else {
                itemView.setBackgroundResource(R.drawable.listview_selector);
            }

            holder.txtView.setText(poi.groupName);
            // A null drawable from getIconDrawable clears any icon left on a recycled row.
            holder.txtView.setCompoundDrawablesWithIntrinsicBounds(getIconDrawable(poi.indexSub), null, null, null);
        }
        return itemView;
    }

    /**
     * Maps the group's indexSub, in steps of 100 from 100 to 1000, to a group icon; any other
     * value gives null, so the row shows no icon.
     */
    private Drawable getIconDrawable(int indexSub) {
        if(indexSub == 100) {
            return ContextCompat.getDrawable(context, R.drawable.b_40);
        } else if (indexSub == 200) {
            return ContextCompat.getDrawable(context, R.drawable.b_52);
        } else if (indexSub == 300) {
            return ContextCompat.getDrawable(context, R.drawable.b_59);
        } else if (indexSub == 400) {
            return ContextCompat.getDrawable(context, R.drawable.b_64);
        } else if (indexSub == 500) {
            return ContextCompat.getDrawable(context, R.drawable.b_6);
        } else if (indexSub == 600) {
            return ContextCompat.getDrawable(context, R.drawable.b_250);
        } else if (indexSub == 700) {
            return ContextCompat.getDrawable(context, R.drawable.a_255);
        } else if (indexSub == 800) {
            return ContextCompat.getDrawable(context, R.drawable.b_82);
        } else if (indexSub == 900) {
            return ContextCompat.getDrawable(context, R.drawable.b_20);
        } else if (indexSub == 1000) {
            return ContextCompat.getDrawable(context, R.drawable.b_86);
        } else {
            return null;
        }
    }
}
