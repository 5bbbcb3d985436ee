/*
 * Shows the saved route-search history as a list, and lets the user delete checked rows or all
 * rows, or rename one checked row, writing each change to SearchManager's route table. onCreate
 * makes the HistoryRouteHandler first; onCreateView then passes it to SearchManager and the list
 * adapter, and onResume reloads the rows on every return to the screen. mHistoryListViewItem backs
 * the adapter: every action changes it and then calls notifyDataSetChanged. Tapping a row opens a
 * map Intent built by SearchManager.onMoveMap, or, for transfer route types, posts a message to
 * the handler. The handler builds a transfer request and, when a result message arrives on the
 * same handler, starts TransferPreviewActivity.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.history;

import android.content.ContentValues;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.search.HistoryListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.CommonPopopDialog;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.search.HistoryListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.UserLogDataBase;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferPreviewActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.common.LifeRangerHandler;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.MyRoute;

import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

public class HistoryRouteFragment extends Fragment {

    /**
     * Intent extra key under which the hosting activity passes a serialized NaviLocationData;
     * onCreateView reads it.
     */
    public static final String EXTRA_TYPE_INTERFACE_PARAM = "INTERFACE_PARAM"; //パラメータ設定用

    /**
     * Prefix for the DLog call in handleMessage, built from the class's simple name.
     */
    final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ] ", HistoryRouteFragment.class.getSimpleName());

    private ListView mListView;
    private HistoryListViewAdapter mHistoryListViewAdapter;
    private NaviLocationData mNaviLocationData;
    /**
     * mRemoveButton switches the list into delete mode; the select, all and cancel buttons act
     * inside that mode, and mEditButton renames a single checked row.
     */
    private Button mRemoveButton, mRemoveButtonSelect, mRemoveButtonAll, mEditButton, mCancelButton;
    /**
     * Bar holding the delete-mode buttons; it is shown while delete mode is on and set to GONE
     * when it ends.
     */
    private LinearLayout mButtonLinearLayoutDelete;
    /**
     * Bottom button bar; onInitListView measures its height to pad the list.
     */
    private RelativeLayout mButtonLinearLayout;
    private Common mCommon = new Common();
    private SearchManager mSearchManager = null;
    /**
     * Rows shown by the list, handed to the adapter in onInitListView. Each action here changes
     * this list and then calls notifyDataSetChanged.
     */
    private ArrayList<HistoryListViewItem> mHistoryListViewItem = new ArrayList<>();
    /**
     * Kept only so onDestroy can dismiss the task's progress dialog.
     */
    private TransferAsyncTask transferAsyncTask;
    /**
     * Set when a transfer request is built in handleMessage; read again when the result message
     * arrives, to fill the preview Intent.
     */
    private TransferReqData mTransferReqData;
    /**
     * Receives item-click requests and transfer results; its messages reach this fragment through
     * handleMessage.
     */
    private HistoryRouteHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which passes this handler to SearchManager and the
        // adapter.
        handler = new HistoryRouteHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history, container, false);

        //保存パラメータを取得する
        mNaviLocationData = getActivity().getIntent().getSerializableExtra(EXTRA_TYPE_INTERFACE_PARAM) == null ? new NaviLocationData() : (NaviLocationData) getActivity().getIntent().getSerializableExtra(EXTRA_TYPE_INTERFACE_PARAM);

        // SearchManager does every database read and write on this screen; it gets the shared
        // Common and the handler.
        mSearchManager = new SearchManager(getActivity(), mCommon, handler);
        mListView = (ListView) view.findViewById(R.id.listView);

        mRemoveButton = (Button) view.findViewById(R.id.removeButton);
        mRemoveButton.setText(R.string.delete_myroute_record);
        mRemoveButtonSelect = (Button) view.findViewById(R.id.removeButtonSelect);
        mRemoveButtonAll = (Button) view.findViewById(R.id.removeButtonAll);
        mEditButton = (Button) view.findViewById(R.id.editButton);
        mCancelButton = (Button) view.findViewById(R.id.cancelButton);
        // All five buttons share one listener, which tells them apart by comparing view identity.
        mRemoveButton.setOnClickListener(onClickListener);
        mRemoveButtonSelect.setOnClickListener(onClickListener);
        mRemoveButtonAll.setOnClickListener(onClickListener);
        mCancelButton.setOnClickListener(onClickListener);
        mEditButton.setOnClickListener(onClickListener);
        mEditButton.setVisibility(View.VISIBLE);

        mButtonLinearLayoutDelete = (LinearLayout) view.findViewById(R.id.buttonLinearLayoutDelete);
        mButtonLinearLayout = (RelativeLayout) view.findViewById(R.id.buttonLinearLayout);

        // Needs mListView and mButtonLinearLayout, so it must come after the findViewById calls
        // above.
        onInitListView();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume rebuilds the rows from the database, so the list matches the
        // table after the screen is left and reopened.
        onDefaultDataReadListView();
        showBtnDelete();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The task exists only after a transfer search has run; without one there is no dialog to
        // dismiss.
        if (transferAsyncTask != null) {
            transferAsyncTask.dismissProgressDialog();
        }
    }

    /**
     * Binds the adapter and the click and touch listeners, then sizes the list's bottom padding.
     */
    private void onInitListView() {

        mHistoryListViewAdapter = new HistoryListViewAdapter(getActivity(), mHistoryListViewItem, handler);

        mListView.setAdapter(mHistoryListViewAdapter);

        mListView.setOnItemClickListener(onItemClickListener);

        mListView.setOnTouchListener(onTouchListener);

        // measure(0, 0) passes UNSPECIFIED specs for both dimensions, so the bar reports its
        // natural height even before layout.
        mButtonLinearLayout.measure(0, 0);
        // Pads the list's bottom by the bar's height, so the last row can scroll above the bar.
        mListView.setPadding(0, 0, 0, mButtonLinearLayout.getMeasuredHeight());
    }
    
    /**
     * Reads every route row, turns its type id into a label, skips older transfer types, builds a
     * display title and appends one list item per kept row.
     */
    private void onDefaultDataReadListView() {
        ArrayList<HashMap<String, String>> dslv = mSearchManager.onDataReadDatabase(SearchManager.DATABASE_TYPE_SEARCH_ROUTE);

        // Clearing first keeps repeated onResume calls from adding the same rows twice.
        mHistoryListViewItem.clear();

        if (dslv != null) {
            int dslvSize = dslv.size();

            for (int i = 0; i < dslvSize; i++) {
                String routeTitle;
                HashMap<String, String> tmplv = dslv.get(i);
                // Integer.parseInt throws on a missing or non-numeric type column, unlike
                // getIntFromHashMapElement, which maps null or blank text to 0.
                int routeTypeId = Integer.parseInt(tmplv.get(MyRoute.type.name()));

                // The literal ids 3, 0, 1 and 4 are tested before any RouteDataType ordinal, so if
                // an ordinal equals one of them the literal branch picks the label.
                if(3 == routeTypeId) {
                    routeTitle = getString(R.string.route_distance);  //距離優先
                } else if(0 == routeTypeId) {
                    routeTitle = getString(R.string.route_freeway);  //高速優先
                } else if(1 == routeTypeId) {
                    routeTitle = getString(R.string.route_highway);  //一般優先
                } else if(4 == routeTypeId) {
                    routeTitle = getString(R.string.route_easy);  //わかりやすさ優先
                } else if (RouteDataType.ROUTE_TYPE_WALK.ordinal() == routeTypeId) {
                    routeTitle = getString(R.string.ranger_navi_total_walk);
                } else if (RouteDataType.ROUTE_TYPE_TRANSFER.ordinal() == routeTypeId
                        || RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal() == routeTypeId
                        || RouteDataType.ROUTE_TYPE_GUIDE_TIME_SORT.ordinal() == routeTypeId
                        || RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal() == routeTypeId
                        || RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal() == routeTypeId
                        || RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal() == routeTypeId) {

                    // Of the six transfer types, only TRANSFER_V2 gets a row; the other five are
                    // skipped by continue and never appear in the list.
                    if (RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal() == routeTypeId) {
                        routeTitle = getString(R.string.ranger_navi_total_transfer);
                    } else {
                        continue;
                    }

                } else {
                    // Any type id not matched above gets the recommended-route label.
                    routeTitle = getString(R.string.route_recommend);  //推奨
                }

                // Raw parseInt is used here, so a null coordinate column throws instead of
                // becoming 0.
                int distance = MapUtil.getAboutMeterDistance(
                        Integer.parseInt(tmplv.get(MyRoute.slongitude.name())),
                        Integer.parseInt(tmplv.get(MyRoute.slatitude.name())),
                        Integer.parseInt(tmplv.get(MyRoute.glongitude.name())),
                        Integer.parseInt(tmplv.get(MyRoute.glatitude.name())));

                String title;

                // A start latitude of 0 gives the train title followed by " /" and no distance.
                // Otherwise the label gets " /" plus the converted distance, or nothing when the
                // distance is 0 or less. For example, label "X" with distance 0 gives "X".
                if(0 == Integer.parseInt(tmplv.get(MyRoute.slatitude.name()))) {
                    title = getString(R.string.ranger_navi_total_transfer_time_title_train) + " /";
                }
                else {
                    title = routeTitle + (distance > 0 ? " /" + MapUtil.getConvertDistance(distance) : "");
                }

                // Maps the columns onto the item: null text becomes "" and null numbers become 0.
                // checkID counts as true when its trimmed text is "true" in any case. mpoiId is
                // passed unconverted.
                mHistoryListViewItem.add(new HistoryListViewItem(HistoryListViewAdapter.ROW_TYPE_ROUTE,
                        getIntFromHashMapElement(tmplv.get(MyRoute._id.name())),
                        getStringFromHashMapElement(tmplv.get(MyRoute.title.name())),
                        getStringFromHashMapElement(tmplv.get(MyRoute.saddress.name())),
                        getStringFromHashMapElement(tmplv.get(MyRoute.taddress.name())),
                        getStringFromHashMapElement(tmplv.get(MyRoute.gaddress.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.slatitude.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.slongitude.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.tlatitude.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.tlongitude.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.glatitude.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.glongitude.name())),
                        getStringFromHashMapElement(tmplv.get(MyRoute.checkID.name())).toUpperCase().equals("TRUE"),
                        getIntFromHashMapElement(tmplv.get(MyRoute.ismpoi.name())),
                        tmplv.get(MyRoute.mpoiId.name()),
                        routeTypeId,
                        title,
                        getStringFromHashMapElement(tmplv.get(MyRoute.mylog_date.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.startCode.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.viaCode.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.goalCode.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.stationCodeAroundStart.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.stationCodeAroundGoal.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.distanceToStartStation.name())),
                        getStringFromHashMapElement(tmplv.get(MyRoute.startStationName.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.startStationLat.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.startStationLng.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.distanceToGoalStation.name())),
                        getStringFromHashMapElement(tmplv.get(MyRoute.goalStationName.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.goalStationLat.name())),
                        getIntFromHashMapElement(tmplv.get(MyRoute.goalStationLng.name()))));
            }
        }

        // A null or empty result gets one placeholder row, which showBtnDelete and onItemClick
        // recognise by its row type. If every row was skipped by continue, the list stays empty,
        // and showBtnDelete disables delete through its size-zero branch.
        if (dslv == null || dslv.size() <= 0) {
            mHistoryListViewItem.add(new HistoryListViewItem(HistoryListViewAdapter.ROW_TYPE_NO_DATA_ROUTE, 0, "", "", "", 0, 0, false, 0, ""));
        }

        mHistoryListViewAdapter.notifyDataSetChanged();
        showBtnDelete();
    }

    /**
     * Y position saved on ACTION_DOWN and compared on each later ACTION_MOVE.
     */
    private float oldYvalue;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view == mRemoveButton) {
                // Entering delete mode swaps the remove button for the delete bar and sets every
                // row's visibility flag true, which the adapter reads when redrawing.
                mButtonLinearLayoutDelete.setVisibility(View.VISIBLE);
                mRemoveButton.setVisibility(View.GONE);

                for (int i = 0; i < mHistoryListViewItem.size(); i++) {
                    mHistoryListViewItem.get(i).setVisibility(true);
                }

                mHistoryListViewAdapter.notifyDataSetChanged();

            } else if (view == mRemoveButtonSelect) {

                // Counts checked rows, so the confirmation dialog opens only when at least one row
                // is checked.
                int checkCount = 0;

                for (int i = 0; i < mHistoryListViewItem.size(); i++) {
                    if (mHistoryListViewItem.get(i).getChecked()) checkCount++;
                }

                if (checkCount > 0) {
                    //選択した削除
                    final AlertCustomDialog alertCustomDialog = new AlertCustomDialog(getActivity());
                    alertCustomDialog.addContentView(R.layout.dialog_content_type1);

                    alertCustomDialog.setTitle(getString(R.string.alert_delete_title));
                    alertCustomDialog.setTitleSymbol(R.drawable.popup_icon_info);
                    alertCustomDialog.setContentText(getString(R.string.alert_delete_note));
                    alertCustomDialog.addNegativeButton(2, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_no));
                    alertCustomDialog.addPositiveButton(1, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_yes), new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            //データの削除
                            for (int i = 0; i < mHistoryListViewItem.size(); i++) {
                                // Each checked row is removed from the table by its row id before
                                // it leaves the list.
                                if (mHistoryListViewItem.get(i).getChecked()) {
                                    mSearchManager.onDataRemoveByIdDatabase(SearchManager.DATABASE_TYPE_SEARCH_ROUTE,
                                            String.valueOf(mHistoryListViewItem.get(i).getRowId()));
                                    mHistoryListViewItem.remove(i);
                                    // Stepping back keeps the next row, which has shifted into
                                    // index i, from being skipped. For example, with rows 1 and 2
                                    // checked, row 1 is removed, i goes back to 0 and then to 1,
                                    // where the old row 2 now sits.
                                    i--;
                                } else {
                                    mHistoryListViewItem.get(i).setVisibility(false);
                                }
                            }

                            alertCustomDialog.dismiss();
                            Toast.makeText(getActivity(), getString(R.string.alert_delete_success), Toast.LENGTH_LONG).show();

                            mRemoveButton.setVisibility(View.VISIBLE);
                            mButtonLinearLayoutDelete.setVisibility(View.GONE);

                            // Runs after the removals: if every row was deleted, the size is zero
                            // and delete is disabled. No placeholder row is added until the next
                            // reload.
                            showBtnDelete();

                            for (int i = 0; i < mHistoryListViewItem.size(); i++) {
                                mHistoryListViewItem.get(i).setVisibility(false);
                            }
                            mHistoryListViewAdapter.notifyDataSetChanged();
                        }
                    });

                    alertCustomDialog.show();

                } else {
                    // Nothing checked: only a toast is shown and no dialog opens.
                    Toast.makeText(getActivity(), R.string.transfer_my_route_delet_toast, Toast.LENGTH_LONG).show();
                }

            } else if (view == mRemoveButtonAll) {
                final AlertCustomDialog alertCustomDialog = new AlertCustomDialog(getActivity());
                alertCustomDialog.addContentView(R.layout.dialog_content_type1);

                alertCustomDialog.setTitle(getString(R.string.alert_delete_title));
                alertCustomDialog.setTitleSymbol(R.drawable.popup_icon_info);
                alertCustomDialog.setContentText(getString(R.string.alert_delete_note_all));
                alertCustomDialog.addNegativeButton(2, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_no));
                alertCustomDialog.addPositiveButton(1, R.drawable.popup_bottom_btn_sel, getString(R.string.alert_button_yes), new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // Empties the in-memory list before the table is wiped; the placeholder
                        // row returns only when onDefaultDataReadListView runs again.
                        mHistoryListViewItem.removeAll(mHistoryListViewItem);

                        mSearchManager.onDataRemoveAllDatabase(SearchManager.DATABASE_TYPE_SEARCH_ROUTE);

                        mHistoryListViewAdapter.notifyDataSetChanged();

                        alertCustomDialog.dismiss();
                        Toast.makeText(getActivity(), getString(R.string.alert_delete_success), Toast.LENGTH_LONG).show();

                        mRemoveButton.setVisibility(View.VISIBLE);
                        mButtonLinearLayoutDelete.setVisibility(View.GONE);

                        showBtnDelete();
                    }
                });

                alertCustomDialog.show();

            } else if (view == mEditButton) {

                int checkCount = 0;
                // Keeps the index of the last checked row; it is used only when exactly one row is
                // checked.
                int checkPos = 0;

                for (int i = 0; i < mHistoryListViewItem.size(); i++) {
                    if (mHistoryListViewItem.get(i).getChecked()) {
                        checkCount++;
                        checkPos = i;
                    }
                }

                if (checkCount < 1) {
                    Toast.makeText(getActivity(), R.string.life_navi_search_edit_no_data, Toast.LENGTH_LONG)
                            .show();
                } else if (checkCount > 1) {
                    Toast.makeText(getActivity(), R.string.life_navi_search_edit_too_many_data, Toast.LENGTH_LONG)
                            .show();
                } else {
                    // The captured index is used when OK is pressed, so it points at the intended
                    // row only while the list is unchanged in the meantime.
                    final int key = checkPos;
                    final CommonPopopDialog editDialog = new CommonPopopDialog(getActivity(), CommonPopopDialog.Style.EDIT_TEXT);
                    editDialog.setTitle(R.string.search_myroute_edit);
                    editDialog.setTitleIcon(R.drawable.popup_icon_favourites);
                    editDialog.setContentText(mHistoryListViewItem.get(key).getTitle());
                    editDialog.setButton1(getString(R.string.cancel));
                    // The OK handler reads the entered text from msg.obj as a String.
                    editDialog.setButton2(getResources().getString(R.string.ok), new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            String newTitle = (String) msg.obj;

                            // An empty title writes nothing, and dismiss is called only inside
                            // this branch.
                            if (newTitle.length() > 0) {
                                ContentValues values = new ContentValues();
                                // Only the title column is updated; the row is found by its
                                // database row id.
                                values.put("title", newTitle);

                                mSearchManager.onDataModifyDatabase(SearchManager.DATABASE_TYPE_SEARCH_ROUTE,
                                        String.valueOf(mHistoryListViewItem.get(key).getRowId()), values);
                                mHistoryListViewItem.get(key).setTitle(newTitle);

                                editDialog.dismiss();
                                Toast.makeText(getActivity(), getString(R.string.alert_modify_success), Toast.LENGTH_LONG).show();

                                mRemoveButton.setVisibility(View.VISIBLE);
                                mButtonLinearLayoutDelete.setVisibility(View.GONE);

                                showBtnDelete();

                                for (int i = 0; i < mHistoryListViewItem.size(); i++) {
                                    mHistoryListViewItem.get(i).setVisibility(false);
                                }
                                mHistoryListViewAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    editDialog.show();
                }
            } else if (view == mCancelButton) {
                // Cancel leaves delete mode and hides the per-row flags, but it does not clear the
                // rows' checked states.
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
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The placeholder row does nothing when tapped.
            if (mHistoryListViewAdapter.getItem(position).getRowType() != HistoryListViewAdapter.ROW_TYPE_NO_DATA_ROUTE) {
                // Stores the row id before copyByValue below copies the location data for the map
                // Intent.
                mNaviLocationData.setFromPageId(mHistoryListViewAdapter.getItem(position).getRowId());

                // Each tap adds one usage-log entry; the database is opened and closed around this
                // single insert.
                UserLogDataBase databaseHelper = new UserLogDataBase(getActivity());
                databaseHelper.open();
                databaseHelper.createNote("actlogtime", UserLogDataBase.ID_USE_MYROUTE);
                databaseHelper.close();

                final HistoryListViewItem routeItem = mHistoryListViewAdapter.getItem(position);
                if (routeItem != null) {
                    final int routeTypeId = routeItem.getType();

                    // Transfer routes are not opened on a map. Instead a message carries the item
                    // in obj and its type in arg1 to handleMessage, which builds a fresh search
                    // request.
                    if (RouteDataType.ROUTE_TYPE_TRANSFER.ordinal() == routeTypeId
                            || RouteDataType.ROUTE_TYPE_ARRIVAL_TIME_SORT.ordinal() == routeTypeId
                            || RouteDataType.ROUTE_TYPE_GUIDE_TIME_SORT.ordinal() == routeTypeId
                            || RouteDataType.ROUTE_TYPE_CHARGE_SORT.ordinal() == routeTypeId
                            || RouteDataType.ROUTE_TYPE_TRANSFER_SORT.ordinal() == routeTypeId
                            || RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal() == routeTypeId) { //乗換経路は検索リクエストを送る
                        // The handler is null only before onCreate has run.
                        if (getHandler() != null) {
                            Message message = getHandler().obtainMessage();
                            message.what = MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal();
                            message.obj = routeItem;
                            message.arg1 = routeTypeId;
                            getHandler().sendMessage(message);
                        }
                    } else {
                        //経路を使って地図画面起動
                        Intent intent = mSearchManager.onMoveMap(90203,
                                routeItem.getTitle(), routeItem.getAddress(),
                                routeItem.getLatitude(), routeItem.getLongitude(),
                                routeItem.getMpoiId(), routeItem.getType(),
                                mNaviLocationData.copyByValue());

                        // The remaining route types start the Intent that SearchManager builds
                        // from the row's title, address, coordinates, mpoiId and type.
                        startActivity(intent);
                    }
                }
            }
        }
    };

    /**
     * Returning false lets the list still scroll and receive clicks. The keyboard is hidden only
     * when the finger moves more than 50 pixels from where it went down, for example from y=100 to
     * y=160.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    getActivity().INPUT_METHOD_SERVICE);

            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                oldYvalue = motionEvent.getY();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                float newYvalue = motionEvent.getY();
                //lvでタッチしてスクロールする際に、フリックは50ピクセル、キーボードを隠す
                if (Math.abs(oldYvalue - newYvalue) > 50 && imm != null && imm.isAcceptingText()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return false;
        }
    };

    /**
     * Runs for each message HistoryRouteHandler receives while the fragment is still reachable,
     * and picks its work by message.what.
     */
    private void handleMessage(Message message) {

        if(MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal() == message.what) {

            // Only TRANSFER_V2 requests are rebuilt; other transfer types that arrive here do
            // nothing.
            if (message.arg1 == RouteDataType.ROUTE_TYPE_TRANSFER_V2.ordinal()) { // [ 新規 乗換 履歴 検索 ]
                DLog.d(LOG_TAG, " [ \uc2e0\uaddc \ud658\uc2b9 \uc774\ub825 \uac80\uc0c9 ] ");

                Object obj = message.obj;
                if (obj instanceof HistoryListViewItem) {
                    HistoryListViewItem item = (HistoryListViewItem) obj;
                    // Point is an inner class, so each point is created through its own new Route
                    // instance.
                    Route.Point start = new Route().new Point();
                    start.type = InputKeywordType.START.ordinal();
                    start.station.name = item.getSaddress();
                    start.station.code = item.getStartCode();
                    // The stored integer is divided by 1E07 into the double field; for example,
                    // 356812345 becomes 35.6812345.
                    start.geoPoint.lati_d = ((double) item.getLatitude()) / 1E07;
                    start.geoPoint.longi_d = ((double) item.getLongitude()) / 1E07;

                    Route.Point end = new Route().new Point();
                    end.type = InputKeywordType.GOAL.ordinal();
                    end.station.name = item.getGaddress();
                    end.station.code = item.getGoalCode();
                    end.geoPoint.lati_d = ((double) item.getGlatitude()) / 1E07;
                    end.geoPoint.longi_d = ((double) item.getGlongitude()) / 1E07;

                    // A via point is sent only when viaCode is above 0, and only its station name
                    // and code are set; otherwise null is passed.
                    Route.Point via = null;
                    if (item.getViaCode() > 0) {
                        via = new Route().new Point();
                        via.type = InputKeywordType.VIA.ordinal();
                        via.station.name = item.getTaddress();
                        via.station.code = item.getViaCode();
                    }

                    final int startCode = item.getStationCodeAroundStart();
                    final int goalCode = item.getStationCodeAroundGoal();

                    // Nearby-station fields are copied only when the saved station code is
                    // nonzero; otherwise they keep their Point defaults.
                    if (startCode != 0) {
                        start.aroundStationCode = startCode;
                        start.distanceToAroundStation = item.getDistanceToStartStation();
                        start.aroundStationName = item.getStartStationName();
                        start.stationLat = item.getStartStationLat();
                        start.stationLng = item.getStartStationLng();
                    }

                    if (goalCode != 0) {
                        end.aroundStationCode = goalCode;
                        end.distanceToAroundStation = item.getDistanceToGoalStation();
                        end.aroundStationName = item.getGoalStationName();
                        end.stationLat = item.getGoalStationLat();
                        end.stationLng = item.getGoalStationLng();
                    }

                    // getActivity is null once the fragment is detached, and then no request is
                    // sent.
                    if (getActivity() != null) {
                        // The request uses the current time with TransferTimeType.NONE and is kept
                        // in mTransferReqData for the result branch.
                        mTransferReqData = LifeRangerStatic.GetTransferReqData_v2(getActivity(),
                                Calendar.getInstance().getTimeInMillis(), TransferTimeType.NONE, start, via, end,
                                true);
                        transferAsyncTask = LifeRangerStatic.executeRequestToReduceTransferApiCall(getActivity(),
                                handler, mTransferReqData);

                        if (start.geoPoint.lati_d == 0) {
                            GoogleTrackerProc.SendValView(getActivity(), null, TagKey.VAL_SEARCH_TRANSFER, null, false);
                        } else {
                            GoogleTrackerProc.SendValView(getActivity(), null, TagKey.VAL_SEARCH_TRANSFER_WALK, null, false);
                        }
                    }
                }
            }
        } else if(MsgWhat.MSG_MULTI_TOTAL_ROUTE_RESULT.ordinal() == message.what) {

            // Only arg1 == 1 opens the preview; any other value is ignored.
            if(message.arg1 == 1 && getActivity() != null) { // [ 乗換検索結果 ]

                // 乗換プレビューの起動
                Intent intent = new Intent(getActivity(), TransferPreviewActivity.class);

                // The ResultSet is attached only when obj has that type, but the preview starts
                // either way.
                if(message.obj instanceof ResultSet) {
                    intent.putExtra("EXTRA_TRANSFER_DATA", (ResultSet)message.obj);
                }

                // The Intent is marked LEAVE and carries the request's time and the request
                // itself.
                TransferTimeType.LEAVE.AttachTo(intent);
                intent.putExtra("EXTRA_KEY_TIME", mTransferReqData.getTimeMiliis());
                intent.putExtra("EXTRA_TRANSFER_REQ_DATA", mTransferReqData);

                startActivity(intent);
            }
        }
    }

    /**
     * Used by the item-click listener to post transfer requests.
     */
    public HistoryRouteHandler getHandler() {
        return handler;
    }

    /**
     * The remove button is enabled only when the list has rows and the first row is not the
     * placeholder; when disabled it is drawn in the grey colour.
     */
    private void showBtnDelete() {

        if (mHistoryListViewItem.size() > 0) { //list不為空時----顯示刪除
            if (mHistoryListViewItem.get(0).getRowType() == HistoryListViewAdapter.ROW_TYPE_NO_DATA_ROUTE) { //list不含資料顯示請添加---無法刪除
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

    /**
     * Public way to leave delete mode; it does nothing unless the remove button is currently
     * hidden.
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
     * Returns "" for null, otherwise the trimmed text; for example, " 12 " becomes "12".
     */
    private String getStringFromHashMapElement(Object o) {

        if (o == null) {
            return "";
        }

        return String.valueOf(o).trim();
    }

    /**
     * null or blank gives 0; other text goes to Integer.parseInt, which throws on non-numeric
     * input such as "abc".
     */
    private int getIntFromHashMapElement(Object o) {
        String s = getStringFromHashMapElement(o);

        if (s.equals("")) {
            return 0;
        }

        return Integer.parseInt(s);
    }

    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep it
     * reachable; once it is collected, messages are still passed to super but go no further.
     */
    static class HistoryRouteHandler extends LifeRangerHandler {

        WeakReference<HistoryRouteFragment> fragment;

        public HistoryRouteHandler(HistoryRouteFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
            // The context comes from the fragment's activity at construction time, which is during
            // onCreate.
            setContext(fragment.getActivity());
        }

        @Override
        public void handleMessage(Message message) {
            // The base handler sees every message before the fragment's own dispatch.
            super.handleMessage(message);

            HistoryRouteFragment historyRouteFragment = fragment.get();

            if(historyRouteFragment != null) {
                historyRouteFragment.handleMessage(message);
            }
        }
    }
}
