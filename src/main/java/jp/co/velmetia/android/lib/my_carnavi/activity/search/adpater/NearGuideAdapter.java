/*
 * Renders a list of nearby points of interest, each row showing name, distance, address, business
 * details, phone and an image. getView binds each row through a view holder. Images are fetched
 * with an AsyncTask and cached in an array indexed by list position. A single shared click
 * listener handles two row buttons: the phone text opens the dialer, and the destination icon
 * sends the row's item to the caller's Handler. Replacing the data through refreshDataSet or
 * notifyDataSetChanged discards the image cache, and downloads still running for the old cache are
 * ignored when they finish.
 */
package jp.co.velmetia.android.lib.my_carnavi.activity.search.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.data.search.SearchResultListViewItem;
import jp.co.velmetia.android.lib.my_carnavi.manager.ResizeImageManager;
import jp.co.velmetia.android.lib.my_carnavi.manager.search.SearchManager;

/**
 * 周辺案内のリストを制御するクラス
 */
public class NearGuideAdapter extends BaseAdapter {

	/**
	 * 表示するリストの内容
	 */
	private ArrayList<SearchResultListViewItem> searchResultListViewItem = new ArrayList<>();

	/**
	 * POIに表示するビットマップ
	 */
	private Bitmap[] bitmaps;

	/**
	 * 発着地設定ボタン制御ハンドラ
	 */
	private Handler handler;

	/**
	 * コンテキスト
	 */
	private Context context;

	/**
	 * リスト内のボタン押下時の処理
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View pressedView) {
			// The button is identified by its view id, and the row is identified by the Integer
			// position tag that getView sets on the button each time the row is bound.
			int buttonId = pressedView.getId();
			Integer position;
			if (R.id.txt_tel == buttonId) {

				position = (Integer) pressedView.getTag();
				String tel = getItem(position).getTel();
				// ACTION_DIAL only opens the dialer with the number filled in; it does not place
				// the call.
				context.startActivity(new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + tel)));
			} else if (R.id.img_destination == buttonId){

				position = (Integer) pressedView.getTag();
				// The full row item goes to the handler as the message object, with what set to
				// SearchManager.HTTP_READ_TYPE_ADDRESS.
				handler.obtainMessage(SearchManager.HTTP_READ_TYPE_ADDRESS, getItem(position)).sendToTarget();
			}
		}
	};

	/**
	 * コンストラクタ
	 * @param context コンテキスト
	 * @param handler 発着地設定ボタン制御ハンドラ
	 * @param searchResultListViewItems 表示するリストの内容
	 */
	public NearGuideAdapter(final Context context, final Handler handler, ArrayList<SearchResultListViewItem> searchResultListViewItems) {
		super();
		searchResultListViewItem.addAll(searchResultListViewItems);
		// The cache is sized to the initial item count, so cache positions match list positions.
		bitmaps = new Bitmap[searchResultListViewItems.size()];
		this.handler = handler;
		this.context = context;
	}

	@Override
	public int getCount() {
		return searchResultListViewItem.size();
	}

	@Override
	public SearchResultListViewItem getItem(int position) {
		return searchResultListViewItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = null;
		// Rows are inflated once and their child views are cached in a ViewHolder kept as the
		// row's tag. Recycled rows reuse that holder, so every field below must be set again on
		// each call.
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.layout_near_guide, parent, false);
			holder.img_near_info = view.findViewById(R.id.img_near_info);
			holder.txt_distance  = view.findViewById(R.id.txt_distance);
			holder.txt_name  = view.findViewById(R.id.txt_name);
			holder.img_destination = view.findViewById(R.id.img_destination);
			holder.txt_address = view.findViewById(R.id.txt_address);
			holder.txt_tel = view.findViewById(R.id.txt_tel);
			holder.txt_open_day = view.findViewById(R.id.txt_open_day);
			holder.txt_open_hour = view.findViewById(R.id.txt_open_hour);
			holder.txt_off_day = view.findViewById(R.id.txt_off_day);
			holder.txt_price = view.findViewById(R.id.txt_price);
			holder.txt_card = view.findViewById(R.id.txt_card);
			holder.txt_parking = view.findViewById(R.id.txt_parking);
			holder.txt_cmd = view.findViewById(R.id.txt_cmd);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		SearchResultListViewItem item = getItem(position);

		holder.txt_name.setText(item.getName());
		holder.txt_distance.setText(item.getPrintDistance());

		holder.img_destination.setOnClickListener(onClickListener);
		// The position tag is rewritten on each bind because a recycled row may now stand for a
		// different item.
		holder.img_destination.setTag(position);

		// A null or empty address hides the line completely instead of leaving a blank gap.
		if(null == item.getAddress()||item.getAddress().length() <= 0) {
			holder.txt_address.setVisibility(View.GONE);
		} else{
			holder.txt_address.setText(item.getAddress());
			holder.txt_address.setVisibility(View.VISIBLE);
		}

