/*
 * Lists lines that carry service notices. Each row shows the line name, a checkbox, and one
 * clickable entry per Information item. Tapping an entry opens RunInfoDetailActivity with content,
 * title, line name and a formatted date. Checkbox state lives in checkList, which starts all true.
 * Every toggle sends DETOUR_MESSAGE to the handler while at least one line stays checked, and
 * NON_DETOUR_MESSAGE once none are.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import jp.co.velmetia.android.lib.DLog;
import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_life.activity.run_info.RunInfoDetailActivity;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.MsgWhat;

import kr.co.velvenix.ekispert.api.data.Information;
import kr.co.velvenix.ekispert.api.data.Line;

public class TransferInformationAdapter extends BaseAdapter {

    /**
     * Evaluates to "[ Debug_TransferInformationAdapter ]".
     */
    private final String LOG_TAG = String.format(Locale.JAPAN, "[ Debug_%s ]", TransferInformationAdapter.class.getSimpleName());

    private ArrayList<Line> lineWithInformation;

    private Handler mainHandler;

    private Context context;

    /**
     * Parallel to lineWithInformation and sized once in the constructor; reading or writing it for
     * a position beyond that size fails.
     */
    private boolean[] checkList;

    public TransferInformationAdapter(Context context, Handler handler, ArrayList<Line> lineWithInformation){
        this.lineWithInformation = lineWithInformation;
        mainHandler = handler;
        this.context = context;
        checkList = new boolean[getCount()];

        Arrays.fill(checkList, true);
    }

    @Override
    public int getCount() {
        return lineWithInformation.size();
    }

    @Override
    public Line getItem(int position) {
        // Negative or too-large positions return the first line instead of throwing.
        if(position >= getCount() || position < 0) {
            DLog.d(LOG_TAG, "\uc778\ub371\uc2a4 \ubc94\uc704 \ucd08\uacfc, \ub514\ud3f4\ud2b8 \ud68d\ub4dd");
            return lineWithInformation.get(0);
        }
        return lineWithInformation.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If the inflater service is unavailable, the row view passed in is returned unchanged,
        // which may be null.
        if(inflater == null) return convertView;

        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_transfer_information, null);
            viewHolder.container_information = (LinearLayout) convertView.findViewById(R.id.container_information);
            viewHolder.txt_line_name = (TextView)convertView.findViewById(R.id.txt_line_name);
            viewHolder.checkbox = (CheckBox)convertView.findViewById(R.id.checkbox);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // A recycled row still holds the previous line's entries, so they are removed before this
        // line's are added.
        if(viewHolder.container_information.getChildCount() > 0)
            viewHolder.container_information.removeAllViews();
        Line line = getItem(position);

        for (Information information:line.information ) {

            View informationView = inflater.inflate(R.layout.layout_information_content, null);
            TextView txt_line_content = (TextView)informationView.findViewById(R.id.txt_traffic_content);
            txt_line_content.setText(information.title);
            informationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                Intent intent = new Intent(context, RunInfoDetailActivity.class);
                //日付を　" 2017-09-01T17:18:00+09:00 "にて取得する
                    //時分以後が要らないため破棄、取得する日付のformatは" 2017/09/01 17:18"で取得する
                    int startIndex = information.dateTime.indexOf("T");
                    // Takes the part before "T" and turns dashes into slashes.
                    String date = information.dateTime.substring(0,startIndex).replace("-","/");
                    // The six characters starting at "T" are "T" plus "HH:mm"; replacing "T" with
                    // a space gives " HH:mm", so date+timePard reads "yyyy/MM/dd HH:mm". dateTime
                    // must contain a "T" followed by at least five characters.
                    String timePard = information.dateTime.substring(startIndex, startIndex+6).replace("T", " ");
                // Only the first comment's text is passed on, so comments must have at least one
                // element.
                String content = information.comments[0].text;

                intent.putExtra("content", content);
                intent.putExtra("title", information.title);
                intent.putExtra("rosen",  line.name);
                intent.putExtra("date", date+timePard);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                // Activity.
                intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                context.startActivity(intent);
                }
            });

            viewHolder.container_information.addView(informationView);
        }


        viewHolder.checkbox.setChecked(checkList[position]);
        viewHolder.txt_line_name.setText(line.name);

        // A new listener is set on every bind, so it always refers to the position this row now
        // shows.
        viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkList[position] = !checkList[position];

                boolean isSelected = false;

                // Stops at the first checked line; the message depends only on whether any line is
                // checked, not on how many.
                for (boolean checked:checkList) {
                    if(checked) {
                        isSelected = true;
                        break;
                    }
                }

                if(isSelected){
                    // The enum ordinal is sent as what, so the receiving handler must compare
                    // against MsgWhat ordinals.
                    mainHandler.sendEmptyMessage(MsgWhat.DETOUR_MESSAGE.ordinal());
                }else{
                    mainHandler.sendEmptyMessage(MsgWhat.NON_DETOUR_MESSAGE.ordinal());
                }
            }
        });

        return convertView;
    }

    /**
     * Returns the live array, not a copy.
     */
    public boolean[] getCheckList(){ return checkList; }

    private class ViewHolder {
        TextView txt_line_name;
        LinearLayout container_information;
        CheckBox checkbox;
    }

}
