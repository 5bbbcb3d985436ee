/*
 * Lists saved transfer clips, each a map keyed by TransferClip column names, and opens a stored
 * route on tap. drawContentView shows start, optional via and goal with the day and start/arrival
 * times. onItemClicked turns the stored JSON into a ResultSet using the ekispert deserializers. It
 * rebuilds start, via and goal points from stored codes and scaled integer coordinates and starts
 * TransferPreviewSubActivity with these as extras. Edit and remove buttons come from
 * HistorySideListViewAdapter.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.LifeRangerStatic;
import jp.co.velmetia.android.lib.my_life.activity.transfer.RouteDataType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferPreviewSubActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.data.TransferReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.TransferClip;

import kr.co.velvenix.ekispert.api.adapter.InformationDeserializer;
import kr.co.velvenix.ekispert.api.adapter.LineDeserializer;
import kr.co.velvenix.ekispert.api.adapter.RouteChangeDeserializer;
import kr.co.velvenix.ekispert.api.adapter.RouteFormationDeserializer;
import kr.co.velvenix.ekispert.api.adapter.RouteMeansDeserializer;
import kr.co.velvenix.ekispert.api.adapter.StopDeserializer;
import kr.co.velvenix.ekispert.api.data.Information;
import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;

/**
 * マイクリップリストのコンテンツAdapter
 * 
 */
public class MyClipListViewAdapter extends HistorySideListViewAdapter {

	/**
	 * Holds the seven text views of item_transfer_clip so a recycled row skips the findViewById
	 * lookups.
	 */
	private static class ViewHolder {
		public TextView txtView1;
		public TextView txtView2;
		public TextView txtView3;
		public TextView txtView4;
		public TextView txtView5;
		public TextView txtView6;
		public TextView txtViewArrow;
	}

	/** リストデータ */
	private ArrayList<HashMap<String, Object>> arrayList;

	/**
	 * The list is kept by reference, so changes made to gridData by the caller show up in this
	 * adapter.
	 */
	public MyClipListViewAdapter(Handler mainHandler,
			ArrayList<HashMap<String, Object>> gridData) {
		super(mainHandler);
		arrayList = gridData;
	}

