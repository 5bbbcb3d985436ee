/*
 * Adapts a list of saved routes to a side-scroll list row, where each route is a map from MyRoute
 * column names to stored values. drawContentView turns the map at a position into a
 * HistoryListViewItem through getHistoryItem and shows its title, start address and goal address.
 * drawSideItemView makes the edit button in the side area visible. A tap on the main content
 * rebuilds the start, goal and via points from the same map and sends them in one message to the
 * inherited mainHandler. It then logs a view event whose tag depends on whether the start has a
 * station code. Both paths read the list held in arrayList, which setArrayList can replace.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.search.HistoryListViewItem;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.HistoryPageID;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.MyRoute;

import kr.co.velvenix.ekispert.api.data.Route;

/**
 * マイルート一覧のアダプタ
 *
 */
public class MyRouteListViewAdapter extends HistorySideListViewAdapter {


    /**
     * アイテムの情報を格納する {@link ArrayList}
     */
    private ArrayList<HashMap<String, Object>> arrayList;

    /**
     * {@link MyRouteListViewAdapter} のインスタンスを生成します
     *
     * @param handler               イベント発生時に通知するハンドラ
     * @param arrayList アイテムの情報をもつ {@link ArrayList}
     */
    public MyRouteListViewAdapter(Handler handler, ArrayList<HashMap<String, Object>> arrayList) {
        super(handler);
        // The list is kept by reference, not copied, so changes made to it elsewhere show the next
        // time a row is drawn.
        this.arrayList = arrayList;
    }

    /*
     * (非 Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows until setArrayList supplies one.
        return arrayList == null ? 0 : arrayList.size();
    }

    /*
     * (非 Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public HashMap<String, Object> getItem(int position) {
        // Reads the current list directly, so position must lie between 0 and getCount() - 1.
        return getArrayList().get(position);
    }

    /**
     * {@link MyRouteListViewAdapter} に表示するメインコンテンツの {@link View} を生成します
     *
     * @param inflater    {@link LayoutInflater}
     * @param convertView 利用可能な古い {@link View}
     * @param position    {@link ListView} 上での位置
     * @return {@link ListView} のメインコンテンツ {@link View}
     */
    @Override
    protected View drawContentView(LayoutInflater inflater, View convertView, int position) {
        View view = null;
        ContentHolder holder = null;
        // A new row inflates item_myroute and caches its three TextViews in a ContentHolder stored
        // as the tag. A recycled row takes that holder back from its tag, so convertView must be a
        // view this method created.
        if (convertView == null) {
            holder = new ContentHolder();

            // xmlからViewを生成
            view = inflater.inflate(R.layout.item_myroute, null);
            holder.txtView1 = (TextView) view.findViewById(R.id.txtView_text1);
            holder.txtView2 = (TextView) view.findViewById(R.id.txtView_text2);
            holder.txtView3 = (TextView) view.findViewById(R.id.txtView_text3);

            // Viewを移し替え
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ContentHolder) view.getTag();
        }

        // item is null when the list or its entry is null; then no text is set, and a recycled row
        // keeps the text it showed before.
        HistoryListViewItem item = getHistoryItem(position);

        // データを設定
        if (item != null) {
            // The title passes through String.valueOf in getHistoryItem, so a missing title shows
            // as the text null instead of failing.
            holder.txtView1.setText(String.format(Locale.JAPAN, "%s", item.getTitle()));
            holder.txtView2.setText(item.getSaddress());
            holder.txtView3.setText(item.getGaddress());
        }

