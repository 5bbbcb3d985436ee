/*
 * Shows the address list for step 70 of an address search and opens the map for the row the user
 * taps. The host activity must implement OnFragmentEventListener, because onCreateView reads the
 * shared AddressParam from it. The list is then filled from AddressParam according to the move
 * mode. In select and zip mode it reads step70ArrayList as it stands. In input mode at step 70 it
 * first rebuilds step70ArrayList from the step 60 list and groups the entries by display name. A
 * tap on any row except a placeholder stores that row's code and value back into AddressParam and
 * then starts the map activity.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.address;

import android.content.Context;
import android.content.Intent;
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
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.AddressListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressParam;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchInputManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;

public class AddressStep70Fragment extends Fragment {
	/**
	 * This one Common instance is handed to the SearchManager built in onCreateView.
	 */
	private Common 					mCommon							= new Common();
	/**
	 * This is set in onAttach and must be non-null before onCreateView, which calls
	 * getAddressParam on it at once.
	 */
	OnFragmentEventListener 		mOnFragmentEventListener;					//親のアクティビティ
	private AddressParam			mAddressParam					= null;
	private SearchManager			mSearchManager					= null;
	private SearchInputManager		mSearchInputManager				= null;
	/**
	 * The adapter is given this same list, so rows are added here and then shown with
	 * notifyDataSetChanged.
	 */
	private ArrayList<AddressListViewItem> mAddressListViewItem	= new ArrayList<AddressListViewItem>();
	private AddressListViewAdapter	mAddressListViewAdapter;
	private ListView 				mListView;
	/**
	 * This must be set through setFromMap before the view is built; it picks the choice row's
	 * label and is forwarded as EXTRA_FROM_MAP.
	 */
	private boolean					isFromMap;
	/**
	 * This holds the Y of the last ACTION_DOWN, which later ACTION_MOVE events are measured
	 * against.
	 */
	private float					oldYvalue;
	
	/**
	 * It returns this so the call can be chained onto the constructor.
	 */
	public AddressStep70Fragment setFromMap(boolean isFromMap) {
		this.isFromMap = isFromMap;
		return this;
	}
	
	//親のアクティビティでこのインターフェースをインプリメントする必要がある
	public interface OnFragmentEventListener {
		void onStepChange(
			int stepNo,
			String searchValue,
			String address,
			int latitude,
			int longitude
		);
		AddressParam getAddressParam();
		/**
		 * This fragment calls it only when the input-mode list forms exactly one group.
		 */
		void onInputTextChange(String input);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {
			mOnFragmentEventListener = (OnFragmentEventListener)context;
		} catch (ClassCastException e) {
		}
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_address_type_1, container, false);

		// Every later step reads from and writes into this object, including the step 70 code and
		// value set on a tap.
		mAddressParam			= mOnFragmentEventListener.getAddressParam();
		mSearchManager			= new SearchManager(getActivity(), mCommon, null);
		mSearchInputManager		= new SearchInputManager(getActivity(), null);
		mListView				= (ListView)view.findViewById(R.id.listView);

		// The adapter is bound to the empty list first, so the fill methods below only need to add
		// rows and notify.
		onInitListView();

		// A move mode other than these three leaves the list empty.
		switch (mAddressParam.getMoveMode()) {
		case AddressMainActivity.ADDRESS_MODE_SELECT:			// 次へが押された場合
			//	選択肢を表示
			onDefaultDataReadListView();
			break;
		case AddressMainActivity.ADDRESS_MODE_INPUT:			// 前へが押された場合
			// 選択した状態で前へが押された時、保持している郵便番号を表示
			if (mAddressParam.getMoveStepNo() == AddressMainActivity.TYPE_ADDRESS_STEP_70) {
				onInitListViewModeInput();
			} else {
				// それ以外の場合、選択肢を表示
				onDefaultDataReadListView();
			}
			break;
		case AddressMainActivity.ADDRESS_MODE_ZIP:
			//	選択肢を表示
			onDefaultDataReadListView();
			break;
		}

		return view;
    }


	//-----------------------------------------------------------------
	//	Function
	//-----------------------------------------------------------------

	private void onInitListView() {

		// ListViewとAdapterの連結
		mAddressListViewItem.clear();
		mAddressListViewAdapter = new AddressListViewAdapter(getActivity(), mAddressListViewItem, null);
		mListView.setAdapter(mAddressListViewAdapter);

		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setOnTouchListener(onTouchListener);
	}

	// ListView内のデータを補完のデータから生成して表示
	private void onDefaultDataReadListView() {
		// With a null list no rows are added, and only the notify runs.
		if ( mAddressParam.step70ArrayList != null ){

			// In select mode only, the choice row goes first, so position 0 is that row with index
			// -1.
			if (mAddressParam.getMoveMode() == AddressMainActivity.ADDRESS_MODE_SELECT) {
				//	「地図から選択」の追加
				mAddressListViewItem.add(getChoiceData());
			}
			//	ArrayListから読み込む
			for ( int i = 0; i < mAddressParam.step70ArrayList.size(); i++) {
				// The entry's value is passed as both text arguments. Latitude and longitude are
				// parsed in base 10, so a non-numeric string throws NumberFormatException.
				mAddressListViewItem.add(new AddressListViewItem(1,
								i,
								mAddressParam.step70ArrayList.get(i).get("code"),
								mAddressParam.step70ArrayList.get(i).get("value"),
								mAddressParam.step70ArrayList.get(i).get("value"),
								0, "",
								Integer.parseInt(mAddressParam.step70ArrayList.get(i).get("latitude"),10),
								Integer.parseInt(mAddressParam.step70ArrayList.get(i).get("longitude"),10)
						));
			}
		}
		mAddressListViewAdapter.notifyDataSetChanged();
	}

	// 郵便番号入力から表示するリスト
	private void onInitListViewModeInput(){

		// Step60のListからセットする。
		if ( mAddressParam.getArrayList() != null ){
			// 前へから戻って来た時の対策
			mAddressParam.step70ArrayList.clear();

			// Step 60 entries are copied with their keys renamed, id to code and name to value.
			// The clear above keeps a return through "previous" from doubling the list.
			for (int i = 0; i < mAddressParam.getArrayList().size(); i++ ){
				HashMap<String, String> addData = new HashMap<String, String>();
				addData.put("code", mAddressParam.getArrayList().get(i).get("id"));
				addData.put("value", mAddressParam.getArrayList().get(i).get("name"));
				addData.put("changeName", mAddressParam.getArrayList().get(i).get("changeName"));	//	リスト表示名称
				addData.put("latitude", mAddressParam.getArrayList().get(i).get("latitude"));
				addData.put("longitude", mAddressParam.getArrayList().get(i).get("longitude"));

				mAddressParam.step70ArrayList.add(addData);
			}
		}
		if ( mAddressParam.step70ArrayList != null ) {
			String tmpCode			= "";
			String tmpName			= "";
			String tmpChangeName	= "";
			String tmpValue			= "";
			//	緯度
			String tmpLatitude		= "";
			//	経度
			String tmpLongitude		= "";
			// This counts runs of equal changeName, not distinct names. For example, A, B, A
			// counts 3.
			int		groupCount		= 0;

			// Example with search type 105 and changeNames A, A, B: the rows are header A, A1, A2,
			// header B, B1, and groupCount ends at 2. With any other type there are no header
			// rows, only A, A, B.
			for ( int i = 0; i < mAddressParam.step70ArrayList.size(); i++ ){
				//	初回アイテムの場合、先頭のデータを保持する
				if ( i == 0 ) {
					// These are set from the first entry only. Each header row takes its code,
					// value and coordinates from the entry that opens its group.
					tmpCode			= mAddressParam.step70ArrayList.get(i).get("code");
					// For type 105 the shown text is changeName followed by value; otherwise it is
					// changeName alone.
					tmpValue		= mAddressParam.getSearchType() == 105
									? mAddressParam.step70ArrayList.get(i).get("changeName") +
										mAddressParam.step70ArrayList.get(i).get("value")
									: mAddressParam.step70ArrayList.get(i).get("changeName");
					//	保持するデータ
					tmpName			= mAddressParam.step70ArrayList.get(i).get("changeName");
					tmpLatitude		= mAddressParam.step70ArrayList.get(i).get("latitude");
					tmpLongitude	= mAddressParam.step70ArrayList.get(i).get("longitude");
				}

				//	直前の表示名称と異なる場合、新しいグループとして数える
				if (!mAddressParam.step70ArrayList.get(i).get("changeName").equals(tmpChangeName)) {
					groupCount++;

					//	検索タイプ105の場合のみグループの区切り行を表示する
					if (mAddressParam.getSearchType() == 105) {
						// Row type 2 is the group header. Its code and coordinates come from the
						// entry that opens the group.
						mAddressListViewItem.add(new AddressListViewItem(2,
								i,
								mAddressParam.step70ArrayList.get(i).get("code"),
								mAddressParam.step70ArrayList.get(i).get("changeName") +
									mAddressParam.step70ArrayList.get(i).get("value"),
								mAddressParam.step70ArrayList.get(i).get("changeName"), 0, "",
								Integer.parseInt(mAddressParam.step70ArrayList.get(i).get("latitude"), 10),
								Integer.parseInt(mAddressParam.step70ArrayList.get(i).get("longitude"), 10)));
					}
				}

				//	検索タイプ105の場合は表示名称と値を連結して表示する
				String tmpShowValue = (mAddressParam.getSearchType() == 105) ?
					mAddressParam.step70ArrayList.get(i).get("changeName") +
					mAddressParam.step70ArrayList.get(i).get("value") :
					mAddressParam.step70ArrayList.get(i).get("changeName");

				// Every entry gets a type 1 row, and the raw value is always passed as the fifth
				// argument whatever text is shown.
				mAddressListViewItem.add(new AddressListViewItem(1,
					i,
					mAddressParam.step70ArrayList.get(i).get("code"),
					tmpShowValue,
					mAddressParam.step70ArrayList.get(i).get("value"), 0, "",
					Integer.parseInt(mAddressParam.step70ArrayList.get(i).get("latitude"), 10),
					Integer.parseInt(mAddressParam.step70ArrayList.get(i).get("longitude"), 10)
				));

				// This is remembered so the next entry can tell whether it starts a new group.
				tmpChangeName = mAddressParam.step70ArrayList.get(i).get("changeName");
			}

			//	グループが一件のみの場合
			if (groupCount == 1) {
				// With one group the first entry's changeName is sent to the host as the input
				// text.
				mOnFragmentEventListener.onInputTextChange(tmpName);
			}

			mAddressListViewAdapter.notifyDataSetChanged();
		}
		// An empty or null list gets one row of type 0. The click listener ignores that type.
		if (mAddressParam.step70ArrayList == null || mAddressParam.step70ArrayList.size() <= 0 ) {
			mAddressListViewItem.add(
										new AddressListViewItem(
											0,
											0,
											"",
											"",
											"", 0, "", 0, 0 )
									);
		}
	}

	/**
	 * The choice row uses index -1, the full search value built for step 70, the choice label
	 * string and the step 60 coordinates.
	 */
	private AddressListViewItem getChoiceData() {
		String strChoice = isFromMap ? getString(R.string.search_address_choice_from_map) :
				getString(R.string.search_address_choice);
		return new AddressListViewItem(1, -1,
				"",
				mSearchInputManager.getFullSearchValue(70, mAddressParam),
				strChoice,
				0,
				"",
				mAddressParam.getStep60Latitude(),
				mAddressParam.getStep60Longitude()
			);
	}


	//-----------------------------------------------------------------
	//	Listener / Receiver / Callback
	//-----------------------------------------------------------------
	/**
	 * リストビューのタッチイベント
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			// This is looked up on every touch event, and only a MOVE event past the threshold
			// uses it.
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// ダウンされた時のy値をセット
				oldYvalue = event.getY();
			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Y values are in pixels. Example: down at 100 and move to 160 gives 60, which is
				// over 50, so the keyboard is hidden.
				if (Math.abs(oldYvalue - event.getY()) > 50) {
					// 移動幅が50より大きければキーボードを閉じる
					if (imm != null && imm.isAcceptingText()) {
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}

			// Returning false lets the ListView go on handling scrolling and item clicks.
			return false;
		}
	};


	/**
	 * リストビューのアイテムタッチイベント
	 */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			AddressListViewItem mItem = mAddressListViewAdapter.getItem(position);

			//	行種別0(データなし)以外の場合、地図画面へ遷移する
			if (mItem.getRowType() != 0) {
				//	各パラメータをセットする
				mAddressParam.setStep70Code(mItem.getDataId());
				// The code and value are stored before getFullSearchValue(99, ...) below, so the
				// built value includes this row.
				mAddressParam.setStep70Value(mItem.getDataValue());

				// If the row's print value equals either choice label, its data value is used;
				// otherwise the full step 99 search value is built from AddressParam.
				String strIsSearchStayValue = (mItem.getPrintValue().equals(getString(R.string.search_address_choice)) ||
						mItem.getPrintValue().equals(getString(R.string.search_address_choice_from_map))) ?
						mItem.getDataValue() :
						mSearchInputManager.getFullSearchValue(99, mAddressParam);

				// The same string fills both text arguments for map mode 90101, and the row's own
				// coordinates are passed.
				Intent moveIntent = mSearchManager.onMoveMap(
					90101,
					strIsSearchStayValue,
					strIsSearchStayValue,
					mItem.getLatitude(),
					mItem.getLongitude(),
					"0",
					mAddressParam.naviLocationData
				);
				moveIntent.putExtra("EXTRA_FROM_MAP", isFromMap);
				startActivity(moveIntent);
			}
		}
	};

}
