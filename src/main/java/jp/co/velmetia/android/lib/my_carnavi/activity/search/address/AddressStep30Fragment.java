/*
 * Shows the step-30 address choices as a main list beside an index list of group headings and
 * passes the tapped row to the host. Rows come from AddressParam.step30ArrayList, which in input
 * mode is first rebuilt from getArrayList. onGroupDataReadListView then makes one index entry for
 * each run of rows sharing a group code and, if any exist, fills the main list. Touching the
 * index, or a message with what 93, jumps the main list to a group's first row, while the scroll
 * listener checks the index entries whose groups are on screen. A row tap reports step 40.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.address;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.AddressGroupListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.AddressListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressGroupListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressParam;

public class AddressStep30Fragment extends Fragment {

	/** ハンドラー */
	private AddressStep30Handler mAddressStep30Handler = new AddressStep30Handler();
	
	/** 住所選択イベント取得リスナー */
	OnFragmentEventListener	mOnFragmentEventListener;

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
	/**
	 * Index entries, each holding the main-list position of its group's first row. They are built
	 * in one forward pass, so positions ascend, which the touch mapping and scroll listener rely
	 * on.
	 */
	private ArrayList<AddressGroupListViewItem> mAddressGroupListViewItem = new ArrayList<AddressGroupListViewItem>();
	
	/** インデックスリスト用アダプタ */
    private AddressGroupListViewAdapter mAddressGroupListViewAdapter;
    
	/** インデックスリスト表示 */
	private ListView mGroupListView;
	
    @Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		try {
			mOnFragmentEventListener = (OnFragmentEventListener)activity;
		} catch (ClassCastException e) {
			//「FragmentEventListener」インターフェースを実装していない場合
		}
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_address_type_2, container, false);

		// 住所渡しパラメータ読込
		mAddressParam = mOnFragmentEventListener.getAddressParam();

		// リストビュー初期化
		mListView = (ListView)view.findViewById(R.id.listView);
		mGroupListView = (ListView)view.findViewById(R.id.groupListView);
	    onInitListView();	
	    
	    // Select mode shows the existing step30ArrayList. Otherwise the list is rebuilt from the
	    // hand-input list only when the move step is step 30, and shown as is for any other step.
	    if (mAddressParam.getMoveMode() == AddressMainActivity.ADDRESS_MODE_SELECT) {
	    	// 移動モードが1の場合は選択データを表示する
	    	onGroupDataReadListView();
	    	
	    } else {
	    	if (mAddressParam.getMoveStepNo() == AddressMainActivity.TYPE_ADDRESS_STEP_30) {
			    // 住所手入力データ読込
			    onInitListViewModeInput();
	    	} else {
		    	// 選択データを表示する
		    	onGroupDataReadListView();
	    	}
	    }
	    
		return view;		
	}

	/**
	 *  リストビュー初期化
	 *
	 * */
	private void onInitListView() {
	    
		// リストアダプタにリソースを定義
	    mAddressListViewAdapter  = new AddressListViewAdapter(getActivity(), mAddressListViewItem, null);
	    
	    // リストビューにリストアダプタを設定
		mListView.setAdapter(mAddressListViewAdapter);
	
		// アイテムのリスナーを設定
		mListView.setOnItemClickListener(onItemClickListener);
		
		// グループリストアダプタにリソースを定義
		mAddressGroupListViewAdapter  = new AddressGroupListViewAdapter(getActivity(), mAddressGroupListViewItem, mAddressStep30Handler);
		
		// グループリストビューにリストアダプタを設定
		mGroupListView.setAdapter(mAddressGroupListViewAdapter);
		
		mGroupListView.setOnTouchListener(indexTouchListner);
		
		// タッチイベント
		mListView.setOnTouchListener(onTouchListener);
		
		// スクロールイベント
		mListView.setOnScrollListener(scrollListener);
	}

	/**
	 * 前回選択データ読込
	 *
	 * */
	private void onGroupDataReadListView() {

		String chkCode = "";
		mAddressGroupListViewItem.clear();
	    
	    if (mAddressParam.step30ArrayList != null) {
			for (int i = 0; i < mAddressParam.step30ArrayList.size(); i++) {
				//インデックスリスト表示項目設定
				if (mAddressParam.step30ArrayList.get(i).get("choiceGroupCode") != null) {
					// A new index entry starts whenever the group code differs from the previous
					// row's. For example, codes A, A, B, A give entries at rows 0, 2 and 3, so
					// repeats that are not adjacent get separate entries.
					if (!mAddressParam.step30ArrayList.get(i).get("choiceGroupCode").equals(chkCode)) {
						mAddressGroupListViewItem.add(new AddressGroupListViewItem(1, i,
								mAddressParam.step30ArrayList.get(i).get("choiceGroupCode"),
								mAddressParam.step30ArrayList.get(i).get("choiceGroupValue")));
					}
				}
				// This is also set for a null group code, so a null row breaks a run and the next
				// coded row opens a new entry.
				chkCode = mAddressParam.step30ArrayList.get(i).get("choiceGroupCode");
			}
		}
		mAddressGroupListViewAdapter.notifyDataSetChanged();

		// The main list is refilled only when at least one group exists. That also guarantees that
		// step30ArrayList is non-null for onDataReadListView.
		if (mAddressGroupListViewItem != null && mAddressGroupListViewItem.size() > 0) {
			onDataReadListView();
		}
	}
	
	/**
	 * 前回選択データ読込
	 *
	 * */
	private void onDataReadListView() {
	    
		mAddressListViewItem.clear();
	    for (int i = 0; i < mAddressParam.step30ArrayList.size(); i++) {
    		String nameValue = "";
    		// In input mode the shown name is topValue followed by value; otherwise it is value
    		// alone.
    		if (mAddressParam.getMoveMode() != AddressMainActivity.ADDRESS_MODE_SELECT && mAddressParam.getMoveStepNo() == AddressMainActivity.TYPE_ADDRESS_STEP_30) {
    			nameValue = mAddressParam.step30ArrayList.get(i).get("topValue") + mAddressParam.step30ArrayList.get(i).get("value");
    		} else {
    			nameValue = mAddressParam.step30ArrayList.get(i).get("value");
    		}
    		
		    mAddressListViewItem.add(new AddressListViewItem(1, i,
		    		mAddressParam.step30ArrayList.get(i).get("code"),
		    		nameValue,
		    		mAddressParam.step30ArrayList.get(i).get("value"),"" ));
		}
	    mAddressListViewAdapter.notifyDataSetChanged();

	}
	
	/**
	 * 手入力データ読込
	 *
	 * */
	private void onInitListViewModeInput() {
	    
		if (mAddressParam.getArrayList() != null) {
		
			// The list is cleared and refilled in place on the shared AddressParam, so later
			// readers see the converted rows. It must already be non-null here.
			mAddressParam.step30ArrayList.clear();
			for (int i = 0; i < mAddressParam.getArrayList().size(); i++) {
				// The hand-input keys changeName, id, name, indexId and indexCher become topValue,
				// code, value, choiceGroupCode and choiceGroupValue; topCode and groupValue stay
				// empty.
				HashMap<String,String> addMap = new HashMap<String,String>();
				addMap.put("topCode", "");
				addMap.put("topValue", mAddressParam.getArrayList().get(i).get("changeName"));
				addMap.put("code", mAddressParam.getArrayList().get(i).get("id"));
				addMap.put("value", mAddressParam.getArrayList().get(i).get("name"));
				addMap.put("groupValue", "");
				addMap.put("choiceGroupCode", mAddressParam.getArrayList().get(i).get("indexId"));
				addMap.put("choiceGroupValue", mAddressParam.getArrayList().get(i).get("indexCher"));
				mAddressParam.step30ArrayList.add(addMap);
			}
			// 前回選択データ読込
			onGroupDataReadListView();
		}

	}

	/**
	 * ハンドラー処理
	 *
	 */
	class AddressStep30Handler extends Handler {
		/**
		 * ハンドラー
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// インデックスがタッチされた場合
			case 93:
				// obj carries the index position as text. The main list jumps to that group's
				// first row, and only that entry is left checked.
				int ix = Integer.parseInt(msg.obj.toString());
				mListView.setSelection(mAddressGroupListViewItem.get(ix).getRowId());
				for (int i = 0; i < mAddressGroupListViewItem.size(); i++) {
					if (ix == i) {
						mAddressGroupListViewItem.get(i).setCheck(true);
					} else {
						mAddressGroupListViewItem.get(i).setCheck(false);
					}
				}
				mAddressGroupListViewAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/** タッチ　リスナー */
	View.OnTouchListener indexTouchListner = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// With no entries there is nothing to map to, and h below would divide by zero.
			if (mAddressGroupListViewItem.isEmpty()) {
				return false;
			}
			// The view height is split evenly among the entries. With height 400 and 8 entries, h
			// is 50, so y 120 gives 2.4 and picks entry 2. A y/h at or below 0 picks the first
			// entry, and 8 or more picks the last.
			double h = (v.getBottom() - v.getTop()) / (double)mAddressGroupListViewItem.size();
			if ((event.getY() / h) <= 0) {
				mListView.setSelection(mAddressGroupListViewItem.get(0).getRowId());
				
			} else if ((event.getY() / h) >= mAddressGroupListViewItem.size()) {
				mListView.setSelection(mAddressGroupListViewItem.get(mAddressGroupListViewItem.size() - 1).getRowId());
				
			} else {
				mListView.setSelection(mAddressGroupListViewItem.get((int)(event.getY() / h)).getRowId());
				
			}
			return false;
		}
	};
	
	/** リストビュークリック　アイテムリスナー */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, 
	                            View view, 
	                            int position, 
	                            long id) {
			// No row-type check is made here, so every tap reports step 40 with the row's code and
			// value.
			mOnFragmentEventListener.onStepChange(40, mAddressListViewAdapter.getItem(position).getDataId(), mAddressListViewAdapter.getItem(position).getDataValue());
		}
	};

	private float oldYvalue;

	/** タッチ　リスナー */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (event.getAction() == MotionEvent.ACTION_DOWN){
				oldYvalue = event.getY();
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// This uses the same 50-pixel vertical drag rule to hide an active keyboard.
				if ( Math.abs(oldYvalue - event.getY()) > 50) {
					if (inputMethodManager != null && inputMethodManager.isAcceptingText()) {
						inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
			return false;
		}
	};

	/** スクロール リスナー */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
			boolean isUpdate = false;
			// This is the last visible row position; with no visible rows it is one less than
			// firstVisibleItem.
			int endItem = firstVisibleItem + visibleItemCount -1;
			int startItem = -1;
			// The loop finds the entry whose span, from its own row up to the next entry's row,
			// contains firstVisibleItem, and clears checks on the entries passed before it.
			for (int i = 0; i < mAddressGroupListViewItem.size() - 1; i++) {
				AddressGroupListViewItem item1 = mAddressGroupListViewItem.get(i);
				AddressGroupListViewItem item2 = mAddressGroupListViewItem.get(i + 1);
				if (item1.getRowId() <= firstVisibleItem && firstVisibleItem < item2.getRowId()) {
					startItem = i;
					break;
				}
				if (item1.isCheck()) {
					item1.setCheck(false);
					isUpdate = true;
				}
			}
			// The last entry has no following entry, so it is chosen when its row is at or before
			// the first visible row.
			if (startItem == -1 && !mAddressGroupListViewItem.isEmpty()
					&& mAddressGroupListViewItem.get(mAddressGroupListViewItem.size() - 1).getRowId() <= firstVisibleItem) {
				startItem = mAddressGroupListViewItem.size() - 1;
			}
			if ( startItem != -1 ) {
				// From the start entry on, entries whose first row is visible are checked and
				// later ones are cleared. For example, entries at rows 0, 5 and 12 with
				// firstVisibleItem 6 and 8 visible rows give endItem 13 and start entry 1; entry 0
				// is cleared, and entries 1 and 2 are checked.
				for (int i = startItem; i < mAddressGroupListViewItem.size(); i++) {
					AddressGroupListViewItem item = mAddressGroupListViewItem.get(i);
					if ( item.getRowId() > endItem ) {
						if (item.isCheck()) {
							item.setCheck(false);
							isUpdate = true;
						}
						
					} else {
						if ( !item.isCheck() ) {
							item.setCheck(true);
							isUpdate = true;
						}
					}
				}	
			}
			// The adapter is notified only when a check changed, since onScroll fires repeatedly
			// while scrolling.
			if ( isUpdate ) {
				mAddressGroupListViewAdapter.notifyDataSetChanged();
			}
			
		}
	};
	
}
