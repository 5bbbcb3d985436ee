/*
 * Builds one STOperationFragment per tab. Each fragment gets the keyword type, its page position,
 * the line name and the handler. The request time is fixed once in the constructor and mapped to
 * an OperationType ordinal by day of week. Only the tab whose tabHostIDs entry equals that ordinal
 * also receives the request params and a timetable flattened into "&"-separated strings by
 * getTimeTableData. getItemPosition reports every page as changed whenever notifyDataSetChanged
 * runs.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter;

import android.os.Handler;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.fragment.STOperationFragment;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.OperationType;

import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.TimeTable;

public class STOperationPagerAdapter extends FragmentPagerAdapter {

    /**
     * Stays 0 with the single-argument constructor, which leaves the pager with no pages.
     */
    private int pageCount = 0;
    private Integer keywordType;
    private int[] tabHostIDs;
    private STReqParams stReqParams;
    private Handler mainHandler;
    private String rosenName;
    private long time;

    public STOperationPagerAdapter(@NonNull FragmentManager fm) {
        // With this behavior only the visible fragment reaches RESUMED; the other pages stop at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public STOperationPagerAdapter(@NonNull FragmentManager fm, int pageCnt, Integer keywordType, int[] tabHostIDs) {

        this(fm);
        pageCount = pageCnt;
        this.keywordType = keywordType;
        this.tabHostIDs = tabHostIDs;
    }

    public STOperationPagerAdapter(@NonNull FragmentManager fm, Handler mainHandler, int pageCnt,
                                   Integer keywordType, int[] tabHostIDs, STReqParams stReqParams,
                                   String rosenName) {

        this(fm, pageCnt, keywordType, tabHostIDs);
        this.stReqParams = stReqParams;
        this.mainHandler = mainHandler;
        this.rosenName = rosenName;
        // A request time of 0 or less, or no params, falls back to the current clock. Because this
        // is computed once, the adapter keeps the day it was built for.
        this.time = (getStReqParams() != null && getStReqParams().time > 0) ? getStReqParams().time : Calendar.getInstance().getTimeInMillis();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        final STOperationFragment operationFragment = new STOperationFragment();

        // 引数をセット
        if (getKeywordType() != null)
            operationFragment.setKeywordType(getKeywordType());

        // The page type passed on is the position itself; tabHostIDs is only checked for null
        // here.
        if (getTabHostIDs() != null)
            operationFragment.setPageType(position);

        if (getRosenNameType() != null)
            operationFragment.setRosenName(getRosenNameType());

        if (getMainHandler() != null)
            operationFragment.setHandler(getMainHandler());

        if (getStReqParams() != null) {

            // 本日の種別の頁の場合のみ、リクエストした経路情報を引き渡す
            if (getOperationTypeOfDay(time) == getTabHostIDs()[position]) {

                operationFragment.setStReqParams(getStReqParams());
                // The timetable list is rebuilt on each getItem call for the matching page.
                operationFragment.setSavedData(getTimeTableData(getStReqParams()));
            }
        }
        return operationFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     *
     * 時刻表の種別を取得し、該当時刻表のタブindexを返す
     *
     * @param time 判定する時刻（ミリ秒）
     * @return 運行種別のordinal
     */
    private int getOperationTypeOfDay(long time) {

        // The Calendar uses the default time zone, so the weekday follows the device's zone.
        Calendar calendar;
        int day = 0;
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                day = calendar.get(Calendar.DAY_OF_WEEK);

        // Only Sunday maps to HOLIDAY, Saturday maps to SATURDAY, and the remaining five days map
        // to WEEKDAY.
        if (Calendar.SUNDAY == day) {
            return OperationType.HOLIDAY.ordinal();
        }
        else if (Calendar.SATURDAY == day) {
            return OperationType.SATURDAY.ordinal();
        }
        else {
            return OperationType.WEEKDAY.ordinal();
        }
    }

    /**
     * 時刻表のリストデータを取得
     * @param reqParams 経路・時刻表情報オブジェクト
     * @return ArrayList<String> 時刻表データ
     */
    public ArrayList<String> getTimeTableData(STReqParams reqParams) {

        // An empty list comes back for null params, a non-ResultSet object, or an absent or empty
        // timeTable array.
        final ArrayList<String> timeTableDataList = new ArrayList<>();

        if (reqParams == null)
            return timeTableDataList;

        if (reqParams.object instanceof ResultSet) {

            final ResultSet resultSet = (ResultSet) reqParams.object;

            if (resultSet.timeTable != null && resultSet.timeTable.length > 0) {

                // バス
                if (getKeywordType() == EkispertType.BUS.ordinal()) {

                    // Each bus line becomes three "&"-joined fields, for example
                    // "13:12&<destination>&14:29".
                    for (TimeTable timeTable: resultSet.timeTable) {

                        // Timetables with no lines add nothing.
                        if (timeTable.lines != null) {

                            for (Line line: timeTable.lines) {

                                timeTableDataList.add(
                                        // 発車時刻（例:13:12, 13:14...　etc.）
                                        // 方面名（例:有明テニスの森行き
                                        // 到着時刻（例:14:29, 14:34...　etc.)
                                        String.format(Locale.JAPAN, "%s&%s&%s",
                                                line.departureState.getDateTextBus_HHmm(),
                                                line.getDestinationStation(),
                                                line.arrivalState.getDateTextBus_HHmm())
                                );
                            }
                        }
                    }
                }
                // 電車
                else {

                    for (TimeTable timeTable: resultSet.timeTable) {

                        // An empty hourTables array is skipped; the array itself is dereferenced
                        // without a null check.
                        if (timeTable.hourTables.length == 0)
                            continue;

                        for (TimeTable.HourTable hourTable: timeTable.hourTables) {

                            if (hourTable.minuteTables != null) {

                                for (TimeTable.HourTable.MinuteTable minuteTable : hourTable.minuteTables) {

                                    // Finds the index of the line kind whose code equals the
                                    // stop's kindCode. With codes [1, 3] and kindCode 3, position
                                    // ends at 1. With no match it ends at lineKinds.length, and
                                    // the later lineKinds[position] throws.
                                    int position = 0;

                                    for (TimeTable.LineKind lineKind : timeTable.lineKinds) {

                                        if (lineKind.code == minuteTable.stop.kindCode)
                                            break;

                                        position++;
                                    }

                                    // Each train departure becomes five "&"-joined fields: time,
                                    // destination, kind text, platform and line code. Hour 25 with
                                    // minute 5 gives "01:05". A null or empty platform is written
                                    // as the text "null" so the field count stays the same.
                                    timeTableDataList.add(
                                            String.format(Locale.JAPAN, "%02d:%02d&%s&%s&%s&%s",
                                                    fitHour(hourTable.hour),
                                                    minuteTable.minute,
                                                    timeTable.getLineDestinationName(minuteTable.stop.destinationCode),
                                                    timeTable.lineKinds[position].text,
                                                    (minuteTable.stop.platformNo != null && !minuteTable.stop.platformNo.equals("")) ? minuteTable.stop.platformNo : "null",
                                                    minuteTable.stop.lineCode)
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }

        return timeTableDataList;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public int[] getTabHostIDs() {
        return tabHostIDs;
    }

    public Integer getKeywordType() {
        return keywordType;
    }

    public String getRosenNameType() {
        return rosenName;
    }

    public STReqParams getStReqParams() {
        return stReqParams;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * Only fragments created after this call get the new handler; existing fragments keep the one
     * they were given in getItem.
     */
    public void setMainHandler(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    private int fitHour (int hour) {

        // Timetable hours past midnight can exceed 23, so 24 becomes 0 and 25 becomes 1. Only one
        // day is subtracted, so 48 would become 24.
        return (hour > 23) ? hour - 24 : hour;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed after
        // notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }
}
