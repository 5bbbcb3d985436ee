/*
 * Shows each list item as a single bold line of text. The text is String.valueOf of the item, and
 * rows are reused through a ViewHolder stored as the view tag.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;

public class STResultAdapter extends BaseAdapter {

    private final LayoutInflater layoutInflater;
    private final ArrayList<Object> arrayList;

    public STResultAdapter(Context context, ArrayList<Object> arrayList) {

        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {

        return (arrayList == null) ? 0 : arrayList.size();
    }

    @Override
    public Object getItem(int position) {

        return (arrayList == null) ? null : arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        ViewHolder vHolder;

        if (view == null) {

            // Passing the parent with false applies the list's layout parameters without attaching
            // the view; the ListView adds the view itself.
            view = layoutInflater.inflate(R.layout.item_service_time_search_result, parent, false);

            vHolder = new ViewHolder();
            vHolder.txtViewKeyword = (TextView) view.findViewById(R.id.txtView_text1);

            view.setTag(vHolder);
        }
        else {

            vHolder = (ViewHolder) view.getTag();
        }

        // String.valueOf renders a null item, or any item of a null list, as the text "null"
        // rather than throwing.
        final String keyword = String.valueOf(getItem(position));
        vHolder.txtViewKeyword.setText(keyword);
        // The bold typeface is set on every bind, so recycled rows always show it.
        vHolder.txtViewKeyword.setTypeface(null, Typeface.BOLD);

        return view;
    }

    class ViewHolder {

        TextView txtViewKeyword;
    }
}
