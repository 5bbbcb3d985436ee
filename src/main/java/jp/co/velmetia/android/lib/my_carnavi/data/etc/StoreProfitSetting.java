/*
 * Builds a dialog view that lists store categories from PJDataManager and lets the user check
 * them. The constructor inflates the layout and wires the item click listener, then calls
 * RequestSucceededItem. If the manager already holds a category list, that method unchecks every
 * item, binds an adapter and sizes the ListView to its rows. Otherwise it requests the list and
 * passes in a MainHandler, which calls RequestSucceededItem again on CATEGORY_RECV_COMPLETE.
 * mItems is shared by the binding code and the click listener.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.etc;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.CommonHandler;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.pj.PJStoreCategoryListAdapter;
import jp.co.velmetia.android.lib.my_carnavi.data.search.PJStoreCategoryItem;
import jp.co.velmetia.android.lib.my_carnavi.promotion.pj.PJDataManager;

/**
 * 店舗収益
 */
public class StoreProfitSetting {

    private LayoutInflater layoutInflater = null ;
    private View rootView = null ;
    private View view = null ;
    private Context mContext = null ;

    private PJStoreCategoryListAdapter StoreprofitListAdapter = null ;

    private Common mCommon = null ;

    private ListView mList = null;

    /**
     * The same list object is handed to the adapter, so check changes made in the click listener
     * show up after notifyDataSetChanged.
     */
    private ArrayList<PJStoreCategoryItem> mItems = null ;

    /**
     * コンストラクタ
     *
     * @param rootView rootView
     */
    public StoreProfitSetting( View rootView) {
        mContext = rootView.getContext() ;

        layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.rootView = rootView;
        view = layoutInflater.inflate(R.layout.dialog_setting_store_profit_info, null, false);

        mCommon = new Common();

        mList = (ListView)view.findViewById(R.id.storeProfitInfoListview);
        // onCategoryItemClickListener is a field initializer, so it is already non-null when the
        // constructor body runs.
        mList.setOnItemClickListener(onCategoryItemClickListener);

        // リスト作成
        mItems = PJDataManager.getInstance().getCategoryItemList() ;
        RequestSucceededItem();
    }

    /**
     * The handler is a static nested class holding only a WeakReference, so a pending message does
     * not keep this object reachable. If the object has been collected, the completion message is
     * ignored.
     */
    private static class MainHandler extends CommonHandler {

        private final WeakReference<StoreProfitSetting> mWeakProfitSetting ;

        private MainHandler( StoreProfitSetting profitSetting ) {
            mWeakProfitSetting = new WeakReference<>( profitSetting ) ;
        }

        @Override
        public void handleMessage ( final Message msg ) {

            StoreProfitSetting storeProfitSetting = mWeakProfitSetting.get();

            switch ( msg.what ) {
                case PJDataManager.CATEGORY_RECV_COMPLETE:
                    if (storeProfitSetting != null) {
                        storeProfitSetting.RequestSucceededItem();
                    }
                    break ;
            }
            // Every message, whether matched or not, is also passed to CommonHandler.
            super.handleMessage ( msg ) ;
        }
    }

    /**
     * リクエスト成功
     */
    public void RequestSucceededItem() {
        // リスト作成
        mItems = PJDataManager.getInstance().getCategoryItemList();
        if (mItems != null) {
            final String[] codeItems = new String[mItems.size()];
            int i = 0;
            for (PJStoreCategoryItem item : mItems) {
                // Each bind resets every item to unchecked, so selections made before a rebind are
                // lost.
                item.setChecked(false);
                codeItems[i] = item.getCatergoryCode();
                i++;
            }

            StoreprofitListAdapter = new PJStoreCategoryListAdapter(mContext, mItems);
            mList.setAdapter(StoreprofitListAdapter);
            //リスト内をタップしたとき、ScrollViewがタッチイベントを横取りするのを防ぐ
            mList.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (rootView != null) {
                        ((ScrollView) rootView.findViewById(R.id.contentTop)).requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            // Each row is measured with 0, meaning UNSPECIFIED in both dimensions, to get its
            // natural height.
            int totalHeight = 0;
            final int adapterCount = StoreprofitListAdapter.getCount();
            for (int size = 0; size < adapterCount; size++) {
                View listItem = StoreprofitListAdapter.getView(size, null, mList);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            //listviewのスクロール領域の調整
            ViewGroup.LayoutParams param = mList.getLayoutParams();
            // The height is the rows plus dividers between them. For example, 3 rows of 48 px with
            // a 1 px divider gives 144 + 2 = 146.
            param.height = totalHeight + (mList.getDividerHeight() * (StoreprofitListAdapter.getCount() - 1));
            mList.setLayoutParams(param);
            StoreprofitListAdapter.notifyDataSetInvalidated();

        } else {
            //PJカテゴリーリストを 取得
            PJDataManager.getInstance().requestPJCategoryItemList(new MainHandler(this), mContext);
        }

    }

    /**
     * カテゴリアイテムリストを選択したイベント
     */
    private AdapterView.OnItemClickListener onCategoryItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position indexes mItems directly, which holds because the adapter was built from
            // this same list.
            PJStoreCategoryItem item = mItems.get(position);

            // Choosing the "show all" row checks every other row but leaves its own state
            // unchanged and never unchecks anything. Any other row simply toggles its own check.
            if (item.isAllSearch()) {

                // 「すべて表示」を選択→「すべて表示」以外の項目をすべてON
                for (int i = 0; i < mItems.size(); i++) {
                    if (!mItems.get(i).isAllSearch()) {
                        mItems.get(i).setChecked(true);
                    }
                }
                StoreprofitListAdapter.notifyDataSetChanged();
            }else{
                if (item.isChecked()) {
                    item.setChecked(false);
                } else {
                    item.setChecked(true);
                }
                StoreprofitListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * @return the Dialog View
     */
    public View getView() {
        return view;
    }
}
