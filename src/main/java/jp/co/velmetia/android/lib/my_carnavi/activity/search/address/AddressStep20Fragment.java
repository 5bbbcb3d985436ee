/*
 * Lists the step-20 address choices from the shared AddressParam and forwards the tapped row to
 * the host activity. onAttach takes the host as the listener and onCreateView reads AddressParam
 * from it. onInitListView then sets up the adapter and listeners, and onDefaultDataReadListView
 * fills rows from step20ArrayList. A row tap reports step 30 through onStepChange, and a vertical
 * drag hides the soft keyboard.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.address;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.AddressListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressParam;

public class AddressStep20Fragment extends Fragment {

	/** 住所選択イベント取得リスナー */
	OnFragmentEventListener		mOnFragmentEventListener;

    /**
     * The host activity implements this; it supplies the shared AddressParam and is told the next
     * step number with the chosen code and value.
     */
    public interface OnFragmentEventListener {
    	AddressParam getAddressParam();
    	void onStepChange(int intoNo, String choiceCode, String choiceValue);
    }
    
	/** 住所リスト表示 */
	private ListView mListView;
	
	/** 住所リスト用アダプタ */
    private AddressListViewAdapter mAddressListViewAdapter;
    
	/** 住所渡しパラメータクラス */
	private AddressParam mAddressParam = null;
	
	/** リスト表示用アイテムクラス配列 */
	private ArrayList<AddressListViewItem> mAddressListViewItem = new ArrayList<AddressListViewItem>();

    @Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			// The listener is used in onCreateView without a null check, so the host activity must
			// implement OnFragmentEventListener.
			mOnFragmentEventListener = (OnFragmentEventListener)activity;
		} catch (ClassCastException e) {
			//「FragmentEventListener」インターフェースを実装していない場合
		}
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_address_type_1, container, false);

		// 住所渡しパラメータ読込
		mAddressParam = mOnFragmentEventListener.getAddressParam();

		// リストビュー初期化
		mListView = (ListView)view.findViewById(R.id.listView);
	    // The adapter created here must exist before onDefaultDataReadListView appends rows and
	    // calls notifyDataSetChanged.
	    onInitListView();	
	    
	    // 選択データ読込
	    onDefaultDataReadListView();
	    
		return view;		
	}

	/**
	 *  リストビュー初期化
	 *
	 * */
	private void onInitListView() {
	    
		// リストアダプタにリソースを定義
	    mAddressListViewItem.clear();
	    // Clearing matters when the view is recreated on the same fragment instance: the item
	    // field survives, and rows would otherwise be added again.
	    mAddressListViewAdapter  = new AddressListViewAdapter(getActivity(), mAddressListViewItem, null);
	    
	    // リストビューにリストアダプタを設定
		mListView.setAdapter(mAddressListViewAdapter);
	
		// アイテムのリスナーを設定
		mListView.setOnItemClickListener(onItemClickListener);
		
		// タッチイベント
		mListView.setOnTouchListener(onTouchListener);
		
	}

	/**
	 * 前回選択データ読込
	 *
	 * */
	private void onDefaultDataReadListView() {

	    // Entries are maps read by the keys code, value and order. A null list leaves the list
	    // empty, but the adapter is still notified.
	    if (mAddressParam.step20ArrayList != null) {
			for (int i = 0; i < mAddressParam.step20ArrayList.size(); i++) {
			    mAddressListViewItem.add(new AddressListViewItem(1, i,
			    		mAddressParam.step20ArrayList.get(i).get("code"),
			    		mAddressParam.step20ArrayList.get(i).get("value"),
			    		mAddressParam.step20ArrayList.get(i).get("value"),
			    		mAddressParam.step20ArrayList.get(i).get("order")));
			}
		}
		mAddressListViewAdapter.notifyDataSetChanged();
	}
	
	/** リストビュークリック　アイテムリスナー */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, 
	                            View view, 
	                            int position, 
	                            long id) {
			AddressListViewItem addressListViewItem = mAddressListViewAdapter.getItem(position);
			// A row with row type 0 does nothing; other rows advance to step 30 with their code
			// and value.
			if ( addressListViewItem.getRowType() != 0 ) {
				mOnFragmentEventListener.onStepChange(30, addressListViewItem.getDataId(), addressListViewItem.getDataValue());
			}
		}
	};

	/**
	 * Holds the Y of the last ACTION_DOWN so the following ACTION_MOVE events can measure the
	 * vertical drag.
	 */
	private float oldYvalue;

	/** タッチ　リスナー */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (event.getAction() == MotionEvent.ACTION_DOWN){
				oldYvalue = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// A drag of more than 50 pixels up or down from the down point hides the keyboard
				// if an input is accepting text; for example, down at 300 and move to 240 gives
				// 60.
				if ( Math.abs(oldYvalue - event.getY()) > 50) {
					if (inputMethodManager != null && inputMethodManager.isAcceptingText()) {
						inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
			// The event is not consumed, so normal list scrolling and item clicks still happen.
			return false;
		}
	};

}
