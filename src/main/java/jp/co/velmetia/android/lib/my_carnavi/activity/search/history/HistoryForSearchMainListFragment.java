/*
 * Shows the integrated search history as a list, lets the user delete chosen entries or all of
 * them, and sends a tapped entry back to search. onCreateView reads the location data from the
 * host activity's Intent, creates the two managers around one shared HistoryListHandler, and binds
 * the adapter to mSearchMainListViewItem. Every later step changes that list in place and then
 * calls notifyDataSetChanged. onResume reloads the list from the database, and the remove button
 * switches the screen into a delete mode whose select and delete-all buttons confirm through a
 * dialog. Messages the managers post to the handler start the activity that
 * mSearchSettingManager.onMoveActivity returns.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.history;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.SearchMainListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchMainListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchSettingManager;

public class HistoryForSearchMainListFragment extends Fragment {


    /**
     * Interactionパラメータ用
     */
    public static final String EXTRA_TYPE_INTERFACE_PARAM = "INTERFACE_PARAM";
    /**
     * 位置情報データ
     */
    private NaviLocationData mNaviLocationData;
    /**
     * 共通データオブジェクト.
     */
    private Common mCommon = new Common();
    /**
     * 履歴用ハンドラ
     */
    private HistoryListHandler mHistoryListHandler = new HistoryListHandler();
    /**
     * リストビュー
     */
    private ListView mListView;
    /**
     * 履歴用変数
     */
    private SearchManager mSearchManager = null;
    /**
     * 設定用変数
     */
    private SearchSettingManager mSearchSettingManager = null;
    /**
     * リストビュー用アダプタ
     */
    private SearchMainListViewAdapter mSearchMainListViewAdapter;
    /**
     * リストビュー用アイテム情報
     */
    private ArrayList<SearchMainListViewItem> mSearchMainListViewItem = new ArrayList<SearchMainListViewItem>();
    /**
     * ボタン:削除
     */
    private Button mRemoveButton;
    /**
     * ボタン:選択削除
     */
    private Button mRemoveButtonSelect;
    /**
     * ボタン:全削除
     */
    private Button mRemoveButtonAll;
    /**
     *ボタン用リニアレイアウト（削除）
     */
    private LinearLayout mButtonLinearLayoutDelete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The view is not attached to container here because the fragment framework adds the
        // returned view itself.
        View v = inflater.inflate(R.layout.fragment_history, container, false);

        //インテントパラメータ取得
        mNaviLocationData = (getActivity().getIntent().getSerializableExtra(EXTRA_TYPE_INTERFACE_PARAM) == null)?
            new NaviLocationData(): (NaviLocationData)getActivity().getIntent().getSerializableExtra(EXTRA_TYPE_INTERFACE_PARAM);

        //インスタンス作成
        mSearchManager = new SearchManager(getActivity(), mCommon, mHistoryListHandler);
        // Both managers get the same mHistoryListHandler, so their messages all reach
        // handleMessage below.
        mSearchSettingManager = new SearchSettingManager(getActivity(), mCommon, mHistoryListHandler);

        //リストビュー初期化
        mListView = (ListView)v.findViewById(R.id.listView);

        //ボタン設定
        mRemoveButton = (Button) v.findViewById(R.id.removeButton);
        mRemoveButtonSelect = (Button) v.findViewById(R.id.removeButtonSelect);
        mRemoveButtonAll = (Button) v.findViewById(R.id.removeButtonAll);

        //ボタンイベント定義
        mRemoveButton.setOnClickListener(onClickListener);
        mRemoveButtonSelect.setOnClickListener(onClickListener);
        mRemoveButtonAll.setOnClickListener(onClickListener);

        mButtonLinearLayoutDelete = (LinearLayout) v.findViewById(R.id.buttonLinearLayoutDelete);

        //リストビュー初期処理
        this.onInitListView();

        return v;
    }

    @Override
    public void onResume() {
        // The list is read again from the database on each resume, so entries stored while the
        // user was on another screen appear on return.
        super.onResume();

        /*
         * リストビューデータ読み込み
         */
        this.onDefaultDataReadListView();

        /*
         * ボタン表示制御
         */
        if (mSearchMainListViewItem.size() > 0) {
            // After a read, the list holds either real rows or a single ROW_TYPE_NO_DATA
            // placeholder first, so the first row's type decides whether the remove button can be
            // used. The outer else covers a list with no items at all.
            if (mSearchMainListViewItem.get(0).getRowType() == SearchMainListViewAdapter.ROW_TYPE_NO_DATA) {
                mRemoveButton.setEnabled(false);
                // Grey text (c5c5c5) marks the disabled state, and font_4e4e4e marks the enabled
                // one.
                mRemoveButton.setTextColor(getResources().getColor(R.color.c5c5c5));
            }else{
                //削除ボタン表示
                mRemoveButton.setEnabled(true);
                mRemoveButton.setTextColor(getResources().getColor(R.color.font_4e4e4e));
            }
        }else{
            mRemoveButton.setEnabled(false);
            mRemoveButton.setTextColor(getResources().getColor(R.color.c5c5c5));
        }

    }

    /**
     * リストビュー初期処理.
     */
    private void onInitListView() {
        // The adapter is given mSearchMainListViewItem, which the rest of the fragment only edits
        // in place before calling notifyDataSetChanged.
        mSearchMainListViewAdapter = new SearchMainListViewAdapter(getActivity(), mSearchMainListViewItem, mHistoryListHandler);
        mListView.setAdapter(mSearchMainListViewAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * リストビューデータ読み込み.
     */
    private void onDefaultDataReadListView() {
        /*
         * リストビューデータ読み込み
         */
      //データ取得
        ArrayList<HashMap<String, String>> read_data = mSearchManager.onDataReadDatabase(SearchManager.DATABASE_TYPE_INTEGRATION_HISTORY);

        // Clearing first makes each reload replace the rows instead of adding to them.
        mSearchMainListViewItem.clear();
        if (read_data != null && read_data.size() > 0) {
            // Rows are added from the last database row to the first, and each item keeps its
            // database index i. For example, rows [a, b, c] give the list c (2), b (1), a (0).
            for (int i = read_data.size()-1; i >= 0; i--) {
                // integrationId must parse as an int, or Integer.parseInt throws
                // NumberFormatException. The value text is trimmed of surrounding spaces.
                mSearchMainListViewItem.add(new SearchMainListViewItem(
                        SearchMainListViewAdapter.ROW_TYPE_LIST,
                        i,
                        Integer.parseInt(read_data.get(i).get("integrationId")),
                        read_data.get(i).get("integrationValue").trim()
                    )
                );
            }
            //削除ボタン表示
            mRemoveButton.setEnabled(true);
            mRemoveButton.setTextColor(getResources().getColor(R.color.font_4e4e4e));
        }else{
            // With no rows, one ROW_TYPE_NO_DATA placeholder with id 0 and empty text fills the
            // list, so the list is never empty after a read, and the remove button is disabled.
            if ((read_data == null) || (!(read_data.size() > 0))) {
            //検索履歴がない時は、REMOVEボタンを無効にする
            mSearchMainListViewItem.add(new SearchMainListViewItem(
                SearchMainListViewAdapter.ROW_TYPE_NO_DATA,
                0,
                0,
                ""
                    )
            );
                mRemoveButton.setEnabled(false);
                mRemoveButton.setTextColor(getResources().getColor(R.color.c5c5c5));
            }
        }

        // Redraws the list view from the rebuilt list.
        mSearchMainListViewAdapter.notifyDataSetChanged();
    }

    /**
     * リストビューカスタムクリックリスナー.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        // Passes the tapped row's data value and the location data taken from the Intent to
        // onSetting, with the integration setting type. pos indexes the adapter, which was built
        // on mSearchMainListViewItem.
        @Override
        public void onItemClick(AdapterView<?> av, View v, int pos, long id) {
            /*
             * 検索情報設定(検索に戻る)
             */
            mSearchSettingManager.onSetting(
                SearchSettingManager.SETTING_TYPE_INTEGRATION,
                mNaviLocationData,
                mSearchMainListViewAdapter.getItem(pos).getDataValue()
            );
        }

    };

    /**
     * ボタンクリックリスナー
     */
    private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each branch compares the clicked view with one of the three buttons, so this one
            // listener serves them all.
            if (v == mRemoveButton) {

                // Entering delete mode: the delete bar replaces the remove button, and every
                // item's visibility flag is set to true before the rows are redrawn.
                mButtonLinearLayoutDelete.setVisibility(View.VISIBLE);
                mRemoveButton.setVisibility(View.GONE);

                for (int i = 0; i < mSearchMainListViewItem.size(); i++) {
                    mSearchMainListViewItem.get(i).setVisibility(true);
                }
                mSearchMainListViewAdapter.notifyDataSetChanged();

            }else if(v == mRemoveButtonSelect){

                // Counts the checked items first, so the dialog only appears when there is
                // something to delete; with none checked, a toast is shown instead.
                int check_count = 0;
                for (int i = 0; i < mSearchMainListViewItem.size(); i++) {
                    if (mSearchMainListViewItem.get(i).getChecked()) {
                        check_count++;
                    }
                }
                if (check_count > 0) {
                    // Declared final so the yes-button listener can dismiss this dialog.
                    final AlertCustomDialog alertCustomDialog = new AlertCustomDialog(getActivity());
                    alertCustomDialog.addContentView(R.layout.dialog_content_type1);
                    alertCustomDialog.setTitle(getString(R.string.alert_delete_title));
                    alertCustomDialog.setTitleSymbol(R.drawable.popup_icon_info);
                    alertCustomDialog.setContentText(getString(R.string.alert_delete_note));
                    alertCustomDialog.addNegativeButton(
                        2, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_no)
                    );
                    alertCustomDialog.addPositiveButton(
                        1, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_yes),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                int i = 0;

                                // Each checked item is removed both from the database, by its data
                                // id, and from the list. Unchecked items get their visibility flag
                                // cleared.
                                for (i = 0; i < mSearchMainListViewItem.size(); i++) {

                                    if (mSearchMainListViewItem.get(i).getChecked()) {
                                        //チェックされたデータをDBから削除
                                        mSearchManager.onDataRemoveByIdDatabase(
                                            SearchManager.DATABASE_TYPE_INTEGRATION_HISTORY,
                                            String.valueOf(mSearchMainListViewItem.get(i).getDataId())
                                        );
                                        // After remove(i) the next item moves into index i, so i
                                        // is stepped back to check it. For example, with [A
                                        // checked, B checked, C], A goes, i becomes -1 and then 0,
                                        // and B is checked next.
                                        mSearchMainListViewItem.remove(i);
                                        //リスト前詰のため
                                        i--;
                                    }else{
                                        mSearchMainListViewItem.get(i).setVisibility(false);
                                    }
                                }

                                alertCustomDialog.dismiss();
                                Toast.makeText(getActivity(), getString(R.string.alert_delete_success), Toast.LENGTH_LONG).show();

                                // Leaves delete mode: the remove button returns and the delete bar
                                // is hidden.
                                mRemoveButton.setVisibility(View.VISIBLE);
                                mButtonLinearLayoutDelete.setVisibility(View.GONE);

                                //残りデータの有無でボタン状態を切り替える
                                if(mSearchMainListViewItem.size()>0){
                                    //ボタン復旧
                                    mRemoveButton.setEnabled(true);
                                    mRemoveButton.setTextColor(getResources().getColor(R.color.font_4e4e4e));
                                }else{
                                    mRemoveButton.setEnabled(false);
                                    mRemoveButton.setTextColor(getResources().getColor(R.color.c5c5c5));
                                }

                                // Clears every remaining item's visibility flag before the redraw.
                                for (i = 0; i < mSearchMainListViewItem.size(); i++) {
                                    mSearchMainListViewItem.get(i).setVisibility(false);
                                }
                                mSearchMainListViewAdapter.notifyDataSetChanged();

                            }
                        });
                    alertCustomDialog.show();
                }else{
                    // When no item is checked, only a toast is shown and nothing is deleted.
                    Toast.makeText(getActivity(), R.string.life_navi_search_delete_no_data, Toast.LENGTH_LONG).show();
                }
            }else if(v == mRemoveButtonAll){
                final AlertCustomDialog alertCustomDialog = new AlertCustomDialog(getActivity());
                alertCustomDialog.addContentView(R.layout.dialog_content_type1);
                alertCustomDialog.setTitle(getString(R.string.alert_delete_title));
                alertCustomDialog.setTitleSymbol(R.drawable.popup_icon_info);
                alertCustomDialog.setContentText(getString(R.string.alert_delete_note_all));
                alertCustomDialog.addNegativeButton(
                    2, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_no)
                );
                alertCustomDialog.addPositiveButton(
                    1, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_yes),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passing the list to its own removeAll empties it, and then all
                            // integration history is removed from the database.
                            mSearchMainListViewItem.removeAll(mSearchMainListViewItem);
                            //全データを削除する場合
                            mSearchManager.onDataRemoveAllDatabase(SearchManager.DATABASE_TYPE_INTEGRATION_HISTORY);
                            mSearchMainListViewAdapter.notifyDataSetChanged();

                            alertCustomDialog.dismiss();
                            Toast.makeText(getActivity(), getString(R.string.alert_delete_success), Toast.LENGTH_LONG).show();

                            mRemoveButton.setVisibility(View.VISIBLE);

                            // Nothing is left, so the remove button is shown but disabled and
                            // greyed until a later read finds data.
                            mRemoveButton.setTextColor(getResources().getColor(R.color.c5c5c5));
                            mRemoveButton.setEnabled(false);
                            mButtonLinearLayoutDelete.setVisibility(View.GONE);
                        }
                    }
                );
                alertCustomDialog.show();
            }
        }
    };



    /**
     * 履歴用ハンドラ.
     */
    class HistoryListHandler extends Handler {
        /**
         * ハンドルメッセージ処理
         */
        @Override
        public void handleMessage(Message msg) {
            // Created as a field with no Looper argument, this handler is bound to the Looper of
            // the thread that constructed the fragment, and it handles messages there.
            super.handleMessage(msg);

            // Only these four message codes start an activity, built by
            // mSearchSettingManager.onMoveActivity from the same code. Any other message is
            // ignored.
            switch(msg.what) {
            case 10101:
            case 10301:
            case 10202:
            case 10203:
                startActivity(mSearchSettingManager.onMoveActivity(msg.what));
                break;
            default:
                break;
            }
        }
    };
}
