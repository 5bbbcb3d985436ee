/*
 * Binds a list of HighwayViewItem records to ListView rows, inflating one row layout per item and
 * caching its views in a ViewHolder kept in the view tag. How a row is styled depends on its
 * distance from the end of the list. The last row gets the base margin, larger yellow shadowed
 * text, the full-size direction image and the sapa icon rows. Earlier rows get narrower tablet or
 * phone margins and white text. A separate traffic list, set through
 * setHighwayViewItemListTraffic, is matched to items by link ID while binding, and its traffic
 * levels are copied into the displayed items to pick the road background. Both lists are held by
 * reference, and the setters only swap that reference.
 */
package jp.co.velmetia.android.lib.my_carnavi.logic;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalConfig;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.HighwayViewItem;
import jp.co.velmetia.android.lib.my_life.activity.RangerNaviStatic;

/**
 * Implementation of the List View Adapter
 */
public class HighwayViewListAdapter extends BaseAdapter {

    /**
     * List of items of this adapter.
     */
    private ArrayList<HighwayViewItem> mHighwayViewItemList;
    /**
     * Traffic-only items, read on every getView and matched to displayed items by getLinkID().
     * While this is null no merge happens, and items keep whatever traffic level they already
     * carry.
     */
    private ArrayList<HighwayViewItem> mHighwayViewItemListTraffic;
    /**
     * The layout inflater of this adapter.
     */
    private LayoutInflater mInflater;
    /**
     * Horizontal margins in whole pixels, because the cast truncates getDimension's float. This
     * one is for the last row, the next for the second-to-last row, and the third for every other
     * row. All three are fixed once in the constructor.
     */
    private int mFirstItemMargin;
    private int mSecondItemMargin;
    private int mThirdItemMargin;
    /**
     * Index i holds the drawable for flag i of an item's sapa icon array, so these 17 entries are
     * the only flag positions that have an image.
     */
    private int[] mSapaIconDrawable;
    /**
     * Ids of the ten icon slots in the row layout, which caps how many sapa icons one row can
     * show.
     */
    private int[] mSapaIconViewId;

    /**
     * Constructor.
     *
     * @param context
     *            a context to create LayoutInflater.
     * @param items
     *            a list of HighwayViewItem
     *
     */
    public HighwayViewListAdapter(Context context,
            ArrayList<HighwayViewItem> items) {
        // The list is kept by reference, not copied. It must not be null, since getCount calls
        // size() on it.
        mInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        mHighwayViewItemList = items;
        // The flag chooses tablet or phone dimensions only for the second and third margins; the
        // last-row margin is margin_base either way.
        if (GlobalConfig.isUsingLargeMdpi) {
            mFirstItemMargin = (int) context.getResources().getDimension(
                    R.dimen.margin_base);
            mSecondItemMargin = (int) context.getResources().getDimension(
                    R.dimen.HighwayView_SecondItem_Tablet_Margin);
            mThirdItemMargin = (int) context.getResources().getDimension(
                    R.dimen.HighwayView_ThirdItem_Tablet_Margin);
        } else {
            mFirstItemMargin = (int) context.getResources().getDimension(
                    R.dimen.margin_base);
            mSecondItemMargin = (int) context.getResources().getDimension(
                    R.dimen.HighwayView_SecondItem_Margin);
            mThirdItemMargin = (int) context.getResources().getDimension(
                    R.dimen.HighwayView_ThirdItem_Margin);
        }
        // Order matters here: entry i must match flag index i in getSapaIconArray. For example, a
        // 1 at index 3 shows sapa_icon04.
        mSapaIconDrawable = new int[17];
        mSapaIconDrawable[0] = R.drawable.sapa_icon01;
        mSapaIconDrawable[1] = R.drawable.sapa_icon02;
        mSapaIconDrawable[2] = R.drawable.sapa_icon03;
        mSapaIconDrawable[3] = R.drawable.sapa_icon04;
        mSapaIconDrawable[4] = R.drawable.sapa_icon05;
        mSapaIconDrawable[5] = R.drawable.sapa_icon06;
        mSapaIconDrawable[6] = R.drawable.sapa_icon07;
        mSapaIconDrawable[7] = R.drawable.sapa_icon08;
        mSapaIconDrawable[8] = R.drawable.sapa_icon09;
        mSapaIconDrawable[9] = R.drawable.sapa_icon10;
        mSapaIconDrawable[10] = R.drawable.sapa_icon11;
        mSapaIconDrawable[11] = R.drawable.sapa_icon12;
        mSapaIconDrawable[12] = R.drawable.sapa_icon13;
        mSapaIconDrawable[13] = R.drawable.sapa_icon14;
        mSapaIconDrawable[14] = R.drawable.sapa_icon15;
        mSapaIconDrawable[15] = R.drawable.sapa_icon16;
        mSapaIconDrawable[16] = R.drawable.sapa_icon17;

        // Slots are filled left to right in the order set flags are found, not by flag index.
        mSapaIconViewId = new int[10];
        mSapaIconViewId[0] = R.id.sapa_icon1;
        mSapaIconViewId[1] = R.id.sapa_icon2;
        mSapaIconViewId[2] = R.id.sapa_icon3;
        mSapaIconViewId[3] = R.id.sapa_icon4;
        mSapaIconViewId[4] = R.id.sapa_icon5;
        mSapaIconViewId[5] = R.id.sapa_icon6;
        mSapaIconViewId[6] = R.id.sapa_icon7;
        mSapaIconViewId[7] = R.id.sapa_icon8;
        mSapaIconViewId[8] = R.id.sapa_icon9;
        mSapaIconViewId[9] = R.id.sapa_icon10;
    }

