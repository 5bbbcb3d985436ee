/*
 * Mutable container for a point count with parallel x and y coordinate lists.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import java.util.ArrayList;
import java.util.List;

public class LinkPoint {
    public int pntcnt;
    public List<Integer> x = new ArrayList();
    public List<Integer> y = new ArrayList();

    public LinkPoint() {
    }
}
