/*
 * Shows a side-scrolling list of timetable history in one of two modes, favourites or keyword
 * history, and turns a tap on a row into a timetable request. refreshDataSet replaces the rows and
 * records the mode. drawContentView, onItemClicked and the delete listener all branch on that mode
 * to choose which map keys to read. A tap builds STReqParams from the row and runs a new
 * STAsyncTask that reports to mainHandler, first cancelling an earlier task held in stAsyncTask if
 * it is still running. The remove button in each row's side view posts a HISTORY_DELETE message to
 * the same handler, and the adapter does not change its own list.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.task.STAsyncTask;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.ViewDepth;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.SideScrollAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.common.PriorityAsyncTask;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.STBusMyTimeHistory;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.STTrainMyTimeHistory;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.ServiceTimeHistory;

import kr.co.velvenix.jordan.xml.data.Eki;
import kr.co.velvenix.jordan.xml.data.EkiDivType;

/**
 * 時刻表の履歴を表示するアダプタ
 */
public class ServiceTimeHistoryAdapter extends SideScrollAdapter {

    /**
     * Receives both the STAsyncTask results and the delete messages from the side buttons.
     */
    private Handler mainHandler;
    private Context context;
    /**
     * The most recently started request, kept so that a later tap can cancel it while it is still
     * running.
     */
    private STAsyncTask stAsyncTask;

    /**
     * Rows as column-name to value maps; the list object is created once and only refilled by
     * refreshDataSet.
     */
    private ArrayList<HashMap<String, Object>> historyDataList;
    /**
     * One of the HistoryType values, set by refreshDataSet; until then it is 0, which matches
     * neither constant.
     */
    private int historyType;

