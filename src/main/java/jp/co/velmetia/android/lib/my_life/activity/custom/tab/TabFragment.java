/*
 * A fragment base that keeps a TabHost and a ViewPager on the same index: subclasses call
 * initializeTabHost and initializeViewPager, and each widget's change listener moves the other.
 * Each listener checks that the other widget exists, so the two setup calls may run in either
 * order, and a fragment that has only one of them still works. Selecting a page calls
 * setCurrentTab, which fires onTabChanged and in turn setCurrentItem on the page already shown,
 * and that ends the round trip. getOrientation is a separate helper that derives the screen
 * orientation constant from the display.
 */
package jp.co.velmetia.android.lib.my_life.activity.custom.tab;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import jp.co.velmetia.android.lib.my_carnavi.R;

public class TabFragment extends Fragment implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    protected TabHost           tabHost;
    protected ViewPager         viewPager;
    protected FragmentPagerAdapter      pagerAdapter;

    /**
     * Returns without doing anything when there are no titles or the container id does not resolve
     * to a TabHost. tabHost then stays null, and onPageSelected skips tab syncing. setup() must
     * run before addTab. Each title serves as both the tab tag and the indicator text, so tab
     * index i matches pager page i.
     */
    protected void initializeTabHost(final Context context,
                                     final Bundle savedInstanceState,
                                     final Class<?> content,
                                     final View view,
                                     final int childContainerId,
                                     final String[] tabTitles) {
        if(tabTitles == null) return;

        // テンプレートからTabHostを取得
        tabHost=(TabHost)view.findViewById(childContainerId);
        if(tabHost == null) return;
        tabHost.setup();

        for (String title : tabTitles) {
            addTab(context, tabHost, tabHost.newTabSpec(title).setIndicator(createTabIndicatorView(tabHost.getContext(), title)));
        }
        tabHost.setOnTabChangedListener(this);
    }

    /**
     * The supplied view must contain R.id.viewpager, or setAdapter throws NullPointerException.
     * The listener is added after the adapter so that page events refer to this adapter's pages.
     */
    protected void initializeViewPager(final View view, final FragmentPagerAdapter pagerAdapter) {
        this.pagerAdapter   = pagerAdapter;
        viewPager           = view.findViewById(R.id.viewpager);
        viewPager.setAdapter(this.pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    protected View createTabIndicatorView(Context context, String title) {
        // タブに表示する文字を設定
        View view = LayoutInflater.from(context).inflate(R.layout.total_search_tab_sel, null);
        ((TextView)view.findViewById(R.id.tabTextView)).setText(title);
        return view;
    }

    /**
     * Every tab gets TabFactory content, so the pages themselves come only from the ViewPager
     * adapter.
     */
    protected void addTab(Context context, TabHost tabHost, TabHost.TabSpec tabSpec) {
        tabSpec.setContent(new TabFactory(context));
        tabHost.addTab(tabSpec);
    }

    protected int getCurrentTab() {
        return tabHost.getCurrentTab();
    }

    protected void setCurrentTab(int position) {
        tabHost.setCurrentTab(position);
    }

    protected void setCurrentPage(int position) {
        viewPager.setCurrentItem(position, true);
    }

    /*ディスプレイの回転と画面サイズから画面の向きを取得する
     */
    public int getOrientation() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int orientation;

        // if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;

                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        else {
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;

                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        if(tabHost != null) setCurrentTab(i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onTabChanged(String s) {
        if(viewPager != null) setCurrentPage(getCurrentTab());
    }

}
