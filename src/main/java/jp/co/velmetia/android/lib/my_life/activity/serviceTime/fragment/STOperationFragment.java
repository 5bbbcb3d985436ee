/*
 * Shows a timetable as a pinned-section list built from saved row strings. When a paid user taps a
 * departure row, it starts a follow-up search. Callers set the keyword type, route name, request
 * parameters, saved rows and handler through the setters before the view is created, because
 * onCreateView reads them at once. For bus timetables a tap starts a transfer search from fromCode
 * to toCode at the tapped time. For train timetables it finds the matching minute entry in the
 * stored ResultSet and starts a detail search. Both tasks report to the caller's handler, and
 * onDestroy stops them.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.halfbit.de.PinnedSectionListView;
import com.halfbit.de.data.PinnedListItem;

import java.util.ArrayList;
import java.util.Calendar;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.custom.tab.TabFragment;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.ServiceTimeTableActivity;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.NoDataAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter.STHeaderListAdapter;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.task.STAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.task.TransferAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;

import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.ekispert.api.data.TimeTable;

public class STOperationFragment extends TabFragment {
    /**
     * Compared with EkispertType ordinals to choose between the bus and train tap behaviour.
     */
    private int keywordType;
    private String rosenName;
    /**
     * Row strings passed to STHeaderListAdapter; a null or empty list shows the no-data list
     * instead.
     */
    private ArrayList<String> savedData;
    private int pageType;
    private STHeaderListAdapter mAdapter;
    private PinnedSectionListView listView;
    /**
     * Passed to both async tasks; it stays null unless setHandler is called.
     */
    private Handler handler;
    /**
     * Kept so onDestroy can dismiss its progress dialog.
     */
    private TransferAsyncTask transferAsyncTask;
    /**
     * Kept so a later tap or onDestroy can cancel a search that is still running.
     */
    private STAsyncTask stAsyncTask;
    private STReqParams stReqParams;
    private ListView noDataListView;

    private String departureNo; ///< 駅停車番号
    private String linedirection; ///< 路線方向
    private String selectedTime; ///<　時間


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
            // Row 1 is read as the first time entry and is the reference for the day rollover. If
            // it or the tapped row is missing, the tap is ignored.
            PinnedListItem item1 = mAdapter.getItem(1);
            PinnedListItem item = mAdapter.getItem(arg2);
            if (item == null || item1 == null) return;

            // Rows of type 1 do nothing. Any other row requires a paid user, and other users get
            // the login popup.
            if (item.type != 1) {
                if (!GlobalConfig.isPaidUser()) {
                    ((ServiceTimeTableActivity) requireActivity()).loginPopUp();
                } else {
                    if (EkispertType.BUS.ordinal() == getKeywordType()) {
                        // Times are taken from the text before the first "&" with the colons
                        // removed, so "08:15&..." becomes "0815".
                        String headerFirstElement = item1.text.substring(0, item.text.indexOf("&")).replace(":", "");
                        String selectedTime = item.text.substring(0, item.text.indexOf("&")).replace(":", "");
                        Calendar calendar = Calendar.getInstance();
                        // The first two digits are the hour and the next two the minute. Shorter
                        // or non-numeric text throws.
                        int tmpHour = Integer.parseInt(selectedTime.substring(0, 2));
                        int tmpMinute = Integer.parseInt(selectedTime.substring(2, 4));
                        calendar.setTimeInMillis(stReqParams.time);
                        // A tapped time that compares lower than the first row is treated as the
                        // next day. With a first row of 2300 and a tap at 0015, the check is 2300
                        // > 15, so one day is added before the hour and minute are set.
                        if (Integer.parseInt(headerFirstElement) > Integer.parseInt(selectedTime)) {
                            calendar.add(Calendar.DAY_OF_MONTH, 1);
                        }
                        calendar.set(Calendar.HOUR_OF_DAY, tmpHour);
                        calendar.set(Calendar.MINUTE, tmpMinute);

                        // Only the station codes are filled in, taken from fromCode and toCode of
                        // the current request.
                        Route.Point start = new  Route().new Point();
                        start.station.code = stReqParams.fromCode;
                        Route.Point end = new  Route().new Point();
                        end.station.code = stReqParams.toCode;

                        TransferReqData data = LifeRangerStatic.GetTransferReqData_v2(getContext(), calendar.getTimeInMillis(), TransferTimeType.LEAVE, start, null, end, false);

                        transferAsyncTask = new TransferAsyncTask(getContext(), getHandler());
                        transferAsyncTask.setTimeTable(true);
                        transferAsyncTask.execute(data);

                    } else if (EkispertType.TRAIN.ordinal() == getKeywordType()) {
                        // Train rows are split on "&". With five parts, part 1 gives the
                        // direction, part 3 the platform and part 4 the line code, and the line
                        // code must then match too. Rows of any other length match on time alone.
                        String[] tempArray = item.text.split("&");
                        String time;
                        int lineCode = 0;
                        boolean isCheckLine = false;
                        // Stored in the field read by getSelectedTime; the bus branch uses a local
                        // of the same name and leaves this field unchanged.
                        selectedTime = tempArray[0].substring(0, item.text.indexOf("&"));

                        if (tempArray.length == 5) {
                            time = selectedTime.replace(":", "");
                            linedirection = tempArray[1] + getContext().getString(R.string.life_navi_service_time_search_result_destination);

                            departureNo = tempArray[3] + getContext().getResources().getString(R.string.ranger_navi_from_platform);
                            // A non-numeric fourth-index part throws NumberFormatException here.
                            lineCode = Integer.parseInt(tempArray[4]);
                            isCheckLine = true;
                        } else {
                            time = selectedTime.replace(":", "");
                        }

                        // The request's object is cast to ResultSet. A null result or a missing
                        // first timetable ends the tap without any search.
                        ResultSet result = (ResultSet) getStReqParams().object;
                        if (result == null) return;
                        if (result.timeTable[0] == null) return;
                        int hour = Integer.parseInt(time.substring(0, 2));
                        int minute = Integer.parseInt(time.substring(2, 4));
                        for (TimeTable.HourTable hourTable : result.timeTable[0].hourTables) {
                            // 24時以降の表記を0時起点に補正する
                            if (hourTable.hour >= 24) {
                                // The shift is written back into the stored ResultSet, so 25 stays
                                // 1 for later taps as well.
                                hourTable.hour -= 24;
                            }
                            if (hour == hourTable.hour) {
                                for (TimeTable.HourTable.MinuteTable minuteTable : hourTable.minuteTables) {
                                    // A minute entry is chosen when its minute matches and, for
                                    // five-part rows, its stop line code equals the tapped line
                                    // code.
                                    if (minute == minuteTable.minute && (!isCheckLine || lineCode == minuteTable.stop.lineCode)) {
                                        // A new request is built with detail depth, the matched
                                        // entry's line code and the current type. Every other
                                        // field keeps its default, and time is the current moment.
                                        STReqParams stReqParams = new STReqParams();
                                        stReqParams.depth = ViewDepth.TIME_TABLE_DETAIL.ordinal();
                                        stReqParams.trainCode = minuteTable.stop.lineCode;
                                        stReqParams.type = getStReqParams().type;

                                        // Any search still running from an earlier tap is
                                        // cancelled before the new one starts.
                                        if (stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING) {
                                            stAsyncTask.cancel(true);
                                        }
                                        stAsyncTask = new STAsyncTask(getContext(), getHandler());
                                        stAsyncTask.execute(stReqParams);
                                        return;
                                    }
                                }
                                // Only the first hour table with the tapped hour is searched, so a
                                // missing minute there ends the tap with no search.
                                return;
                            }
                        }
                    }
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_service_time_table, container, false);
        // Passing null makes initializeTimeTable use getContext().
        initializeTimeTable(v, null);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(transferAsyncTask != null) {
            // Only the progress dialog is dismissed; the transfer task itself is not cancelled.
            transferAsyncTask.dismissProgressDialog();
        }

        // Only a running search is cancelled; one that has finished is left as it is.
        if(stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING){
            stAsyncTask.cancel(true);
        }
    }

    /**
     * Either fills the pinned list or shows the no-data row. It does nothing when the layout has
     * no pinned list view.
     */
    public void initializeTimeTable(View v, Context context) {
        listView = v.findViewById(R.id.pinnedSectionListView);
        noDataListView = v.findViewById(R.id.noDataListView);
        if (listView != null) {
            // stReqParams must already be set here, because its time is read to choose the row to
            // scroll to.
            if (getSavedData() != null && getSavedData().size() > 0) {
                mAdapter = new STHeaderListAdapter((context == null ? getContext() : context), getSavedData(), keywordType, rosenName, stReqParams.time);
                listView.setAdapter(mAdapter);
                // 現在時刻を含んだ行までスクロールする。
                listView.scrollToItem(mAdapter.getSelectedTimeIndex(), listView.getHeightofListViewItem(listView, 0));
                // The click listener is attached only when rows exist, so the no-data row is not
                // clickable through it.
                listView.setOnItemClickListener(onItemClickListener);
                noDataListView.setVisibility(View.GONE);
            } else {
                activeNoDataAdapter();
            }
            setNoDataListView(noDataListView);
            setListView(listView);
        }
    }

    public void activeNoDataAdapter() {
        // A one-row list holding the no-data message, shown in place of the timetable.
        String[] item = new String[]{getResources().getString(R.string.life_navi_service_time_search_no_data)};
        NoDataAdapter noDataAdapter = new NoDataAdapter(getContext(), R.layout.listview_item_row_style1_optimization, item);
        noDataListView.setAdapter(noDataAdapter);
        noDataListView.setVisibility(View.VISIBLE);
    }

    public void setKeywordType(int keywordType) {
        this.keywordType = keywordType;
    }

    public int getKeywordType() {
        return keywordType;
    }

    public ListView getNoDataListView() {
        return noDataListView;
    }

    public void setNoDataListView(ListView noDataListView) {
        this.noDataListView = noDataListView;
    }

    public void setStReqParams(STReqParams stReqParams) {
        this.stReqParams = stReqParams;
    }

    public STReqParams getStReqParams() {
        return this.stReqParams;
    }


    public void setRosenName(String rosenName) {
        this.rosenName = rosenName;
    }

    public String getRosenName() {
        return this.rosenName;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public ArrayList<String> getSavedData() {
        return savedData;
    }

    public void setSavedData(ArrayList<String> savedData) {
        this.savedData = savedData;
    }

    public PinnedSectionListView getListView() {
        return listView;
    }

    public void setListView(PinnedSectionListView listView) {
        this.listView = listView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    /**
     * Set only after a five-part train row is tapped; null before that.
     */
    public String getDepartureNo() {
        return departureNo;
    }

    /**
     * Set only after a five-part train row is tapped, as the direction text plus the destination
     * suffix.
     */
    public String getLinedirection() {
        return linedirection;
    }

    /**
     * Set by any train tap that gets past the paid-user check; bus taps do not update it.
     */
    public String getSelectedTime() {
        return selectedTime;
    }


}
