/*
 * Holds a line number, an arrival time and a growable list of Long values kept in insertion order.
 * The first and last values are read from the two ends of that list.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.data;

import java.util.ArrayList;

public class TransferStopListData {

    /**
     * Starts empty. getFirstItem and getLastItem throw IndexOutOfBoundsException while it is
     * empty, and set(i, ...) only replaces an existing index, so it cannot grow the list.
     */
    private ArrayList<Long> data = new ArrayList<>();

    private int lineNum;

    // 到着時間
    private long arrivalTime;


    public TransferStopListData(int lineNum, long arrivalTime) {
        this.lineNum = lineNum;
        this.arrivalTime = arrivalTime;
    }

    public void set(int i, Long data) {
        this.data.set(i, data);
    }

    public void add(Long data) {
        this.data.add(data);
    }

    public Long get(int i) {
        return this.data.get(i);
    }

    /**
     * Unboxes Long to long, so a null stored through add or set throws NullPointerException here
     * and in getLastItem.
     */
    public long getFirstItem() {
        return data.get(0);
    }

    public long getLastItem() {
        return data.get(data.size() - 1);
    }

    public int getSize() {
        return data.size();
    }

    public int getLineNum() {
        return lineNum;
    }

    public long getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(long arrivalTime) {
        this.arrivalTime = arrivalTime;
    }
}
