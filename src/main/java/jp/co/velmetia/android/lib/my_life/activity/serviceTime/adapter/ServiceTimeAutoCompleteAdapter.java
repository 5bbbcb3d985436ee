/*
 * Backs an autocomplete dropdown with its own list of Route.Point objects instead of
 * ArrayAdapter's storage, so getCount and getItem are overridden to read that list. Each row shows
 * the station name, a bus or train icon taken from the station type, and an optional arrow image.
 * refreshDataSet replaces the contents and notifies the view. When the teiki flag is set, it keeps
 * only train stations.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;

import kr.co.velvenix.ekispert.api.data.Route;

public class ServiceTimeAutoCompleteAdapter extends ArrayAdapter<String> {

    /**
     * The constructor copies the caller's points into this list, so later changes to the caller's
     * list are not seen.
     */
    private ArrayList<Route.Point> pointArrayList = new ArrayList<>();
    /**
     * -1 means no arrow image has been set, and the arrow view is then left as the layout or a
     * recycled row has it.
     */
    private int arrowImageResource = -1;
    private boolean isTeiki;

    public ServiceTimeAutoCompleteAdapter(Context context, int resource, int textViewResourceId, ArrayList<Route.Point> arrayListParam) {

        super(context, resource, textViewResourceId);

        if (arrayListParam != null) {

            pointArrayList.addAll(arrayListParam);
        }
    }

    @Override
    public int getCount() {

        return pointArrayList.size();
    }

    @Override
    public String getItem(int position) {

        // The station name serves as both the item value and the row text.
        return pointArrayList.get(position).station.name;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        final View view;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            view = LayoutInflater.from(getContext()).inflate(R.layout.layout_auto_complete, null);
            viewHolder.stationName = view.findViewById(R.id.textView);
            viewHolder.img_arrow = view.findViewById(R.id.img_arrow);
            viewHolder.img_type = view.findViewById(R.id.img_type);
            view.setTag(viewHolder);
        }
        else {

            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        final Route.Point point = pointArrayList.get(position);

        // 駅種別
        if (point.station.getType().equals("bus")) {
            viewHolder.img_type.setImageResource(R.drawable.img_bus_type);
        }
        else if (point.station.getType().equals("train")) {
            viewHolder.img_type.setImageResource(R.drawable.img_train_type);
        }

        // 矢印
        if (arrowImageResource != -1)
            viewHolder.img_arrow.setImageResource(arrowImageResource);

        viewHolder.stationName.setText(String.format(Locale.JAPAN, "%s", getItem(position)));

        return view;
    }

    public Route.Point getPointObject(int position) {

        return pointArrayList.get(position);
    }

    public void refreshDataSet(ArrayList<Route.Point> pointArrayListParam) {

        pointArrayList.clear();

        // isTeiki is read only here, so a setTeiki call takes effect at the next refresh. Unlike
        // the constructor argument, the list passed here must not be null.
        if (isTeiki) {

            final ArrayList<Route.Point> teiki = new ArrayList<>();

            for (Route.Point point : pointArrayListParam) {

                if (point.station.getType().equals("train")) {

                    teiki.add(point);
                }
            }
            pointArrayList.addAll(teiki);
        }
        else {

            pointArrayList.addAll(pointArrayListParam);
        }

        // Tells the dropdown to redraw from the replaced list.
        notifyDataSetChanged();
    }

    public void setTeiki(boolean teiki) {

        isTeiki = teiki;
    }

    public void setArrowImage(int arrowImage) {
        this.arrowImageResource = arrowImage;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {

        private TextView stationName;
        private ImageView img_arrow;
        private ImageView img_type;
    }
}
