/*
 * Supplies the pages of a tabbed history screen, creating one history fragment per page. Each
 * fragment gets the keyword type, that page's tab identifier and, when given, the request
 * parameters and input keyword. The constructors chain, each adding one more value to the one
 * before, and any value not passed stays null or 0. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
 * only the page on screen is moved to the resumed state.
 */
package jp.co.velmetia.android.lib.my_life.activity.serviceTime.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import jp.co.velmetia.android.lib.my_life.activity.serviceTime.data.STReqParams;
import jp.co.velmetia.android.lib.my_life.activity.serviceTime.fragment.STHistoryFragment;
import jp.co.velmetia.android.lib.my_life.activity.transfer.InputKeyword;

public class STHistoryPagerAdapter extends FragmentPagerAdapter {

    /**
     * Stays 0 when the adapter is built with only a FragmentManager, which gives an empty pager.
     */
    private int pageCount = 0;	//ページ数

    /**
     * Indexed by page position, so when set it needs at least pageCount entries.
     */
    private int[] tabHostIDs;	//タブホストID
    private int keywordType;
    private STReqParams stReqParams;
    private InputKeyword inputKeyword;

    public STHistoryPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public STHistoryPagerAdapter(FragmentManager fm, int pageCount, int keywordType, int[] tabHostIDs) {
        this(fm);
        this.pageCount = pageCount;
        this.keywordType = keywordType;
        this.tabHostIDs = tabHostIDs;
    }

    public STHistoryPagerAdapter(FragmentManager fm, int pageCount, int keywordType, int[] tabHostIDs, STReqParams reqParams) {
        this(fm, pageCount, keywordType, tabHostIDs);
        this.stReqParams = reqParams;
    }

    public STHistoryPagerAdapter(FragmentManager fm, int pageCount, int keywordType, int[] tabHostIDs, STReqParams reqParams, InputKeyword inputKeyword) {
        this(fm, pageCount, keywordType, tabHostIDs, reqParams);
        this.inputKeyword = inputKeyword;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment for the position exists yet in the
        // FragmentManager, so the values set here are what a newly created page starts with.
        STHistoryFragment fragment = new STHistoryFragment();
        fragment.setKeywordType(getKeywordType());
        if (getTabHostIDs() != null) {
        	fragment.setPageType(getTabHostIDs()[position]);
        }
        // Null values are skipped, so the fragment keeps its own defaults for them.
        if (getStReqParams() != null) {
            fragment.setStReqParams(getStReqParams());
        }
        if (getInputKeyword() != null) {
            fragment.setInputKeyword(getInputKeyword());
        }
        return fragment;
    }

    public int[] getTabHostIDs() {
		return tabHostIDs;
	}

    public int getKeywordType() {
        return this.keywordType;
    }

    public STReqParams getStReqParams() {
        return this.stReqParams;
    }

    public InputKeyword getInputKeyword() {
        return this.inputKeyword;
    }
}