    @Override
    public int getCount() {
        return mHighwayViewItemList.size();
    }

    @Override
    public HighwayViewItem getItem(int position) {
        return mHighwayViewItemList.get(position);
    }

    /**
     * Ids are just positions, so an item's id changes whenever the list is replaced or reordered.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the item's raw type code, the same value getView switches on to choose the type
     * icon.
     */
    @Override
    public int getItemViewType(int position) {
        return mHighwayViewItemList.get(position).getType();
    }

    /**
     * Only swaps the reference; the list shows the new data once the caller runs
     * notifyDataSetChanged.
     */
    public void setData(ArrayList<HighwayViewItem> items) {
        mHighwayViewItemList = items;
    }

    /**
     * Returns the live list, so edits made through it change what the adapter shows.
     */
    public ArrayList<HighwayViewItem> getData() {
        return mHighwayViewItemList;
    }

    /**
     * Because convertView rows are recycled, every visual property set in one branch below is also
     * set in the other. Without that, a reused last row would keep its yellow text, shadows or
     * sapa icons.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated without a parent. The later casts rely on the ids in
            // listview_item_highwayview, and highwayview_item_layout must sit inside a
            // LinearLayout for the LayoutParams casts.
            view = mInflater.inflate(R.layout.listview_item_highwayview, null);
            holder.highwayItemLayout = (RelativeLayout) view
                    .findViewById(R.id.highwayview_item_layout);
            holder.centerLineView = view
                    .findViewById(R.id.center_vertical_divider);
            holder.exitIconImgView = (ImageView) view
                    .findViewById(R.id.highway_exit);
            holder.typeIconImgView = (ImageView) view
                    .findViewById(R.id.item_icon);
            holder.directionIconImgView = (ImageView) view
                    .findViewById(R.id.item_direction);
            holder.titleTextView = (TextView) view.findViewById(R.id.item_title);
            holder.distanceAndTimeTextView = (TextView) view
                    .findViewById(R.id.item_distance_and_time);
            holder.imgViewHighwayRoad = (ImageView) view.findViewById(R.id.highwayview_item_bg_road_img);
            holder.txtViewPassTime = (TextView) view
                    .findViewById(R.id.txtView_pass_time);
            // Caching the holder in the tag lets recycled rows skip the lookups. The sapa icon
            // slots are not cached and are looked up again each time the last row is bound.
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        final int itemCount = getCount();
        HighwayViewItem item = getItem(position);
        float textSize = 0.0f;
        float scale = view.getResources().getDisplayMetrics().density;
        if (holder != null && itemCount > 0) {
            // Example with 5 items: position 4 gets the first margin and 2xlarge text, position 3
            // the second margin, and positions 0–2 the third margin. With one item, only position
            // 0 exists and it takes the first branch.
            if (position == itemCount - 1) {
                LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) holder.highwayItemLayout
                        .getLayoutParams();
                itemLayoutParams.leftMargin = mFirstItemMargin;
                itemLayoutParams.rightMargin = mFirstItemMargin;
                textSize = view.getResources().getDimension(
                        R.dimen.textSize_2xlarge);
            } else if (position == itemCount - 2) {
                LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) holder.highwayItemLayout
                        .getLayoutParams();
                itemLayoutParams.leftMargin = mSecondItemMargin;
                itemLayoutParams.rightMargin = mSecondItemMargin;
                textSize = view.getResources().getDimension(
                        R.dimen.textSize_large);
            } else {
                LinearLayout.LayoutParams itemLayoutParams = (LinearLayout.LayoutParams) holder.highwayItemLayout
                        .getLayoutParams();
                itemLayoutParams.leftMargin = mThirdItemMargin;
                itemLayoutParams.rightMargin = mThirdItemMargin;
                textSize = view.getResources().getDimension(
                        R.dimen.textSize_large);
            }

            // getDimension returns pixels while setTextSize(float) takes scaled pixels, so
            // dividing by density converts back. A 36px value at density 3.0 becomes 12, which
            // draws at 36px under the default font scale.
            textSize = textSize / scale;
            holder.distanceAndTimeTextView.setTextSize(textSize);
            holder.titleTextView.setTextSize(textSize);
            holder.txtViewPassTime.setTextSize(textSize);

            int iconId = R.drawable.highway_ic;
            int typeId = mHighwayViewItemList.get(position).getType();
            // Codes 10, 20, 21 and 30 each select their own drawable. Code 31 and any unlisted
            // code fall back to highway_ic, the same as the initial value.
            switch (typeId) {
                case 10:
                    iconId = R.drawable.highway_tollgate;
                    break;
                case 20:
                    iconId = R.drawable.highway_sa;
                    break;
                case 21:
                    iconId = R.drawable.highway_pa;
                    break;
                case 30:
                    iconId = R.drawable.highway_jct;
                    break;
                case 31:
                    iconId = R.drawable.highway_ic;
                    break;
                default:
                    iconId = R.drawable.highway_ic;
                    break;
            }

            holder.typeIconImgView.setImageResource(iconId);
            holder.titleTextView.setText(item.getItemName());
            // Only the last row uses the full-size direction image; all others use the little
            // variant.
            if (position == itemCount - 1) {
                holder.directionIconImgView.setImageResource(item
                        .getDirectionImgResourceId());
            } else {
                holder.directionIconImgView.setImageResource(item
                        .getDirectionLittleImgResourceId());
            }
            // Exit rows hide the direction image and road image and swap in exit backgrounds. A
            // junction icon (iconId equal to highway_jct) is made INVISIBLE rather than GONE, so
            // it keeps its space in the layout.
            if (item.isExit()) {
                holder.directionIconImgView.setVisibility(View.GONE);
                holder.exitIconImgView.setVisibility(View.VISIBLE);
                holder.imgViewHighwayRoad.setVisibility(View.INVISIBLE);
                holder.highwayItemLayout
                        .setBackgroundResource(R.drawable.highwayview_item_bg_exit);
                holder.centerLineView
                        .setBackgroundResource(R.drawable.highwayview_item_line_exit);

                if (iconId == R.drawable.highway_jct) {
                    holder.typeIconImgView.setVisibility(View.INVISIBLE);
                } else {
                    holder.typeIconImgView.setVisibility(View.VISIBLE);
                }
            } else {
                // Restores every property the exit branch changes, so a recycled exit row does not
                // leak its look onto a normal item.
                holder.directionIconImgView.setVisibility(View.VISIBLE);
                holder.exitIconImgView.setVisibility(View.GONE);
                holder.imgViewHighwayRoad.setVisibility(View.VISIBLE);
                holder.highwayItemLayout
                        .setBackgroundResource(R.drawable.highwayview_item_bg);
                holder.centerLineView
                        .setBackgroundResource(R.drawable.highwayview_item_line);
                holder.typeIconImgView.setVisibility(View.VISIBLE);
            }

            // Minutes from RangerNaviStatic.GetTimeMinutes are printed as an integer under
            // Locale.JAPAN and followed by a fixed one-character suffix. The %d specifier needs
            // that return value to be an integral type.
            holder.txtViewPassTime.setText(String.format(Locale.JAPAN, "%d%s", RangerNaviStatic.GetTimeMinutes(item.getPassTimeMillis()), "\u5206"));

            // Only the last row shows the sapa rows. All ten slots are first hidden, so a recycled
            // row cannot keep icons from an earlier item.
            if (position == itemCount - 1) {
                view.findViewById(R.id.sapa_icon_up_layer).setVisibility(
                        View.VISIBLE);
                view.findViewById(R.id.sapa_icon_down_layer).setVisibility(
                        View.VISIBLE);
                ArrayList<ImageView> sapaIconViews = new ArrayList<ImageView>();
                for (int i = 0; i < mSapaIconViewId.length; i++) {
                    ImageView sapaIconImageView = (ImageView) view
                            .findViewById(mSapaIconViewId[i]);
                    sapaIconImageView.setVisibility(View.GONE);
                    sapaIconViews.add(sapaIconImageView);
                }

                // Example: flags {1,0,0,1,1} fill slots 1–3 with sapa_icon01, sapa_icon04 and
                // sapa_icon05, leave showIconCount at 3, and hide the lower layer. Any 1s beyond
                // the tenth are skipped by the slot-count check.
                int[] sapaIconArray = item.getSapaIconArray();
                if (sapaIconArray != null) {
                    int showIconCount = 0;
                    for (int i = 0; i < sapaIconArray.length; i++) {
                        if (sapaIconArray[i] == 1) {
                            if (showIconCount < mSapaIconViewId.length) {
                                sapaIconViews.get(showIconCount)
                                        .setBackgroundResource(
                                                mSapaIconDrawable[i]);
                                sapaIconViews.get(showIconCount).setVisibility(
                                        View.VISIBLE);
                                showIconCount++;
                            }
                        }
                    }
                    // The lower row is only needed when the upper row is full
                    LinearLayout downLayer = (LinearLayout) view
                            .findViewById(R.id.sapa_icon_down_layer);
                    // Six or more shown icons keep the lower layer; five or fewer hide it.
                    if (showIconCount > 5) {
                        downLayer.setVisibility(View.VISIBLE);
                    } else {
                        downLayer.setVisibility(View.GONE);
                    }
                } else {
                    // With null flags every slot stays hidden and the lower layer goes, while the
                    // upper layer stays VISIBLE but empty.
                    view.findViewById(R.id.sapa_icon_down_layer)
                            .setVisibility(View.GONE);
                }
            } else {
                view.findViewById(R.id.sapa_icon_up_layer).setVisibility(
                        View.GONE);
                view.findViewById(R.id.sapa_icon_down_layer).setVisibility(
                        View.GONE);
            }

            String distanceAndUnitStr = "";
            String timeStr = "";
            // The number and the unit come from the same raw distance through MapUtil. The text is
            // a fixed prefix character, a space, the distance with its unit, " / ", and the
            // getLeftTime() string as given.
            int distance = item.getLeftDistance();
            distanceAndUnitStr = MapUtil.getDistanceStr(distance, false)
                    + MapUtil.getDistanceUnit(distance);
            timeStr = item.getLeftTime();
            holder.distanceAndTimeTextView.setText("\u7d04 " + distanceAndUnitStr + " / " + timeStr);

            // A shadow radius of 0 in the other branch removes the shadow layer, which undoes the
            // black shadow of a recycled last row.
            if (position == itemCount - 1) {
                holder.titleTextView.setTextColor(Color.YELLOW);
                holder.titleTextView.setShadowLayer(1.0f, 5.0f, 5.0f, Color.BLACK);

                holder.distanceAndTimeTextView.setTextColor(Color.YELLOW);
                holder.distanceAndTimeTextView.setShadowLayer(1.0f, 5.0f, 5.0f, Color.BLACK);

                holder.txtViewPassTime.setTextColor(Color.YELLOW);
                holder.txtViewPassTime.setShadowLayer(1.0f, 5.0f, 5.0f, Color.BLACK);
            } else {
                holder.titleTextView.setTextColor(Color.WHITE);
                holder.titleTextView.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);

                holder.distanceAndTimeTextView.setTextColor(Color.WHITE);
                holder.distanceAndTimeTextView.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);

                holder.txtViewPassTime.setTextColor(Color.WHITE);
                holder.txtViewPassTime.setShadowLayer(0.0f, 0.0f, 0.0f, Color.WHITE);
            }

            //高速背景画像処理
            if (position < getCount()) {
                HighwayViewItem thisItem = getItem(position);
                if (holder.imgViewHighwayRoad != null) {
                    //交通情報取得
                    ArrayList<HighwayViewItem> listTraffic = getHighwayViewItemListTraffic();
                    if (listTraffic != null) {
                        for (HighwayViewItem traffic : listTraffic) {
                            if (thisItem.getLinkID() == traffic.getLinkID()) {
                                thisItem.setTrafficLevel(traffic.getTrafficLevel());
                                thisItem.setTrafficLevelPrev(traffic.getTrafficLevelPrev());
                                break;
                            }
                        }
                    }
                    // Level 1 shows the orange road and level 2 the red road. Any other level,
                    // including one never set, shows the plain road.
                    if (thisItem.getTrafficLevel() == 1) {
                        holder.imgViewHighwayRoad.setBackgroundResource(R.drawable.highway_road_orange);
                    } else if (thisItem.getTrafficLevel() == 2) {
                        holder.imgViewHighwayRoad.setBackgroundResource(R.drawable.highway_road_red);
                    } else {
                        holder.imgViewHighwayRoad.setBackgroundResource(R.drawable.highway_road);
                    }
                }
            }
        }
        return view;
    }

    /**
     * Like setData, this only stores the reference; the levels are applied on the next getView of
     * each row.
     */
    public void setHighwayViewItemListTraffic(ArrayList<HighwayViewItem> listTraffic) {
        this.mHighwayViewItemListTraffic = listTraffic;
    }

    public ArrayList<HighwayViewItem> getHighwayViewItemListTraffic() {
        return mHighwayViewItemListTraffic;
    }

    /**
     * One holder per inflated row, stored in its view tag, so rebinding reuses the found views.
     */
    class ViewHolder {
        RelativeLayout highwayItemLayout;
        View centerLineView;
        ImageView exitIconImgView;
        ImageView typeIconImgView;
        ImageView directionIconImgView;
        TextView titleTextView;
        TextView distanceAndTimeTextView;
        TextView txtViewPassTime;
        ImageView imgViewHighwayRoad;
    }

    static final String LOG_TAG = "HighwayViewListAdapter";
}
