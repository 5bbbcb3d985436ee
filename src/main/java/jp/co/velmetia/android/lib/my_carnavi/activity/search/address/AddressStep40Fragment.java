/*
 * Shows a scrollable list of address rows next to a narrow index list of groups, and passes the
 * chosen row back to the host activity. onCreateView takes the shared AddressParam from the host
 * and wires both ListViews to adapters over the two member lists. It then fills step40ArrayList,
 * copying from getArrayList() only in input mode at step 40, derives one group per run of equal
 * choiceGroupCode, and loads every row. Scrolling the row list highlights the groups on screen,
 * touching the index scrolls to a group, and a message with what 93 selects one group. A row click
 * reports a non-empty change name and then asks the host to move to step 50.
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

public class AddressStep40Fragment extends Fragment {
	final String LOG_TAG = AddressStep40Fragment.class.getSimpleName();

	/**
	 * Host callback set in onAttach. It stays null if the host does not implement
	 * OnFragmentEventListener, and onCreateView calls it without a check, so the host must
	 * implement the interface.
	 */
	OnFragmentEventListener mOnFragmentEventListener;

	/**
	 * Contract the host activity fulfils. It supplies the shared AddressParam, receives the next
	 * step number with the chosen row's id, value and coordinates, and receives a name string when
	 * a chosen row carries one.
	 */
	public interface OnFragmentEventListener {
		AddressParam getAddressParam();

        void onStepChange(int nextStepNo, String selectDataId, String selectDataValue,int latitude,int longitude);

		void onInputTextChange(String strSelectText);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			mOnFragmentEventListener = (OnFragmentEventListener) context;
		} catch (ClassCastException e) {
			;
		}
	}

	/**
	 * Given to both adapters so they can post messages to handleMessage below. The no-argument
	 * Handler binds to the looper of the thread that constructs this fragment.
	 */
	private AddressStep40Handler mAddressStep40Handler = new AddressStep40Handler();

	private ListView mListView = null, mGroupListView = null;
	private AddressListViewAdapter mAddressListViewAdapter;
	private AddressGroupListViewAdapter mAddressGroupListViewAdapter;

	private AddressParam mAddressParam = null;

	/**
	 * The adapters are built over these two lists, which are cleared and refilled in place before
	 * each notifyDataSetChanged.
	 */
	private ArrayList <AddressListViewItem> mAddressListViewItem = new ArrayList<AddressListViewItem>();
	private ArrayList <AddressGroupListViewItem> mAddressGroupListViewItem = new ArrayList<AddressGroupListViewItem>();

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_address_type_2, container, false);

		// -----------------------------------------------------------------------------------------
		// 親（Activity）よりAddressParamオブジェクトを取得します。
		// -----------------------------------------------------------------------------------------
		mAddressParam = mOnFragmentEventListener.getAddressParam();

		// -----------------------------------------------------------------------------------------
		// レイアウトを表示します。
		// -----------------------------------------------------------------------------------------
		mListView = (ListView)rootView.findViewById(R.id.listView);
		mGroupListView = (ListView)rootView.findViewById(R.id.groupListView);

		onInitListView();

		// Select mode, and input mode at any step other than 40, show step40ArrayList as it
		// already is. Only input mode at step 40 first rebuilds it from getArrayList().
		if (mAddressParam.getMoveMode() == AddressMainActivity.ADDRESS_MODE_SELECT){
			//UIコントロールを更新します。
			onGroupDataReadListView();
		} else {
			if (mAddressParam.getMoveStepNo() == AddressMainActivity.TYPE_ADDRESS_STEP_40) {
				//UIコントロールを更新します。
				onInitListViewModeInput();
			} else {
				//UIコントロールを更新します。
				onGroupDataReadListView();
			}
		}

		
		return rootView;
	}

	/**
	 * ListViewを初期化します。
	 */
	private void onInitListView() {
		// -----------------------------------------------------------------------------------------
		// アダプター生成し、ListViewにセットします。
		// -----------------------------------------------------------------------------------------
		mAddressListViewAdapter  = new AddressListViewAdapter(getActivity(), mAddressListViewItem, mAddressStep40Handler );
		mListView.setAdapter(mAddressListViewAdapter);
		mListView.setOnItemClickListener(onItemClickListener);

        mAddressGroupListViewAdapter  = new AddressGroupListViewAdapter(getActivity(), mAddressGroupListViewItem, mAddressStep40Handler );
        mGroupListView.setAdapter(mAddressGroupListViewAdapter);
        mGroupListView.setOnItemClickListener(onGroupItemClickListener);
        mGroupListView.setOnTouchListener(indexTouchListner);

		// -----------------------------------------------------------------------------------------
		// スクロール時のリスナーを登録します。
		// -----------------------------------------------------------------------------------------
		mListView.setOnScrollListener(scrollListener);

		// -----------------------------------------------------------------------------------------
		// リスナーを登録します。（キーボード非表示）
		// -----------------------------------------------------------------------------------------
		mListView.setOnTouchListener(onTouchListener);
	}

	/**
	 * グループ一覧を作成し、一覧表示を刷新します。
	 */
	private void onGroupDataReadListView(){
		// Rows are expected to be ordered by choiceGroupCode. A group item is added at each row
		// whose non-null code differs from the previous row's, and it stores that row's index as
		// its start row, so codes K,K,M,M,M give groups starting at rows 0 and 2. A row with a
		// null code starts no group, and the next non-null row is then compared with null, so it
		// always starts a group.
		int lngPosGroupId = 0;
		mAddressGroupListViewItem.clear();

		// -----------------------------------------------------------------------------------------
		// グループを読み込み、グループコードとグループ毎の検索結果のデータID（行ID）を保持します。
		// -----------------------------------------------------------------------------------------
		if (mAddressParam.step40ArrayList != null ) {
            String strWkGroupCode = "";
            for(int i=0; i<mAddressParam.step40ArrayList.size(); i++) {
                if (mAddressParam.step40ArrayList.get(i).get("choiceGroupCode") != null
                        && !mAddressParam.step40ArrayList.get(i).get("choiceGroupCode").equals(strWkGroupCode)) {
                    lngPosGroupId = i;

					mAddressGroupListViewItem.add(new AddressGroupListViewItem(1, lngPosGroupId,
							mAddressParam.step40ArrayList.get(i).get("choiceGroupCode"),
							mAddressParam.step40ArrayList.get(i).get("choiceGroupValue")));
                }

				strWkGroupCode = mAddressParam.step40ArrayList.get(i).get("choiceGroupCode");
			}
		}

		mAddressGroupListViewAdapter.notifyDataSetChanged();
		// -----------------------------------------------------------------------------------------
		// 一覧データを読み込み、ListViewを更新します。
		// -----------------------------------------------------------------------------------------
        if ((mAddressGroupListViewItem != null) && (mAddressGroupListViewItem.size() > 0)) {
			// Only when at least one group exists is the row list rebuilt. With no group codes at
			// all, the row list keeps its previous contents, which are empty on the first build.
			this.onDataReadListView(this.mAddressGroupListViewItem.get(0).getDataId());
        }
	}

	/**
	 * 住所検索一覧を読み込み、ListViewを更新します。
	 */
	private void onDataReadListView(String strWkDataId) {
		// Rebuilds the row list from every entry of step40ArrayList. List position i therefore
		// equals the item's row index, the same numbering the group items use for their start
		// rows.
		mAddressListViewItem.clear();


		// -----------------------------------------------------------------------------------------
		// 全データを表示します。
		// -----------------------------------------------------------------------------------------
		for(int i=0; i<mAddressParam.step40ArrayList.size(); i++) {
			String value = "";
			if (mAddressParam.getMoveMode() != AddressMainActivity.ADDRESS_MODE_SELECT) {
				// Only in input mode with move step 30 is topValue put in front of the shown text:
				// topValue "North" and value "3" show "North3". Every other case shows value
				// alone.
				if (mAddressParam.getMoveStepNo() == AddressMainActivity.TYPE_ADDRESS_STEP_30) {
					value = mAddressParam.step40ArrayList.get(i).get("topValue") + mAddressParam.step40ArrayList.get(i).get("value");
				} else {
					value = mAddressParam.step40ArrayList.get(i).get("value");
				}
			} else {
				value =  mAddressParam.step40ArrayList.get(i).get("value");
			}
			// latitude and longitude are held as strings and parsed here, so a missing or
			// non-numeric value throws NumberFormatException.
			mAddressListViewItem.add(new AddressListViewItem(
					1,
					i,
					mAddressParam.step40ArrayList.get(i).get("code"),
					value,
					mAddressParam.step40ArrayList.get(i).get("value"),
					0, "",
					Integer.parseInt(mAddressParam.step40ArrayList.get(i).get("latitude")),
					Integer.parseInt(mAddressParam.step40ArrayList.get(i).get("longitude")),
					mAddressParam.step40ArrayList.get(i).get("topValue")));
		}
		mAddressListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * ListViewを初期化します。
	 */
	private void onInitListViewModeInput() {
		// -----------------------------------------------------------------------------------------
		// 住所検索一覧を内部変数に格納します。
		// -----------------------------------------------------------------------------------------
		if (mAddressParam.getArrayList() != null) {
			// Translates each source entry into the keys the rest of this class reads: changeName
			// becomes topValue, id becomes code, name becomes value, and indexId and indexCher
			// become the group code and group label. When getArrayList() is null, nothing is
			// rebuilt or listed.
			mAddressParam.step40ArrayList.clear();
			for(int i=0; i<mAddressParam.getArrayList().size(); i++) {
				HashMap<String, String> hashWkMap = new HashMap<String, String>();

				hashWkMap.put("topCode", "");
				hashWkMap.put("topValue", mAddressParam.getArrayList().get(i).get("changeName"));
				hashWkMap.put("code", mAddressParam.getArrayList().get(i).get("id"));
				hashWkMap.put("value", mAddressParam.getArrayList().get(i).get("name"));
				hashWkMap.put("choiceGroupCode", mAddressParam.getArrayList().get(i).get("indexId"));
				hashWkMap.put("choiceGroupValue", mAddressParam.getArrayList().get(i).get("indexCher"));
				hashWkMap.put("latitude", mAddressParam.getArrayList().get(i).get("latitude"));
				hashWkMap.put("longitude", mAddressParam.getArrayList().get(i).get("longitude"));

				mAddressParam.step40ArrayList.add(hashWkMap);
				// With exactly one result, that result's changeName is stored as the input value.
				if (mAddressParam.getArrayList().size() == 1) {
					mAddressParam.setInputValue(mAddressParam.getArrayList().get(i).get("changeName"));
                }
			}

			// -------------------------------------------------------------------------------------
			// 一覧データを読み込み、ListViewを更新します。
			// -------------------------------------------------------------------------------------
			onGroupDataReadListView();
		}
	}

	/**
	 * スクロールリスナー
	 */
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener(){
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
			int lngPosFrom = firstVisibleItem;
			// Visible range as row indexes. For example, firstVisibleItem 3 with visibleItemCount
			// 6 covers rows 3 through 8.
			int lngPosTo  = firstVisibleItem + visibleItemCount -1;
			boolean blnCheckChange = false;


			// -------------------------------------------------------------------------------------
			// グループの選択状態を設定します。（クリックによるシークではなく、フリックによるスクロールにより
			// 移動した場合に合わせます。）
			// -------------------------------------------------------------------------------------
			int lngIndexCount = -1;
			// Finds the group holding the first visible row by comparing each group with the next
			// one, unchecking earlier groups on the way. If no pair matches and that row lies in
			// the last group, the last group is taken as the one holding it.
			for (int i=0; i<mAddressGroupListViewItem.size()-1; i++) {
				AddressGroupListViewItem wAddressGroupListViewItem = mAddressGroupListViewItem.get(i);
				AddressGroupListViewItem wAddressGroupListViewItemSub = mAddressGroupListViewItem.get(i+1);
				if ((wAddressGroupListViewItem.getRowId() <= lngPosFrom) && (wAddressGroupListViewItemSub.getRowId() > lngPosFrom)) {
					lngIndexCount = i;
					break;
				} else {
					if (wAddressGroupListViewItem.isCheck() == true) {
						wAddressGroupListViewItem.setCheck(false);
						blnCheckChange = true;
                    }
                }
			}
			if (lngIndexCount == -1 && mAddressGroupListViewItem.size() > 0
					&& mAddressGroupListViewItem.get(mAddressGroupListViewItem.size() - 1).getRowId() <= lngPosFrom) {
				lngIndexCount = mAddressGroupListViewItem.size() - 1;
			}

			// From the group holding the first visible row onward, a group is checked when it
			// starts at or before the last visible row and unchecked otherwise. With groups
			// starting at rows 0, 5 and 12 and rows 3 to 8 visible, groups 0 and 1 are checked and
			// group 2 is unchecked.
			if (lngIndexCount != -1) {
				for (int i=lngIndexCount; i<mAddressGroupListViewItem.size(); i++) {
					AddressGroupListViewItem wAddressGroupListViewItem = mAddressGroupListViewItem.get(i);
					if (wAddressGroupListViewItem.getRowId() > lngPosTo) {
						if (wAddressGroupListViewItem.isCheck() == false) {continue;}
						wAddressGroupListViewItem.setCheck(false);
						blnCheckChange = true;
					} else {
						if (wAddressGroupListViewItem.isCheck() == true) {continue;}
						wAddressGroupListViewItem.setCheck(true);
						blnCheckChange = true;
					}

                }
            }

			// The adapter is refreshed only when some check flag changed, because onScroll fires
			// repeatedly while the list moves.
			if (blnCheckChange == true) {
				mAddressGroupListViewAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState){}
	};

	/**
	 * グループリストビュー・タッチリスナー
	 * グループの英字エリア上にタッチしたY座標から位置を判断し、同じ位置のグループのインデックスまでスクロールします。
	 */
	private View.OnTouchListener indexTouchListner = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			int wkIndex = 0;


			// -------------------------------------------------------------------------------------
			// タッチした座標より、英字エリアの位置を求めます。
			// -------------------------------------------------------------------------------------
			double lngWkLine = 0;
			if (mAddressGroupListViewItem.size() == 0) {
				return false;
			}
			// Each group gets an equal band of the index view's height, and touch Y divided by the
			// band height picks the group. With a 260 px view and 26 groups, each band is 10 px,
			// so Y 37 gives 3.7 and group 3. A Y at or above the top selects the first group, and
			// a Y at or below the bottom selects the last.
			lngWkLine = (double)(v.getBottom() - v.getTop()) / mAddressGroupListViewItem.size();

			if ((event.getY()/lngWkLine) <= 0) {
				wkIndex = mAddressGroupListViewItem.get(0).getRowId();
			} else if ((event.getY()/lngWkLine) >= mAddressGroupListViewItem.size()) {
				wkIndex = mAddressGroupListViewItem.get(mAddressGroupListViewItem.size()-1).getRowId();
			} else {
				wkIndex = mAddressGroupListViewItem.get((int)(event.getY()/lngWkLine)).getRowId();
			}

			// -------------------------------------------------------------------------------------
			// グループと同じ位置のListItemsまでスクロールします。
			// -------------------------------------------------------------------------------------
			mListView.setSelection(wkIndex);

			// Returning false leaves the event to the group list, so its item click listener still
			// runs.
			return false;
		}
	};

	/**
	 * リストビューを選択した場合に実行。
	 * 次のStepへ進みます。
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads the chosen row's id, value and coordinates from the adapter. It reports a
			// non-empty change name to the host first, and only then asks the host to move to step
			// 50.
			String wkCode = "";
			String wkDataValue = "";
            int wkLatitude = 0;
            int wkLongitude = 0;

			// -------------------------------------------------------------------------------------
			// 選択したリストを取得します。
			// -------------------------------------------------------------------------------------
				wkCode = mAddressListViewAdapter.getItem(position).getDataId();
				wkDataValue = mAddressListViewAdapter.getItem(position).getDataValue();
                wkLatitude = mAddressListViewAdapter.getItem(position).getLatitude();
                wkLongitude = mAddressListViewAdapter.getItem(position).getLongitude();
				// -------------------------------------------------------------------------------------
				// 住所の変更された名称をセットします。
				// -------------------------------------------------------------------------------------
				if (mAddressListViewAdapter.getItem(position).getChangeName() != null ) {
					if (mAddressListViewAdapter.getItem(position).getChangeName().isEmpty() == false) {
						mOnFragmentEventListener.onInputTextChange(mAddressListViewAdapter.getItem(position).getChangeName());
					}
				}

			mOnFragmentEventListener.onStepChange(50, wkCode, wkDataValue,wkLatitude,wkLongitude);
		}
	};
	
	/**
	 * グループリストビューを選択した場合に実行。
	 */
	private AdapterView.OnItemClickListener onGroupItemClickListener = new AdapterView.OnItemClickListener() {
		// Rebuilds the row list from step40ArrayList. Scrolling to the touched group is done by
		// indexTouchListner, which sees the same touches before the click fires.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// -------------------------------------------------------------------------------------
			// 一覧データを読み込み直します。
			// -------------------------------------------------------------------------------------
			onDataReadListView(mAddressGroupListViewAdapter.getItem(position).getDataId());
        }
    };

	/**
	 * 画面へのタッチリスナー
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

			// ACTION_DOWN records the start Y. A later ACTION_MOVE more than 50 px away from it
			// hides the soft keyboard when one is accepting text. Starting from Y 100, a move to Y
			// 160 hides it, while a move to Y 140 does not.
			if( event.getAction() == MotionEvent.ACTION_DOWN ){
				oldYvalue = event.getY();
			}else if( event.getAction() == MotionEvent.ACTION_MOVE ){
				float newYvalue= event.getY();
				if(Math.abs(oldYvalue - newYvalue) > 50 ){
					if (imm != null) {
						if (imm.isAcceptingText() == true) {
							imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
						}
					}
				}
			}

            // Returning false lets the list still scroll and handle clicks.
            return false;
        }
    };

    /**
     * Y of the last ACTION_DOWN, read by onTouchListener on later moves.
     */
    private float oldYvalue;

    /**
	 * 住所検索Handlerクラス
	 */
	class AddressStep40Handler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Only what 93 is acted on. Any other message is ignored after the base handling.
			switch(msg.what) {
			case 93:
				// msg.obj must hold a group index as text that parses as an int within
				// mAddressGroupListViewItem; otherwise parsing or get throws. The row list then
				// jumps to that group's start row, and only that group is checked, so the index
				// highlight matches the jump.
				int listIndex = Integer.parseInt(msg.obj.toString());

				mListView.setSelection(mAddressGroupListViewItem.get(listIndex).getRowId());

				for (int i=0; i<mAddressGroupListViewItem.size(); i++) {
					if (listIndex == i) {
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
	
}
