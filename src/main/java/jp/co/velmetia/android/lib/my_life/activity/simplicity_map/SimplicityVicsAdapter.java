/*
 * Feeds a list of VICS display options to a list widget, one row per string. A radio button is
 * checked only on the row whose position equals the current VICS type. Rows are inflated once and
 * then reused through the ViewHolder stored in their tag.
 */
package jp.co.velmetia.android.lib.my_life.activity.simplicity_map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import jp.co.velmetia.android.lib.my_carnavi.R;

/**
 * VICSの表示を選択する催促のCustomAdapter
 */
public class SimplicityVicsAdapter extends BaseAdapter {
    /**
     * Array positions are compared directly with currentVicsType, so the order of this array must
     * follow the VICS type numbers.
     */
    private String[] vicsMenuData;  // VICS表示のコード一覧
    private Context context;
    private int currentVicsType;    // 現在設定中のVICS表示

    /**
     * コンストラクタ
     * @param data VICSメニューの種類
     * @param currentVicsType 現在設定中のVICSタイプ
     */
    public SimplicityVicsAdapter(String[] data, int currentVicsType) {
        // currentVicsType is fixed at construction, and no setter changes it, so marking a new
        // selection needs a new adapter.
        this.currentVicsType = currentVicsType;
        this.vicsMenuData = data;
    }

    @Override
    public int getCount() {
        // Reads the array directly, so the data passed to the constructor must not be null.
        return vicsMenuData.length;
    }

    @Override
    public Object getItem(int position) {
        return vicsMenuData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Viewの生成
        if (convertView == null) {
            if (inflater == null) {
                return null;
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_simplicity_vics, parent, false);
                holder.txt_content = (TextView) convertView.findViewById(R.id.txt_content);
                holder.btn_radio = (RadioButton) convertView.findViewById(R.id.btn_radio);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // チェック項目の設定
        if (position == currentVicsType) {
            holder.btn_radio.setChecked(true);
        } else {
            holder.btn_radio.setChecked(false);
        }
        holder.txt_content.setText(vicsMenuData[position]);

        return convertView;
    }

    /**
     * リストアイテムのViewHolder
     */
    private class ViewHolder {
        TextView txt_content;
        RadioButton btn_radio;
    }
}
