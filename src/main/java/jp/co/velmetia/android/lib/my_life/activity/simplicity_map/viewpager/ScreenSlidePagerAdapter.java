/*
 * Supplies the tab fragments to the pager and creates one per position by matching the position to
 * a SimplicityType ordinal. Position 0 gives the web tab with a month-dependent address, 1 gives
 * the map tab and 2 gives the highway tab. The page count is fixed at construction.
 */
package jp.co.velmetia.android.lib.my_life.activity.simplicity_map.viewpager;

import android.content.Context;
import android.os.Handler;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.Calendar;
import java.util.GregorianCalendar;

import jp.co.velmetia.android.RealConfig;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.fragment.RangerSimplicityHighwayInfoFragment;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.fragment.RangerSimplicityMapFragment;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.fragment.RangerSimplicityWebFragment;
import jp.co.velmetia.android.lib.my_life.activity.simplicity_map.type.SimplicityType;

public class ScreenSlidePagerAdapter extends FragmentPagerAdapter {

    // ロガータグ
    static final String LOG_TAG = "ScreenSlidePagerAdapter";

    //コンテキスト
    private Context context;
    private int pageCount;


    public ScreenSlidePagerAdapter(Context context,
                                   FragmentManager fm, int pageCnt, int[] pageIndexKeySet,
                                   Handler handler) {
        // Only the visible page's fragment moves to RESUMED; the others stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.pageCount = pageCnt;
    }


    @Override
    public Fragment getItem(int position) {
        //かんたんマップ経路案内のときはマップ表示のフラグメントインスタンスを返す。
        if (position == SimplicityType.MAP.ordinal()) {
            return new RangerSimplicityMapFragment();
        } else
            //渋滞・混雑情報のときは道路交通情報のフラグメントインスタンスを返す。
            if (position == SimplicityType.WEB.ordinal()) {
                //Webフラグメントのインスタンスを生成して返す。
                GregorianCalendar calendar = new GregorianCalendar();
                // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; in March it passes 3.
                String url = RealConfig.GetVicsSite(
                        getContext(), calendar.get(Calendar.MONTH) + 1);
                RangerSimplicityWebFragment wf = new RangerSimplicityWebFragment();
                // The address must be set before the fragment creates its view, which is where it
                // is first loaded.
                wf.setUrl(url);

                return wf;
            } else
                //高速道路情報のとき
                if (position == SimplicityType.HIGHWAY_INFO.ordinal()) {
                    return new RangerSimplicityHighwayInfoFragment();
                }

        // Positions that match no type, such as 3 when pageCount exceeds 3, get an empty Fragment.
        return new Fragment();
    }

    @Override
    public int getCount() {
        // Values above 3 add empty pages; values below 3 drop the tabs with the highest ordinals.
        return pageCount;
    }

    public Context getContext() {
        return context;
    }

}
