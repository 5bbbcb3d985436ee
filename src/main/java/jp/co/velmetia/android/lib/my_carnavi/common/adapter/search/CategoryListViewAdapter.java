/*
 * Builds category selection rows with a check button, inflating a new row for each item whose row
 * type is 1. For other row types it returns the incoming convertView unchanged. The button's
 * background shows whether the item is checked. A tap only posts a HANDLER_LISTVIEW_CHECK message
 * carrying the row position to the supplied Handler, so the Handler's owner must change the item
 * and refresh the list. Check buttons are hidden unless setCheckBoxVisible(true) was called before
 * the rows are built.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.adapter.search;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.data.search.CategoryListViewItem;

/**
 * カテゴリー選択リストアダプタクラス
 */
public class CategoryListViewAdapter extends BaseAdapter{

    Context mContext;
    Handler mHandler;
    LayoutInflater mLayoutInflater;
    /**
     * False by default; getView reads it each time a row is built.
     */
    boolean isVisibleCheckBox;

    ArrayList<CategoryListViewItem> mCategoryListViewItem;

    public CategoryListViewAdapter(Context context, ArrayList<CategoryListViewItem> categoryListViewItem, Handler handler) {
        this.mContext = context;
        this.mCategoryListViewItem = categoryListViewItem;
        this.mHandler = handler;

        this.mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        isVisibleCheckBox = false;
    }

    /**
     * チェックボックス表示状態をセットする
     * @param isVisible チェックボックス表示状態(true：表示・false：非表示)
     */
    public void setCheckBoxVisible(boolean isVisible) {
        // Affects only rows built after this call, since getView reads the flag when it inflates a
        // row.
        this.isVisibleCheckBox = isVisible;
    }

    @Override
    public int getCount() {
        return mCategoryListViewItem.size();
    }

    @Override
    public CategoryListViewItem getItem(int position) {
        return mCategoryListViewItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mCategoryListViewItem.get(position).getRowId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 表示設定をアイテムインデックスにより変更（1行目のデータ表示）
        if (mCategoryListViewItem.get(position).getRowType() == 1) {
            convertView = mLayoutInflater.inflate(R.layout.listview_search_category, parent, false);

        // 交互色もつける
            if ((position % 2) == 1) {
                // Odd positions use the plain selector and even positions the gray one, so rows 0
                // and 2 are gray.
                convertView.setBackgroundResource(R.drawable.listview_selector);
            } else {
                convertView.setBackgroundResource(R.drawable.listview_selector_gray);
            }

            // チェックボックス
            Button checkButton = (Button)convertView.findViewById(R.id.checkButton);
            if(mCategoryListViewItem.get(position).isCheck()) {
                // btn_tick_s marks a checked item and btn_tick an unchecked one.
                checkButton.setBackgroundResource(R.drawable.btn_tick_s);
            } else {
                checkButton.setBackgroundResource(R.drawable.btn_tick);
            }

            // データ表示
            TextView dataTextView = (TextView) convertView.findViewById(R.id.textView);
            dataTextView.setText(mCategoryListViewItem.get(position).getName());
            
            // チェックボタンタップ時のイベントを定義
            checkButton.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // メインUIスレッドに、ListView操作をさせるメッセージを送信
                    mHandler.obtainMessage(GlobalConfig.HANDLER_LISTVIEW_CHECK, Integer.valueOf(position)).sendToTarget();
                }
            });

            if(!isVisibleCheckBox) {
                // Hiding is the only change made here; when the flag is true, the button keeps the
                // visibility given by the layout.
                checkButton.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
