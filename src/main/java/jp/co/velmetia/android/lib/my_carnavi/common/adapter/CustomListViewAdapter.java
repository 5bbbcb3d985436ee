/*
 * Feeds a ListView from a caller-supplied ArrayList of ListViewItem, with getView choosing a row
 * layout from each item's type code and filling title, value, icon, disabled overlay or divider
 * from that item. Each row that matches a case is inflated fresh, so convertView is replaced
 * rather than reused. swapSwitchingImage and swapSwitchingImageForRadio read the icon a row
 * currently shows, compare its bitmap with the tick or check drawables, and write the toggled
 * drawable id back into the items. They and setEnable change only item data, and a row shows the
 * change once getView binds it again.
 */
package jp.co.velmetia.android.lib.my_carnavi.common.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.item.ListViewItem;

public class CustomListViewAdapter extends BaseAdapter
{
	/**
	 * Type codes compared with ListViewItem.getType() in getView. The values are not consecutive,
	 * and 14 shares the case of 5, adding only a transparent background and a black title.
	 */
	public static final int IMG_TITLE_SECTION_STYLE = 2;
	public static final int TITLE_CONTENT_IMG_ROW_STYLE = 5;
	public static final int TITLE_CONTENT_SUB_TEXT_IMG_ROW_STYLE = 9;
	public static final int TITLE_CONTENT_IMG_ROW_ENABLE_STYLE = 10;
	public static final int IMG_TITLE_ROW_STYLE_TRANSPARENT = 12;
	public static final int SERACH_RECORD_ROW_STYLE_TRANSPARENT = 13;
	public static final int TITLE_CONTENT_IMG_ROW_STYLE_TRANSPAINT = 14;
	public static final int TITLE_CONTENT_SUB_TEXT_IMG_ROW_ENABLE_STYLE_TRANSPAINT = 15;
	public static final int IMG_TITLE_ADD_TEXT_ROW_STYLE = 7;
	public static final int TITLE_CONTENT_IMG_ROW_STYLE_PAY_USER = 20;
    Context mContext;

	LayoutInflater layoutInflater;
    /**
     * The caller's own list is kept, not a copy, so changes made here and changes made by the
     * caller are visible to each other. It must be non-null because getCount calls size() on it.
     */
    ArrayList<ListViewItem> mainListViewItem;
    Handler handlerMain;

