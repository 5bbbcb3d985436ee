/*
 * Pairs a NodeRec with a double distance in a plain mutable holder; it defines no comparison or
 * ordering of its own.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

/**
 * ソート用のデータ構造体
 */
class SortNode {
    private double distance;
    private NodeRec nodeInfo;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public NodeRec getNodeInfo() {
        return nodeInfo;
    }

    public void setNodeInfo(NodeRec nodeInfo) {
        this.nodeInfo = nodeInfo;
    }
}
