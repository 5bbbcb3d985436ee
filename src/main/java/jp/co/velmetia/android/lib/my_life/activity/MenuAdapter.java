/*
 * Supplies the rows of a side menu list and chooses each row's look from its position alone.
 * getView inflates the row layout when no view is recycled, then hands off to one of two position
 * layouts, picked by the isRanger flag given at construction. Positions 0, 4, 7 and 10, plus one
 * computed position, are drawn as section headers with a divider colour, smaller text and no icon.
 * The other rows get a white background and an icon chosen by position. Rows after the fixed ones
 * are placed relative to SUSUKINO_LANGER_INDEX, which the constructor lowers by one when the shop
 * row is hidden. The notice icon and the notify markers depend on values read from GlobalValue.
 */
package jp.co.velmetia.android.lib.my_life.activity;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;

public class MenuAdapter extends ArrayAdapter<String> {

	private Context context;
	private ArrayList<String> items;
	/**
	 * These row views are looked up again on every bind, so these fields always refer to the last
	 * row that was bound.
	 */
	LinearLayout linearLayout;
	ImageView imageView;
	TextView textView;
	ViewGroup container_menu_notify;
	/**
	 * Notice version codes are read once in the constructor and default to -1 when absent.
	 */
	int noticeNewCode,noticeOldCode;
	/**
	 * Holds the resource argument given to the constructor. The VICS row shows its marker and
	 * label only when this is 0 and SIMPLICITY_FREE_FLAG is 1.
	 */
	int viceNotice;
	private boolean isNoticeView;// お知らせの新着あり
	GlobalValue globalValue;

	private boolean isRanger;
	private boolean isShowPjShop;
	/**
	 * This is the shop row's position in both layouts: 12, or 11 when isShowPjShop is false, which
	 * also shifts every later row up by one. For example, with the shop row hidden the navi
	 * settings row is at 11 + 4 = 15.
	 */
	private int SUSUKINO_LANGER_INDEX = 12;
	private int SUSUKINO_NAVI_INDEX = 10;

	public MenuAdapter(Context context, int resource, ArrayList<String> items, boolean isRanger, boolean isShowPjShop) {
		super(context, resource, items);
		this.context = context;
		this.items = items;
		this.isRanger = isRanger;
		// The same int serves as the layout resource given to super and as the VICS flag.
		this.viceNotice = resource;
		this.isShowPjShop = isShowPjShop;

		// Lowering the index from 12 to 11 removes the shop row from the position map, so the VICS
		// row moves from 13 to 12.
		if (!this.isShowPjShop) {
			SUSUKINO_LANGER_INDEX -= 1;
		}

		globalValue  = new Common().globalValue(context);
		noticeNewCode = globalValue.getValue("GLOBALVALUE_NOTICE_VERSION_NEW", -1);
		noticeOldCode = globalValue.getValue("GLOBALVALUE_NOTICE_VERSION_OLD", -1);
		// New notices count only when the new code is positive and greater than the old one. For
		// example, new 5 and old 3 gives true, new 5 and old 5 gives false, and a missing new code
		// (-1) always gives false.
		isNoticeView = (noticeNewCode > 0 && noticeNewCode > noticeOldCode) ? true : false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// A recycled row keeps whatever state it had, so each property changed for one
			// position must be set or reset for the others, because the row may last have been
			// bound at a different position.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.listview_menu, null);
		}