    public CustomListViewAdapter(final Context context, final ArrayList<ListViewItem> items, final Handler handler)
    {
        mContext = context;

        mainListViewItem = items;
        this.handlerMain = handler;

        // Fetched once from the context and reused for every row.
        layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount()
    {
        return mainListViewItem.size();
    }

    public ListViewItem getItem(int position)
    {
        return mainListViewItem.get(position);
    }

    public long getItemId(int position)
    {
        // The id comes straight from the item, so items that share an id report the same row id.
        return mainListViewItem.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        try
        {
        	// Type and enabled state are read once. The enabled state is used only by
        	// TITLE_CONTENT_IMG_ROW_ENABLE_STYLE and IMG_TITLE_ROW_STYLE_TRANSPARENT.
        	int entryType = mainListViewItem.get(position).getType();
        	boolean isEnabled = mainListViewItem.get(position).getEnable();

        	switch (entryType)
        	{

			case IMG_TITLE_SECTION_STYLE:
			{
				// Passing parent with false applies the parent's layout parameters without
				// attaching the row, because the ListView attaches the returned view itself.
				convertView = layoutInflater.inflate(R.layout.listview_item_section_style1, parent, false);

				TextView textView = (TextView) convertView.findViewById(R.id.textView);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.sectionIcon);

				textView.setText(mainListViewItem.get(position).getTitle());
				// Unlike the row styles below, this case applies the picture without checking it
				// for zero first.
				imageView.setImageResource(mainListViewItem.get(position).getPicture());
				break;
			}

			case TITLE_CONTENT_IMG_ROW_STYLE_TRANSPAINT:
            case TITLE_CONTENT_IMG_ROW_STYLE:
            {
            	convertView = layoutInflater.inflate(R.layout.listview_item_row_style1, parent, false);

            	TextView textView = (TextView) convertView.findViewById(R.id.textViewTitle);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.imageViewButton);
                textView.setText(mainListViewItem.get(position).getTitle());

                if(entryType == TITLE_CONTENT_IMG_ROW_STYLE_TRANSPAINT)
                {
                    convertView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
                    textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                }

                Resources res = convertView.getResources();

                // A picture of 0 means no icon, so the image the layout declares is left in place.
                if(mainListViewItem.get(position).getPicture() != 0)
                    imageView.setImageDrawable(res.getDrawable(mainListViewItem.get(position).getPicture(), null));

                break;
            }

			case TITLE_CONTENT_IMG_ROW_STYLE_PAY_USER:
			{
				convertView = layoutInflater.inflate(R.layout.listview_item_row_style1, parent, false);

				RelativeLayout relativeLayout = convertView.findViewById(R.id.relativeLayout_info);

				TextView textView = convertView.findViewById(R.id.textViewTitle);
				ImageView imgBtnView = convertView.findViewById(R.id.imageViewButton);

				textView.setText(mainListViewItem.get(position).getTitle());

				ImageView hiddenRowImage = convertView.findViewById(R.id.imgViewDisable);

				Resources res = convertView.getResources();

				if (mainListViewItem.get(position).getPicture() != 0)
					imgBtnView.setImageDrawable(res.getDrawable(mainListViewItem.get(position).getPicture(), null));

				// The paying-user state is read from GlobalValue each time a row is bound, and it
				// defaults to false when no value is stored.
				GlobalValue globalValue = new GlobalValue(mContext);
				boolean mIsPayUser = globalValue.getValue("GLOBALVALUE_PAY_USER", false);

				// Here the imgViewDisable overlay depends on the paying-user state and not on the
				// item's enable flag. Paying users see no overlay, everyone else does.
				if (mIsPayUser) {

					hiddenRowImage.setVisibility(View.GONE);

				} else {
					hiddenRowImage.setVisibility(View.VISIBLE);
				}

				break;
			}

            case TITLE_CONTENT_SUB_TEXT_IMG_ROW_STYLE: {
                convertView = layoutInflater.inflate(R.layout.listview_item_row_style5, parent, false);

                TextView titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
                TextView valueView = (TextView) convertView.findViewById(R.id.textViewSubText);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.imageViewButton);

                titleView.setText(mainListViewItem.get(position).getTitle());
                valueView.setText(mainListViewItem.get(position).getValue());

                Resources  res = convertView.getResources();

                if(mainListViewItem.get(position).getPicture() != 0)
                    imageView.setImageDrawable(res.getDrawable(mainListViewItem.get(position).getPicture(), null));

                break;
            }

			case TITLE_CONTENT_IMG_ROW_ENABLE_STYLE: {
				convertView = layoutInflater.inflate(R.layout.listview_item_row_style1, parent, false);

				TextView textView = (TextView) convertView.findViewById(R.id.textViewTitle);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.imageViewButton);

				textView.setText(mainListViewItem.get(position).getTitle());

				ImageView hiddenRowImage = (ImageView) convertView.findViewById(R.id.imgViewDisable);

				Resources res = convertView.getResources();

				if (mainListViewItem.get(position).getPicture() != 0)
					imageView.setImageDrawable(res.getDrawable(mainListViewItem.get(position).getPicture(), null));

                // A disabled item shows the imgViewDisable overlay on top of the row.
                if(isEnabled) {
                    hiddenRowImage.setVisibility(View.GONE);
                }
                else {
                    hiddenRowImage.setVisibility(View.VISIBLE);
                }

				break;
			}

