/*
 * Serializable item pairing a category name and code, fixed at construction, with two mutable
 * flags: whether the category is selected and a page-level all-selected state, both false until
 * set.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.search;

import java.io.Serializable;

/**
 *<b>周辺店舗種別アイテムクラス</b>
 *<p>
 */
public class PJStoreCategoryItem
    implements
        Serializable {
    private static final long serialVersionUID = 1;
    private String mCatergoryName;
    private String mCatergoryCode;
    private boolean mChecked = false;   //種別選択状態
    private boolean mIsAllSearch = false;   //周辺店舗表示設定画面用、ページ全選択状態


    /**
     * Name and code have no setters, so this is the only place they are assigned; null values are
     * accepted and kept.
     */
    public PJStoreCategoryItem(String catergoryName, String catergoryCode) {
        super();
        mCatergoryName = catergoryName;
        mCatergoryCode = catergoryCode;
    }


    /**
     * 種別情報 取得
     */
    public String getCatergoryName() {
        return mCatergoryName;
    }

    /**
     * 種別情報 取得
     */
    public String getCatergoryCode() {
        return mCatergoryCode;
    }

    /**
     * 選択状態 取得
     */
    public boolean isChecked() {
        return mChecked;
    }

    /**
     * 選択状態 設定
     */
    public void setChecked(boolean checked) {
        this.mChecked = checked;
    }


    /**
     * ページ全選択状態 取得
     */
    public boolean isAllSearch() {
        return mIsAllSearch;
    }

    /**
     * ページ全選択状態 設定
     */
    public void setAllSearch(boolean isAllSearch) {
        this.mIsAllSearch = isAllSearch;
    }

    

}
