/*
 * Holds one bar segment: fill color, percent of the bar width, minutes to label it with, and
 * whether a walking icon replaces the label.
 */
package com.dalvitro.customseekbar;

public class ProgressItem {
    public int color;
    public float progressItemPercentage;
    public int minute;
    public boolean isWalk;

    @Override
    public String toString() {
        return "ProgressItem{" +
                "color=" + color +
                ", progressItemPercentage=" + progressItemPercentage +
                ", minute=" + minute +
                ", isWalk=" + isWalk +
                '}';
    }
}
