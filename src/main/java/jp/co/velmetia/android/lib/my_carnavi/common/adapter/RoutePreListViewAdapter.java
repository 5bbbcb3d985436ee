/*
 * Builds the rows of a route preview list from a RouteData's guide points and binds them to item
 * views. The constructor walks the guide points once. Each main guide point opens a new row, and
 * each following non-main point is folded into the row before it, adding its distance and possibly
 * raising its traffic level. getView fills a recycled view from that row, marking the first row as
 * start and the last as goal. It reports taps through the Handler given to setHandler.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.geo.map.Projection;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.map.LatLng;
import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.GuidePoint;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.TrafficInfo;
import jp.co.velmetia.android.lib.my_carnavi.manager.RouteManager;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

public class RoutePreListViewAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Static, so each new adapter overwrites the inflater that every instance uses.
	 */
	private static LayoutInflater inflater;
	private ArrayList<listItem> mListData;
	private Handler mHandler;

	/**
	 * One row: a main guide point plus the road segment up to the next one. guideDistance holds
	 * the running metres and roadDistance holds the same value as text.
	 */
	private class listItem {
		// 案内データ
		public String guideName;
		public String guideTurn;
		public int guideImg;
		public LatLng point;
		// 道路データ
		public String roadName; // 道路名
		public String roadDistance; // 道路の距離
		public int roadImg; // 道路の画像

		public int trafficLevel;
		public int guideDistance;

		public listItem(String guideName, String guideTurn, int guideImg,
				LatLng point, String roadName, String roadDistance,
				int roadImg, int trafficLevel, int guideDistance) {
			this.guideName = guideName;
			this.guideTurn = guideTurn;
			this.guideImg = guideImg;
			this.point = point;
			this.roadName = roadName;
			this.roadDistance = roadDistance;
			this.roadImg = roadImg;
			this.trafficLevel = trafficLevel;
			this.guideDistance = guideDistance;
		}
	}

	public RoutePreListViewAdapter(Context context, RouteData routeData) {
		this.mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListData = new ArrayList<RoutePreListViewAdapter.listItem>();

		int count = 0;
		listItem item = null;
		// count tracks the position in the whole guide point vector, not the number of rows, so
		// only the very first guide point gets the departure label.
		for (GuidePoint pit : routeData.getGuidePointVector()) {
			if (pit.isMainGuide()) {
				// 案内データ
				String guideName = pit.getRoadName();
				String guideTurn = pit.getGuideName();
				int guideImg = R.drawable.crossing_arrow01;

				// An empty road name falls back to the generic highway or normal road text, chosen
				// by the point's highway flag.
				if (guideName == null || guideName.equals("")) {
					if (pit.isHighway()) {
						guideName = mContext.getResources().getString(
								R.string.highway);
					} else {
						guideName = mContext.getResources().getString(
								R.string.normal_road);
					}
				}
				
				// On a non-highway point, a name containing the highway word is replaced by the
				// normal road text, so an ordinary road never shows a highway name.
				if(!pit.isHighway()){
					if(guideName.contains("高速")){
						guideName = mContext.getResources().getString(
								R.string.normal_road);
					}
				}

				// Blank turn text is filled in by RouteManager from the point's road type.
				if (guideTurn == null || guideTurn.trim().length() == 0) {
					guideTurn = RouteManager.getInstance()
							.getGuideNameFromRoadType(pit);
				}

				if (count == 0) {
					guideTurn = mContext.getResources().getString(
							R.string.departure);
				}

				// The level is the highest getTrafficLevel across this point's traffic entries,
				// starting from 0 when it has none; e.g. levels 1 and 2 give 2.
				int trafficLevel = 0;
				if (pit.hasTrafficInfo()) {
					for (TrafficInfo traffic : pit.getOriginalTrafficVector()) {
						if (traffic.getTrafficLevel() > trafficLevel) {
							trafficLevel = traffic.getTrafficLevel();
						}
					}
				}

				// Level 1 picks the slow line and level 2 the delay line. Any other level (0 or
				// above 2) picks the plain line. Each has a highway and an ordinary variant.
				int roadImg = 0;
				if (trafficLevel == 1) {
					roadImg = pit.isHighway() ? R.drawable.route_highway_line_slow
							: R.drawable.route_line_slow;
				} else if (trafficLevel == 2) {
					roadImg = pit.isHighway() ? R.drawable.route_highway_line_delay
							: R.drawable.route_line_delay;
				} else {
					roadImg = pit.isHighway() ? R.drawable.route_highway_line
							: R.drawable.route_line;
				}
				
				int dis = pit.getDistance();
				String disStr = "";
				
				// Distances of 1000 m or more are shown in km with one decimal, e.g. 1500 gives
				// "1.5km", while 999 gives "999m". Locale.JAPAN fixes the decimal separator as a
				// dot.
				if(dis >= 1000){
					disStr = String.format(java.util.Locale.JAPAN, "%.1fkm", dis / 1000.0);
				} else {
					disStr = dis + "m" ;
				}
					
				// Known direction strings map to an arrow drawable; an unknown, null or empty
				// direction keeps crossing_arrow01.
				if(pit.getDirection() != null && !pit.getDirection().equals("") ){
					if(pit.getDirection().equals("左斜め後方")){
						guideImg = R.drawable.crossing_arrow07;
					} else if (pit.getDirection().equals("右斜め後方")){
						guideImg  = R.drawable.crossing_arrow06;
					} else if (pit.getDirection().equals("左折")){
						guideImg  = R.drawable.crossing_arrow04;
					} else if (pit.getDirection().equals("右折")){
						guideImg  = R.drawable.crossing_arrow05;
					} else if (pit.getDirection().equals("斜め左")){
						guideImg  = R.drawable.crossing_arrow03;
					} else if (pit.getDirection().equals("斜め右")){
						guideImg  = R.drawable.crossing_arrow02;
					} else if (pit.getDirection().equals("直進")){
						guideImg  = R.drawable.crossing_arrow01;
					} 
				} 
				
				// The argument order puts the turn text into guideName, the direction into
				// guideTurn and the road name into roadName. So the row title shows the turn and
				// the road title shows the road.
				item = new listItem(guideTurn, pit.getDirection(),guideImg, pit.getPoint(),
						guideName, disStr,
						roadImg, trafficLevel, dis);
				mListData.add(item);
			} else {
				// Folds a non-main point into the most recently opened row: e.g. a row of 800 m
				// followed by a 400 m point becomes 1200 m and shows "1.2km".
				item.guideDistance += pit.getDistance();
				if(item.guideDistance >= 1000){
					item.roadDistance = String.format(java.util.Locale.JAPAN, "%.1fkm", item.guideDistance / 1000.0);
				} else {
					item.roadDistance = item.guideDistance + "m" ;
				}
				int trafficLevel = item.trafficLevel;
				// The traffic level only ever rises here. Starting from the row's current level,
				// the image is chosen again only when a higher level appears, using this point's
				// highway flag.
				if(pit.hasTrafficInfo() && null != pit.getOriginalTrafficVector()){
					for (TrafficInfo traffic : pit.getOriginalTrafficVector()) {
						if (traffic.getTrafficLevel() > trafficLevel) {
							trafficLevel = traffic.getTrafficLevel();
						}
					}
				}
				if(trafficLevel != item.trafficLevel){
					item.trafficLevel = trafficLevel;
					if(item.trafficLevel == 1){
						if(pit.isHighway()){
							item.roadImg = R.drawable.route_highway_line_slow;
						} else {
							item.roadImg = R.drawable.route_line_slow;
						}
					} else if (item.trafficLevel == 2){
						item.roadImg = pit.isHighway() ? R.drawable.route_highway_line_delay
								: R.drawable.route_line_delay;
					} else {
						item.roadImg = pit.isHighway() ? R.drawable.route_highway_line
								: R.drawable.route_line;
					}
				}
				
			}
			count++;
		}

	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so getView can show the "No Data" placeholder.
		int size = mListData.size();
		if (size <= 0) {
			size = 1;
		}
		return size;
	}

	/**
	 * Returns the position itself rather than a row object.
	 */
	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is built once per inflated view; recycled views get it back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_item_route, null);

			holder = new ViewHolder();
			holder.guideLayout = (RelativeLayout) convertView
					.findViewById(R.id.adapter_route_guide_layout);
			holder.guideName = (TextView) convertView
					.findViewById(R.id.adapter_route_guide_title);
			holder.guideTurn = (TextView) convertView
					.findViewById(R.id.adapter_route_guide_subtitle);
			holder.toGuidePointBtn = (ImageButton) convertView
					.findViewById(R.id.adapter_route_guide_to_map_btn);
			holder.guideImg = (ImageView) convertView
					.findViewById(R.id.adapter_route_guide_icon);
			holder.roadLayout = (RelativeLayout) convertView
					.findViewById(R.id.adapter_route_road_layout);
			holder.roadName = (TextView) convertView
					.findViewById(R.id.adapter_route_road_title);
			holder.roadDistance = (TextView) convertView
					.findViewById(R.id.adapter_route_road_subtitle);
			holder.roadImg = (ImageView) convertView
					.findViewById(R.id.adapter_route_road_icon);
			holder.btnNearSearch = (Button) convertView.findViewById(R.id.btn_around_search);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		int size = mListData.size();
		if (size <= 0) {
			// Placeholder row for an empty route; only the title text is set.
			holder.guideName.setText("No Data");
		} else {
			final listItem listData = mListData.get(position);

			// 案内データ
			holder.guideName.setText(listData.guideName);
			holder.guideTurn.setText(listData.guideTurn);
			holder.guideImg.setBackgroundResource(listData.guideImg);

			// 道路データ
			holder.roadName.setText(listData.roadName);
			holder.roadDistance.setText(listData.roadDistance);
			holder.roadImg.setBackgroundResource(listData.roadImg);
			
			// Start and goal icons replace the direction arrow. With a single row the goal icon
			// wins because it is set afterwards. The goal row hides its road segment since no road
			// follows it.
			if(position == 0){
				holder.guideImg.setBackgroundResource(R.drawable.route_icon_s);
			}
			if (size - 1 == position) {
				holder.guideImg.setBackgroundResource(R.drawable.route_icon_g);
				holder.roadLayout.setVisibility(View.GONE);
			} else {
				holder.roadLayout.setVisibility(View.VISIBLE);
			}

			// The map button sends SHOW_GUIDE_POINT with the row's point in Tokyo projection;
			// nothing is sent while no handler is set.
			holder.toGuidePointBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (mHandler != null) {
						Message msg = mHandler.obtainMessage();
						msg.what = MsgWhat.SHOW_GUIDE_POINT.ordinal();
						msg.obj = new NaviLocationData("", listData.point
								.latitude, listData.point.longitude,
								Projection.TOKYO);
						mHandler.sendMessage(msg);
					}

				}
			});
			
			// Only the first and last rows show the near-search button. The first sends
			// START_SCROLLABLE_NEAR_ACTIVITY and the last sends END_SCROLLABLE_NEAR_ACTIVITY, each
			// with that row's coordinates; with one row the start branch is taken. Other rows hide
			// the button, which recycled views need.
			if(position == 0){
				final NaviLocationData locationData = new NaviLocationData();
				listItem item = mListData.get(position);
				locationData.setLongitude(item.point.longitude);
				locationData.setLatitude(item.point.latitude);
				
				holder.btnNearSearch.setVisibility(View.VISIBLE);
				holder.btnNearSearch.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MsgWhat.START_SCROLLABLE_NEAR_ACTIVITY.ordinal();
						msg.obj = locationData;
						mHandler.sendMessage(msg);
					}
				});
			} else if (size - 1 == position){
				final NaviLocationData locationData = new NaviLocationData();
				listItem item = mListData.get(position);
				locationData.setLongitude(item.point.longitude);
				locationData.setLatitude(item.point.latitude);
				holder.btnNearSearch.setVisibility(View.VISIBLE);
				holder.btnNearSearch.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = MsgWhat.END_SCROLLABLE_NEAR_ACTIVITY.ordinal();
						msg.obj = locationData;
						mHandler.sendMessage(msg);
						
					}
				});
				
			} else {
				holder.btnNearSearch.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so findViewById runs only when the view is first inflated.
	 */
	class ViewHolder {
		RelativeLayout guideLayout;
		TextView guideName;
		TextView guideTurn;
		ImageButton toGuidePointBtn;
		ImageView guideImg;

		RelativeLayout roadLayout;
		TextView roadName;
		TextView roadDistance;
		ImageView roadImg;
		
		Button btnNearSearch;
	}

}
