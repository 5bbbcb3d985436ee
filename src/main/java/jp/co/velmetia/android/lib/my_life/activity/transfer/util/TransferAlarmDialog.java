/*
 * Builds the alarm dialog's bottom buttons in code. addPositiveButton drops the drawable id and
 * forwards to addButton, which creates a styled Button sized from the screen density and appends
 * it to the layout from getDialogBottomLayout. Each button gets zero width and weight 1, so
 * buttons added one after another share the row equally.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.dialog.AlertCustomDialog;

/**
 * 発着アラームダイアログクラス <BR>
 * 
 */
public class TransferAlarmDialog extends AlertCustomDialog {

	// ----------------------------------------------------------
	// Constructor
	// ----------------------------------------------------------

	/**
	 * コンストラクタ <BR>
	 * 
	 * 
	 */
	public TransferAlarmDialog(Context context) {
		super(context);
	}

	// ----------------------------------------------------------
	// Public Methods
	// ----------------------------------------------------------

	/**
	 * ポジティブボタンの追加 <BR>
	 * 
	 * @param tag
	 *            ボタンタグ
	 * @param drawId
	 *            ボタン画像(未使用)
	 * @param str
	 *            ボタン文言
	 * @param listener
	 *            カスタムリスナー
	 * 
	 */
	@Override
	public void addPositiveButton(int tag, int drawId, String str, View.OnClickListener listener) {
		// drawId is ignored; only the tag, label and listener reach addButton.
		addButton(tag, str, listener);
	}

	// ----------------------------------------------------------
	// Protected Methods
	// ----------------------------------------------------------

	@Override
	protected void addButton(int tag, String str, View.OnClickListener listener) {
		// Any exception while building the button is swallowed, so on failure the dialog just
		// lacks this button and the caller is not told.
		try {
			// 端末密度の取得
			DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

			LinearLayout layout = getDialogBottomLayout();

			Button button = new Button(getContext());
			// 背景
			button.setBackground(getContext().getResources().getDrawable(R.drawable.shape_popup_button));
			// 固有のID
			button.setTag(tag);
			// 文字色
			button.setTextColor(getContext().getResources().getColor(R.color.white));
			// 文字位置
			button.setGravity(Gravity.CENTER);
			// テキスト文書
			button.setText(str);
			// 複数行不可
			button.setMaxLines(1);
			// 余白調整
			int padding = (int) (8f * ((float) dm.densityDpi / 160f));
			// 8dp converted to pixels, since densityDpi / 160 is the dp scale: at 480 dpi the
			// padding is 8 × 3 = 24 px, and the cast truncates any fraction.
			button.setPadding(padding, padding, padding, padding);
			// テキスト調整
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(
			        R.dimen.textSize_small));

			// 縦位置
			button.setGravity(Gravity.CENTER);

			// イベントリスナの追加
			if (listener == null) {
				// With no listener supplied, the inherited btnClickListener handles the click.
				button.setOnClickListener(btnClickListener);
			} else {
				button.setOnClickListener(listener);
			}

			// 4dp side margin, e.g. 12 px at 480 dpi, which keeps neighbouring buttons apart.
			int margin = (int) (4f * ((float) dm.densityDpi / 160f));
			// Width 0 with weight 1 makes the row split its width evenly among all buttons added
			// this way.
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
			        0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			llp.setMargins(margin, 0, margin, 0);
			button.setLayoutParams(llp);
			// Buttons appear left to right in the order this method is called.
			layout.addView(button);
		} catch (Exception e) {
		}
	}
}
