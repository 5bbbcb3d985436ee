/*
 * Builds the road lines that meet at one node and turns them into an Android Path.
 * genCrossPolylines finds the roads linked to mCurNode and takes the first non-dummy one as a base
 * polyline. It clones that base once for every other linked road and merges the road onto the
 * clone. generatePath then draws the stored polylines in screen coordinates. mCrossPolylines is
 * filled only by genCrossPolylines and emptied only by clearData, so repeated generation appends.
 */
package jp.co.renriza.viewroad.vicslink.simplemap.data;

import android.graphics.Path;
import android.graphics.Point;

import java.util.HashMap;
import java.util.Vector;

import jp.co.renriza.viewroad.vicslink.simplemap.DrawConfig;

class CrossRoads {
    Vector<Polyline> mCrossPolylines = new Vector<>();
    NodeRec mCurNode;

    public CrossRoads(NodeRec node) {
        this.mCurNode = node;
    }

    public void clearData() {
        this.mCrossPolylines.clear();
    }

    /**
     * Copies every vertex of the road into a new polyline, in reverse order when the road reports
     * the node as its start and in stored order otherwise. Ys is indexed by Xs positions, and a
     * road with no vertices throws on the first index.
     */
    private Polyline firstPolyLine(int mesh, String id, RoadRec firstRoad) {
        Polyline polyline = new Polyline();
        if (firstRoad.nodeIsStart(mesh, id)) {
            polyline.add(new Point(firstRoad.Xs[firstRoad.Xs.length - 1], firstRoad.Ys[firstRoad.Xs.length - 1]));
            for (int i = firstRoad.Xs.length - 2; i >= 0; i--) {
                polyline.add(new Point(firstRoad.Xs[i], firstRoad.Ys[i]));
            }
        } else {
            polyline.add(new Point(firstRoad.Xs[0], firstRoad.Ys[0]));
            for (int i = 1; i < firstRoad.Xs.length; i++) {
                polyline.add(new Point(firstRoad.Xs[i], firstRoad.Ys[i]));
            }
        }
        return polyline;
    }

    /**
     * A node key is the mesh code followed by the node id, e.g. mesh 533945 with id 00012 gives
     * 53394500012, and a road key is the start key plus the end key. The forward key is tried
     * first. The reverse key is tried only when the forward road is absent, or has a nonzero
     * direct flag and is not a dummy link. A road is kept only when its direct flag is 0 or it is
     * a dummy link.
     */
    private Vector<RoadRec> findeAdjRoads(NodeRec node, HashMap<String, RoadRec> roads) {
        Vector<RoadRec> adjRoads = new Vector<>();
        for (int i = 0; i < node.adjLinkMeshIdIdx.length; i++) {
            String startNodeStr = new StringBuilder(String.valueOf(node.getMeshCode())).append(node.getId()).toString();
            String endNodeStr = new StringBuilder(String.valueOf(node.getAdjLinkMeshCode(i))).append(node.getAdjLinkNodeId(i)).toString();
            RoadRec road = roads.get(String.valueOf(startNodeStr) + endNodeStr);
            if (road != null && (road.getDirectFlag() == 0 || road.isDummyLink())) {
                adjRoads.add(road);
            } else {
                RoadRec road2 = roads.get(String.valueOf(endNodeStr) + startNodeStr);
                if (road2 != null && (road2.getDirectFlag() == 0 || road2.isDummyLink())) {
                    adjRoads.add(road2);
                }
            }
        }
        return adjRoads;
    }

    /**
     * Returns the first non-dummy road, or null when all are dummy. It removes that road from
     * otherRoads by the same index, which works only because otherRoads is a clone of adjRoads
     * with the same order.
     */
    private RoadRec adjustAdjRoads(Vector<RoadRec> adjRoads, Vector<RoadRec> otherRoads) {
        RoadRec firstRoad;
        int i = 0;
        while (true) {
            if (i >= adjRoads.size()) {
                firstRoad = null;
                break;
            } else if (!adjRoads.elementAt(i).isDummyLink()) {
                firstRoad = adjRoads.elementAt(i);
                otherRoads.remove(i);
                break;
            } else {
                i++;
            }
        }
        return firstRoad;
    }

    public void genCrossPolylines(HashMap<String, RoadRec> roads, HashMap<String, NodeRec> nodes) {
        Vector<RoadRec> adjRoads = findeAdjRoads(this.mCurNode, roads);
        if (adjRoads.size() <= 0) {
            return;
        }
        // Links [dummy A, B, C] give base B and others [A, C], so two polylines are stored: B
        // merged with A, and B merged with C.
        Vector<RoadRec> otherRoads = (Vector) adjRoads.clone();
        RoadRec firstRoad = adjustAdjRoads(adjRoads, otherRoads);
        if (firstRoad == null) {
            adjRoads.clear();
            otherRoads.clear();
            return;
        }
        Polyline firstPolyline = firstPolyLine(this.mCurNode.getMeshCode(), this.mCurNode.getId(), firstRoad);
        if (otherRoads.size() != 0) {
            for (int i = 0; i < otherRoads.size(); i++) {
                RoadRec road = otherRoads.elementAt(i);
                Polyline polyline = firstPolyline.clone();
                polyline.mergeRoad(this.mCurNode.getMeshCode(), this.mCurNode.getId(), road, roads, nodes);
                this.mCrossPolylines.add(polyline);
            }
        } else {
            this.mCrossPolylines.add(firstPolyline);
        }
        adjRoads.clear();
        otherRoads.clear();
    }

    /**
     * Offsets each vertex by baseX/baseY before the block converts it to screen space. Each
     * polyline starts a new subpath with moveTo, so separate lines are not joined, and empty
     * polylines are skipped.
     */
    public void generatePath(Path path, MapBlock block, DrawConfig config, int baseX, int baseY) {
        for (int i = 0; i < this.mCrossPolylines.size(); i++) {
            Polyline polyline = this.mCrossPolylines.elementAt(i);
            if (polyline.size() > 0) {
                path.moveTo(block.toScreenX(polyline.elementAt(0).x + baseX), block.toScreenY(polyline.elementAt(0).y + baseY));
                for (int j = 1; j < polyline.size(); j++) {
                    path.lineTo(block.toScreenX(polyline.elementAt(j).x + baseX), block.toScreenY(polyline.elementAt(j).y + baseY));
                }
            }
        }
    }
}