			// This style has no icon; both texts are forced to black.
			case SERACH_RECORD_ROW_STYLE_TRANSPARENT: {
				convertView = layoutInflater.inflate(R.layout.listview_item_row_style4, parent, false);

				TextView titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
				TextView valueView = (TextView) convertView.findViewById(R.id.textViewAdditionText);

				titleView.setText(mainListViewItem.get(position).getTitle());
				valueView.setText(mainListViewItem.get(position).getValue());

				titleView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
				valueView.setTextColor(ContextCompat.getColor(mContext, R.color.black));

				break;
			}

			case TITLE_CONTENT_SUB_TEXT_IMG_ROW_ENABLE_STYLE_TRANSPAINT: {
				convertView = layoutInflater.inflate(R.layout.listview_item_row_style11, parent, false);

				TextView titleView = (TextView) convertView.findViewById(R.id.textViewTitle);
				TextView valueView = (TextView) convertView.findViewById(R.id.textViewAdditionText);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.imageViewButton);

				titleView.setText(mainListViewItem.get(position).getTitle());

				valueView.setText(mainListViewItem.get(position).getValue());

				int imgResource = mainListViewItem.get(position).getPicture();

				if (imgResource != 0)
					imageView.setImageDrawable(convertView.getResources().getDrawable(imgResource, null));

				// The title turns orange only when the icon is btn_check_s, the drawable that
				// swapSwitchingImageForRadio writes for the chosen option, and every other icon
				// gets the gray font color.
				if (imgResource == R.drawable.btn_check_s) {
					titleView.setTextColor(ContextCompat.getColor(mContext, R.color.font_orange));
				} else {
					titleView.setTextColor(ContextCompat.getColor(mContext, R.color.font_4e4e4e));
				}