	@Override
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		// A null list gives null, while an index outside the list throws from ArrayList.get.
		return arrayList == null ? null : arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View drawContentView(LayoutInflater inflater, View convertView,
			int position) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_transfer_clip, null);
			holder.txtView1 = (TextView) convertView
					.findViewById(R.id.txtView_text1);
			holder.txtView2 = (TextView) convertView
					.findViewById(R.id.txtView_text2);
			holder.txtView3 = (TextView) convertView
					.findViewById(R.id.txtView_text3);
			holder.txtView4 = (TextView) convertView
					.findViewById(R.id.txtView_text4);
			holder.txtView5 = (TextView) convertView
					.findViewById(R.id.txtView_text5);
			holder.txtView6 = (TextView) convertView
					.findViewById(R.id.txtView_text6);
			holder.txtViewArrow = (TextView) convertView
					.findViewById(R.id.txtView_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> hashMap = getItem(position);
		if (hashMap != null) {
			// The null check is done first because String.valueOf(null) gives "null", which would
			// look like a real via name.
			String vaddress = hashMap.get(TransferClip.vaddress.name()) == null ? null
					: String.valueOf(hashMap.get(TransferClip.vaddress.name()));
			// With no via, start and goal fill the first two texts. A via moves the goal to
			// txtView6, and both txtView6 and the arrow are set visible or gone on each call
			// because views are recycled.
			if (vaddress == null || vaddress.isEmpty()) {
				holder.txtView1.setText(String.valueOf(hashMap
						.get(TransferClip.saddress.name())));
				holder.txtView2.setText(String.valueOf(hashMap
						.get(TransferClip.gaddress.name())));
				holder.txtView6.setVisibility(View.GONE);
				holder.txtViewArrow.setVisibility(View.GONE);
			} else {
				holder.txtView1.setText(String.valueOf(hashMap
						.get(TransferClip.saddress.name())));
				holder.txtView2.setText(String.valueOf(hashMap
						.get(TransferClip.vaddress.name())));
				holder.txtView6.setText(String.valueOf(hashMap
						.get(TransferClip.gaddress.name())));
				holder.txtView6.setVisibility(View.VISIBLE);
				holder.txtViewArrow.setVisibility(View.VISIBLE);
			}
			holder.txtView3.setText(String.valueOf(hashMap
					.get(TransferClip.day.name())));
			// The time text is followed by a short start label, and the arrival line below uses an
			// arrival label the same way.
			holder.txtView4.setText(String.format(Locale.JAPAN, "%s%s",
					String.valueOf(hashMap.get(TransferClip.sDate.name())),
					convertView.getContext().getString(
							R.string.ranger_navi_total_search_start_short)));
			holder.txtView5.setText(String.format(Locale.JAPAN, "%s%s",
					String.valueOf(hashMap.get(TransferClip.gDate.name())),
					convertView.getContext().getString(
							R.string.ranger_navi_total_search_arrival_short)));
		}
		return convertView;
	}

	/**
	 * クリップした経路で乗換画面を開く
	 * 
	 * @param view
	 * @param position
	 */
	@Override
	protected void onItemClicked(View view, int position) {
		// The stored ResultSet is shown directly; only the data for earlier and later searches is
		// rebuilt from the current time.
		Context context = view.getContext();
		HashMap<String, Object> hashMap = getItem(position);
		// 乗換データ
		String json = new String((byte[]) hashMap.get(TransferClip.integration_value
				.name()));
		JsonObject jsonObj = new JsonParser().parse(json).getAsJsonObject();
		GsonBuilder gsonBuilder = new GsonBuilder();
		// Each registered adapter handles one array type of the ekispert model. The top-level
		// "ResultSet" member of the JSON is then mapped onto ResultSet.
		gsonBuilder.registerTypeAdapter(Line[].class,
				new LineDeserializer())
				.registerTypeAdapter(Route.Stop[].class,
						new StopDeserializer())
				.registerTypeAdapter(Route.Change[].class,
						new RouteChangeDeserializer())
				.registerTypeAdapter(Route.Means[].class,
						new RouteMeansDeserializer())
				.registerTypeAdapter(Route.Formation[].class,
						new RouteFormationDeserializer())
				.registerTypeAdapter(Information[].class,
						new InformationDeserializer());
		Gson gson = gsonBuilder.create();
		ResultSet resultSet = gson.fromJson(
				jsonObj.get("ResultSet"), ResultSet.class);

		// 出発地
		String saddress = String.valueOf(hashMap
				.get(TransferClip.saddress.name()));
		// Any missing or non-numeric code or coordinate column makes Integer.parseInt throw
		// NumberFormatException before the screen opens.
		int scode = Integer.parseInt(String.valueOf(hashMap
				.get(TransferClip.sCode.name())));
		int slongitude = Integer.parseInt(String.valueOf(hashMap
				.get(TransferClip.slongitude.name())));
		int slatitude = Integer.parseInt(String.valueOf(hashMap
				.get(TransferClip.slatitude.name())));
		// 目的地
		String gaddress = String.valueOf(hashMap
				.get(TransferClip.gaddress.name()));
		int gcode = Integer.parseInt(String.valueOf(hashMap
				.get(TransferClip.gCode.name())));
		int glongitude = Integer.parseInt(String.valueOf(hashMap
				.get(TransferClip.glongitude.name())));
		int glatitude = Integer.parseInt(String.valueOf(hashMap
				.get(TransferClip.glatitude.name())));
		// 経由地
		String vaddress = hashMap.get(TransferClip.vaddress.name()) == null ? null
				: String.valueOf(hashMap.get(TransferClip.vaddress.name()));
		// The via code and coordinates are parsed even when there is no via, so these columns must
		// still hold numbers.
		int vcode = Integer.parseInt(String.valueOf(hashMap
				.get(TransferClip.vCode.name())));
		int vlongitude = Integer.parseInt(String.valueOf(hashMap
				.get(TransferClip.vlongitude.name())));
		int vlatitude = Integer.parseInt(String.valueOf(hashMap
				.get(TransferClip.vlatitude.name())));

		// 出発地設定
		Route.Point startPoint = new Route().new Point();
		startPoint.station.name = saddress;
		startPoint.station.code = scode;
		// Coordinates are stored as integers scaled by 10^7; for example 1395000000 / 1E7 gives
		// 139.5 degrees.
		startPoint.geoPoint.longi_d = slongitude / 1E7;
		startPoint.geoPoint.lati_d = slatitude / 1E7;
		// 目的地設定
		Route.Point goalPoint = new Route().new Point();
		goalPoint.station.name = gaddress;
		goalPoint.station.code = gcode;
		goalPoint.geoPoint.longi_d = glongitude / 1E7;
		goalPoint.geoPoint.lati_d = glatitude / 1E7;
		// A via point is built when the via name is non-empty or the via code is above 0, because
		// && binds tighter than ||. Otherwise viaPoint stays null and is passed as null.
		Route.Point viaPoint = null;
		// 経由地設定
		if (vaddress != null && vaddress.length() > 0 || vcode > 0) {
			viaPoint = new Route().new Point();
			viaPoint.station.name = vaddress;
			viaPoint.station.code = vcode;
			viaPoint.geoPoint.longi_d = vlongitude / 1E7;
			viaPoint.geoPoint.lati_d = vlatitude / 1E7;
		}
		// The current time is the base for the request data used in earlier and later searches.
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// 前後データ
		TransferReqData transferReqData = LifeRangerStatic.GetTransferReqData_v2(
				context, currentTime, TransferTimeType.NONE, startPoint,
				viaPoint, goalPoint, true);
		// 乗換画面起動
		Intent intent = new Intent(context, TransferPreviewSubActivity.class);
		// 経路NOの設定
		intent.putExtra("EXTRA_KEY_ROUTE_NO", 0);
		// 経路結果の設定
		intent.putExtra("EXTRA_TRANSFER_DATA", resultSet);
		// 種別の設定（マイクリップ）
		intent.putExtra("EXTRA_KEY_ROUTE_TYPE",
				RouteDataType.ROUTE_TYPE_MY_CLIP.ordinal());
		// 前後検索用
		intent.putExtra("EXTRA_TRANSFER_REQ_DATA",
				transferReqData);
		// Only NONE is attached as the time type, matching the type passed when the request data
		// was built.
		TransferTimeType.NONE.AttachTo(intent);
		// 画面遷移
		context.startActivity(intent);
	}

}
