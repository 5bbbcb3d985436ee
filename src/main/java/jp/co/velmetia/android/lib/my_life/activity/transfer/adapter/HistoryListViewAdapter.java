/*
 * Lists past route searches from history maps and, when a row is clicked, rebuilds that row into a
 * new route request sent to the main handler. The list is held here and read by getCount, getItem
 * and drawContentView. drawContentView and onItemClicked override hooks of the parent class, which
 * is built with the handler and holds mainHandler.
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

import jp.co.velmetia.android.lib.google.gap.GoogleTrackerProc;
import jp.co.velmetia.android.lib.google.gap.TagKey;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.HistoryPageID;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.InputKeywordType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.TransferRouteHistory;

import kr.co.velvenix.ekispert.api.data.Route;

public class HistoryListViewAdapter extends HistorySideListViewAdapter
{
	/**
	 * Rows of string-keyed values; setArrayList swaps the whole list, and getCount treats null as
	 * empty.
	 */
	private ArrayList<HashMap<String, Object>> arrayList;

	public HistoryListViewAdapter(Handler handler, ArrayList<HashMap<String, Object>> arrayList)
	{
		super(handler);
		this.arrayList = arrayList;
	}

	@Override
	public int getCount()
	{
		return (arrayList==null)? 0: arrayList.size();
	}

	@Override
	public HashMap<String, Object> getItem(int index)
	{
		return (arrayList==null)? null: arrayList.get(index);
	}

	@Override
	public long getItemId(int arg0)
	{
		// The position itself serves as the row id.
		return arg0;
	}

	private static class ContentHolder
	{
		private TextView txtView1, txtView2, txtView3, arrow;
	}

	@Override
	protected View drawContentView(LayoutInflater layoutInflater, final View view, final int position)
	{
		ContentHolder holder;
		View retView = view;
		// A null view means there is no row to recycle, so a new one is inflated and its
		// ContentHolder is stored as the tag.
		if(view == null)
		{
			holder = new ContentHolder();
			retView = layoutInflater.inflate(R.layout.item_transfer_history, null);
			holder.txtView1 = (TextView)retView.findViewById(R.id.txtView_text1);
			holder.txtView2 = (TextView)retView.findViewById(R.id.txtView_text2);
			holder.txtView3 = (TextView)retView.findViewById(R.id.txtView_text3);

			holder.arrow = (TextView)retView.findViewById(R.id.txtView_arrow_2);

			retView.setTag(holder);
		}
		else
		{

			holder = (ContentHolder)view.getTag();
		}

		HashMap<String, Object> map =  getArrayList().get(position);
		if(map != null)
		{
			holder.txtView1.setText(String.valueOf(map.get(TransferRouteHistory.integration_value_s.name())));

			// The presence of the via code key, not its value, selects the three-stop layout with
			// the arrow shown.
			if(map.containsKey(TransferRouteHistory.integration_value_code_v.name()))
			{
				// 経由地あり
				holder.txtView2.setText(String.valueOf(map.get(TransferRouteHistory.integration_value_v.name())));
				holder.txtView3.setText(String.valueOf(map.get(TransferRouteHistory.integration_value_g.name())));
				holder.txtView3.setVisibility(View.VISIBLE);

				holder.arrow.setVisibility(View.VISIBLE);
			}
			else
			{
				// 経由地なし
				holder.txtView2.setText(String.valueOf(map.get(TransferRouteHistory.integration_value_g.name())));
				holder.txtView3.setVisibility(View.GONE);

				holder.arrow.setVisibility(View.GONE);
			}
		}

		return retView;
	}

	@Override
	protected void onItemClicked(View view, int position)
	{
		HashMap <String, Object>map = (HashMap <String, Object>)getItem(position);

		Context context = view.getContext();

		// Each point needs its own Route instance because Point is an inner class of Route.
		Route.Point startPoint = new Route().new Point();
		startPoint.type = InputKeywordType.START.ordinal();
		startPoint.station.name = String.valueOf(map.get(TransferRouteHistory.integration_value_s.name()));
		startPoint.station.code = Integer.parseInt(String.valueOf(map.get(TransferRouteHistory.integration_value_code_s.name())));
		// Coordinates are stored as whole numbers and divided by 10000000; for example, 356812360
		// becomes 35.681236. A missing value turns into the text "null", which makes parseInt
		// throw.
		startPoint.geoPoint.lati_d = Integer.parseInt(String.valueOf(map.get(TransferRouteHistory.integration_value_latitude_s.name())))/10000000D;
		startPoint.geoPoint.longi_d = Integer.parseInt(String.valueOf(map.get(TransferRouteHistory.integration_value_longitude_s.name())))/10000000D;

		Route.Point goalPoint = new Route().new Point();
		goalPoint.type = InputKeywordType.GOAL.ordinal();
		goalPoint.station.name = String.valueOf(map.get(TransferRouteHistory.integration_value_g.name()));
		goalPoint.station.code = Integer.parseInt(String.valueOf(map.get(TransferRouteHistory.integration_value_code_g.name())));
		goalPoint.geoPoint.lati_d = Integer.parseInt(String.valueOf(map.get(TransferRouteHistory.integration_value_latitude_g.name())))/10000000D;
		goalPoint.geoPoint.longi_d = Integer.parseInt(String.valueOf(map.get(TransferRouteHistory.integration_value_longitude_g.name())))/10000000D;

		Route.Point viaPoint = new Route().new Point();
		viaPoint.type = InputKeywordType.VIA.ordinal();
		viaPoint.station.name = String.valueOf(map.get(TransferRouteHistory.integration_value_v.name()));
		// Without a via code key the via point gets code -1, and its coordinates are never set
		// from the history row.
		viaPoint.station.code = (map.containsKey(TransferRouteHistory.integration_value_code_v.name()))?
				Integer.parseInt(String.valueOf(map.get(TransferRouteHistory.integration_value_code_v.name()))):
				-1;

		// The array order is start, goal, via, matching the point types set above.
		Route.Point[] points = new Route.Point[]{startPoint,goalPoint, viaPoint};

		// The message carries the request kind in what and the page id in arg1, both as enum
		// ordinals, and the point array in obj.
		final Message msg = mainHandler.obtainMessage();
		msg.what = MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal();
		msg.arg1 = HistoryPageID.ROUTE.ordinal();
		msg.obj = points;

		mainHandler.sendMessage(msg);

		// After the request is sent, a transfer-search tracking hit is sent using the clicked
		// view's context.
		GoogleTrackerProc.SendValView(context, null, TagKey.VAL_TRANSFER_SEARCH, null, false);

	}

	public ArrayList<HashMap<String, Object>> getArrayList()
	{
		return arrayList;
	}

	public void setArrayList(ArrayList<HashMap<String, Object>> arrayList)
	{
		this.arrayList = arrayList;
	}
}
