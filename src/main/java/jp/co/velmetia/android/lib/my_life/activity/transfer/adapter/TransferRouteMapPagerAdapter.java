/*
 * Builds the route map screen's pages as TransferRouteMapFragment instances. Each page gets the
 * shared date picker view, the WebView at its position if present, the gesture listener, and its
 * position as the page type. instantiateItem records each page's fragment tag so getFragment can
 * later find the live fragment through the FragmentManager.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jp.co.velmetia.android.lib.my_life.activity.transfer.fragment.TransferRouteMapFragment;
import jp.co.velmetia.android.lib.my_life.common.CustomDatePicker;

/**
 * @brief 路線図ViewPagerAdapter Class
 * @details 路線図画面のPagerAdapter
 */
public class TransferRouteMapPagerAdapter extends FragmentPagerAdapter {

    private View.OnTouchListener onGestureListener;

    private String[] fragmentIdArray;

    private FragmentManager fragmentManager;

    private LinearLayout datePickerView;

    private int pageCount;

    /**
     * Indexed by page position; the array or any of its entries may be null, and then that page
     * gets no WebView.
     */
    private final WebView[] webview;

    public TransferRouteMapPagerAdapter(View vw, FragmentManager fragmentManager, int pageCount, WebView[] webview, View.OnTouchListener onGestureListener){
        super(fragmentManager,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        // One tag slot per page, which stays null until that page has been instantiated.
        fragmentIdArray = new String[pageCount];

        this.fragmentManager = fragmentManager;

        this.onGestureListener = onGestureListener;

        this.pageCount = pageCount;

        this.webview = webview;

        this.datePickerView = (LinearLayout)vw;
    }

    @Override
    public Fragment getItem(int position) {
        TransferRouteMapFragment fragment = new TransferRouteMapFragment(datePickerView);

        if(webview != null) {
            if(webview[position] != null)
                fragment.setWebView(webview[position]);
        }

        fragment.setOnGestureListener(onGestureListener);

        fragment.setPageType(position);

        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Matches the "android:switcher:<containerId>:<position>" tag that FragmentPagerAdapter
        // gives a fragment when its item id equals its position.
        fragmentIdArray[position] = "android:switcher:" + container.getId() + ":" + position;

        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Looks up the live fragment for a page by the tag recorded in instantiateItem.
     */
    public Fragment getFragment(int position) {
        return fragmentManager.findFragmentByTag(fragmentIdArray[position]);
    }

    /**
     * Creates a new fragment around datePickerView and returns its picker, without looking at any
     * page that is currently shown.
     */
    public CustomDatePicker getCustomDatePicker(){
        TransferRouteMapFragment fragment = new TransferRouteMapFragment(datePickerView);

        return fragment.getCustomDatePicker();
    }

}
