/*
 * Binds a list of run-info items to rows of listview_runinfo for a ListView. getView inflates a
 * row once, caches its child views in a ViewHolder stored as the row's tag, and reuses them when
 * Android passes back a recycled row. Items flagged with showAreaLinear show an area header with
 * the shared update time reformatted. Every bound row gets a status mark chosen from the ending of
 * its title. The list and the update time are fixed at construction.
 */
package jp.co.velmetia.android.lib.my_life.activity.run_info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_life.activity.run_info.data.RunInfoListViewItem;

public class RunInfoListViewAdapter extends BaseAdapter {

    /**
     * Expected in the form "yyyy/MM/dd HH:mm:ss"; it is shared by every area header.
     */
    private String dataUpdateTime;
    // ArrayListのクラス宣言
    private ArrayList<RunInfoListViewItem> mRunInfoListViewItem;
    private LayoutInflater mLayoutInflater;

    /**
     * コンストラクタ
     *
     * @param context 親ビューのコンテキスト
     * @param data ListViewに表示するデータ
     */
    public RunInfoListViewAdapter(Context context, String dataUpdateTime, ArrayList<RunInfoListViewItem> data) {

        // The caller's list is kept by reference, so changes to it appear after the adapter is
        // notified.
        mRunInfoListViewItem = data;
        this.dataUpdateTime = dataUpdateTime;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mRunInfoListViewItem.size();
    }

    @Override
    public RunInfoListViewItem getItem(int position) {
        return mRunInfoListViewItem.get(position);
    }

    /**
     * IDを取得
     *
     * @param position 選択位置
     * @return ID
     */
    @Override
    public long getItemId(int position) {
        // The row id comes from the item's rowId, not its position.
        return mRunInfoListViewItem.get(position).rowId;
    }

    /**
     * 行の表示象するビューを取得
     *
     * @param position 選択位置
     * @param convertView 再利用するビュー。でき上がったItemが渡される（それを小道具とすることで効率的にリクタリングを行える）
     * @return 表示するView
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder vh;

        // Inflating with attachToRoot false lets the ListView add the row itself and still apply
        // the parent's layout parameters.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.listview_runinfo, parent, false);
            vh = new ViewHolder();
            vh.rlRunInfoArea =  (RelativeLayout) convertView.findViewById(R.id.rl_run_info_area);
            vh.txtRunInfoArea = (TextView) convertView.findViewById(R.id.txtRunInfoArea);
            vh.txtGetDataTime = (TextView) convertView.findViewById(R.id.txtGetDataTime);
            vh.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_info);
            vh.imgRunInfoMark = (ImageView) convertView.findViewById(R.id.imgRunInfoMark);
            vh.txtBelowIcon = (TextView) convertView.findViewById(R.id.txtBelowIcon);
            vh.txtRunInfoContent = (TextView) convertView.findViewById(R.id.txt_runInfoContent);
            vh.txtRunInfoRosen = (TextView) convertView.findViewById(R.id.txtRunInfoRosen);
            vh.txtRunInfoTitle = (TextView) convertView.findViewById(R.id.txtRunInfoTitle);
            vh.txtRunInfoDate = (TextView) convertView.findViewById(R.id.txtRunInfoDate);
            vh.imgRunInfoList = (ImageView) convertView.findViewById(R.id.imgRunInfoList);


            convertView.setTag(vh);
            } else {
            vh = (ViewHolder) convertView.getTag();
            }

        // A null entry skips binding, so the row keeps whatever a recycled view last showed.
        final RunInfoListViewItem listItem = mRunInfoListViewItem.get(position);
        if ( listItem != null ) {
            //　表示エリア
            if ( listItem.showAreaLinear ) {
                vh.rlRunInfoArea.setVisibility(View.VISIBLE);
                vh.txtRunInfoArea.setText(listItem.area);
                try {
                    // For a stamp whose time part is 08:05:30, the header reads "最終更新 08時05分".
                    SimpleDateFormat parser = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.JAPANESE);
                    SimpleDateFormat fmt2 = new SimpleDateFormat("最終更新 HH時mm分", Locale.JAPANESE);
                    Date dt = parser.parse(this.dataUpdateTime);
                    if (dt != null) {
                        vh.txtGetDataTime.setText(fmt2.format(dt));
                    }
                } catch (Exception e) {
                    LogUtil.e("getView","에러" + e);
                }
            } else {
                vh.rlRunInfoArea.setVisibility(View.GONE);
            }

            // The checks run in order and the first matching ending wins; titles matching none get
            // the warning mark with "INFO". For example, a title ending in "列車遅延" gets the
            // triangle with "遅延中".
            if ( listItem.title.endsWith("平常運転") || listItem.title.endsWith("復旧") || listItem.title.endsWith("運転再開")) {
                vh.imgRunInfoMark.setImageResource(R.drawable.circle);
                vh.txtBelowIcon.setText("");
            } else if ( listItem.title.endsWith("列車遅延")) {
                vh.imgRunInfoMark.setImageResource(R.drawable.triangle);
                vh.txtBelowIcon.setText("遅延中");
            } else if ( listItem.title.endsWith("運転見合わせ") || listItem.title.endsWith("運休") ) {
                vh.imgRunInfoMark.setImageResource(R.drawable.red_cross);
                vh.txtBelowIcon.setText("STOP");
            } else {
                vh.imgRunInfoMark.setImageResource(R.drawable.warning);
                vh.txtBelowIcon.setText("INFO");
            }

            // The item date is shown with "~" appended, marking the entry as ongoing from that
            // time.
            String tmpDate = listItem.date + "~";
            vh.txtRunInfoRosen.setText(listItem.rosen);
            vh.txtRunInfoTitle.setText(listItem.title);
            vh.txtRunInfoDate.setText(tmpDate);
            vh.txtRunInfoContent.setText(listItem.content);
            vh.imgRunInfoList.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {
        public RelativeLayout rlRunInfoArea;
        public TextView txtRunInfoArea;
        public TextView txtGetDataTime;
        public ImageView imgRunInfoMark;
        public TextView txtBelowIcon;
        public RelativeLayout relativeLayout;
        public TextView txtRunInfoRosen;
        public TextView txtRunInfoTitle;
        public TextView txtRunInfoDate;
        public TextView txtRunInfoContent;
        public ImageView imgRunInfoList;
    }

}
