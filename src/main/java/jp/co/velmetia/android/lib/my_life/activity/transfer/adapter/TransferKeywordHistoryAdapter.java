/*
 * Supplies a side-scrolling list in one of two modes: nearby stations (AROUND) or saved keyword
 * history (KEYWORD). Each row is a HashMap whose keys depend on the mode. drawContentView shows
 * the name and a train or bus icon, plus distance and walking time in AROUND mode.
 * drawSideItemView adds a remove button that sends HISTORY_DELETE to the handler; this button is
 * hidden for AROUND. onItemClicked turns the row into a Route.Point and starts either the teiki or
 * the transfer activity. refreshDataSet replaces the rows and sets the mode, and in teiki mode it
 * keeps only train rows.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.manager.db.LifeDBStatic;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.TransferKeywordHistory;

import kr.co.velvenix.ekispert.api.data.Route;

public class TransferKeywordHistoryAdapter extends SideScrollAdapter {

    /**
     * For AROUND the keys are AroundKey names; otherwise they are TransferKeywordHistory column
     * names.
     */
    private ArrayList<HashMap<String, Object>> historyDataList = new ArrayList<>();

    /**
     * Copied into Route.Point.type for every point built on click.
     */
    private int inputKeywordType;

    private boolean isTeiki;

    private Context context;

    private Handler handler;

    /**
     * Stays 0 until refreshDataSet runs; every check compares against AROUND, so 0 behaves like
     * KEYWORD.
     */
    private int historyType;

    public TransferKeywordHistoryAdapter(Context context, Handler handler, boolean isTeiki, int keywordType){
        this.inputKeywordType = keywordType;

        this.isTeiki = isTeiki;

        this.context = context;

        this.handler = handler;
    }

    @Override
    public int getCount() {
        return historyDataList.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        // Only the upper bound is checked; a position past the end gives null.
        if(position >= getCount()){
            return null;
        }

        return historyDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View drawContentView(LayoutInflater inflater, View convertView, int position) {
        ViewHolder viewHolder;

        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.layout_auto_complete, null);
            viewHolder.container_subContent = (LinearLayout) convertView.findViewById(R.id.container_subContent);
            viewHolder.txt_distance = (TextView)convertView.findViewById(R.id.txt_distance);
            viewHolder.txt_walkTime = (TextView)convertView.findViewById(R.id.txt_walkTime);
            viewHolder.stationName = (TextView)convertView.findViewById(R.id.textView);
            viewHolder.img_arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
            viewHolder.img_type = (ImageView)convertView.findViewById(R.id.img_type);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        HashMap<String, Object> historyData = historyDataList.get(position);

        // A missing key comes back as the text "null", because String.valueOf receives a null
        // Object.
        String name = (historyType == HistoryType.AROUND) ?
                getHashMapString(historyData, AroundKey.name.name()):
                getHashMapString(historyData, TransferKeywordHistory.transfer_keyword_station_name.name());

        viewHolder.stationName.setText(name);

        // In AROUND mode, a searchCode of "train" maps to TRAIN and any other value maps to BUS.
        // In KEYWORD mode the stored integer type is used as is.
        int searchCode = (historyType == HistoryType.AROUND) ?
                "train".equals(getHashMapString(historyData, AroundKey.searchCode.name())) ?
                        EkispertType.TRAIN.ordinal() : EkispertType.BUS.ordinal() :
                getHashMapInt(historyData, TransferKeywordHistory.transfer_keyword_station_type.name());

        // Codes that are neither TRAIN nor BUS leave the icon as it was.
        if(EkispertType.TRAIN.ordinal() == searchCode){
            viewHolder.img_type.setImageResource(R.drawable.img_train_type);
        }else if(EkispertType.BUS.ordinal() == searchCode){
            viewHolder.img_type.setImageResource(R.drawable.img_bus_type);
        }

        if(historyType == HistoryType.AROUND){
            int distance = getHashMapInt(historyData, AroundKey.distance.name());

            viewHolder.container_subContent.setVisibility(View.VISIBLE);

            viewHolder.txt_distance.setText(RangerNaviStatic.GetDistance(distance, "km", "m"));

            setWalkTime(viewHolder.txt_walkTime, distance);

            viewHolder.container_subContent.setVisibility(View.VISIBLE);
        }else{
            viewHolder.container_subContent.setVisibility(View.GONE);
        }

        viewHolder.img_arrow.setImageResource(R.drawable.arrow_icon);

        return convertView;
    }

    @Override
    protected View drawSideItemView(LayoutInflater inflater, View convertView, int position) {
        SideHolder sideHolder;

        if(convertView == null){
            sideHolder = new SideHolder();
            convertView = inflater.inflate(R.layout.item_history_side_button, null);
            sideHolder.btn_remove = (Button)convertView.findViewById(R.id.btn_remove);
            convertView.setTag(sideHolder);
        }else{
            sideHolder = (SideHolder)convertView.getTag();
        }

        sideHolder.btn_remove.setOnClickListener(onSideButtonClickListener);
        // The position is stored on the button because one shared listener serves every row.
        sideHolder.btn_remove.setTag(position);

        // Nearby-station rows cannot be removed, so their side item is hidden.
        convertView.setVisibility((getHistoryType() == HistoryType.AROUND) ? View.GONE : View.VISIBLE);

        return convertView;
    }

    private View.OnClickListener onSideButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int position = (int)v.getTag();

            // obj carries the row's map (null past the end) and arg1 carries the current mode, so
            // the receiver knows which store to delete from.
            Message message = new Message();
            message.what = MsgWhat.HISTORY_DELETE.ordinal();
            message.obj = getItem(position);
            message.arg1 = getHistoryType();

            handler.sendMessage(message);
        }
    };

    @Override
    protected void onItemClicked(View view, int position) {
        if(getHistoryType() == HistoryType.AROUND){
            HashMap<String, Object> nearItemMap = getItem(position);

            // Point is an inner class of Route, so an outer Route instance is needed to create it.
            Route.Point startPoint = new Route().new Point();
            startPoint.type = inputKeywordType;
            // Values are stored as Objects and parsed through their text; a value that is not
            // numeric throws NumberFormatException.
            startPoint.geoPoint.lati_d = Double.parseDouble(String.valueOf(nearItemMap.get(AroundKey.latitude.name())));
            startPoint.geoPoint.longi_d = Double.parseDouble(String.valueOf(nearItemMap.get(AroundKey.longitude.name())));
            startPoint.station.name = String.valueOf(nearItemMap.get(AroundKey.name.name()));
            startPoint.station.code = Integer.parseInt(String.valueOf(nearItemMap.get(AroundKey.id.name())));
            startPoint.station.type = String.valueOf(nearItemMap.get(AroundKey.searchCode.name()));

            // Only the transfer branch records the chosen station in keyword history, using TRAIN
            // or BUS derived from its searchCode.
            if(isTeiki){
                //move teiki activity
                context.startActivity(LifeRangerStatic.GetTeikiActivity(context, inputKeywordType, startPoint, Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            else{
                //move transfer activity
                context.startActivity(LifeRangerStatic.GetTransferActivity(context, inputKeywordType, startPoint, Intent.FLAG_ACTIVITY_CLEAR_TOP));
                //add item...
                LifeDBStatic.AddTransferKeywordHistory( context, startPoint.station.name, startPoint.station.code, getEkispertType(startPoint) );
            }
        }else{
            HashMap<String, Object> startPointHistoryData = getItem(position);

            // Null when the position is past the end, in which case the click does nothing.
            if(startPointHistoryData != null) {
                Route.Point newPoint = new Route().new Point();
                newPoint.type = inputKeywordType;
                newPoint.station.code = Integer.parseInt(String.valueOf(startPointHistoryData.get(TransferKeywordHistory.transfer_keyword_station_code.name())));
                newPoint.station.name = String.valueOf(startPointHistoryData.get(TransferKeywordHistory.transfer_keyword_station_name.name()));
                int typeNum = Integer.parseInt(String.valueOf(startPointHistoryData.get(TransferKeywordHistory.transfer_keyword_station_type.name())));
                // Any stored type other than the TRAIN ordinal becomes "bus".
                newPoint.station.type = (typeNum == EkispertType.TRAIN.ordinal()) ? "train" : "bus";

                if (isTeiki) {
                    //move teiki activity
                    context.startActivity(LifeRangerStatic.GetTeikiActivity(context, inputKeywordType, newPoint, Intent.FLAG_ACTIVITY_CLEAR_TOP));
                } else {
                    //move transfer activity
                    context.startActivity(LifeRangerStatic.GetTransferActivity(context, inputKeywordType, newPoint, Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            }
        }
    }

    private int getEkispertType(Route.Point point){
        // Any type other than "train" is counted as BUS.
        return (point.station.getType().equals("train")) ? EkispertType.TRAIN.ordinal() : EkispertType.BUS.ordinal();
    }

    private String getHashMapString(HashMap<String, Object> map, String key){
        return String.valueOf(map.get(key));
    }

    /**
     * Parses a map value as an int, falling back to 0. For example, "120" gives 120, while an
     * empty value, "abc", or a missing key (text "null") gives 0.
     */
    private int getHashMapInt(HashMap<String, Object> map, String key){
        String temp = String.valueOf(map.get(key));

        int result = 0;

        try {
            result = Integer.parseInt(temp.length() == 0 ? "0" : temp);
        } catch (NumberFormatException e) {
            result = 0;
        }

        return result;
    }

    private void setWalkTime(TextView textView, int distance){
        // Distances of 10000 or more show an empty walking time.
        if(distance >= 10000){
            //表示しない
            textView.setText("");
        }else{
            // Divides by 60 and rounds; for example, 450 gives 7.5, which rounds to 8 and shows as
            // "徒歩約 8分".
            int walkTime = (int)Math.round(distance/(double)60);

            textView.setText(String.format(Locale.JAPAN, "徒歩約 %d分", walkTime));
        }
    }

    /**
     * For teiki, only train entries are kept. list must not be null.
     */
    public void refreshDataSet(ArrayList<HashMap<String, Object>> list, int type){
        //clear data
        historyDataList.clear();

        // The train test uses the type argument, not the current historyType, because the mode is
        // switched only after the list is rebuilt.
        if(isTeiki){
            ArrayList<HashMap<String, Object>> trainList = new ArrayList<>();

            for (HashMap<String, Object> map:list) {
                // AROUND rows count as train when searchCode is "train"; keyword rows count as
                // train when their stored type equals the TRAIN ordinal.
                boolean isTrain = (type == HistoryType.AROUND) ?
                        String.valueOf(map.get(AroundKey.searchCode.name())).equals("train") :
                        getHashMapInt(map, TransferKeywordHistory.transfer_keyword_station_type.name()) == EkispertType.TRAIN.ordinal();
                if(isTrain)
                    trainList.add(map);
            }

            historyDataList.addAll(trainList);
        }else
            historyDataList.addAll(list);

        //refresh view
        notifyDataSetChanged();

        //set type
        historyType = type;
    }

    /**
     * Affects only later refreshDataSet calls and clicks; rows already loaded are not filtered
     * again.
     */
    public void setTeiki(boolean isTeiki){ this.isTeiki = isTeiki; }

    public int getHistoryType(){ return historyType; }

    private static class ViewHolder{
        private LinearLayout container_subContent;
        private TextView txt_distance;
        private TextView txt_walkTime;
        private TextView stationName;
        private ImageView img_arrow;
        private ImageView img_type;
    }

    private static class SideHolder{
        private Button btn_remove;
    }

    /**
     * Source retention only: the annotation lets lint check int arguments against AROUND and
     * KEYWORD.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({HistoryType.AROUND, HistoryType.KEYWORD})
    public @interface HistoryType{
        int AROUND = 1;
        int KEYWORD = 2;
    }
}
