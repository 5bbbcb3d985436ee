/*
 * Carries one nearby search as a Serializable bundle. The constructors set the query side (type,
 * list position, search and genre codes, distance and location). The result list of key/value
 * maps, the error type and the HTTP response code are left at their defaults by every constructor
 * and assigned afterwards.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import jp.co.velmetia.android.lib.my_carnavi.data.map.NaviLocationData;

public class AroundData implements Serializable {
    /**
     * Default distance filled in by the three-argument constructor; no constructor here uses
     * BASE_DISTANCE_TRANSFER.
     */
    public static final int BASE_DISTANCE = 2000;
    public static final int BASE_DISTANCE_TRANSFER = 5000;

    public int position;
    public int type;

    public String searchCode;
    public String genreCode;
    public int distance;
    public NaviLocationData naviLocationData;

    /**
     * One map per result row; null until assigned.
     */
    public ArrayList<HashMap<String,String>> arrayList;
    public int errorType;
    public int httpResCode;

    public AroundData() {
    }

    /**
     * The shorter constructors all chain here with position -1, so -1 marks data not tied to a
     * list position.
     */
    public AroundData(int type, int position, String searchCode, String genreCode, int distance,
                      NaviLocationData naviLocationData) {
        this.type = type;
        this.position = position;
        this.searchCode = searchCode;
        this.genreCode = genreCode;
        this.distance = distance;
        this.naviLocationData = naviLocationData;
    }

    public AroundData(int type, String searchCode, String genreCode, int distance,
                      NaviLocationData naviLocationData) {
        this(type, -1, searchCode, genreCode, distance, naviLocationData);
    }

    /**
     * Leaves genreCode as an empty string instead of null.
     */
    public AroundData(int type, String searchCode, int distance, NaviLocationData naviLocationData) {
        this (type, -1, searchCode, "", distance, naviLocationData);
    }

    public AroundData(int type, String searchCode, NaviLocationData naviLocationData) {
        this (type, -1, searchCode, "", BASE_DISTANCE, naviLocationData);
    }

    @Override
    public String toString() {
        return "AroundData{" +
                "position=" + position +
                ", type=" + type +
                ", searchCode='" + searchCode + '\'' +
                ", genreCode='" + genreCode + '\'' +
                ", distance=" + distance +
                ", naviLocationData=" + naviLocationData +
                ", arrayList=" + arrayList +
                ", errorType=" + errorType +
                ", httpResCode=" + httpResCode +
                '}';
    }
}
