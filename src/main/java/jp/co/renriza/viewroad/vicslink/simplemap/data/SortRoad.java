/*
 * Pairs a RoadRec with a double distance in a plain mutable holder with getters and setters and no
 * comparison of its own.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

class SortRoad{
    private double distance;
    private RoadRec roadInfo;
    public double getDistance() {
        return distance;
    }
    public void setDistance(double distance) {
        this.distance = distance;
    }
    public RoadRec getRoadInfo() {
        return roadInfo;
    }
    public void setRoadInfo(RoadRec roadInfo) {
        this.roadInfo = roadInfo;
    }

}