    /**
     * Source-only marker for the int mode values passed to refreshDataSet and returned by
     * getHistoryType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface HistoryType{
        int MY_SERVICE_TIME = 1;  // お気に入り
        int KEYWORD = 2;        // キーワード履歴
    }

    public ServiceTimeHistoryAdapter(Handler mainHandler, Context context){
        this.historyDataList = new ArrayList<HashMap<String, Object>>();
        this.mainHandler = mainHandler;
        this.context = context;
    }

    @Override
    public int getCount() {
        return historyDataList.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        // A position at or past the end gives null instead of an exception.
        if (position >= getCount()){
            return null;
        }

        return historyDataList.get(position);
    }

    @Override
    protected View drawContentView(LayoutInflater inflater, View convertView, int position) {
        ViewHolder holder;
        View view;
        // A new row is inflated and its child views cached in a ViewHolder tag only when there is
        // no recycled view to reuse.
        if (convertView == null){
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_service_time_history, null);
            holder.txt_subContent = (TextView) view.findViewById(R.id.txt_subContent);
            holder.stationName = (TextView) view.findViewById(R.id.textView);
            holder.img_type = (ImageView) view.findViewById(R.id.img_type);

            view.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        HashMap<String, Object> map = historyDataList.get(position);

        String stationName;
        // Favourite rows are titled with the line-name column, and keyword rows with the stored
        // station name.
        if (historyType == HistoryType.MY_SERVICE_TIME) { // お気に入り
            stationName = getHashMapString(map, STBusMyTimeHistory.rosen_name.name());
        }else {
            stationName = getHashMapString(map, ServiceTimeHistory.service_time_station_name.name());
        }
        holder.stationName.setText(stationName);
        int type;
        // The transport type comes from searchCode for favourites and from the stored station type
        // otherwise, and is matched against EkispertType ordinals.
        if (historyType == HistoryType.MY_SERVICE_TIME) {
            type = getHashMapInt(map, AroundKey.searchCode.name());
        }else {
            type = getHashMapInt(map, ServiceTimeHistory.service_time_station_type.name());

        }

        if (EkispertType.TRAIN.ordinal() == type){
            holder.img_type.setImageResource(R.drawable.img_train_type);
        } else if (EkispertType.BUS.ordinal() == type){
            holder.img_type.setImageResource(R.drawable.img_bus_type);
        }

        // Only favourites show a second line, built as from-station→to-station; it is set to GONE
        // otherwise because a recycled row may still have it visible.
        if (historyType == HistoryType.MY_SERVICE_TIME) {
            String name = getHashMapString(map, STTrainMyTimeHistory.from_eki_name.name()) + "→" +
                    getHashMapString(map, STTrainMyTimeHistory.to_eki_name.name());
            holder.txt_subContent.setText(name);
            holder.txt_subContent.setVisibility(View.VISIBLE);
        }else {
            holder.txt_subContent.setVisibility(View.GONE);
        }

        return view;

    }


    @Override
    protected void onItemClicked(View view, int position) {
        if (HistoryType.MY_SERVICE_TIME == getHistoryType()) { // お気に入り
            HashMap<String, Object> data = getItem(position);
            STReqParams params = new STReqParams();
            // The station flag is read from stored global settings and is false when unset; the
            // remaining fields come from the tapped row.
            params.blnEkiFlg = new GlobalValue(context).getValue("GLOBALVALUE_SERVICETIME_BLN_EKI_FLAG", false);
            params.keyword = getHashMapString(data, STTrainMyTimeHistory.from_eki_name.name());
            params.rosenName = getHashMapString(data, STTrainMyTimeHistory.rosen_name.name());
            params.stationCode = getHashMapInt(data, STTrainMyTimeHistory.station_code.name());
            params.directionCode = getHashMapInt(data, STTrainMyTimeHistory.direction_code.name());
            // The station code doubles as the departure code, and the direction code doubles as
            // the destination code.
            params.fromCode = getHashMapInt(data, STTrainMyTimeHistory.station_code.name());
            params.fromEki = getHashMapString(data, STTrainMyTimeHistory.from_eki_name.name());
            params.toCode = getHashMapInt(data, STTrainMyTimeHistory.direction_code.name());
            params.toEki = getHashMapString(data, STTrainMyTimeHistory.to_eki_name.name());
            params.type = getHashMapInt(data, AroundKey.searchCode.name());
            // Favourites request the timetable view directly, whereas keyword rows request the
            // line level (ROSEN).
            params.depth = ViewDepth.SERVICE_TIME.ordinal();
            // The current time in milliseconds, so the timetable is requested for now.
            params.time = Calendar.getInstance().getTimeInMillis();

            // 前回の時刻表取得が完了せず、次の履歴がタップされた場合に前回分を必要ないためキャンセル
            if (stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING){
                stAsyncTask.cancel(true);
            }

            // Each tap gets its own task, and its results arrive through mainHandler.
            stAsyncTask = new STAsyncTask(context, mainHandler);
            stAsyncTask.execute(params);
        }else { // キーワード履歴
            HashMap<String, Object> data = getItem(position);

            STReqParams params = new STReqParams();

            String name = getHashMapString(data, ServiceTimeHistory.service_time_station_name.name());
            int type = getHashMapInt(data, ServiceTimeHistory.service_time_station_type.name());
            int code = getHashMapInt(data, ServiceTimeHistory.service_time_station_code.name());
            // Keyword rows rebuild an Eki search entry from the stored name; a type that is
            // neither BUS nor TRAIN starts no request.
            long time = Calendar.getInstance().getTimeInMillis();

            Eki eki = new Eki();
            eki.setEkiName(name);

            if (EkispertType.BUS.ordinal() == type){
                // Bus rows mark the Eki with division R and train rows below with B; the other
                // parameters are the same in both branches.
                eki.setEkiDiv(EkiDivType.R.name());
                params.depth = ViewDepth.ROSEN.ordinal();
                params.type = type;
                params.keyword = name;
                params.keywordO = eki;
                params.time = time;
                params.stationCode = code;

                // 前回の時刻表取得が完了せず、次の履歴がタップされた場合に前回分を必要ないためキャンセル
                if (stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING){
                    stAsyncTask.cancel(true);
                }

                stAsyncTask = new STAsyncTask(context, mainHandler);
                stAsyncTask.execute(params);
            }else if (EkispertType.TRAIN.ordinal() == type){
                eki.setEkiDiv(EkiDivType.B.name());
                params.depth = ViewDepth.ROSEN.ordinal();
                params.type = type;
                params.keyword = name;
                params.keywordO = eki;
                params.time = time;
                params.stationCode = code;

                // 前回の時刻表取得が完了せず、次の履歴がタップされた場合に前回分を必要ないためキャンセル
                if (stAsyncTask != null && stAsyncTask.getStatus() == PriorityAsyncTask.Status.RUNNING){
                    stAsyncTask.cancel(true);
                }

                stAsyncTask = new STAsyncTask(context, mainHandler);
                stAsyncTask.execute(params);
            }
        }
    }

    @Override
    protected View drawSideItemView(LayoutInflater inflater, View convertView, int position) {
        SideHolder holder;
        View view;
        if (convertView == null){
            holder = new SideHolder();
            view = inflater.inflate(R.layout.item_history_side_button, null);
            holder.btn_remove = (Button) view.findViewById(R.id.btn_remove);
            view.setTag(holder);
        }else {
            holder = (SideHolder) convertView.getTag();
            view = convertView;
        }

        // One listener is shared by every row, so the position is stored on the button tag for the
        // click to find its row.
        holder.btn_remove.setOnClickListener(onSideButtonClickListener);
        holder.btn_remove.setTag(position);

        return view;
    }

    /**
     * 要素をHashMapから文字取得
     */
    public String getHashMapString(HashMap<String, Object> map, String key){
        // String.valueOf turns a missing key or a null value into the text "null" instead of
        // throwing.
        return String.valueOf(map.get(key));
    }