		// Each detail is shown as "label: value", and the no_info string replaces a null or empty
		// value.
		holder.txt_open_day.setText(getString(R.string.mpoi_open_day) + ": " + getTextToPreventBlank(item.getBusinessDay(), context.getResources().getString(R.string.no_info)));
		holder.txt_open_hour.setText(getString(R.string.mpoi_open_hour)+ ": " + getTextToPreventBlank(item.getBusinessOpenTime(), context.getResources().getString(R.string.no_info)));
		holder.txt_off_day.setText(getString(R.string.mpoi_off_day)+ ": " + getTextToPreventBlank(item.getOffDay(), context.getResources().getString(R.string.no_info)));
		holder.txt_price.setText(getString(R.string.mpoi_preice)+ ": " + getTextToPreventBlank(item.getPrice(), context.getResources().getString(R.string.no_info)));
		holder.txt_card.setText(getString(R.string.mpoi_card)+ ": " + getTextToPreventBlank(item.getCardUse(), context.getResources().getString(R.string.no_info)));
		holder.txt_parking.setText(getString(R.string.mpoi_parking)+ ": " + getTextToPreventBlank(item.getParking(), context.getResources().getString(R.string.no_info)));
		holder.txt_cmd.setText(getTextToPreventBlank(item.getShopCmd(), context.getResources().getString(R.string.no_info)));
		// The image view's tag records which position it currently shows, so a finishing download
		// can tell whether the row was recycled in the meantime.
		holder.img_near_info.setTag(position);
		if(null != bitmaps[position]) {
			holder.img_near_info.setImageBitmap(bitmaps[position]);
		} else {
			// The placeholder is shown until the download finishes. A download starts on every
			// bind of an uncached position, so scrolling back and forth can start more than one
			// download for the same position.
			holder.img_near_info.setImageResource(R.drawable.no_img);
			new DownloadImageTask(holder.img_near_info)
					.execute(item.getImfUrl(), String.valueOf(position));
		}

		// Numbers of two characters or fewer are treated as absent. For example, "03" is hidden
		// and "0312" is shown. The listener is cleared so a hidden, recycled view cannot dial.
		if(null == item.getTel() || item.getTel().length() <= 2){
			holder.txt_tel.setVisibility(View.GONE);
			holder.txt_tel.setOnClickListener(null);
		} else {
			holder.txt_tel.setTag(position);
			holder.txt_tel.setText(item.getTel());
			holder.txt_tel.setVisibility(View.VISIBLE);
			holder.txt_tel.setOnClickListener(onClickListener);
		}
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		// A fresh, empty cache sized to the current list is made before the views are redrawn.
		// Otherwise old images would be shown at shifted positions, and a larger list could index
		// past the old array.
		bitmaps = new Bitmap[searchResultListViewItem.size()];
		super.notifyDataSetChanged();
	}

	private class ViewHolder {
		private ImageView img_near_info;
		private TextView txt_distance;
		private TextView txt_name;
		private ImageView img_destination;
		private TextView txt_address;
		private TextView txt_tel;
		private TextView txt_open_day;
		private TextView txt_open_hour;
		private TextView txt_off_day;
		private TextView txt_price;
		private TextView txt_card;
		private TextView txt_parking;
		private TextView txt_cmd;
	}

	private String getString(int id) {
		return context.getResources().getString(id);
	}

	/** 画像 ダウンロードタスク */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		private ImageView bmImage;
		private int listPosition;
		/**
		 * Captures the cache array that exists when the task is created on the UI thread.
		 * onPostExecute compares it by identity so that a result is dropped if the cache was
		 * replaced in the meantime.
		 */
		private Bitmap[] targetBitmaps = bitmaps;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap mIcon11 = null;
			// The position arrives as the second string parameter and is parsed back to an int.
			listPosition = Integer.parseInt(urls[1]);
			String urldisplay = urls[0];

			// The stream is closed by try-with-resources. Any failure while opening or decoding
			// leaves the result null, so the placeholder stays and the slot remains uncached.
			try (InputStream in = new URL(urldisplay).openStream()) {
				mIcon11 = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
			}
			return mIcon11;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The result is stored only if it decoded, the cache was not replaced, and the
			// position still fits the array.
			if(null != result && targetBitmaps == bitmaps && bitmaps.length - 1 >= listPosition) {
				// One ratio is used for both axes so the image fills the view width and keeps its
				// aspect ratio. For example, a 200 px wide view and a 400 px image give 0.5.
				float s = (float) bmImage.getWidth() / (float) result.getWidth();
				result = ResizeImageManager.getInstance().resizeBitmapImage(result, s, s);
				bitmaps[listPosition] = result;
				// The bitmap is cached in any case, but it is shown only if this view still
				// displays the same position.
				if(((Integer) bmImage.getTag()) == listPosition) {
					bmImage.setImageBitmap(bitmaps[listPosition]);
				}
			}
		}
	}

	/**
	 * 検索結果のリストUIのアイテムを入れ替え、再描画する
	 * @param searchResultListViewItems アイテム
	 */
	public void refreshDataSet(ArrayList<SearchResultListViewItem> searchResultListViewItems){
		// The list contents are swapped in place, and notifyDataSetChanged then resets the image
		// cache to the new size.
		searchResultListViewItem.clear();
		searchResultListViewItem.addAll(searchResultListViewItems);
		notifyDataSetChanged();
	}

	/**
	 * 文字列が空の場合に代替文字列を返す
	 * @param targetText 判定対象の文字列
	 * @param replaceChar 空の場合の代替文字列
	 * @return String
	 */
	private String getTextToPreventBlank(String targetText ,String replaceChar){
		String luckText = null;
		// Only null or zero-length text is replaced; whitespace-only text is returned as is.
		if(null == targetText||targetText.length() < 1){
			luckText = replaceChar;
		}else{
			luckText = targetText;
		}
		return luckText;
	}
}
