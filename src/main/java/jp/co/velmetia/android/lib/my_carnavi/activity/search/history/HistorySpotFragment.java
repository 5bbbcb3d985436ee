/*
 * Shows a list of saved spots, with the home location as an optional first row, and lets the user
 * open a row on the map, rename one row, or delete the selected rows or all of them. onResume
 * rebuilds mHistoryListViewItem from SearchManager's spot table and home record. That list is
 * shared by the adapter, the click listeners and the dialog callbacks, and every change to it is
 * followed by notifyDataSetChanged. Pressing the remove button enters an edit mode: each row shows
 * its selection control and the delete/edit/cancel bar replaces the remove button. Each dialog
 * success path and the cancel button leave edit mode by hiding those controls again. Tapping any
 * row except the placeholder logs the use and starts the map activity built by
 * SearchManager.onMoveMap.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.history;

import android.content.ContentValues;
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.HistoryListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.HistoryListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;

public class HistorySpotFragment extends Fragment {

    private Common mCommon = new Common();
    /**
     * Intent extra key under which the host activity may pass a NaviLocationData; when it is
     * absent, onCreateView falls back to a new, empty instance.
     */
    public static final String EXTRA_TYPE_INTERFACE_PARAM = "INTERFACE_PARAM";
    private NaviLocationData mNaviLocationData;
    /**
     * Set only through setFromMap and copied into each map intent as EXTRA_FROM_MAP; it stays
     * false unless a caller sets it.
     */
    private boolean isFromMap;
    private ListView mListView;
    private HistoryListViewAdapter mHistoryListViewAdapter;
    private HistorySpotHandler mHistorySpotHandler = new HistorySpotHandler();
    // 検索機能
    private SearchManager mSearchManager = null;
    /**
     * The adapter holds this same list, so changes made here appear after notifyDataSetChanged.
     * After a load it contains the home row if there is one, then the spot rows, or a single
     * placeholder row when both are absent.
     */
    private ArrayList<HistoryListViewItem> mHistoryListViewItem = new ArrayList<HistoryListViewItem>();
    private Button mRemoveButton;   // 削除ボタン
    private Button mRemoveButtonSelect; // 選択削除ボタン
    private Button mRemoveButtonAll;    // 全削除ボタン
    private Button mEditButton; // 編集ボタン
    private Button mCancelButton;   // キャンセルボタン
    private LinearLayout mButtonLinearLayoutDelete; // 編集中のボタンエリア用レイアウト
    private RelativeLayout mButtonLinearLayout;

    /**
     * Y position of the last ACTION_DOWN; the touch listener measures the drag distance from it.
     */
    private float oldYvalue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history, container, false);

        // When the host intent has no extra, a fresh NaviLocationData is used, so later code can
        // call copyByValue on it without a null check.
        mNaviLocationData = (getActivity().getIntent().getSerializableExtra(EXTRA_TYPE_INTERFACE_PARAM) == null)
                ? new NaviLocationData()
                : (NaviLocationData) getActivity().getIntent().getSerializableExtra(EXTRA_TYPE_INTERFACE_PARAM);
        // Created here rather than in onResume because onInitListView and every listener depend on
        // it, and onCreateView runs before the first onResume.
        mSearchManager = new SearchManager(this.getActivity(), mCommon, mHistorySpotHandler);

        mListView = (ListView) root.findViewById(R.id.listView);
        mRemoveButton = (Button) root.findViewById(R.id.removeButton);
        mRemoveButton.setText(R.string.delete_myspot_record);
        mRemoveButtonSelect = (Button) root.findViewById(R.id.removeButtonSelect);
        mRemoveButtonAll = (Button) root.findViewById(R.id.removeButtonAll);
        mEditButton = (Button) root.findViewById(R.id.editButton);
        mCancelButton = (Button) root.findViewById(R.id.cancelButton);
        mRemoveButton.setOnClickListener(onClickListener);
        mRemoveButtonSelect.setOnClickListener(onClickListener);
        mRemoveButtonAll.setOnClickListener(onClickListener);
        mCancelButton.setOnClickListener(onClickListener);
        mEditButton.setOnClickListener(onClickListener);
        mEditButton.setVisibility(View.VISIBLE);
        mButtonLinearLayoutDelete = (LinearLayout) root.findViewById(R.id.buttonLinearLayoutDelete);
        mButtonLinearLayout = (RelativeLayout) root.findViewById(R.id.buttonLinearLayout);

        // Must come after the findViewById calls, because it uses both mListView and
        // mButtonLinearLayout.
        onInitListView();

        return  root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // リストデータの読み込み
        onDefaultDataReadListView();
        // ボタン状態の制御
        showBtnDelete();
    }

    private void onInitListView() {

        mHistoryListViewAdapter = new HistoryListViewAdapter(this.getActivity(), mHistoryListViewItem, mHistorySpotHandler);
        mListView.setAdapter(mHistoryListViewAdapter);
        // 項目選択時のListener.
        mListView.setOnItemClickListener(onItemClickListener);
        mListView.setOnTouchListener(onTouchListener);
        // ListViewのpaddingをbuttonのサイズを基にとって設定する
        mButtonLinearLayout.measure(0, 0);
        mListView.setPadding(0, 0, 0, mButtonLinearLayout.getMeasuredHeight());
    }

    /**
     * 下部ボタンリスナ感知.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The button is identified by reference comparison with the stored buttons; a click
            // from any other view matches no branch and does nothing.
            if (v == mRemoveButton) {
                // 編集ボタン押下

                mButtonLinearLayoutDelete.setVisibility(View.VISIBLE);
                mRemoveButton.setVisibility(View.GONE);

                // ラジオボタンを表示し、クリック可能にする
                for (int i = 0; i < mHistoryListViewItem.size(); i++) {
                    // Marks every row as showing its selection control; the adapter draws the
                    // change only after the notifyDataSetChanged below.
                    mHistoryListViewItem.get(i).setVisibility(true);
                }
                mHistoryListViewAdapter.notifyDataSetChanged();
            } else if (v == mRemoveButtonSelect) {
                // 削除ボタン押下

                // ラジオボタン選択中の項目数を取得
                int mCheckedCount = 0;
                // Counts the selected rows first, so the confirmation dialog opens only when at
                // least one row is selected; otherwise a toast is shown.
                for (int i = 0; i < mHistoryListViewItem.size(); i++) {
                    if (mHistoryListViewItem.get(i).getChecked()) {
                        mCheckedCount++;
                    }
                }
                if (mCheckedCount > 0) {
                    // 選択項目がある場合は削除確認ダイアログを表示する
                    final AlertCustomDialog alertCustomDialog = new AlertCustomDialog(getActivity());
                    alertCustomDialog.addContentView(R.layout.dialog_content_type1);
                    alertCustomDialog.setTitle(getString(R.string.alert_delete_title));
                    // タイトルアイコン
                    alertCustomDialog.setTitleSymbol(R.drawable.popup_icon_info);
                    alertCustomDialog.setContentText(getString(R.string.alert_delete_note));
                    alertCustomDialog.addNegativeButton(2, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_no));
                    alertCustomDialog.addPositiveButton(1,R.drawable.popup_bottom_btn_sel , getString(R.string.alert_button_yes), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 選択された項目を削除する
                            //   1. データベースから選択された項目を削除
                            //   2. リスト表示されているデータから選択された項目を削除
                            for (int i = 0; i < mHistoryListViewItem.size(); i++) {
                                if (mHistoryListViewItem.get(i).getChecked()) {
                                     // 自宅を削除
                                    if (mHistoryListViewItem.get(i).getRowType() == HistoryListViewAdapter.ROW_TYPE_HOME) {
                                        // A selected home row also clears the home record. The
                                        // row-id delete below still runs for it, using the id 0
                                        // given to the home row when it was built.
                                        mSearchManager.removeHome();
                                    }
                                    mSearchManager.onDataRemoveByIdDatabase(SearchManager.DATABASE_TYPE_SEARCH_SPOT, String.valueOf(mHistoryListViewItem.get(i).getRowId()));
                                    mHistoryListViewItem.remove(i--);
                                } else {
                                    mHistoryListViewItem.get(i).setVisibility(false);
                                }
                            }
                            alertCustomDialog.dismiss();
                            Toast.makeText(getActivity(), getString(R.string.alert_delete_success), Toast.LENGTH_LONG).show();
                            mRemoveButton.setVisibility(View.VISIBLE);
                            mButtonLinearLayoutDelete.setVisibility(View.GONE);
                            // ボタン状態の制御
                            showBtnDelete();
                            // Hides the selection control on every remaining row, returning the
                            // list to normal mode.
                            for (int i = 0; i < mHistoryListViewItem.size(); i++) {
                                mHistoryListViewItem.get(i).setVisibility(false);
                            }
                            mHistoryListViewAdapter.notifyDataSetChanged();
                        }
                    });
                    alertCustomDialog.show();
                } else {
                    Toast.makeText(getActivity(), R.string.navi_my_spot_delet_toast, Toast.LENGTH_LONG).show();
                }
            } else if (v == mRemoveButtonAll) {
                //全削除ボタン押下

                final AlertCustomDialog alertCustomDialog = new AlertCustomDialog(getActivity());
                alertCustomDialog.addContentView(R.layout.dialog_content_type1);
                alertCustomDialog.setTitle(getString(R.string.alert_delete_title));
                // タイトルアイコン
                alertCustomDialog.setTitleSymbol(R.drawable.popup_icon_info);
                alertCustomDialog.setContentText(getString(R.string.alert_delete_note_all));
                alertCustomDialog.addNegativeButton(2,R.drawable.popup_bottom_btn_sel , getString(R.string.alert_button_no));
                alertCustomDialog.addPositiveButton(1,R.drawable.popup_bottom_btn_sel , getString(R.string.alert_button_yes), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // ListViewの中身を空にして、データベースから全てのデータを削除
                        mHistoryListViewItem.removeAll(mHistoryListViewItem);
                        mSearchManager.onDataRemoveAllDatabase(SearchManager.DATABASE_TYPE_SEARCH_SPOT);
                        mHistoryListViewAdapter.notifyDataSetChanged();
                        // The home record is cleared on delete-all even when no home row was
                        // shown.
                        mSearchManager.removeHome();    // 自宅情報削除
                        alertCustomDialog.dismiss();
                        Toast.makeText(getActivity(), getString(R.string.alert_delete_success), Toast.LENGTH_LONG).show();
                        mRemoveButton.setVisibility(View.VISIBLE);
                        mButtonLinearLayoutDelete.setVisibility(View.GONE);
                        // ボタン状態の制御
                        showBtnDelete();
                    }
                });
                alertCustomDialog.show();
            } else if (v == mEditButton) {
                // 編集ボタン押下

                // ラジオボタン選択項目を取得
                int mCheckedCount = 0;
                // Holds the list index of the selected row, not its database id. When several rows
                // are selected the loop keeps the last one, but that case only shows a toast.
                int spotId = 0;
                int rowType = 0;
                for (int i = 0; i < mHistoryListViewItem.size(); i++) {
                    if (mHistoryListViewItem.get(i).getChecked()) {
                        spotId = i;
                        rowType = mHistoryListViewItem.get(i).getRowType();
                        mCheckedCount++;
                    }
                }
                if (mCheckedCount < 1) {
                    // 1つも選択されていない場合
                    Toast.makeText(getActivity(), R.string.life_navi_search_edit_no_data, Toast.LENGTH_LONG).show();
                } else if (mCheckedCount > 1) {
                    // 2つ以上選択されている場合
                    Toast.makeText(getActivity(), R.string.life_navi_search_edit_too_many_data, Toast.LENGTH_LONG).show();
                } else {
                    // These local copies are never reassigned, so the anonymous Handler can
                    // capture them; spotId and rowType cannot be captured because the loop assigns
                    // them again.
                    int type = rowType;
                    int key = spotId;
                    // 選択済 & 選択項目が0件ではない場合

                    // カスタムダイアログ生成
                    final CommonPopopDialog editMySpotDialog = new CommonPopopDialog(getActivity(), CommonPopopDialog.Style.EDIT_TEXT);
                    editMySpotDialog.setTitle(R.string.search_myspot_edit);
                    editMySpotDialog.setTitleIcon(R.drawable.popup_icon_favourites);
                    editMySpotDialog.setContentText(mHistoryListViewItem.get(spotId).getTitle());
                    editMySpotDialog.setButton1(getString(R.string.cancel));
                    // The dialog returns the entered title in the message's obj field, and the
                    // cast requires it to be a String.
                    editMySpotDialog.setButton2(getResources().getString(R.string.ok), new Handler() {
                        @Override
                        public void handleMessage(Message successMsg) {

                            String editTitle = (String) successMsg.obj;
                            // ホームはhomeテーブルを更新、
                            if (type == 4) {
                                mSearchManager.setHome(editTitle);
                            } else {
                                // スポットテーブル更新
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("title", editTitle);
                                mSearchManager.onDataModifyDatabase(SearchManager.DATABASE_TYPE_SEARCH_SPOT,
                                        String.valueOf(mHistoryListViewItem.get(key).getRowId()), contentValues);
                            }

                            // Also updates the title in memory, so the list shows the new name
                            // without a database reload.
                            mHistoryListViewItem.get(key).setTitle(editTitle);

                            // ここでダイアログの処理をする
                            editMySpotDialog.dismiss();
                            Toast.makeText(getActivity(), getString(R.string.alert_modify_success), Toast.LENGTH_LONG).show();
                            mRemoveButton.setVisibility(View.VISIBLE);
                            mButtonLinearLayoutDelete.setVisibility(View.GONE);
                            // ボタン状態の制御
                            showBtnDelete();
                            for (int i = 0; i < mHistoryListViewItem.size(); i++) {
                                mHistoryListViewItem.get(i).setVisibility(false);
                            }
                            mHistoryListViewAdapter.notifyDataSetChanged();
                        }
                    });
                    editMySpotDialog.show();
                }


            } else if (v == mCancelButton) {
                // キャンセルボタン押下

                // ラジオボタンを非表示にする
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
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 履歴なし行以外は地図へ遷移する
            if (mHistoryListViewAdapter.getItem(position).getRowType() != HistoryListViewAdapter.ROW_TYPE_NO_DATA_SPOT) {
                UserLogDataBase userLogDataBase = new UserLogDataBase(
                        getActivity());
                // Writes a usage entry with key "actlogtime" and type ID_USE_MYSPOT before
                // navigating; the database is opened and closed around this single insert.
                userLogDataBase.open();
                userLogDataBase.createNote(
                        "actlogtime",
                        UserLogDataBase.ID_USE_MYSPOT);
                userLogDataBase.close();
                // The row's title, address, phone, MPOI id and coordinates are passed to
                // onMoveMap, together with a copy made by copyByValue of the location data. The
                // literal arguments 90202 and 0 are passed unchanged.
                Intent intent = mSearchManager.onMoveMap(
                        90202,
                        mHistoryListViewAdapter.getItem(position).getTitle(),
                        mHistoryListViewAdapter.getItem(position).getAddress(),
                        mHistoryListViewAdapter.getItem(position).getTel(),
                        0,
                        mHistoryListViewAdapter.getItem(position).getMpoiId(),
                        mHistoryListViewAdapter.getItem(position).getLatitude(),
                        mHistoryListViewAdapter.getItem(position).getLongitude(),
                        mNaviLocationData.copyByValue());
                // The map screen is told whether the list was opened from the map.
                intent.putExtra("EXTRA_FROM_MAP", isFromMap);
                // The map activity starts from this fragment; the list stays in place and is
                // reloaded by onResume when the user returns.
                startActivity(intent);
            }
        }
    };

    /**
     * ListView生成.
     */
    private void onDefaultDataReadListView() {
        // A null result means the spot table returned no rows; it is checked before the spot loop
        // below.
        ArrayList<HashMap<String, String>> cursor = mSearchManager.onDataReadDatabase(SearchManager.DATABASE_TYPE_SEARCH_SPOT);
        // Clearing the shared list in place keeps the adapter's reference valid.
        mHistoryListViewItem.clear();

        // 自宅を取得
        HashMap<String, String> home = mSearchManager.getHome();
        // The home row is added only when HomeLatitude is present and not "0". Latitude and
        // longitude are parsed as ints, so a non-numeric value throws NumberFormatException. The
        // home row gets id 0, is unchecked, and has mpoi 0.
        if (!(home.get("HomeLatitude") == null) && !home.get("HomeLatitude").equals("0")) {
            // 自宅を「家」アイコンでList先頭に表示
            mHistoryListViewItem.add(new HistoryListViewItem(HistoryListViewAdapter.ROW_TYPE_HOME, 0, home.get("HomeName"),
                    home.get("HomeAddress"), home.get("HomeTel"),
                    Integer.parseInt(home.get("HomeLatitude")),
                    Integer.parseInt(home.get("HomeLongitude")),
                    false, 0, home.get("HomeMpoiId")));
        }

        // お気に入りスポットを取得
        if (cursor != null) {
            for (int i = 0; i < cursor.size(); i++) {
                // Each database map becomes one spot row. spotId, latitude, longitude and mpoi are
                // parsed as ints, and title, address, tel and checkID are trimmed, so those keys
                // must be present. checkID is matched without regard to case after trimming, so "
                // true " gives checked.
                mHistoryListViewItem.add(new HistoryListViewItem(
                        HistoryListViewAdapter.ROW_TYPE_SPOT,
                        Integer.parseInt(cursor.get(i).get(
                                "spotId")),
                        cursor.get(i).get("title")
                                .trim(),
                        cursor.get(i).get("address")
                                .trim(),
                        cursor.get(i).get("tel")
                                .trim(),
                        Integer.parseInt(cursor.get(i).get(
                                "latitude")),
                        Integer.parseInt(cursor.get(i).get(
                                "longitude")),
                        cursor.get(i).get("checkID")
                                .trim().toUpperCase().equals("TRUE"), Integer
                                .parseInt(cursor.get(i).get(
                                        "mpoi")),
                        cursor.get(i)
                                .get("mpoiId")));
            }
        }

        // リストが空の場合
        if (mHistoryListViewItem.size() <= 0) {
            // With no rows, a placeholder row keeps the list from appearing blank. onItemClick
            // ignores that row, and showBtnDelete disables the remove button because of it.
            mRemoveButton.setEnabled(false);
            mHistoryListViewItem.add(new HistoryListViewItem(
                    HistoryListViewAdapter.ROW_TYPE_NO_DATA_SPOT, 0, "", "",
                    "", 0, 0, false, 0, ""));
        }

        // Redraws the list from the rebuilt items; showBtnDelete then updates the remove button to
        // match.
        mHistoryListViewAdapter.notifyDataSetChanged();
        showBtnDelete();
    }

    /**
     * 記録削除ボタン活性制御<BR>.
     */
    private void showBtnDelete() {
        // The placeholder row is only ever added to an empty list, so checking index 0 is enough
        // to tell an empty history from a real one. The button is gray and disabled when the
        // history is empty, and black and enabled otherwise.
        if (mHistoryListViewItem.size() > 0) {
            if (mHistoryListViewItem.get(0).getRowType() == HistoryListViewAdapter.ROW_TYPE_NO_DATA_SPOT) {
                mRemoveButton.setEnabled(false);
                mRemoveButton.setTextColor(getResources().getColor(R.color.c5c5c5));
            } else {
                mRemoveButton.setEnabled(true);
                mRemoveButton.setTextColor(getResources().getColor(R.color.black));
            }
        } else {
            mRemoveButton.setEnabled(false);
            mRemoveButton.setTextColor(getResources().getColor(R.color.c5c5c5));
        }
    }

    // リストタッチ時にソフトキーボードを非表示に
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Fetched on every touch event; the null check below covers the case where the service
            // is unavailable.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // ユーザがタッチを始めた場合
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Records where the gesture started; each later ACTION_MOVE is compared with this
                // value.
                oldYvalue = event.getY();
            } else
            // ユーザが画面外までスクロールした場合
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // 画面をある程度スクロールした場合
                if (Math.abs(oldYvalue - event.getY()) > 50F
                        // キーボードが表示されている場合
                        && imm != null && imm.isAcceptingText()) {
                    // ソフトキーボードを閉じる
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // Returning false leaves the event unconsumed, so the ListView still scrolls and
            // handles item clicks.
            return false;
        }
    };

    /**
     * 記録削除ボタン状態を初期化
     */
    public void initBtnDelete() {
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
     * Given to both SearchManager and the adapter. It handles no message types itself and passes
     * every message to Handler's default handling.
     */
    class HistorySpotHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            default:
                super.handleMessage(msg);
                break;
            }
        }
    }

    /**
     * マップからの遷移かどうかを設定する
     * @param isFromMap マップからの遷移の場合true
     */
    public void setFromMap(boolean isFromMap) {
        // Takes effect for map intents started after this call, because onItemClick reads the
        // field at tap time.
        this.isFromMap = isFromMap;
    }
}