				// Set after binding so that the transparent background replaces whatever
				// background the layout declares.
				convertView.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
				break;
			}


        	case IMG_TITLE_ADD_TEXT_ROW_STYLE:
			{

				convertView = layoutInflater.inflate(R.layout.listview_item_row_style3, parent, false);

				ImageView imageRow = (ImageView) convertView.findViewById(R.id.rowIcon);

				TextView txtTitle = (TextView) convertView.findViewById(R.id.textViewTitle);

				TextView txtValue = (TextView) convertView.findViewById(R.id.textViewAdditionText);

                // The picture is applied without a zero check, as in the section style.
                imageRow.setImageResource(mainListViewItem.get(position).getPicture());

                txtTitle.setText(mainListViewItem.get(position).getTitle());
                txtValue.setText(mainListViewItem.get(position).getValue());

				break;
			}

            case IMG_TITLE_ROW_STYLE_TRANSPARENT:
            {
                convertView = layoutInflater.inflate(R.layout.listview_item_row_style2, parent, false);

                ImageView imageRow = (ImageView) convertView.findViewById(R.id.rowIcon);

                TextView txtTitle = (TextView) convertView.findViewById(R.id.textViewTitle);

                ImageView hiddenRowImage = (ImageView) convertView.findViewById(R.id.imgViewDisable);

                imageRow.setImageResource(mainListViewItem.get(position).getPicture());

                txtTitle.setText(mainListViewItem.get(position).getTitle());

                // The last row of a section hides its divider, so no line is drawn between this
                // section and the next one.
                boolean endOfSection = mainListViewItem.get(position).getEndOfCell();

                if(endOfSection)
                {
                    View divider = convertView.findViewById(R.id.divider);
                    setHideDivider(divider);
                }

                // Enabled rows get a black title and no overlay. Disabled rows show the overlay
                // and keep the title color from the layout.
                if(isEnabled) {
                    txtTitle.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                    hiddenRowImage.setVisibility(View.GONE);
                }
                else {
                    hiddenRowImage.setVisibility(View.VISIBLE);
                }

                break;
            }
        	}//[end switch]
        }
        catch (Exception e) {
            // An exception from a missing view id, a bad position or a failed resource lookup is
            // logged, and getView still returns whatever view it had built so far, possibly only
            // partly filled.
            Log.e("CustomListViewAdapter", "Failed to bind row at position " + position, e);
        }
        return convertView;
    }

    /**
     * Reads the drawable a row view currently shows and flips the item's picture between btn_tick
     * and btn_tick_s. Any other icon leaves the item unchanged.
     */
    public void swapSwitchingImage(final View viewItem, int position)
    {
        try
        {
            ImageView imageView = (ImageView) viewItem.findViewById(R.id.imageViewButton);
            Drawable tobe = imageView.getDrawable();

            if(tobe != null) {
                Drawable drawableTick = viewItem.getResources().getDrawable(R.drawable.btn_tick, null);
                Drawable drawableTickSelected = viewItem.getResources().getDrawable(R.drawable.btn_tick_s, null);

                // A row drawable that is not a BitmapDrawable throws ClassCastException, which the
                // catch below logs.
                Bitmap bitMap1 = ((BitmapDrawable) tobe).getBitmap();
                Bitmap bitMap2 = ((BitmapDrawable) drawableTick).getBitmap();
                Bitmap bitMap3 = ((BitmapDrawable) drawableTickSelected).getBitmap();

                // Bitmap does not override equals, so this compares instances. A match therefore
                // depends on the row's drawable and the freshly loaded drawable exposing the same
                // Bitmap object.
                if (bitMap1.equals(bitMap2)) {
                    mainListViewItem.get(position).setPicture(R.drawable.btn_tick_s);
                } else if (bitMap1.equals(bitMap3)) {
                    mainListViewItem.get(position).setPicture(R.drawable.btn_tick);
                }
            }
        }
        catch (Exception e) {
            Log.e("CustomListViewAdapter", "Failed to toggle tick at position " + position, e);
        }

    }

    /**
     * Radio-style selection: only when the tapped row shows btn_check does it become btn_check_s
     * and posOther become btn_check. Only posOther is reset, so with three or more options any
     * other selected item keeps btn_check_s. Errors, such as an out-of-range posOther, are caught
     * and not logged.
     */
    public void swapSwitchingImageForRadio(View viewItem, int posCurrent, int posOther)
    {
        try
        {
            ImageView imageView = (ImageView) viewItem.findViewById(R.id.imageViewButton);
            Drawable tobe = imageView.getDrawable();

            if(tobe != null) {
                Drawable drawableT = viewItem.getResources().getDrawable(R.drawable.btn_check, null);
                Drawable drawableTS = viewItem.getResources().getDrawable(R.drawable.btn_check_s, null);


                Bitmap bitMap1 = ((BitmapDrawable) tobe).getBitmap();
                Bitmap bitMap2 = ((BitmapDrawable) drawableT).getBitmap();
                Bitmap bitMap3 = ((BitmapDrawable) drawableTS).getBitmap();

                if (bitMap1.equals(bitMap3)) {
                    // already selected: nothing to change
                } else if (bitMap1.equals(bitMap2)) {
                    mainListViewItem.get(posCurrent).setPicture(R.drawable.btn_check_s);
                    mainListViewItem.get(posOther).setPicture(R.drawable.btn_check);
                }
            }
        }
        catch (Exception e) {
        }

    }

    private void setHideDivider(View divider)
    {
        divider.setVisibility(View.GONE);
    }

    /**
     * Changes only the item's flag; the row's overlay and title color follow on the next getView.
     */
    public void setEnable(int position, boolean isEnable)
    {
    	mainListViewItem.get(position).setEnable(isEnable);

    }

    /**
     * Returns the live list and not a copy, so the caller's edits change what the adapter shows.
     */
    public ArrayList<ListViewItem> getMainListViewItem()
    {
    	return mainListViewItem;

    }

}
