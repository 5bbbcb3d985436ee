/*
 * Holds the navigation screen's UI mode and its right-top panel, keeps the previous panel, and
 * records a code for the last kind of change.
 */
package jp.co.velmetia.android.lib.my_carnavi.logic;

public class NaviUiState {

    public final static int UI_MODE_NAVI = 0;

    public final static int UI_MODE_NEAR_SEARCH = 1;

    public final static int UI_MODE_ROUTE_INVISIBLE = 2;

    public final static int UI_GUIDE_INFO = 0;

    public final static int UI_HIGHWAY_VIEW = 1;

    public final static int UI_HIGHWAY_IMAGE = 2;

    // UI モードが変更になったら mChanged にこの値がセットされる
    public final static int CHANGED_UI_MODE = 0;
    // 右上 UI が変更になったら 1 がセットされる
    public final static int CHANGED_RIGHT_TOP_UI = 1;

    private int mUiMode;

    /**
     * 0 (CHANGED_UI_MODE) after any mode change, 1 (CHANGED_RIGHT_TOP_UI) after a panel switch;
     * nothing else resets it.
     */
    private int mChanged;

    private int mRightTopUi;

    private int mPrevRightTopUi;

    public NaviUiState() {
        mUiMode = UI_MODE_NAVI;
        mChanged = 0;
        mRightTopUi = 0;
        mPrevRightTopUi = 0;
    }

    /**
     * Toggles only between NAVI and NEAR_SEARCH, so ROUTE_INVISIBLE always goes to NAVI.
     */
    public void changeUiMode() {
        if (mUiMode == UI_MODE_NAVI) {
            mUiMode = UI_MODE_NEAR_SEARCH;
        } else {
            mUiMode = UI_MODE_NAVI;
        }
        mChanged = 0;
    }

    public int getUiMode() {
        return mUiMode;
    }

    public void setUiMode(int uiMode) {
        mUiMode = uiMode;
        mChanged = 0;
    }

    public int getChanged() {
        return mChanged;
    }

    public int getRightTopUi() {
        return mRightTopUi;
    }

    public int getPrevRightTopUi() {
        return mPrevRightTopUi;
    }

    /**
     * Returns false and leaves both fields unchanged for the same mode; for example, going from 0
     * to 2 stores 0 as the previous panel.
     */
    public boolean setRightTopUi(int mode) {
        if (mode != mRightTopUi) {
            mPrevRightTopUi = mRightTopUi;
            mRightTopUi = mode;
            mChanged = 1; // 右上 UI の状態が変化
            return true;
        } else {
            return false;
        }
    }
}
