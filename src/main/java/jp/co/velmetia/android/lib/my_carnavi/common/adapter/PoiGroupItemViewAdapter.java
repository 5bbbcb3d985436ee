/*
 * Shows one POI per row as a checkable entry with its layer name and icon, and lets the user
 * switch each POI's visibility. A tap toggles the check, writes the new state into the POI and
 * into globalValue under its shpId, then relabels the all-select button according to
 * isAllSelected. The adapter reuses the parent's list, inflater and context but replaces its row
 * view, so the parent's hidden sixth row and its holder do not apply here. setBtnAllSelect has to
 * be called before the first tap, since the click handler writes to that button.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.data.etc.POI;

/**
 * POI選択画面 POIグループアイテム表示 Adapter
 */
public class PoiGroupItemViewAdapter extends PoiGroupViewAdapter {
	/**
	 * This button's label is switched between the show-all and hide-all strings after each tap; it
	 * is set only through setBtnAllSelect.
	 */
	Button btnAllSelect;
	/**
	 * This store receives each POI's visibility, keyed by its shpId, when a row is tapped.
	 */
	GlobalValue globalValue;

	public PoiGroupItemViewAdapter(Context context, ArrayList<POI> poiList) {
		super(context, poiList);
		globalValue = new Common().globalValue(context);
	}

	// 全て表示、非表示を切替るボタンをセットするメソッド.
	public void setBtnAllSelect(Button btnSelect) {
		this.btnAllSelect = btnSelect;
	}

	// POIアイテムが全て選択されているか否か
	public boolean isAllSelected() {
		// ANDs the visible flag of every POI, so one hidden POI makes the result false and an
		// empty list yields true.
		boolean b = true;
		for (POI poi : arrayList) {
			b &= poi.visible;
		}
		return b;
	}

	/**
	 * The holder is kept as the row view's tag; its position is rewritten on every bind so that
	 * the click handler, created once per view, acts on the row the view shows now.
	 */
	public class ViewHolder {
		public CheckedTextView checkedTextView;
		// 現在このビューが表示している行の位置
		public int position;
	}

