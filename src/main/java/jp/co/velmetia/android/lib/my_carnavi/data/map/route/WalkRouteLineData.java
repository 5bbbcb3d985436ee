/*
 * Bundles a route search ResultSet with the walking shape points leading to the start and from the
 * goal. It is Serializable, so all three objects are written with it when it is serialized. With
 * no serialVersionUID declared, Java computes one from the class structure.
 */
package jp.co.velmetia.android.lib.my_carnavi.data.map.route;

import java.io.Serializable;
import java.util.Vector;

import jp.co.velmetia.android.lib.my_carnavi.data.navi.ShapePoint;

import kr.co.velvenix.ekispert.api.data.ResultSet;

public class WalkRouteLineData implements Serializable {
    private ResultSet resultSet;
    private Vector<ShapePoint> startWalkShapeVector;
    private Vector<ShapePoint> goalWalkShapeVector;

    /**
     * All three arguments are stored by reference without copying, so the getters hand back the
     * same Vector objects the caller passed in.
     */
    public WalkRouteLineData(ResultSet resultSet, Vector<ShapePoint> startWalkShapeVector, Vector<ShapePoint> goalWalkShapeVector) {
        this.resultSet = resultSet;
        this.startWalkShapeVector = startWalkShapeVector;
        this.goalWalkShapeVector = goalWalkShapeVector;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public void setResultSet(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public Vector<ShapePoint> getStartWalkShapeVector() {
        return startWalkShapeVector;
    }

    public void setStartWalkShapeVector(Vector<ShapePoint> startWalkShapeVector) {
        this.startWalkShapeVector = startWalkShapeVector;
    }

    public Vector<ShapePoint> getGoalWalkShapeVector() {
        return goalWalkShapeVector;
    }

    public void setGoalWalkShapeVector(Vector<ShapePoint> goalWalkShapeVector) {
        this.goalWalkShapeVector = goalWalkShapeVector;
    }
}
