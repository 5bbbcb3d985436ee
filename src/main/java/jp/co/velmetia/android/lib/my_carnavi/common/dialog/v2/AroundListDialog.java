/*
 * Shows a modal list of nearby stations and bus stops, titled with the result count, and turns a
 * tapped row into a route point. The caller must set the handler, and normally the type, before a
 * row is tapped: the tap builds a Route.Point from the row's map, stamps it with the type, posts
 * it to the handler as a MULTI_TOTAL_ROUTE_REQUEST message, logs a view for start or goal walk
 * types, and closes the dialog. The list is sized to the height of six rows, whatever the number
 * of results.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.dialog.v2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.AroundPopupPageAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.Icon;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

import kr.co.velvenix.ekispert.api.data.Route;

/**
 * ポップアップリスト
 */
public class AroundListDialog extends Dialog {

    /** リスト表示数 */
    final int LIST_VIEW_HEIGHT_ITEM_COUNT = 6;

    /** タイプ */
    private int type;

    /**
     * コンストラクタ
     * @param context コンテキスト
     */
    public AroundListDialog(final Context context, final ArrayList<HashMap<String, String>> list) {
        super(context);

        // Touches outside do not close it, so it closes through the close button, the back key or
        // a row tap.
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        setContentView(R.layout.dialog_list);

        final TextView titleText = (TextView)findViewById(R.id.txtView_title);
        // With 12 results the title reads as the station/bus-stop label followed by (12 and the
        // result suffix).
        titleText.setText(String.format(Locale.JAPAN, "%s(%d%s)", context.getString(R.string.near_station_bus_stop),
                list.size(), context.getString(R.string.result_suffix)));

        findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The raw cast lets the list of String maps pass as Object maps for the adapter; the new
        // ArrayList is a separate list holding the same map objects.
        final AroundPopupPageAdapter adapter = new AroundPopupPageAdapter(context, new ArrayList<HashMap<String, Object>>((ArrayList) list));
        final ListView listView = (ListView)findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AroundPopupPageAdapter adapter = (AroundPopupPageAdapter)parent.getAdapter();
                HashMap<String, Object> obj = adapter.getItem(position);

                // Point is an inner class of Route, so a fresh Route instance is created only to
                // construct it.
                Route.Point point = new Route().new Point();
                point.type = getType();
                point.station.name = String.valueOf(obj.get(AroundKey.name.name()));
                // A missing or non-numeric value throws NumberFormatException, because
                // String.valueOf(null) yields the text "null".
                point.station.code = Integer.parseInt(String.valueOf(obj.get(AroundKey.id.name())));
                // Coordinates arrive as integers scaled by 1E7; for example 356812362 / 1E7 gives
                // 35.6812362.
                point.geoPoint.lati_d
                        = Integer.parseInt(String.valueOf(obj.get(AroundKey.latitude.name()))) / 1E7;
                point.geoPoint.longi_d
                        = Integer.parseInt(String.valueOf(obj.get(AroundKey.longitude.name()))) / 1E7;
                point.distance = Integer.parseInt(String.valueOf(obj.get(AroundKey.distance.name())));

                // getHandler() must be non-null by now, so setHandler has to be called before the
                // dialog is shown.
                Message msg = getHandler().obtainMessage();
                msg.what = MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal();
                msg.obj = point;
                getHandler().sendMessage(msg);

                // Types other than the start and goal walk icons post the message but send no
                // tracking.
                if (getType() == Icon.startGeoWalk.ordinal()) {
                    GoogleTrackerProc.SendValView(context, null, TagKey.VAL_START_ITEM, null, false);
                } else if (getType() == Icon.goalGeoWalk.ordinal()) {
                    GoogleTrackerProc.SendValView(context, null, TagKey.VAL_END_ITEM, null, false);
                }

                dismiss();
            }
        });

        // The height always fits six rows: fewer results leave empty space, more results scroll.
        setListViewHeightBasedOnChildren(listView, LIST_VIEW_HEIGHT_ITEM_COUNT);

        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                boolean ret = false;
                // Back dismisses the dialog and consumes the event; other keys return false and
                // get default handling.
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    dialogInterface.dismiss();
                    ret = true;
                }

                return ret;
            }
        });
    }

    /** handler */
    Handler handler;

    /**
     * Receives the route-request messages built on row taps; it stays null until setHandler is
     * called.
     */
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * ListView のサイズを動的に変更する
     * @param lv
     */
    public void setListViewHeightBasedOnChildren(ListView lv, int itemCount) {

        // ListViewに表示するアイテムがない場合は何もしない
        final ListAdapter adapter = lv.getAdapter();
        // Without an adapter or rows there is no row to measure, so the current height stays.
        if (adapter == null || adapter.getCount() == 0)
            return;

        // アダプタから表示されるViewを取得しサイズを計算
        View itemView = adapter.getView(0, null, lv);
        // Only the first row is measured, and its height stands for every row.
        itemView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // UNSPECIFIED specs let the row report its natural size with no limit from the parent.
        int widtSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        itemView.measure(widtSpec, heightSpec);

        // 子项总高度
        int size = itemCount;
        int totalRowHeight = itemView.getMeasuredHeight() * size;

        // リストの高さ = 個数 * 各項目の高さ（取得） + 区切り線の高さ
        int totalDeviderHeight = lv.getDividerHeight() * (size - 1);
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // With rows of 80 px, a 2 px divider and itemCount 6, the height is 480 + 10 = 490 px;
        // dividers are counted one fewer than rows.
        params.height = totalRowHeight + totalDeviderHeight;

        lv.setLayoutParams(params);
        lv.requestLayout();
    }

    @Override
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }

    /**
     * Written into each Point's type field and compared with the start and goal walk icon
     * ordinals.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