        return view;
    }

    /**
     * {@link MyRouteListViewAdapter} に表示するサイドコンテンツの {@link View} を生成します
     *
     * @param inflater    {@link LayoutInflater}
     * @param convertView 利用可能な古い {@link View}
     * @param position    {@link ListView} 上での位置
     * @return {@link ListView} のサイドコンテンツ {@link View}
     */
    @Override
    protected View drawSideItemView(LayoutInflater inflater, View convertView, int position) {
        //super.drawSideItemView を呼びだして、スライドできる部分のエリアを生成
        View view = super.drawSideItemView(inflater, convertView, position);

        //編集ボタンを表示する
        View btn_edit = view.findViewById(R.id.btn_edit);
        // Set on every call, so both new and recycled side views show the edit button, whatever
        // the parent drew.
        btn_edit.setVisibility(View.VISIBLE);

        return view;
    }


    /**
     * メインコンテンツの {@link View} がタップされた時の処理です
     *
     * @param view     タップされた {@link View}
     * @param position {@link View} 上での位置
     */
    @Override
    protected void onItemClicked(View view, int position) {
        Context context = view.getContext();

        // Each Integer.parseInt below needs its key present with integer text. A missing key
        // becomes the string null, and parseInt then throws NumberFormatException.
        HashMap<String, Object> resultMap = getArrayList().get(position);
        Route.Point startPoint = new Route().new Point();
        startPoint.type = InputKeywordType.START.ordinal();
        startPoint.station.name = String.valueOf(resultMap.get(MyRoute.saddress.name()));
        startPoint.station.code = Integer.parseInt(String.valueOf(resultMap.get(MyRoute.startCode.name())));
        // Coordinates are stored as integers scaled by 10^7, so dividing by 1E07 gives a double; a
        // stored 356812345 becomes 35.6812345.
        startPoint.geoPoint.lati_d = Integer.parseInt(String.valueOf(resultMap.get(MyRoute.slatitude.name()))) / 1E07;
        startPoint.geoPoint.longi_d = Integer.parseInt(String.valueOf(resultMap.get(MyRoute.slongitude.name()))) / 1E07;

        // Each point comes from a fresh Route, because Point is an inner class and needs an outer
        // instance to be created.
        Route.Point goalPoint = new Route().new Point();
        goalPoint.type = InputKeywordType.GOAL.ordinal();
        goalPoint.station.name = String.valueOf(resultMap.get(MyRoute.gaddress.name()));
        goalPoint.station.code = Integer.parseInt(String.valueOf(resultMap.get(MyRoute.goalCode.name())));
        goalPoint.geoPoint.lati_d = Integer.parseInt(String.valueOf(resultMap.get(MyRoute.glatitude.name()))) / 1E07;
        goalPoint.geoPoint.longi_d = Integer.parseInt(String.valueOf(resultMap.get(MyRoute.glongitude.name()))) / 1E07;

        // The via point gets a name, a code and its coordinates, like start and goal.
        Route.Point viaPoint = new Route().new Point();
        viaPoint.type = InputKeywordType.VIA.ordinal();
        viaPoint.station.name = String.valueOf(resultMap.get(MyRoute.taddress.name()));
        viaPoint.station.code = Integer.parseInt(String.valueOf(resultMap.get(MyRoute.viaCode.name())));
        viaPoint.geoPoint.lati_d = Integer.parseInt(String.valueOf(resultMap.get(MyRoute.tlatitude.name()))) / 1E07;
        viaPoint.geoPoint.longi_d = Integer.parseInt(String.valueOf(resultMap.get(MyRoute.tlongitude.name()))) / 1E07;

        //各ポイントの最寄り駅の情報
        int stationCodeAroundStart = getIntFromHashMapElement(resultMap.get(MyRoute.stationCodeAroundStart.name()));
        int stationCodeAroundGoal = getIntFromHashMapElement(resultMap.get(MyRoute.stationCodeAroundGoal.name()));

        // A nearby-station code of 0 means no nearby station, and getIntFromHashMapElement also
        // returns 0 for a missing or blank value. In that case the point keeps its default
        // around-station fields.
        if (stationCodeAroundStart != 0) {
            startPoint.aroundStationCode = stationCodeAroundStart;
            startPoint.distanceToAroundStation = getIntFromHashMapElement(resultMap.get(MyRoute.distanceToStartStation.name()));
            startPoint.aroundStationName = getStringFromHashMapElement(resultMap.get(MyRoute.startStationName.name()));
            // Unlike the point coordinates above, the nearby station's latitude and longitude are
            // copied as stored integers, without dividing by 1E07.
            startPoint.stationLat = getIntFromHashMapElement(resultMap.get(MyRoute.startStationLat.name()));
            startPoint.stationLng = getIntFromHashMapElement(resultMap.get(MyRoute.startStationLng.name()));
        }
        if (stationCodeAroundGoal != 0) {
            goalPoint.aroundStationCode = stationCodeAroundGoal;
            goalPoint.distanceToAroundStation = getIntFromHashMapElement(resultMap.get(MyRoute.distanceToGoalStation.name()));
            goalPoint.aroundStationName = getStringFromHashMapElement(resultMap.get(MyRoute.goalStationName.name()));
            goalPoint.stationLat = getIntFromHashMapElement(resultMap.get(MyRoute.goalStationLat.name()));
            goalPoint.stationLng = getIntFromHashMapElement(resultMap.get(MyRoute.goalStationLng.name()));
        }

        // The receiver gets the points in the order start, goal, via.
        Route.Point[] points = new Route.Point[]{startPoint, goalPoint, viaPoint};

        // メインスレッドへメッセージを送信
        Message msg = mainHandler.obtainMessage();
        // what names the request, obj carries the three points, and arg1 tells the receiver that
        // the request came from the my-route page.
        msg.what = MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal();
        msg.obj = points;
        msg.arg1 = HistoryPageID.MY_ROUTE.ordinal();
        mainHandler.sendMessage(msg);

        // GAログ
        if (startPoint.station.code != 0) {
            // 出発地が駅の場合
            GoogleTrackerProc.SendValView(context, null, TagKey.VAL_TRANSFER, null, false);
        } else {
            // 出発地が駅でない場合
            GoogleTrackerProc.SendValView(context, null, TagKey.VAL_TRANSFER_WALK, null, false);
        }
    }

    /**
     * Builds the display item from the map at position, parsing the id, coordinates, type and
     * station codes as integers; each parsed key follows the same NumberFormatException rule as in
     * onItemClicked. Returns null when the list or the entry is null.
     */
    private HistoryListViewItem getHistoryItem(int position) {
        HistoryListViewItem item = null;
        //各IDの値を取得してHistoryListViewItemの生成
        if (getArrayList() != null) {
            HashMap<String, Object> resultMap = getArrayList().get(position);
            if (resultMap != null) {
                item = new HistoryListViewItem(
                        3,
                        Integer.parseInt(String.valueOf(resultMap.get(MyRoute._id.name()))),
                        String.valueOf(resultMap.get(MyRoute.title.name())),
                        String.valueOf(resultMap.get(MyRoute.saddress.name())),
                        String.valueOf(resultMap.get(MyRoute.taddress.name())),
                        String.valueOf(resultMap.get(MyRoute.gaddress.name())),
                        Integer.parseInt(String.valueOf(resultMap.get(MyRoute.slatitude.name()))),
                        Integer.parseInt(String.valueOf(resultMap.get(MyRoute.slongitude.name()))),
                        Integer.parseInt(String.valueOf(resultMap.get(MyRoute.tlatitude.name()))),
                        Integer.parseInt(String.valueOf(resultMap.get(MyRoute.tlongitude.name()))),
                        Integer.parseInt(String.valueOf(resultMap.get(MyRoute.glatitude.name()))),
                        Integer.parseInt(String.valueOf(resultMap.get(MyRoute.glongitude.name()))),
                        false, 0, "",
                        Integer.parseInt(String.valueOf(resultMap.get(MyRoute.type.name()))),
                        "",
                        String.valueOf(resultMap.get(MyRoute.mylog_date.name())),
                        Integer.parseInt(String.valueOf(resultMap.get(MyRoute.startCode.name()))),
                        Integer.parseInt(String.valueOf(resultMap.get(MyRoute.viaCode.name()))),
                        Integer.parseInt(String.valueOf(resultMap.get(MyRoute.goalCode.name()))));
            }
        }
        return item;
    }

    /**
     * HashMapのObjectから文字列を取り出し、文字列型にします
     *
     * @param object HashMapの要素
     * @return 前後の空白を除いた文字列（nullの場合は空文字）
     */
    private String getStringFromHashMapElement(Object object) {

        // A null element becomes an empty string, which getIntFromHashMapElement reads as 0.
        if (object == null) {
            return "";
        }

        // Trimming lets a value such as " 42 " parse as 42.
        return (String.valueOf(object)).trim();
    }

    /**
     * HashMapのObjectを文字列型にし、それをIntegerに変換します
     *
     * @param object HashMapの要素
     * @return 変換した値（空の場合は0）
     */
    private int getIntFromHashMapElement(Object object) {

        String string = getStringFromHashMapElement(object);
        // Empty or blank input gives 0, while any other text that is not an integer makes parseInt
        // throw NumberFormatException.
        if (string.equals("")) {
            return 0;
        } else {
            return Integer.parseInt(string);
        }
    }

    /**
     * メインコンテンツの {@link View} を保持する {@link ContentHolder} 型
     */
    private static class ContentHolder {

        /**
         * テキスト1を表示する {@link TextView}
         */
        private TextView txtView1;

        /**
         * テキスト2を表示する {@link TextView}
         */
        private TextView txtView2;

        /**
         * テキスト3を表示する {@link TextView}
         */
        private TextView txtView3;
    }

    /**
     * Read by getItem, onItemClicked and getHistoryItem, so replacing the list changes every later
     * row and tap.
     */
    public ArrayList<HashMap<String, Object>> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<HashMap<String, Object>> arrayList) {
        // Only swaps the reference; rows already on screen keep their text until getView draws
        // them again.
        this.arrayList = arrayList;
    }

    /*
     * (非 Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not tied to the route's _id column.
        return position;
    }
}
