/*
 * Builds a dialog view with a two-row on/off list for voice guidance options. The initial state of
 * each row comes from GLOBALVALUE_SETTING_VOLUME_GUIDE[0] and [1], defaulting to off. initListView
 * binds the rows to a CustomListViewAdapter, stops the outer ScrollView from stealing touches, and
 * fixes the list height to the sum of its rows. A tap asks the adapter to swap that row's on/off
 * image; nothing here writes the state back to storage.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.etc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;

import jp.co.velmetia.android.lib.my_carnavi.R;
import jp.co.velmetia.android.lib.my_carnavi.common.Common;
import jp.co.velmetia.android.lib.my_carnavi.common.GlobalValue;
import jp.co.velmetia.android.lib.my_carnavi.common.adapter.CustomListViewAdapter;
import jp.co.velmetia.android.lib.my_carnavi.common.item.ListViewItem;

/**
 * 案内音量
 */
public class VoiceGuideSetting {

    private LayoutInflater layoutInflater = null ;
    private View rootView = null ;
    private View view = null ;
    private Context mContext = null ;

    private CustomListViewAdapter voiceGuideOptionsListAdapter = null ;

    private Common mCommon = null ;

    /**
     * コンストラクタ
     *
     * @param rootView rootView
     */
    public VoiceGuideSetting( View rootView ) {
        // The context comes from the caller's view, so resources and the layout resolve against
        // that screen.
        mContext = rootView.getContext() ;

        layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.rootView = rootView;
        // The layout is inflated with no parent and is not attached; the caller places it through
        // getView.
        view = layoutInflater.inflate(R.layout.dialog_setting_voice_guide, null, false);

        mCommon = new Common();

        // リスト作成
        initListView() ;
    }

    /**
     * リスト作成
     */
    private void initListView() {
        ListView voiceGuideSettingList = (ListView)view.findViewById(R.id.voiceGuideSettingList);

        // createOptionItems reads the stored flags at this point, so the list reflects storage
        // only as of construction.
        voiceGuideOptionsListAdapter = new CustomListViewAdapter(mContext, createOptionItems(), null) ;
        voiceGuideSettingList.setAdapter(voiceGuideOptionsListAdapter);
        // listViewClickEvent is a field initializer, so it is already assigned when the
        // constructor body calls initListView.
        voiceGuideSettingList.setOnItemClickListener(listViewClickEvent);
        //リスト内をタップしたとき、ScrollViewがタッチイベントを横取りするのを防ぐ
        voiceGuideSettingList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ( rootView != null ) {
                    ((ScrollView)rootView.findViewById(R.id.contentTop)).requestDisallowInterceptTouchEvent(true) ;
                }
                return false;
            }
        });

        int totalHeight = 0;
        final int adapterCount = voiceGuideOptionsListAdapter.getCount() ;

        for (int size = 0; size < adapterCount; size++) {
            View listItem = voiceGuideOptionsListAdapter.getView(size, null, voiceGuideSettingList);
            // measure(0, 0) uses UNSPECIFIED in both dimensions, giving each row's natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        //listviewのスクロール領域の調整
        ViewGroup.LayoutParams param = voiceGuideSettingList.getLayoutParams();
        // With the two rows built here, the height is both row heights plus one divider. For
        // example, 2 rows of 50 px with a 2 px divider gives 102.
        param.height = totalHeight + (voiceGuideSettingList.getDividerHeight() * (voiceGuideOptionsListAdapter.getCount() - 1));
        voiceGuideSettingList.setLayoutParams(param);
    }

    private AdapterView.OnItemClickListener listViewClickEvent =
            new AdapterView.OnItemClickListener(){
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // ON, OFF画像をスワップ
                    voiceGuideOptionsListAdapter.swapSwitchingImage(view, position);
                    voiceGuideOptionsListAdapter.notifyDataSetChanged(); //リストビューを更新する
                }
            };

    /**
     * リスト項目作成
     */
    private ArrayList<ListViewItem> createOptionItems() {
        ArrayList<ListViewItem> items = new ArrayList<ListViewItem>() ;
        boolean checked;


        // A stored true selects the btn_tick_s image, and false or an absent key selects btn_tick.
        checked = mCommon.globalValue(mContext).getValue( GlobalValue.GLOBALVALUE_SETTING_VOLUME_GUIDE[0], false) ;
        ListViewItem item0 = new ListViewItem(14, 0, mContext.getResources().getString(R.string.notice_destination_time_changed), checked ? R.drawable.btn_tick_s : R.drawable.btn_tick,false
        );
        items.add(item0);

        checked = mCommon.globalValue(mContext).getValue( GlobalValue.GLOBALVALUE_SETTING_VOLUME_GUIDE[1], false) ;
        ListViewItem item1 = new ListViewItem(14, 1, mContext.getResources().getString(R.string.demo_voice_guide), checked ? R.drawable.btn_tick_s : R.drawable.btn_tick ,true
        );
        items.add(item1);
        // Returns exactly two items, in the order they appear in the list.
        return items ;

    }

    /**
     * @return the Dialog View
     */
    public View getView() {
        // Returns the same inflated view on every call.
        return view;
    }
}
