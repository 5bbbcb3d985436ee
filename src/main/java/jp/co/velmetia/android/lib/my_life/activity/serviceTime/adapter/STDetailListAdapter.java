/*
 * Lists the stops of one line as a vertical timeline, where each row shows a stop's time, marked
 * as departure or arrival, and its name, with connector lines above and below a circle. On
 * creation the adapter picks a current stop index, which getView paints in red and
 * getCurrentTimeIndex exposes to the caller. For train searches that index is the first stop whose
 * time matches the given time string; for bus searches and every other case it stays 0. Stops come
 * straight from the line's array and are read by position.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;

import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.Route;

public class STDetailListAdapter extends BaseAdapter {

	private Context context;
	private Route.Stop[] stops;
	private final int DEFAULT_LINE_COLOR = Color.rgb(151, 151, 151);
	private final int CIRCLE_STROKE_WIDTH = 4;
	private int keywordType;
	private Line line;
	private String currentTimeString;
	private int currentTimeIndex;
	
	/**
	 * The stop array must be assigned before initializeAdapter runs, because it walks the stops
	 * through getCount and getItem.
	 */
	public STDetailListAdapter(Context context, Line line,int keywordType) {
		this.keywordType = keywordType;
		this.context = context;
		stops = line.stops;
		this.line = line;
		initializeAdapter();
	}

	/**
	 * currentTime is compared against the first five characters of each stop's time text, e.g.
	 * "08:15".
	 */
	public STDetailListAdapter(Context context, Line line,int keywordType,String currentTime) {
		this.currentTimeString = currentTime;
		this.keywordType = keywordType;
		this.context = context;
		stops = line.stops;
		this.line = line;
		initializeAdapter();
	}

	private void initializeAdapter() {
		if(EkispertType.BUS.ordinal() == keywordType) {
			currentTimeIndex = 0;
		} else if(EkispertType.TRAIN.ordinal() == keywordType){
			// Without a time string the index keeps its default of 0.
			if(currentTimeString != null && currentTimeString.length() > 0) {
				Route.Stop stop;
				String dateTime;
				for(int i=0; i<getCount(); i++) {
					stop = getItem(i);
					// The first stop is matched on departure, the last on arrival and the rest on
					// departure, the same times getView prints. For example, stops at 08:00, 08:10
					// and 08:20 searched with "08:10" give index 1; with no match the index stays
					// 0.
					if(i == 0) {
						dateTime = stop.departureState.dateTime.text.substring(0,5);
					} else if(i == getCount()-1) {
						dateTime = stop.arrivalState.dateTime.text.substring(0,5);
					} else {
						dateTime = stop.departureState.dateTime.text.substring(0,5);
					}
					if(dateTime.contains(currentTimeString)) {
						currentTimeIndex = i;
						break;
					}
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		if (stops != null)
			return stops.length;
		else
			return 0;
	}

	@Override
	public Route.Stop getItem(int position) {
		return stops[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		public ImageView img_liner_h;
		public ImageView img_liner_t;
		public ImageView img_liner;
		public TextView time;
		public TextView name;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
			if (inflater == null)
				return null;
			view = inflater.inflate(R.layout.item_service_time_detail, null,
					false);
			
			holder.img_liner_h = (ImageView) view.findViewById(R.id.view_liner_h);
			holder.img_liner_t = (ImageView) view.findViewById(R.id.view_liner_t);
			holder.img_liner = (ImageView) view.findViewById(R.id.img_liner);
			holder.time = (TextView) view.findViewById(R.id.txt_time);
			holder.name = (TextView) view.findViewById(R.id.txt_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The circle drawable is fetched and its stroke set on every bind, and both connector
		// lines are reset to the default colour, so nothing set for an earlier row carries over to
		// a recycled view.
		GradientDrawable shape = (GradientDrawable) ContextCompat.getDrawable(context, R.drawable.shape_oval);
		int defaultColor = context.getResources().getColor(R.color.transfer_icon_text);
		shape.setStroke(CIRCLE_STROKE_WIDTH, defaultColor);
		holder.img_liner.setImageDrawable(shape);
		holder.img_liner_h.setBackgroundColor(defaultColor);
		holder.img_liner_t.setBackgroundColor(defaultColor);

		Route.Stop information = getItem(position);
		
		String dateTime;
		// The first row hides the connector above its circle and the last hides the one below, so
		// the line starts and ends at the end stops; a line with a single stop takes the first
		// branch.
		if (position == 0) {
			dateTime = "<b>"+information.departureState.dateTime.text.substring(0,5)+"</b> 発";
			holder.img_liner_h.setVisibility(View.INVISIBLE);
			holder.img_liner_t.setVisibility(View.VISIBLE);
		} else if (position == getCount() - 1) {
			dateTime = "<b>"+information.arrivalState.dateTime.text.substring(0,5)+"</b> 着";
			holder.img_liner_h.setVisibility(View.VISIBLE);
			holder.img_liner_t.setVisibility(View.INVISIBLE);
		} else {
			dateTime = "<b>"+information.departureState.dateTime.text.substring(0,5)+"</b> 発";
			holder.img_liner_h.setVisibility(View.VISIBLE);
			holder.img_liner_t.setVisibility(View.VISIBLE);
		}
		// Html.fromHtml renders the <b> tags so only the HH:mm part is bold.
		holder.time.setText(Html.fromHtml(dateTime));
		
		if(position == currentTimeIndex) {
			holder.name.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.name.setTextColor(context.getResources().getColor(R.color.black));
		}
		// Only the part of the station name before "／" is shown; a name without it is shown whole.
		holder.name.setText(information.point.station.name.split("／")[0]);

		return view;
	}

	public int getCurrentTimeIndex() {
		return currentTimeIndex;
	}
}