	@Override
	public View getView(final int position, View itemView, ViewGroup parent) {
		ViewHolder holder;
		if (itemView == null) {
			// The listener is attached only when the view is first inflated and captures this
			// holder, not the position argument; when the view is later recycled, say from row 3
			// to row 10, it reads holder.position and so toggles row 10's POI.
			final ViewHolder newHolder = new ViewHolder();
			holder = newHolder;
			itemView = layoutInflater.inflate(R.layout.listview_item_check, null);
			holder.checkedTextView = (CheckedTextView) itemView.findViewById(R.id.checkTxtView);
			holder.checkedTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckedTextView checkedTextView = (CheckedTextView) v;
					// toggle flips the visual check first, and the POI's visible flag is then
					// copied from it, so the view and the data stay in step.
					checkedTextView.toggle();
					POI poi = getItem(newHolder.position);
					poi.visible = checkedTextView.isChecked();
					globalValue.putValue(poi.shpId, poi.visible);
					// 全て表示、全て非表示のボタンで表示を切り替える(全選択時は全非表示ボタンを表示.)
					btnAllSelect.setText(isAllSelected() ? context.getString(R.string.all_invisible) : context.getString(R.string.all_visible));
				}
			});
			itemView.setTag(holder);
		} else {
			holder = (ViewHolder) itemView.getTag();
		}
		// This must be set on both fresh and recycled views, or a tap on a recycled row would
		// change the POI it showed earlier.
		holder.position = position;

		POI poi = getItem(position);

		if (poi != null) {
			// Even positions get the gray selector and odd ones the plain selector, giving
			// alternating row colours; unlike the parent, no row is skipped.
			if (position % 2 == 0) {
				itemView.setBackgroundResource(R.drawable.listview_selector_gray);
			} else {
				itemView.setBackgroundResource(R.drawable.listview_selector);
			}

			holder.checkedTextView.setText(poi.layerName);
			// The check state is applied on every bind so a recycled view does not keep the
			// previous row's check.
			holder.checkedTextView.setChecked(poi.visible);
			// A null from getIconDrawable clears the left drawable, so an unmapped icon id shows
			// the name with no icon instead of an icon left over from a recycled row.
			holder.checkedTextView.setCompoundDrawablesWithIntrinsicBounds(getIconDrawable(poi.iconId), null, null, null);
		}
		return itemView;
	}

	/**
	 * Maps a POI icon id to its drawable; each listed id picks the drawable whose resource name
	 * carries the same number, some of them the _big variant, and any other id returns null.
	 */
	private Drawable getIconDrawable(int iconId) {
		if (iconId == 6) {
			return ContextCompat.getDrawable(context, R.drawable.b_6_big);
		} else if (iconId == 20) {
			return ContextCompat.getDrawable(context, R.drawable.b_20);
		} else if (iconId == 27) {
			return ContextCompat.getDrawable(context, R.drawable.b_27);
		} else if (iconId == 28) {
			return ContextCompat.getDrawable(context, R.drawable.b_28);
		} else if (iconId == 29) {
			return ContextCompat.getDrawable(context, R.drawable.b_29);
		} else if (iconId == 30) {
			return ContextCompat.getDrawable(context, R.drawable.b_30);
		} else if (iconId == 31) {
			return ContextCompat.getDrawable(context, R.drawable.b_31);
		} else if (iconId == 32) {
			return ContextCompat.getDrawable(context, R.drawable.b_32);
		} else if (iconId == 33) {
			return ContextCompat.getDrawable(context, R.drawable.b_33);
		} else if (iconId == 34) {
			return ContextCompat.getDrawable(context, R.drawable.b_34);
		} else if (iconId == 35) {
			return ContextCompat.getDrawable(context, R.drawable.b_35);
		} else if (iconId == 37) {
			return ContextCompat.getDrawable(context, R.drawable.b_37);
		} else if (iconId == 38) {
			return ContextCompat.getDrawable(context, R.drawable.b_38);
		} else if (iconId == 39) {
			return ContextCompat.getDrawable(context, R.drawable.b_39);
		} else if (iconId == 41) {
			return ContextCompat.getDrawable(context, R.drawable.b_41);
		} else if (iconId == 42) {
			return ContextCompat.getDrawable(context, R.drawable.b_42);
		} else if (iconId == 43) {
			return ContextCompat.getDrawable(context, R.drawable.b_43);
		} else if (iconId == 44) {
			return ContextCompat.getDrawable(context, R.drawable.b_44);
		} else if (iconId == 45) {
			return ContextCompat.getDrawable(context, R.drawable.b_45);
		} else if (iconId == 46) {
			return ContextCompat.getDrawable(context, R.drawable.b_46);
		} else if (iconId == 47) {
			return ContextCompat.getDrawable(context, R.drawable.b_47);
		} else if (iconId == 48) {
			return ContextCompat.getDrawable(context, R.drawable.b_48);
		} else if (iconId == 49) {
			return ContextCompat.getDrawable(context, R.drawable.b_49);
		} else if (iconId == 50) {
			return ContextCompat.getDrawable(context, R.drawable.b_50);
		} else if (iconId == 51) {
			return ContextCompat.getDrawable(context, R.drawable.b_51);
		} else if (iconId == 53) {
			return ContextCompat.getDrawable(context, R.drawable.b_53_big);
		} else if (iconId == 54) {
			return ContextCompat.getDrawable(context, R.drawable.b_54);
		} else if (iconId == 55) {
			return ContextCompat.getDrawable(context, R.drawable.b_55);
		} else if (iconId == 57) {
			return ContextCompat.getDrawable(context, R.drawable.b_57_big);
		} else if (iconId == 58) {
			return ContextCompat.getDrawable(context, R.drawable.b_58_big);
		} else if (iconId == 60) {
			return ContextCompat.getDrawable(context, R.drawable.b_60);
		} else if (iconId == 61) {
			return ContextCompat.getDrawable(context, R.drawable.b_61);
		} else if (iconId == 62) {
			return ContextCompat.getDrawable(context, R.drawable.b_62);
		} else if (iconId == 63) {
			return ContextCompat.getDrawable(context, R.drawable.b_63);
		} else if (iconId == 67) {
			return ContextCompat.getDrawable(context, R.drawable.b_67);
		} else if (iconId == 68) {
			return ContextCompat.getDrawable(context, R.drawable.b_68);
		} else if (iconId == 69) {
			return ContextCompat.getDrawable(context, R.drawable.b_69_big);
		} else if (iconId == 70) {
			return ContextCompat.getDrawable(context, R.drawable.b_70_big);
		} else if (iconId == 71) {
			return ContextCompat.getDrawable(context, R.drawable.b_71);
		} else if (iconId == 72) {
			return ContextCompat.getDrawable(context, R.drawable.b_72_big);
		} else if (iconId == 73) {
			return ContextCompat.getDrawable(context, R.drawable.b_73_big);
		} else if (iconId == 74) {
			return ContextCompat.getDrawable(context, R.drawable.b_74);
		} else if (iconId == 75) {
			return ContextCompat.getDrawable(context, R.drawable.b_75_big);
		} else if (iconId == 77) {
			return ContextCompat.getDrawable(context, R.drawable.b_77);
		} else if (iconId == 78) {
			return ContextCompat.getDrawable(context, R.drawable.b_78);
		} else if (iconId == 79) {
			return ContextCompat.getDrawable(context, R.drawable.b_79);
		} else if (iconId == 80) {
			return ContextCompat.getDrawable(context, R.drawable.b_80);
		} else if (iconId == 81) {
			return ContextCompat.getDrawable(context, R.drawable.b_81);
		} else if (iconId == 82) {
			return ContextCompat.getDrawable(context, R.drawable.b_82);
		} else if (iconId == 85) {
			return ContextCompat.getDrawable(context, R.drawable.b_85);
		} else if (iconId == 86) {
			return ContextCompat.getDrawable(context, R.drawable.b_86);
		} else if (iconId == 89) {
			return ContextCompat.getDrawable(context, R.drawable.b_89);
		} else if (iconId == 90) {
			return ContextCompat.getDrawable(context, R.drawable.b_90);
		} else if (iconId == 91) {
			return ContextCompat.getDrawable(context, R.drawable.b_91);
		} else if (iconId == 92) {
			return ContextCompat.getDrawable(context, R.drawable.b_92);
		} else if (iconId == 250) {
			return ContextCompat.getDrawable(context, R.drawable.b_250);
		} else if (iconId == 251) {
			return ContextCompat.getDrawable(context, R.drawable.b_251_big);
		} else if (iconId == 253) {
			return ContextCompat.getDrawable(context, R.drawable.b_253_big);
		} else if (iconId == 255) {
			return ContextCompat.getDrawable(context, R.drawable.a_255);
		} else {
			return null;
		}
	}

}
