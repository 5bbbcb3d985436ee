/*
 * Shows a flat address list in which each run of rows sharing a changeName is preceded by a header
 * row, and passes the clicked row back to the host activity. onCreateView takes the shared
 * AddressParam from the host and attaches an adapter over mAddressListViewItem. It then copies
 * getArrayList() into step40ArrayList and builds header and data items from it. When exactly one
 * header results, row 0's changeName is sent to the host as input text. Clicking any row asks the
 * host to move to step 50, and dragging the list vertically hides the soft keyboard.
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
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.AddressListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.data.search.AddressParam;

public class AddressStep45Fragment extends Fragment {

    /**
     * Contract the host activity fulfils: it supplies the shared AddressParam, receives the next
     * step number with the clicked item's id, value and coordinates, and receives input text.
     */
    public interface OnFragmentEventListener {
		AddressParam getAddressParam();

        void onStepChange(int nextStepNo, String selectDataId, String selectDataValue,int latitude,int longitude);

		void onInputTextChange(String strSelectText);
    }
    
    /**
     * Set in onAttach. It stays null if the host does not implement the interface, and
     * onCreateView calls it without a check, so the host must implement it.
     */
    OnFragmentEventListener mOnFragmentEventListener;

    @Override
	public void onAttach(Context context) {
		super.onAttach(context);

		try {
			mOnFragmentEventListener = (OnFragmentEventListener) context;
		} catch (ClassCastException e) {
			;
		}
	}


    private ListView mListView = null;

    private AddressListViewAdapter mAddressListViewAdapter;
    
    private AddressParam mAddressParam = null;
    /**
     * Backing list for the adapter. onInitListView clears it before attaching the adapter, so a
     * view built again on the same fragment does not keep items from an earlier build.
     */
    private ArrayList<AddressListViewItem> mAddressListViewItem = new ArrayList<AddressListViewItem>();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_address_type_1, container, false);

        // -----------------------------------------------------------------------------------------
        // 親（Activity）よりAddressParamオブジェクトを取得します。
        // -----------------------------------------------------------------------------------------
        mAddressParam = mOnFragmentEventListener.getAddressParam();

        // -----------------------------------------------------------------------------------------
        // レイアウトを表示します。
        // -----------------------------------------------------------------------------------------
        mListView = (ListView)rootView.findViewById(R.id.listView);

        onInitListView();
        
        // -----------------------------------------------------------------------------------------
        // データを読み込み、ListViewを更新します。
        // -----------------------------------------------------------------------------------------
        onInitListViewModeInput();

        return rootView;
    }

    /**
     * ListViewを初期化します。
     */
    private void onInitListView() {
        // -----------------------------------------------------------------------------------------
        // アダプター生成し、ListViewにセットします。
        // -----------------------------------------------------------------------------------------
        mAddressListViewItem.clear();
        // This adapter is given no handler.
        mAddressListViewAdapter  = new AddressListViewAdapter(getActivity(), mAddressListViewItem, null );
        mListView.setAdapter(mAddressListViewAdapter);
        mListView.setOnItemClickListener(onItemClickListener);

        // -----------------------------------------------------------------------------------------
        // リスナーを登録します。（キーボード非表示）
        // -----------------------------------------------------------------------------------------
        mListView.setOnTouchListener(onTouchListener);
    }
    
    /**
     * ListViewを初期化します。
     */
    private void onInitListViewModeInput() {
        // -----------------------------------------------------------------------------------------
        // 住所検索一覧を内部変数に格納します。
        // -----------------------------------------------------------------------------------------
        if (mAddressParam.getArrayList() != null) {
            // Maps each source entry to the keys code, value, changeName, lowCount, latitude and
            // longitude. When getArrayList() is null, step40ArrayList is left as it was.
            mAddressParam.step40ArrayList.clear();
            for(int i=0; i<mAddressParam.getArrayList().size(); i++) {
                HashMap<String, String> hashWkMap = new HashMap<String, String>();
                hashWkMap.put("code", mAddressParam.getArrayList().get(i).get("id"));
                hashWkMap.put("value", mAddressParam.getArrayList().get(i).get("name"));
                hashWkMap.put("changeName", mAddressParam.getArrayList().get(i).get("changeName"));
                hashWkMap.put("lowCount", mAddressParam.getArrayList().get(i).get("lowCount"));
                hashWkMap.put("latitude", mAddressParam.getArrayList().get(i).get("latitude"));
                hashWkMap.put("longitude", mAddressParam.getArrayList().get(i).get("longitude"));
                mAddressParam.step40ArrayList.add(hashWkMap);
            }
        }

        // -----------------------------------------------------------------------------------------
        // 一覧データを読み込み、ListViewを更新します。
        // -----------------------------------------------------------------------------------------
        if (mAddressParam.step40ArrayList != null ) {
            String strWkCode = "";
            String strWkValue = "";
            String strWkLatitude = "";
            String strWkLongitude = "";
            String strWkChangeName = "";
            String strWkWkChangeName = "";
            int weCount = 0;
            
            for (int i=0; i<mAddressParam.step40ArrayList.size(); i++) {
                if (i == 0) {
                    strWkCode = mAddressParam.step40ArrayList.get(i).get("code");
                    strWkValue = mAddressParam.step40ArrayList.get(i).get("changeName") + mAddressParam.step40ArrayList.get(i).get("value");
                    // Keeps row 0's changeName for the single-header case after the loop.
                    strWkWkChangeName = mAddressParam.step40ArrayList.get(i).get("changeName");
                    strWkLatitude = mAddressParam.step40ArrayList.get(i).get("latitude");
                    strWkLongitude = mAddressParam.step40ArrayList.get(i).get("longitude");
                }

                // A header item (type 2) goes before each row whose changeName differs from the
                // previous row's. strWkChangeName starts empty, so row 0 gets a header unless its
                // own changeName is empty. For changeNames P, P, Q the items are header, row, row,
                // header, row, and weCount ends at 2.
                if (mAddressParam.step40ArrayList.get(i).get("changeName").equals(strWkChangeName)) {
                } else {
                    // Headers and data rows both treat an empty lowCount as 0 and otherwise parse
                    // it as an int. A data row shows changeName followed by value, and its second
                    // text appends the count, so value V with lowCount 12 gives "V (12)".
                    weCount = weCount + 1;
                    // 行ヘッダー
                    mAddressListViewItem.add(new AddressListViewItem(
                            2,
                            i,
                            strWkCode,
                            strWkValue,
                            mAddressParam.step40ArrayList.get(i).get("changeName"),
                            (mAddressParam.step40ArrayList.get(i).get("lowCount").length() > 0)?(Integer.parseInt(mAddressParam.step40ArrayList.get(i).get("lowCount"))):0, "",
                            Integer.parseInt(strWkLatitude),
                            Integer.parseInt(strWkLongitude)));
                }
                
                // 行データ
                mAddressListViewItem.add(new AddressListViewItem(
                        1,
                        i,
                        mAddressParam.step40ArrayList.get(i).get("code"),
                        mAddressParam.step40ArrayList.get(i).get("changeName") + mAddressParam.step40ArrayList.get(i).get("value"),
                        mAddressParam.step40ArrayList.get(i).get("value") + " (" + mAddressParam.step40ArrayList.get(i).get("lowCount") + ")",
                        (mAddressParam.step40ArrayList.get(i).get("lowCount").length() > 0)?(Integer.parseInt(mAddressParam.step40ArrayList.get(i).get("lowCount"))):0, "",
                        Integer.parseInt(mAddressParam.step40ArrayList.get(i).get("latitude")),
                        Integer.parseInt(mAddressParam.step40ArrayList.get(i).get("longitude"))));
                strWkChangeName = mAddressParam.step40ArrayList.get(i).get("changeName");
            }

            // One header means, when row 0's changeName is non-empty, that every row shares that
            // changeName. Row 0's changeName is then sent to the host as input text.
            if (weCount == 1) {
				mOnFragmentEventListener.onInputTextChange(strWkWkChangeName);
                
            }
            mAddressListViewAdapter.notifyDataSetChanged();
        }
    }


    /**
     * リストビューを選択した場合に実行。
     * 次のStepへ進みます。
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Forwards whatever item the adapter holds at that position, header or data, with
                // next step 50.
                mOnFragmentEventListener.onStepChange(50,
                        mAddressListViewAdapter.getItem(position).getDataId(),
                        mAddressListViewAdapter.getItem(position).getDataValue(),
                        mAddressListViewAdapter.getItem(position).getLatitude(),
                        mAddressListViewAdapter.getItem(position).getLongitude());
        }
    };
    
    /**
     * Y of the last ACTION_DOWN, read by onTouchListener on later moves.
     */
    private float oldYvalue;
    /**
     * 画面へのタッチリスナー
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // A vertical drag of more than 50 px from the ACTION_DOWN point hides the soft
            // keyboard when one is accepting text. Returning false lets the list still scroll and
            // handle clicks.
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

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

            return false;
        }
    };

}
