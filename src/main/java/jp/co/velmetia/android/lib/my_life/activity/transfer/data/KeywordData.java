/*
 * Serializable holder pairing a search keyword with an untyped result list, plus an error type and
 * an HTTP response code that no constructor sets.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.data;

import java.io.Serializable;
import java.util.ArrayList;

public class KeywordData implements Serializable {

    public String keyword;
    public ArrayList arrayList;
    public int errorType;
    public int httpResCode;
    public int keywordType;


    public KeywordData(String keyword, ArrayList arrayList) {
        this.keyword = keyword;
        this.arrayList = arrayList;
    }

    /**
     * keywordType stays 0 when the two-argument constructor is used.
     */
    public KeywordData(String keyword, ArrayList arrayList, int keywordType) {
       this (keyword, arrayList);
       this.keywordType = keywordType;
    }
}
