/*
 * Supplies rows for an address group side index, and only items whose row type is 1 get a built
 * view. For each such item getView inflates a fresh layout, shows the item's text value, and shows
 * a faded indicator when the item is checked. For any other row type getView hands back the
 * convertView it was given, unchanged. Recycled views are never reused for type 1 rows.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.adapter.search;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressGroupListViewItem;

/**
 * 検索方法選択・住所検索・都道府県選択　リストアダプタクラス
 */
public class AddressGroupListViewAdapter extends BaseAdapter {

    LayoutInflater layoutInflater;
    Handler mHandler;


    ArrayList<AddressGroupListViewItem> addressGroupListViewItem;

    //コンストラクタ
    public AddressGroupListViewAdapter(Context context, ArrayList<AddressGroupListViewItem> addressGroupListViewItem, Handler handler) {
        //親クラスを呼び出す
        super();
        this.addressGroupListViewItem = addressGroupListViewItem;
        this.mHandler = handler;

        //インフレータを取得する
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    //アイテム数を返す
    @Override
    public int getCount() {
        return addressGroupListViewItem.size();
    }

    //インデックス番号でアイテムを返す
    @Override
    public AddressGroupListViewItem getItem(int position) {
        return addressGroupListViewItem.get(position);
    }

    //アイテムのIDを返す
    @Override
    public long getItemId(int position) {
        // Ids come from each item's own row id, not from its position.
        return addressGroupListViewItem.get(position).getRowId();
    }

    // getView()メソッド
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

            // 表示設定をアイテムインデックスにより変更（1行目のデータ表示）
            if (addressGroupListViewItem.get(position).getRowType() == 1) {
                // A new view is inflated on every call, so the indicator state and the text are
                // always set from scratch.
                convertView = layoutInflater.inflate(R.layout.layout_address_side_index, parent, false);
                ImageView indicatoer = (ImageView) convertView.findViewById(R.id.side_index_indicator);
                TextView textView = (TextView) convertView.findViewById(R.id.side_list_item);

                if (addressGroupListViewItem.get(position).isCheck()) {
                    // Checked rows show the indicator at 30% opacity; unchecked rows hide it and
                    // reset the opacity to full.
                    indicatoer.setVisibility(View.VISIBLE);
                    indicatoer.setAlpha(0.3f);
                } else {
                    indicatoer.setVisibility(View.GONE);
                    indicatoer.setAlpha(1.0f);
                }
                textView.setText(addressGroupListViewItem.get(position).getDataValue());
            }
        // For row types other than 1, this is the incoming convertView, which may be null or a
        // view bound to another position.
        return convertView;
    }
}
