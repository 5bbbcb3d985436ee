/*
 * Shows saved train or bus search history as list rows. Each item is a HashMap, read with keys
 * named after the STTrainMyTimeHistory or STBusMyTimeHistory columns, and keywordType, compared
 * with the EkispertType ordinals, decides which set of keys applies. getView reuses rows through a
 * ViewHolder kept as the row tag. When isEditMode() is true, each row shows a checkbox, and its
 * ticked state lives in checkedPositions, keyed by list position. Drawing any row outside edit
 * mode empties that set.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.type.EkispertType;
import jp.co.velmetia.android.lib.my_life.activity.transfer.adapter.CustomBaseAdapter;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.STBusMyTimeHistory;
import jp.co.velmetia.android.lib.my_life.manager.db.colums.STTrainMyTimeHistory;

public class STMyTimeAdapter extends CustomBaseAdapter {

    LayoutInflater inflater;
    ArrayList<Object> arrayList;
    int keywordType;
    /**
     * Holds list indexes, not items, so a tick stays on the same index if arrayList changes
     * underneath it.
     */
    private final HashSet<Integer> checkedPositions = new HashSet<Integer>();

    public STMyTimeAdapter(Context context, ArrayList<Object> arrayListObj, int keywordType) {

        super(context);
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        arrayList = arrayListObj;
        this.keywordType = keywordType;
    }

    public int getKeywordType() {
        return keywordType;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked to bind it.
        return (arrayList == null) ? 0 : arrayList.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns null for a null list; otherwise an out-of-range pos throws from ArrayList.
        return (arrayList == null) ? null : arrayList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup vGroup) {

        View row = view;
        ViewHolder vHolder;

        // A null row means no recycled view was offered, so one is inflated and its holder is
        // attached as the tag; a recycled row reuses the tag instead.
        if (row == null) {

            vHolder = new ViewHolder();

            // Inflated without a parent, so the parent's layout parameters are not applied to the
            // layout root.
            row = inflater.inflate(R.layout.listview_item_row_style6_optimization, null);

            vHolder.txtView1 = (TextView) row.findViewById(R.id.txtView_text1);
            vHolder.txtView2 = (TextView) row.findViewById(R.id.txtView_text2);
            vHolder.txtView3 = (TextView) row.findViewById(R.id.txtView_text3);
            vHolder.checkBox = (CheckBox) row.findViewById(R.id.checkbox);

            row.setTag(vHolder);
        }
        else {
            vHolder = (ViewHolder) row.getTag();
        }

        Object object = getItem(pos);

        if (object != null) {

            if (vHolder.checkBox != null) {

                // The listener is removed before setChecked. Otherwise restoring a recycled row's
                // tick would fire the previous row's listener and add or remove the wrong
                // position.
                vHolder.checkBox.setOnCheckedChangeListener(null);

                if (isEditMode()) {
                    vHolder.checkBox.setChecked(checkedPositions.contains(pos));
                    // The position is captured as a final copy so the listener records the row it
                    // was bound for.
                    final int checkedPos = pos;
                    vHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                checkedPositions.add(checkedPos);
                            }
                            else {
                                checkedPositions.remove(checkedPos);
                            }
                        }
                    });
                    vHolder.checkBox.setVisibility(View.VISIBLE);
                }
                else {
                    // Any row drawn outside edit mode drops every tick, so leaving edit mode
                    // discards the whole selection.
                    checkedPositions.clear();
                    vHolder.checkBox.setChecked(false);
                    vHolder.checkBox.setVisibility(View.GONE);
                }
            }

            Object objs = object;

            if (objs instanceof HashMap<?, ?>) {

                HashMap<?, ?> map = (HashMap<?, ?>) objs;
                // These defaults are what an unknown keyword type leaves in place: an empty line
                // name, and empty from and to names.
                Long time = 0L;
                String fromName = "";
                String toName = "";
                String rosenName = "";
                String divName = "";

                // 電車検索
                if (EkispertType.TRAIN.ordinal() == getKeywordType()) {

                    // String.valueOf turns a missing key into the text "null". For the time key,
                    // Long.parseLong then throws NumberFormatException on that text.
                    fromName = String.valueOf(map.get(STTrainMyTimeHistory.from_eki_name.name()));
                    toName = String.valueOf(map.get(STTrainMyTimeHistory.to_eki_name.name()));
                    rosenName = String.valueOf(map.get(STTrainMyTimeHistory.rosen_name.name()));
                    time = Long.parseLong(String.valueOf(map.get(STTrainMyTimeHistory.time.name())));
                }
                // バス検索
                else if (EkispertType.BUS.ordinal() == getKeywordType()) {

                    fromName = String.valueOf(map.get(STBusMyTimeHistory.from_eki_name.name()));
                    toName = String.valueOf(map.get(STBusMyTimeHistory.to_eki_name.name()));
                    rosenName = String.valueOf(map.get(STBusMyTimeHistory.rosen_name.name()));
                    divName = String.valueOf(map.get(STBusMyTimeHistory.div_name.name()));
                    time = Long.parseLong(String.valueOf(map.get(STBusMyTimeHistory.time.name())));
                }
                else {

                    // For other keyword types, the whole map's text goes into the second view. The
                    // first view is left blank and the third shows only the suffix.
                    fromName = map.toString();
                }

                vHolder.txtView1.setText(String.format(Locale.JAPAN, "%s", rosenName));
                vHolder.txtView2.setText(fromName);
                // Appends the "行き" suffix to the destination, so toName "A" is shown as "A行き".
                vHolder.txtView3.setText(String.format(Locale.JAPAN, "%s%s", toName, "行き"));
            }
        }
        // A null item returns the row untouched, so a recycled row keeps its earlier text.
        return row;
    }

}