		if (this.isRanger) {
			return initRangerMenuUi(convertView, position);
		} else {
			return initNaviMenuUi(convertView, position);
		}
	}

	/**
	 * In the navi layout the headers are at 0, 4, 7, 10 and SUSUKINO_LANGER_INDEX + 3. There is no
	 * weather row, so settings, notice, help and option info sit at +4 to +7.
	 */
	private View initNaviMenuUi(View convertView, int position) {
		imageView = convertView.findViewById(R.id.img_menu_icon);
		textView = convertView.findViewById(R.id.txt_menu_name);
		linearLayout = convertView.findViewById(R.id.lin_container);

		container_menu_notify =  convertView.findViewById(R.id.container_menu_notify);

		// With the shop row shown the fifth header is position 15; with it hidden, position 14.
		if (position == SUSUKINO_LANGER_INDEX + 3 || position == 0 || position == 4 || position == 7 || position == 10) {
			linearLayout.setBackgroundColor(this.context.getResources().getColor(R.color.menu_divider));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.text_14));
			imageView.setVisibility(View.GONE);
		} else {
			linearLayout.setBackgroundColor(this.context.getResources().getColor(R.color.white));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.text_15));
			imageView.setVisibility(View.VISIBLE);
		}

		// The fixed rows 1 to 11 are tested first. When the shop row is hidden its index is 11, so
		// position 11 takes the spot icon; the isShowPjShop test keeps the shop branch from
		// matching in that case.
		if(position == 1) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_transfer));

		} else if(position == 2) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_time_table));

		} else if(position == 3) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_info));

		} else if(position == 5) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_map));

		} else if(position == 6) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_near));

		} else if(position == 8) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_navi));

		} else if(position == 9) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_home));

		} else if(position == 11) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_spot));

		} else if (this.isShowPjShop && position == SUSUKINO_LANGER_INDEX){
			// The shop marker stays visible until EXTRA_CHECK_PJ_VISITOR is stored as false.
			if (globalValue.getValue("EXTRA_CHECK_PJ_VISITOR", true)) {
				container_menu_notify.setVisibility(View.VISIBLE);
			} else {
				container_menu_notify.setVisibility(View.GONE);
			}
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_shop_coupon));

		} else if(position == SUSUKINO_LANGER_INDEX + 1) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_vics));
			// The VICS marker and label are set here only when SIMPLICITY_FREE_FLAG is 1;
			// otherwise the steps after the chain decide them.
			if (GlobalConfig.SIMPLICITY_FREE_FLAG == 1) {
				if (viceNotice==0){
					container_menu_notify.setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.txt_vics).setVisibility(View.VISIBLE);
				}else{
					container_menu_notify.setVisibility(View.GONE);
					convertView.findViewById(R.id.txt_vics).setVisibility(View.GONE);
				}
			}

		} else if(position == SUSUKINO_LANGER_INDEX + 2) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_safe));

		} else if(position == SUSUKINO_LANGER_INDEX+ 4) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_setting));

		} else if(position == SUSUKINO_LANGER_INDEX + 5) {
			// The notice row uses the active icon only when the constructor found a newer notice
			// version.
			imageView.setBackground(this.isNoticeView ? this.context.getDrawable(R.drawable.main_menu_notic) : this.context.getDrawable(R.drawable.main_menu_notic_d));

		} else if(position == SUSUKINO_LANGER_INDEX + 6) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_help));

		} else if(position == SUSUKINO_LANGER_INDEX + 7) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_option_info));
		}

		// The label comes straight from the list passed in, so the list must hold an entry for
		// every position the list view asks for.
		textView.setText(items.get(position));

		// Hides the VICS label on every other row, which clears a visible label left on a recycled
		// VICS row.
		if (position != SUSUKINO_LANGER_INDEX + 1) {
			convertView.findViewById(R.id.txt_vics).setVisibility(View.GONE);
		}

		// This runs after the row branches, so it overrides any marker visibility they set, except
		// on the shop row, row 3 and, when SIMPLICITY_FREE_FLAG is 1, the VICS row.
		if (position != SUSUKINO_LANGER_INDEX && position != 3
				&& !(position == SUSUKINO_LANGER_INDEX + 1 && GlobalConfig.SIMPLICITY_FREE_FLAG == 1)){
			container_menu_notify.setVisibility(View.GONE);
		}

		return  convertView;
	}

	/**
	 * The ranger layout matches the navi one up to the safe row, then adds a weather row at +3.
	 * That moves the header to +4 and places settings, notice, help and option info at +5 to +8.
	 */
	private View initRangerMenuUi(View convertView, int position) {
		imageView = convertView.findViewById(R.id.img_menu_icon);
		textView = convertView.findViewById(R.id.txt_menu_name);
		linearLayout = convertView.findViewById(R.id.lin_container);

		container_menu_notify =  convertView.findViewById(R.id.container_menu_notify);

		// With the shop row shown the headers are at 0, 4, 7, 10 and 16; with it hidden, the last
		// header is at 15.
		if (position == SUSUKINO_LANGER_INDEX + 4 || position == 0 || position == 4 || position == 7 || position == 10) {
			linearLayout.setBackgroundColor(this.context.getResources().getColor(R.color.menu_divider));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.text_14));
			imageView.setVisibility(View.GONE);
		} else {
			linearLayout.setBackgroundColor(this.context.getResources().getColor(R.color.white));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.text_15));
			imageView.setVisibility(View.VISIBLE);
		}

		if(position == 1) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_transfer));

		} else if(position == 2) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_time_table));

		} else if(position == 3) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_info));

		} else if(position == 5) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_map));

		} else if(position == 6) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_near));

		} else if(position == 8) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_navi));

		} else if(position == 9) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_home));

		} else if(position == 11) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_spot));

		} else if (this.isShowPjShop && position == SUSUKINO_LANGER_INDEX){
			if (globalValue.getValue("EXTRA_CHECK_PJ_VISITOR", true)) {
				container_menu_notify.setVisibility(View.VISIBLE);
			} else {
				container_menu_notify.setVisibility(View.GONE);
			}
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_shop_coupon));

		} else if(position == SUSUKINO_LANGER_INDEX + 1) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_vics));
			if (GlobalConfig.SIMPLICITY_FREE_FLAG == 1) {
				if (viceNotice==0){
					container_menu_notify.setVisibility(View.VISIBLE);
					convertView.findViewById(R.id.txt_vics).setVisibility(View.VISIBLE);
				}else{
					container_menu_notify.setVisibility(View.GONE);
					convertView.findViewById(R.id.txt_vics).setVisibility(View.GONE);
				}
			}

		} else if(position == SUSUKINO_LANGER_INDEX + 2) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_safe));

		} else if(position == SUSUKINO_LANGER_INDEX + 3) {
			// Only the ranger layout has this weather row, which is why every later offset here is
			// one greater than in initNaviMenuUi.
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_weather));

		} else if(position == SUSUKINO_LANGER_INDEX + 5) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_setting));

		} else if(position == SUSUKINO_LANGER_INDEX + 6) {
			imageView.setBackground(this.isNoticeView ? this.context.getDrawable(R.drawable.main_menu_notic) : this.context.getDrawable(R.drawable.main_menu_notic_d));

		} else if(position == SUSUKINO_LANGER_INDEX + 7) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_help));

		} else if(position == SUSUKINO_LANGER_INDEX + 8) {
			imageView.setBackground(this.context.getDrawable(R.drawable.main_menu_option_info));
		}

		textView.setText(items.get(position));

		if (position != SUSUKINO_LANGER_INDEX + 1) {
			convertView.findViewById(R.id.txt_vics).setVisibility(View.GONE);
		}

		// Repeats the final marker reset of initNaviMenuUi with the same exempt rows, applied to
		// the ranger offsets.
		if (position != SUSUKINO_LANGER_INDEX && position != 3
				&& !(position == SUSUKINO_LANGER_INDEX + 1 && GlobalConfig.SIMPLICITY_FREE_FLAG == 1)){
			container_menu_notify.setVisibility(View.GONE);
		}

		return  convertView;
	}
}
