/*
 * Holds a time string, a symbols string and a list of lines, all starting empty rather than null.
 */
package jp.co.velmetia.android.lib.geo.map.object;

import java.util.ArrayList;
import java.util.List;

/**
 * VICSデータ
 */
public class VicsData {
    public String vicsTime = "";
    public String symbols = "";
    public List<VicsLine> lines = new ArrayList<VicsLine>();
}
