/*
 * Shows the saved search history as a list, offers a current-location row when the location type
 * is 1, opens a tapped entry on the map and deletes entries one by one or all at once.
 * onCreateView reads the NaviLocationData from the host activity's intent, wires the buttons and
 * sets up the list through onInitListView. Each onResume then rebuilds the rows from the
 * SearchManager database. The adapter, the delete handlers and showBtnDelete all share the
 * mHistoryListViewItem list, so each change to it is followed by notifyDataSetChanged.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.history;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.geo.map.GeoConverter;
import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.activity.map.RouteSettingViewActivity;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.HistoryListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.HistoryListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.GpsManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;

public class HistoryListFragment extends Fragment {

    /**
     * Intent extra key under which the host activity passes a serialized NaviLocationData; when it
     * is absent, onCreateView uses a new, empty instance.
     */
    public static final String EXTRA_TYPE_INTERFACE_PARAM = "INTERFACE_PARAM";

    private Common mCommon = new Common();
    /**
     * Handler given to both SearchManager and the adapter; it only defers to the base Handler, so
     * messages sent to it cause no action in this fragment.
     */
    class HistoryListHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    // マネージャクラスオブジェクト
    private HistoryListViewAdapter mHistoryListViewAdapter;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that constructs the fragment.
     */
    private HistoryListHandler mHistoryListHandler = new HistoryListHandler();
    private SearchManager mSearchManager = null;

    //UI部品
    private ListView mListView;
    private LinearLayout mButtonLinearLayoutDelete;
    private RelativeLayout mButtonLinearLayout;
    private Button mRemoveButton;
    private Button mRemoveButtonSelect;
    private Button mRemoveButtonAll;
    private Button mCancelButton;

    // 内部変数
    private ArrayList<HistoryListViewItem> mHistoryListViewItem = new ArrayList<HistoryListViewItem>();
    /**
     * Y position of the last ACTION_DOWN on the list, used to measure how far a drag has moved.
     */
    private float oldYvalue;
    /**
     * Route point received from the activity; its location type decides whether the
     * current-location row is shown, and a copy of it goes into each map intent.
     */
    private NaviLocationData mNaviLocationData;
    /**
     * Sent as EXTRA_FROM_MAP when an entry is opened; false unless setFromMap is called first.
     */
    boolean isFromMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_history, container, false);

        // Reads the extra from the activity's intent rather than from fragment arguments, so it
        // depends on how the host activity was started.
        if (getActivity().getIntent().getSerializableExtra(EXTRA_TYPE_INTERFACE_PARAM) == null ) {
            mNaviLocationData = new NaviLocationData();
        } else {
            mNaviLocationData = (NaviLocationData) getActivity().getIntent().getSerializableExtra(EXTRA_TYPE_INTERFACE_PARAM);
        }

        // Only location type 1 makes the current-location row visible and clickable; other types
        // leave it as the layout defines it.
        if(mNaviLocationData.getLocationType() == 1){//現在地
            view.findViewById(R.id.linearLayout_current).setVisibility(View.VISIBLE);
            view.findViewById(R.id.relativeLayout_current).setBackgroundResource(R.drawable.listview_selector_gray);
            view.findViewById(R.id.relativeLayout_current).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //現在地を取得
                    NaviLocationData naviLocationData = GeoConverter.toNaviLocationData(GpsManager.getInstance().getCurrentLocationData(), Projection.TOKYO);
                    // The GPS fix is converted to Tokyo-datum coordinates, and only name,
                    // latitude, longitude and projection are overwritten, so any other fields that
                    // came with the intent are kept.
                    mNaviLocationData.setName(getString(R.string.current_location));
                    mNaviLocationData.setLatitude(naviLocationData.getLatitude());
                    mNaviLocationData.setLongitude(naviLocationData.getLongitude());
                    mNaviLocationData.setProjection(naviLocationData.getProjection());
                    Intent intent = new Intent(getActivity(), RouteSettingViewActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing
                    // RouteSettingViewActivity in the task, delivering this intent to it instead
                    // of stacking a new instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("TYPE", 2);
                    intent.putExtra("DATA", mNaviLocationData);
                    intent.putExtra("EXTRA_FROM_MAP",false);
                    getActivity().startActivity(intent);
                }
            });

            ((TextView)view.findViewById(R.id.nameTextView)).setText(getString(R.string.current_location));
            ((TextView)view.findViewById(R.id.addressTextView)).setText(getString(R.string.current_location_info));
            // INVISIBLE rather than GONE keeps the row's layout height when there is no phone
            // number.
            view.findViewById(R.id.telTextView).setVisibility(View.INVISIBLE);
        }

        //マネージャ
        mSearchManager = new SearchManager(getActivity(), mCommon, mHistoryListHandler);

        //リストビュー
        mListView = (ListView)view.findViewById(R.id.listView);
        mRemoveButton = (Button) view.findViewById(R.id.removeButton);
        mRemoveButtonSelect = (Button) view.findViewById(R.id.removeButtonSelect);
        mRemoveButtonAll = (Button) view.findViewById(R.id.removeButtonAll);
        mCancelButton = (Button) view.findViewById(R.id.cancelButton);
        // All four buttons share one listener, which tells them apart by comparing view identity.
        mRemoveButton.setOnClickListener(onClickListener);
        mRemoveButtonSelect.setOnClickListener(onClickListener);
        mRemoveButtonAll.setOnClickListener(onClickListener);
        mCancelButton.setOnClickListener(onClickListener);

        mButtonLinearLayoutDelete = (LinearLayout) view.findViewById(R.id.buttonLinearLayoutDelete);
        mButtonLinearLayout = (RelativeLayout) view.findViewById(R.id.buttonLinearLayout);

        // Must run after mListView and mButtonLinearLayout are found and mNaviLocationData is set,
        // because onInitListView uses all three.
        onInitListView();

        return view;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the rows from the database on every resume, so the list is reloaded each time
        // the fragment returns to the screen.
        onDefaultDataReadListView();
        showBtnDelete();
    }

    // リストビューイベントリスナ
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // A drag hides the soft keyboard once it moves more than 50 pixels from the touch-down
            // point. For example, down at y=200 and move to y=260 gives 60 > 50.
            if (motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
                oldYvalue = motionEvent.getY();
            } else if (motionEvent.getAction()== MotionEvent.ACTION_MOVE) {
                if(Math.abs(oldYvalue-motionEvent.getY()) > 50){
                    if (inputMethodManager != null && inputMethodManager.isAcceptingText()) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0); //キーボード隠すメソッド
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the list still scrolls and delivers
            // item clicks.
            return false;
        }
    };

    // ボタンイベントリスナ
    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Enters delete mode: the delete bar replaces the remove button, and every row's
            // visibility flag is set to true for the adapter to use on the next redraw.
            if(v == mRemoveButton){
                mButtonLinearLayoutDelete.setVisibility(View.VISIBLE);
                mRemoveButton.setVisibility(View.GONE);
                for (int i = 0; i < mHistoryListViewItem.size() ; i++) {
                    mHistoryListViewItem.get(i).setVisibility(true);
                }
                mHistoryListViewAdapter.notifyDataSetChanged();
            } else if (v == mRemoveButtonSelect) {
                // With no checked rows, a toast is shown instead of the confirmation dialog.
                int countChecked = 0;
                for (int i = 0; i < mHistoryListViewItem.size() ; i++) {
                        if(mHistoryListViewItem.get(i).getChecked())countChecked++;
                }

                if(countChecked > 0) {
                    final AlertCustomDialog alertCustomDialog = new AlertCustomDialog(getActivity());
                    alertCustomDialog.addContentView(R.layout.dialog_content_type1);
                    alertCustomDialog.setTitle(getString(R.string.alert_delete_title));
                    alertCustomDialog.setTitleSymbol(R.drawable.popup_icon_info);
                    alertCustomDialog.setContentText(getString(R.string.alert_delete_note));
                    alertCustomDialog.addNegativeButton(2, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_no));
                    alertCustomDialog.addPositiveButton(1, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_yes), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes while walking the list by index. After remove(i), the
                            // counter steps back so the row that shifted into i is not skipped.
                            // For example, with rows 0 and 1 both checked, row 0 is removed, i
                            // goes to -1 and then 0, and the former row 1 is checked next.
                            for (int i = 0; i < mHistoryListViewItem.size(); i++) {
                                if (mHistoryListViewItem.get(i).getChecked()) {
                                    // Each checked row is deleted from the database by its row id,
                                    // passed as a string, before it leaves the in-memory list.
                                    mSearchManager.onDataRemoveByIdDatabase(SearchManager.DATABASE_TYPE_SEARCH_HISTORY, String.valueOf(mHistoryListViewItem.get(i).getRowId()));
                                    mHistoryListViewItem.remove(i);
                                    i--;
                                } else {
                                    mHistoryListViewItem.get(i).setVisibility(false);
                                }
                            }
                            alertCustomDialog.dismiss();
                            Toast toast = Toast.makeText(getActivity(), getString(R.string.alert_delete_success), Toast.LENGTH_LONG);
                            toast.show();

                            mRemoveButton.setVisibility(View.VISIBLE);
                            mButtonLinearLayoutDelete.setVisibility(View.GONE);

                            // Runs after the removals. If every row was deleted, the list is now
                            // empty, because no placeholder row is added here, and the empty
                            // branch disables the remove button.
                            showBtnDelete();

                            // Clears the flag on every remaining row. The first loop already
                            // cleared the unchecked ones, and checked rows no longer exist.
                            for (int i = 0; i < mHistoryListViewItem.size(); i++) {
                                mHistoryListViewItem.get(i).setVisibility(false);
                            }

                            mHistoryListViewAdapter.notifyDataSetChanged();
                        }
                    });
                    alertCustomDialog.show();
                }else{
                    Toast toast = Toast.makeText(getActivity(), R.string.life_navi_search_delete_no_data, Toast.LENGTH_LONG);
                    toast.show();
                }
            } else if (v == mRemoveButtonAll) {

                final AlertCustomDialog alertCustomDialog = new AlertCustomDialog(getActivity());
                alertCustomDialog.addContentView(R.layout.dialog_content_type1);
                alertCustomDialog.setTitle(getString(R.string.alert_delete_title));
                alertCustomDialog.setTitleSymbol(R.drawable.popup_icon_info);
                alertCustomDialog.setContentText(getString(R.string.alert_delete_note));
                alertCustomDialog.addNegativeButton(2, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_no));
                alertCustomDialog.addPositiveButton(1, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_yes), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removing the list from itself empties it in place, and the adapter keeps
                        // the same list. No placeholder row is added until the next reload, so
                        // showBtnDelete falls into its empty-list branch.
                        mHistoryListViewItem.removeAll(mHistoryListViewItem);
                        mSearchManager.onDataRemoveAllDatabase(SearchManager.DATABASE_TYPE_SEARCH_HISTORY);
                        mHistoryListViewAdapter.notifyDataSetChanged();
                        alertCustomDialog.dismiss();
                        Toast toast = Toast.makeText(getActivity(), getString(R.string.alert_delete_success), Toast.LENGTH_LONG);
                        toast.show();
                        mRemoveButton.setVisibility(View.VISIBLE);
                        mButtonLinearLayoutDelete.setVisibility(View.GONE);
                        showBtnDelete();
                    }
                });
                alertCustomDialog.show();
            } else if (v == mCancelButton) {
                mRemoveButton.setVisibility(View.VISIBLE);
                mButtonLinearLayoutDelete.setVisibility(View.GONE);
                for (int i = 0; i < mHistoryListViewItem.size(); i++) {
                    mHistoryListViewItem.get(i).setVisibility(false);
                }
                mHistoryListViewAdapter.notifyDataSetChanged();
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The no-data placeholder row ignores taps.
            if (mHistoryListViewAdapter.getItem(position).getRowType() != HistoryListViewAdapter.ROW_TYPE_NO_DATA_LIST) {
                // Builds the map intent from the tapped row's title, address, phone, mpoi fields
                // and coordinates, passing mNaviLocationData.copyByValue() instead of the field
                // itself.
                Intent intent = mSearchManager.onMoveMap(90201,
                        mHistoryListViewAdapter.getItem(position).getTitle(), mHistoryListViewAdapter.getItem(position).getAddress(), mHistoryListViewAdapter.getItem(position).getTel(), mHistoryListViewAdapter.getItem(position).getMpoi(), mHistoryListViewAdapter.getItem(position).getMpoiId(),
                        mHistoryListViewAdapter.getItem(position).getLatitude(), mHistoryListViewAdapter.getItem(position).getLongitude(),mNaviLocationData.copyByValue());

                // Rows whose mpoi is 1 also carry a scroll radius of 100 and a "near" flag.
                if(mHistoryListViewAdapter.getItem(position).getMpoi() == 1){
                    intent.putExtra("EXTRA_TO_SCROLL_RADUIS", 100);
                    intent.putExtra("EXTRA_TO_SCROLL_NEAR", true);
                }
                intent.putExtra("EXTRA_FROM_MAP", isFromMap);
                startActivity(intent);
            }
        }
    };

    /**
     * 履歴リストビューの初期化を行います。
     */
    private void onInitListView() {
        mHistoryListViewAdapter = new HistoryListViewAdapter(getActivity(), mHistoryListViewItem, mHistoryListHandler);
        // Gray start color is used only when location type is not 1, that is, when the
        // current-location row is not made visible above the list.
        mHistoryListViewAdapter.setStartColorGray(mNaviLocationData.getLocationType() == 1 ? false : true);
        mListView.setAdapter(mHistoryListViewAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
        mListView.setOnTouchListener(onTouchListener);
        // measure(0, 0) passes MeasureSpec.UNSPECIFIED with size 0, which gives the bar's natural
        // height before layout. That height becomes the list's bottom padding so the bar does not
        // cover the last rows.
        mButtonLinearLayout.measure(0, 0);
        mListView.setPadding(0, 0, 0, mButtonLinearLayout.getMeasuredHeight());
    }

    /**
     * 履歴をデータベースから読み込み、リストビューに表示します。
     */
    private void onDefaultDataReadListView() {
        // A null or empty result leads to a single no-data placeholder row further down.
        ArrayList<HashMap<String, String>> arrayList =mSearchManager.onDataReadDatabase(SearchManager.DATABASE_TYPE_SEARCH_HISTORY);

        // Cleared in place rather than replaced, because the adapter holds this same list object.
        this.mHistoryListViewItem.clear();

        if(arrayList != null){
            for(HashMap<String, String> map : arrayList) {
                // Every map must contain all the keys. A missing key makes trim throw, and
                // non-numeric id, coordinate or mpoi text makes Integer.parseInt throw
                // NumberFormatException. checkID is trimmed and compared case-insensitively, so "
                // true " becomes true. mpoiId is stored untrimmed.
                this.mHistoryListViewItem.add (
                        new HistoryListViewItem(
                                HistoryListViewAdapter.ROW_TYPE_LIST,
                                Integer.parseInt(map.get("historyId")),
                                map.get("title").trim(),
                                map.get("address").trim(),
                                map.get("tel").trim(),
                                Integer.parseInt(map.get("latitude")),
                                Integer.parseInt(map.get("longitude")),
                                map.get("checkID").trim().toUpperCase().equals("TRUE") ? true : false,
                                Integer.parseInt(map.get("mpoi")),
                                map.get("mpoiId")
                        ));
            }
        }

        // The placeholder has row type NO_DATA and zero or empty values, which the click listener
        // and showBtnDelete check for.
        if (arrayList == null || arrayList.size() <= 0)
            this.mHistoryListViewItem.add (
                    new HistoryListViewItem(
                            HistoryListViewAdapter.ROW_TYPE_NO_DATA_LIST,
                            0,
                            "",
                            "",
                            "",
                            0,
                            0,
                            false,
                            0,
                            ""
                    )
            );

        mHistoryListViewAdapter.notifyDataSetChanged();
        showBtnDelete();

    }

    /**
     * Disables and grays the remove button when the list is empty or its first row is the
     * placeholder. It looks only at index 0, since the placeholder is added only when no real rows
     * were read.
     */
    private void showBtnDelete() {
        if (mHistoryListViewItem.size() > 0) {
            if (mHistoryListViewItem.get(0).getRowType() == HistoryListViewAdapter.ROW_TYPE_NO_DATA_LIST) {
                mRemoveButton.setEnabled(false);
                mRemoveButton.setTextColor(getResources().getColor(R.color.search_bar_color));
            } else {
                mRemoveButton.setEnabled(true);
                mRemoveButton.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            mRemoveButton.setEnabled(false);
            mRemoveButton.setTextColor(getResources().getColor(R.color.search_bar_color));
        }
    }

    /**
     * Leaves delete mode if it is active. When the remove button is already visible, nothing
     * changes.
     */
    public void initBtnDelete () {
        if (mRemoveButton.getVisibility() != View.VISIBLE) {
            mRemoveButton.setVisibility(View.VISIBLE);
            mButtonLinearLayoutDelete.setVisibility(View.GONE);
            for (int i = 0; i < mHistoryListViewItem.size(); i++) {
                mHistoryListViewItem.get(i).setVisibility(false);
            }
            mHistoryListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Affects only intents built after the call, because the flag is read when an entry is tapped.
     */
    public void setFromMap(boolean fromMap) {
        isFromMap = fromMap;
    }
}
