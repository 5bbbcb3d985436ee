/*
 * Lists nearby train and bus stops, each row showing a type icon, a display name, a distance and
 * an estimated walking time. refreshDataSet copies in rows of string maps keyed by AroundKey
 * names, and getView reads searchCode, name, genre and distance from them. getStationName builds
 * each label in a single reused StringBuilder and appends a bus stop's genre after its name.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.AroundKey;

/**
 * バスまたは、電車の周辺駅を住所選択で指定する時のアダプタ
 */
public class ServiceTimeNearStopAdapter extends BaseAdapter{

    private LayoutInflater inflater;
	/**
	 * Rows keyed by AroundKey names, whose searchCode is compared against "train" and "bus".
	 */
	private ArrayList<HashMap<String, String>> aroundDataList;
    /**
     * Reused buffer for getStationName; only the String that the method returns leaves it.
     */
    private StringBuilder name;

	public ServiceTimeNearStopAdapter(Context context){
		inflater = LayoutInflater.from(context);
		aroundDataList = new ArrayList<HashMap<String,String>>();
	}

	@Override
	public int getCount() {
		return aroundDataList.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {

		// A position at or past the end gives null instead of throwing.
		if (position >= getCount()){
			return null;
		}

		return aroundDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View view;
		if (convertView == null){

			holder = new ViewHolder();
			view = inflater.inflate(R.layout.layout_auto_complete, null);
			holder.container_subContent = (LinearLayout) view.findViewById(R.id.container_subContent);

			holder.txt_distance = (TextView) view.findViewById(R.id.txt_distance);
			holder.txt_walkTime = (TextView) view.findViewById(R.id.txt_walkTime);
			holder.stationName = (TextView) view.findViewById(R.id.textView);
			holder.img_type = (ImageView) view.findViewById(R.id.img_type);
			holder.img_arr = (ImageView) view.findViewById(R.id.img_arrow);

			view.setTag(holder);
		}else {

			holder = (ViewHolder) convertView.getTag();
			view = convertView;

		}

		HashMap<String, String> data = aroundDataList.get(position);
		String searchCode = getHashMapString(data, AroundKey.searchCode.name());

		if ("train".equals(searchCode)){
			holder.img_type.setImageResource(R.drawable.img_train_type);
		}else if("bus".equals(searchCode)){
			holder.img_type.setImageResource(R.drawable.img_bus_type);
		}
		holder.img_arr.setImageResource(R.drawable.arrow_icon);
		holder.stationName.setText(getStationName(position));

		// A missing or non-numeric distance counts as 0, which shows a walk of 0 minutes.
		int distance = getHashMapInt(data, AroundKey.distance.name());
		holder.container_subContent.setVisibility(View.VISIBLE);
		holder.txt_distance.setText(RangerNaviStatic.GetDistance(distance, "km", "m"));
		setWalkTime(holder.txt_walkTime, distance);

		return view;
	}


	/**
	 * リストアイテムの中に入っているViewたちのホルダ
	 */
	private static class ViewHolder{
        private LinearLayout container_subContent;
		private TextView stationName;
		private ImageView img_type;
		private ImageView img_arr;
		private TextView txt_distance;
		private TextView txt_walkTime;
	}

	/**
	 * 要素をHashMapから文字取得
	 */
	private String getHashMapString(HashMap<String, String> map, String key){

		// A missing key gives an empty string, so callers can use equals, length() and charAt
		// without a null check.
		String value = map.get(key);
		if (value == null){
			value = "";
		}

		return value;
	}

	/**
	 * 要素をHashMapから数字取得（数値でない場合は0）
	 */
	private int getHashMapInt(HashMap<String, String> map, String key){

		// These maps hold Strings, so a missing key comes back as null and becomes "0"; text such
		// as "12.5" fails to parse and also gives 0.
		String stringValue = map.get(key);

		int intValue = 0;

		if (stringValue == null){
			stringValue = "0";
		}
		try {

			intValue = Integer.parseInt(stringValue);
		} catch (NumberFormatException e) {
		}
		return intValue;
	}

	private void setWalkTime(TextView view, int distance){
		// Example: 130 gives 130/60.0 = 2.17, which rounds to 2 and shows about 2 minutes; a value
		// of 10000 or more shows nothing.
		if(distance >= 10000) {  //10km以上なら表示しない
			view.setText("");
		}else{
			int intTime = (int) Math.round(distance / 60.0);
			view.setText(String.format(Locale.JAPAN, "徒歩約 %d分", intTime));
		}
	}


	/**
	 * バス、電車のアイテムごとの名前を作成して返す
	 *
	 * @param position
	 * @return
	 */
	public String getStationName(int position){

		// The buffer is created on first use and cleared on later calls, so each call starts
		// empty.
		if (name == null){
			name = new StringBuilder();
		}else {
			name.setLength(0);
		}

		HashMap<String, String> data = aroundDataList.get(position);

		String searchCode = getHashMapString(data, AroundKey.searchCode.name()); // 交通の種類 Train or Bus
		String genre = getHashMapString(data, AroundKey.genre.name());
		String transName = getHashMapString(data, AroundKey.name.name());

		name.append(transName);
		// 交通種類がバスの場合、ジャンルを名前の後ろに付けて表示する
		if ("bus".equals(searchCode)){
			if (genre.length() > 0){

				// Example: name "A" with genre "B" gives "A╱B", genre "(B)" gives "A(B)", and an
				// empty genre adds nothing.
				if (genre.charAt(0) != '('){ // "("で始まる場合は区切り記号を付けない
					name.append("╱");
				}

				name.append(genre);
			}
		}

		return name.toString();

	}


	/**
	 * データを再セットし、画面を更新する
	 *
	 * @param aroundDataList
	 */
	public void refreshDataSet(ArrayList<HashMap<String, String>> aroundDataList){
		// The given rows are copied into the adapter's own list before the view is asked to
		// redraw.
		this.aroundDataList.clear();
		this.aroundDataList.addAll(aroundDataList);
		notifyDataSetChanged();
	}

}
