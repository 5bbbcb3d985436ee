/*
 * Shows a list of entries in a titleless popup and reports the one tapped to a handler. The
 * constructor puts the entry count in the title, fills a ListView through AroundPopupPageAdapter,
 * caps the list height at a set number of rows, and lets the close button and the back key close
 * the dialog. A tap sends the row's text together with the dialog's type to the handler from
 * setHandler, which must be set before the user can tap an entry.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.dialog;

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

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.AroundPopupPageAdapter;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

public class ListDialog extends Dialog {
	/**
	 * Number of rows the list is sized to show at once.
	 */
	final int LIST_VIEW_HEIGHT_ITEM_COUNT = 6;
	/**
	 * Caller-chosen value that is sent as arg1 of the selection message.
	 */
	private int type;
	Handler handler;
	/**
	 * @param context
	 * @param data
	 */
	public ListDialog(Context context, ArrayList<HashMap<String, String>> data) {
		super(context);

		setCanceledOnTouchOutside(false);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
		setContentView(R.layout.dialog_list);

		// ダイアログタイトル
		TextView txtViewTitle = (TextView) findViewById(R.id.txtView_title);
		// The title is the label followed by the count and suffix in parentheses with no spaces,
		// so 12 entries gives label(12suffix).
		txtViewTitle.setText(String.format(Locale.JAPAN, "%s(%d%s)", context.getString(R.string.near_station_bus_stop), data.size(), context.getString(R.string.result_suffix)));

		findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clickedView) {
				dismiss();
			}
		});

		// リストビュー
		ListView listView = (ListView) findViewById(R.id.listView);

		// アダプタ生成
		AroundPopupPageAdapter adapter = new AroundPopupPageAdapter(context, new ArrayList<HashMap<String, Object>>((ArrayList) data));

		// アダプタを登録
		listView.setAdapter(adapter);

		// リストビューのタッチイベントを登録
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 選択されたアイテムのテキストのみを取得
				String itemText = ((TextView)view.findViewById(R.id.txtView_text1)).getText().toString();
				// 選択された駅名をハンドラへ送信する
				Message msg = getHandler().obtainMessage();
				// what identifies the request, arg1 carries the value from setType, and obj
				// carries the tapped row's displayed text, not its data map.
				msg.what = MsgWhat.MULTI_TOTAL_ROUTE_REQUEST.ordinal();
				msg.arg1 = getType();
				msg.obj = itemText;
				getHandler().sendMessage(msg);

	        	// The dialog closes right after the selection is sent.
	        	dismiss();

			}
		});

		// 高さ設定
		setListViewHeightBasedOnChildren(listView, LIST_VIEW_HEIGHT_ITEM_COUNT);

		// The back key is consumed and closes the dialog directly instead of cancelling it, so a
		// listener set through setOnCancelListener is not called for it.
		this.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 高さ設定
	 *
	 */
	public void setListViewHeightBasedOnChildren(ListView listView, int rows) {
		ListAdapter listAdapter = listView.getAdapter();
		// With no adapter or no rows, the list keeps its current layout height.
		if (listAdapter == null || listAdapter.getCount() == 0) return;

		// Only the first row is measured, and every row is taken to have that height.
		View itemView = listAdapter.getView(0, null, listView);
		itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		// UNSPECIFIED lets the row report its natural size without limits from the list.
		itemView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int listHeight = itemView.getMeasuredHeight() * rows;

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows; for example, 48px rows, 6 rows and 2px
		// dividers give 288 + 10 = 298px.
		params.height = listHeight + (listView.getDividerHeight() * (rows-1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	@Override
	public void setOnCancelListener(OnCancelListener listener) {
		super.setOnCancelListener(listener);
	}
	/**
	 * @return type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type セットする type
	 */
	public void setType(int type) {
		this.type = type;
	}

}
