/*
 * Turns a list of departure strings into a pinned-section timetable. init groups the rows by hour
 * and adds one header item per hour, followed by that hour's time rows. It also records where each
 * section starts and which row is the next departure after the search time. getView draws header
 * items as hour labels and draws time rows with destination, line details and, for buses, an
 * arrival time, highlighting the chosen row. Each row string starts with "HH:mm" and uses "&" to
 * separate its fields; calling init again with clearAll empties the items and section lists before
 * rebuilding.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.halfbit.de.PinnedSectionListView;
import com.halfbit.de.data.PinnedListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;

public class STHeaderListAdapter extends ArrayAdapter<PinnedListItem> implements PinnedSectionListView.PinnedSectionListAdapter {

	 /**
	  * Formats the search time as an HHmm integer, e.g. 09:58 becomes 958, so it can be subtracted
	  * from row times built the same way.
	  */
	 SimpleDateFormat dateFormat =  new SimpleDateFormat("HHmm", Locale.JAPAN);
	 
	 /**
	  * Distinct hours in order of first appearance. sectionIndexNum holds the list position of
	  * each hour's header at the same index, and sectionItemCountList holds each section's row
	  * count plus one.
	  */
	 public ArrayList<Integer> sectionNumber = new ArrayList<>();
	 public ArrayList<Integer> sectionIndexNum = new ArrayList<>();
	 public ArrayList<Integer> sectionItemCountList = new ArrayList<>();
	 
	 private long selectedTime;
	 private int keywordType;
	 private int selectedTimeIndex;
	 private String rosenName;
	 
	 /**
	  * Suffix placed after a destination name, read from string resources in the constructor.
	  */
	 private String DIRECTION_WORD = "";
	 
	public STHeaderListAdapter(Context context, ArrayList<String> items,int keywordType,String rosenName, long departureTime) {
		super(context, 0);
		this.keywordType = keywordType;
		this.rosenName = rosenName;
		this.selectedTime = departureTime;
		// For bus searches the route name shown on every row is replaced once here by what
		// GetBusRosenName returns, rather than on each bind.
		if(keywordType == EkispertType.BUS.ordinal()) {
			this.rosenName = LifeRangerStatic.GetBusRosenName(rosenName, false);
		}
		DIRECTION_WORD = context.getString(R.string.life_navi_service_time_search_result_destination);
		init(items,false);
	}

	/**
	 * Rows must be grouped by hour. The inner loop consumes consecutive rows of the current hour
	 * and stops at the first that differs, so rows of an hour that reappears later are never
	 * added. Without clearAll, nothing is removed first.
	 */
	public void init(ArrayList<String> items,boolean clearAll) {
		if(clearAll) {
			clear();
			selectedTimeIndex = 0;
		}
		int currentTimeIndex = 0;
		int selectedDepartureTime = 0;
		int itemSize = items.size();
		int index = 0;
		int itemIndex = 0;
		int sectionPos = 0;
		for(int i=0; i<itemSize; i++) {
			// Collects each distinct hour once, taking the part of the row before the first colon.
			if(i==0 || (!sectionNumber.contains(Integer.parseInt(items.get(i).split(":")[0])))) {
				sectionNumber.add(Integer.parseInt(items.get(i).split(":")[0]));
			}
		}
		int searchCurrentTime = Integer.parseInt(dateFormat.format(selectedTime));
		for(int j=0; j<sectionNumber.size(); j++) {
			// type 1: section header
			PinnedListItem rowItem = new PinnedListItem(1, String.valueOf(sectionNumber.get(j))+"時");
			rowItem.sectionPosition = sectionPos;
			rowItem.listPosition = index;
			sectionIndexNum.add(rowItem.listPosition);
			this.add(rowItem);
			index++;
			// Starts at 1, so a section with three time rows records 4 in sectionItemCountList.
			int itemPos = 1;
			while(itemIndex <= (itemSize-1) && (Integer.parseInt(items.get(itemIndex).split(":")[0]) == sectionNumber.get(j))) {
				// type 0: time row
				PinnedListItem itemtitem = new PinnedListItem(0, items.get(itemIndex));
				itemtitem.sectionPosition = sectionPos;
				itemtitem.listPosition = index;
				this.add(itemtitem);
				// For example, "10:05&..." becomes 1005, and with a search time of 958 the lag is
				// 47. Only rows after the search time count, and currentTimeIndex holds the
				// smallest lag so far, with 0 meaning none found yet. The winning row's list
				// position becomes selectedTimeIndex; if no row is later, that field stays as it
				// was.
				selectedDepartureTime = Integer.parseInt(itemtitem.text.substring(0,2)+itemtitem.text.substring(3,5));
				int timeLag = selectedDepartureTime - searchCurrentTime;
				if(timeLag > 0) {
					if(currentTimeIndex == 0 || (timeLag < currentTimeIndex)) {
						currentTimeIndex = timeLag;
						selectedTimeIndex = itemtitem.listPosition;
					}
				}
				index++;
				itemIndex++;
				itemPos++;
			}
			sectionItemCountList.add(itemPos);
			sectionPos++;
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	private class ViewHolder {
		ConstraintLayout listItemView;
		TextView itemTime;
		TextView headerView;
		TextView line_kind;
		TextView line_name;
		TextView line_destination;
		TextView line_arrival_time;
		View item_divider;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(R.layout.listview_item_timetable_v2, parent, false);
			holder = new ViewHolder();
			holder.listItemView = convertView.findViewById(R.id.timetable_list_item);
			holder.itemTime = convertView.findViewById(R.id.timetable_item_time);
			holder.headerView = convertView.findViewById(R.id.timetable_list_header_text);
			
			holder.line_kind = convertView.findViewById(R.id.line_kind);
			holder.line_name = convertView.findViewById(R.id.line_name);
			holder.line_destination = convertView.findViewById(R.id.line_destination);
			holder.line_arrival_time = convertView.findViewById(R.id.line_arrival_time);
			holder.item_divider = convertView.findViewById(R.id.item_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Context context = getContext();
        Typeface regularFont = ResourcesCompat.getFont(context, R.font.notosanscjkjp_regular);
        Typeface boldFont = ResourcesCompat.getFont(context, R.font.notosanscjkjp_bold);
		PinnedListItem item = getItem(position);
		if(item != null && item.type == 0) {
			int sepIndex = item.text.indexOf("&");
			String time = item.text.substring(0, sepIndex);
			String information = item.text.substring(sepIndex + 1, item.text.length());
			
			int itemCount = getCount();
			// A time row directly followed by a header hides its divider, so no line is drawn at
			// the end of an hour.
			if (itemCount > position+1 && getItem(position+1).type == 1) {
				holder.item_divider.setVisibility(View.GONE);
			} else {
				holder.item_divider.setVisibility(View.VISIBLE);
			}
			holder.headerView.setVisibility(View.GONE);
			holder.itemTime.setText(time);

			if(keywordType == EkispertType.BUS.ordinal()){
				holder.line_kind.setVisibility(View.GONE);
				holder.line_name.setTypeface(boldFont);
				holder.line_destination.setTypeface(regularFont);
		    		holder.line_name.setText(rosenName);

				// Bus rows carry the destination and arrival time as the first two "&" fields
				// after the time. Splitting with limit -1 keeps an empty trailing field, so
				// "Stop&" gives ["Stop", ""] and the arrival line is hidden.
				String destination = LifeRangerStatic.GetBusStopName(information.split("&")[0]);
				// A null result and the literal text "null" both hide the destination.
				if(destination == null || "null".equals(destination)) {
					holder.line_destination.setVisibility(View.GONE);
				}else {
					holder.line_destination.setText(String.format(Locale.JAPAN, "%s%s", destination, DIRECTION_WORD));
					holder.line_destination.setVisibility(View.VISIBLE);
				}

				String line_arrival_time = information.split("&", -1)[1];
				if(line_arrival_time.length() > 0 && !"null".equals(line_arrival_time)){
					line_arrival_time = "(" + line_arrival_time + "着)";
					holder.line_arrival_time.setText(line_arrival_time);
					holder.line_arrival_time.setVisibility(View.VISIBLE);
				} else{
					holder.line_arrival_time.setVisibility(View.GONE);
				}
			} else {
				// Train rows need at least three fields: the destination, the kind, and a third
				// value shown with the platform string appended. With fewer fields those views
				// keep their recycled text, and a third value of "null" shows "-".
				String[] infos = information.split("&");
				if(infos.length > 2) {
					holder.line_destination.setText(String.format(Locale.JAPAN, "%s%s",  infos[0], DIRECTION_WORD));
					holder.line_kind.setText(infos[1]);
					if("null".equals(infos[2])){
						holder.line_name.setText("-");
					}else{
						String max = infos[2] +
							getContext().getResources().getString(R.string.ranger_navi_from_platform);
						holder.line_name.setText(max);
					}
				}
				holder.line_arrival_time.setVisibility(View.GONE);
			}
					
			// The highlighted row is the one init chose as the next departure after the search
			// time.
			if(item.listPosition == selectedTimeIndex) {
				holder.listItemView.setBackgroundColor(getContext().getResources().getColor(R.color.service_time_select_background));
			} else {
				holder.listItemView.setBackgroundColor(Color.WHITE);
			}
		} else if(item != null && item.type == 1){
			holder.item_divider.setVisibility(View.GONE);
			holder.listItemView.setVisibility(View.GONE);
			holder.headerView.setText(item.text);
		}
		return  convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		PinnedListItem item = getItem(position);
		return item.type;
	}

	@Override
	public boolean isItemViewTypePinned(int position) {
			return position==1;
	}

	/**
	 * Maps an hour to the list position of its header. With hours 9 and 10 each holding two rows,
	 * hour 10 gives 3; an hour not present gives 0.
	 */
	public int getIndexFromHeaderIndex(int index) {
		
		int listIndex = 0;
		for(int i=0; i<sectionNumber.size(); i++) {
			if(sectionNumber.get(i)==index){
				listIndex = sectionIndexNum.get(i);
				break;
			}
		}
		return listIndex;
	}
	
	public int getSelectedTimeIndex() {
		return selectedTimeIndex;
	}
	
	/**
	 * Empties the items and the hour and header-position lists that init rebuilds.
	 */
	@Override
    public void clear() {
		super.clear();
		sectionNumber.clear();
		sectionIndexNum.clear();
	}
}
