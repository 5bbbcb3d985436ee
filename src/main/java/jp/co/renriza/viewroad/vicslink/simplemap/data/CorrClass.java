/*
 * Pairs a RoadRec with a MapBlock in two public fields set by the constructor.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

class CorrClass {
    public RoadRec roadRec;
    public MapBlock mapBlock;
    public CorrClass(RoadRec roadRec, MapBlock mapBlock) {
        this.roadRec = roadRec;
        this.mapBlock = mapBlock;
    }
}