    /**
     * 要素をHashMapから数字取得（数値でない場合は0）
     */
    private int getHashMapInt(HashMap<String, Object> map, String key){
        // A missing value becomes "null", which fails to parse and leaves 0, while an empty string
        // is mapped to "0" explicitly; for example "12" gives 12 and "abc" gives 0.
        String stringValue = String.valueOf(map.get(key));

        int intValue = 0;

        if (stringValue.length() == 0){
            stringValue = "0";
        }
        try {

            intValue = Integer.parseInt(stringValue);
        } catch (NumberFormatException e) {
        }
        return intValue;
    }

    /**
     * データを再セットし、画面を更新する
     *
     * @param historyDataList
     */
    public void refreshDataSet(ArrayList<HashMap<String, Object>> historyDataList, int type){
        // The caller's rows are copied into the adapter's own list, so later changes to the passed
        // list do not show until the next refresh.
        this.historyDataList.clear();
        this.historyDataList.addAll(historyDataList);
        notifyDataSetChanged();
        // Callers pass a HistoryType value, and it decides which keys later draws, taps and
        // deletes read.
        this.historyType = type;
    }

    public int getHistoryType() {
        return historyType;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable across refreshes.
        return position;
    }


    /**
     * リストアイテムの中に入っているViewたちのホルダ
     */
    private static class ViewHolder{
        private TextView stationName;
        private ImageView img_type;
        private TextView txt_subContent;
    }
    /**
     * リストアイテムの中のスクロールしたときに現れるViewのホルダ
     */
    private static class SideHolder{
        private Button btn_remove;
    }


    /**
     * 削除ボタン用のリスナー
     */
    private View.OnClickListener onSideButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The tag set in drawSideItemView holds the row position as a boxed Integer.
            int position = (int) v.getTag();

            // The message carries the row map in obj, the mode in arg1 and the transport type in
            // arg2.
            Message msg = new Message();
            msg.what = MsgWhat.HISTORY_DELETE.ordinal();
            msg.obj = getItem(position);
            msg.arg1 = getHistoryType();
            // For a mode that is neither constant, arg2 keeps the Message default of 0.
            if (getHistoryType() == HistoryType.MY_SERVICE_TIME) {
                msg.arg2 = getHashMapInt(getItem(position), AroundKey.searchCode.name());
            }else if (getHistoryType() == HistoryType.KEYWORD) {
                msg.arg2 = getHashMapInt(getItem(position), ServiceTimeHistory.service_time_station_type.name());
            }
            mainHandler.sendMessage(msg);
        }
    };
}
