/*
 * Builds map polylines for a transit route. The constructor takes the route's points and the
 * operation line patterns of the first course. One init method then fills routeLines with
 * polylines for each transfer line and gathers their coordinates in totalLatLngs. It then links
 * consecutive polylines with two-point connectors and sets the start and goal markers. Lines with
 * operation shape data follow converted shape points. Other lines become straight segments between
 * consecutive route points. The getters return null until an init method has run.
 */
package jp.co.velmetia.android.lib.my_carnavi.manager.map.route;

import android.graphics.Color;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jp.co.velmetia.android.lib.my_carnavi.common.util.LogUtil;
import jp.co.velmetia.android.lib.my_carnavi.common.util.MapUtil;
import jp.co.velmetia.android.lib.my_carnavi.data.map.route.RouteLine;
import jp.co.velmetia.android.lib.my_carnavi.data.map.route.WalkRouteLineData;
import jp.co.velmetia.android.lib.my_carnavi.data.navi.ShapePoint;

import kr.co.velvenix.ekispert.api.data.Line;
import kr.co.velvenix.ekispert.api.data.OperationLinePattern;
import kr.co.velvenix.ekispert.api.data.ResultSet;
import kr.co.velvenix.ekispert.api.data.Route;
import kr.co.velvenix.ekispert.api.data.Shape;

/**
 * ルート線を管理するクラス
 */
public class RouteLineManager {

    /**
     * Gray, used for walking legs, walk shape lines and every connector.
     */
    private static final int DEFAULT_LINE_COLOR = Color.rgb(151,151,151);

    private String LOG_TAG = RouteLineManager.class.getSimpleName();
    private OperationLinePattern[] operationLinePatterns;
    /**
     * addStraightLine reads points[i] and points[i + 1] for transfer line i, so it expects one
     * more point than there are lines.
     */
    private Route.Point[] points;
    /**
     * Stays null until an init method runs, and also serves as the guard that makes both init
     * methods run once.
     */
    private List<RouteLine> routeLines;
    private Vector<ShapePoint> startWalkShapeVector;
    private Vector<ShapePoint> goalWalkShapeVector;
    private WalkRouteLineData walkRouteLineData;
    private Route transferRoute;
    private ResultSet resultSet;
    /**
     * When true, addResultSetLines skips the first and last transfer lines.
     */
    private boolean isNewWalkTransferRequest;

    private List<RouteLine> betweenDottedLines;
    /**
     * Holds the points of every route line in the order added, without the connectors.
     * setStartGoalPoint reads it.
     */
    private List<LatLng> totalLatLngs;
    private LatLng startPoint;
    private LatLng goalPoint;

    public RouteLineManager(Route transferRoute, ResultSet resultSet, boolean isNewWalkTransferRequest) {
        this.transferRoute = transferRoute;
        this.resultSet = resultSet;
        this.isNewWalkTransferRequest = isNewWalkTransferRequest;
        // resultSet must hold at least one course. Any later courses are ignored.
        operationLinePatterns = resultSet.course[0].operationLinePatterns;
        points = transferRoute.points;
    }

    public OperationLinePattern[] getOperationLinePatterns() {
        return operationLinePatterns;
    }

    public List<RouteLine> getRouteLines() {
        return routeLines;
    }

    public List<LatLng> getTotalLatLngs() {
        return totalLatLngs;
    }

    public RouteLineManager(Route transferRoute, WalkRouteLineData walkRouteLineData, ResultSet resultSet, boolean isNewWalkTransferRequest) {
        this(transferRoute, resultSet, isNewWalkTransferRequest);
        this.walkRouteLineData = walkRouteLineData;
        // walkRouteLineData must be non-null. Either vector may be null, and that leg is then
        // drawn as a straight line.
        this.startWalkShapeVector = this.walkRouteLineData.getStartWalkShapeVector();
        this.goalWalkShapeVector = this.walkRouteLineData.getGoalWalkShapeVector();
    }

    public List<RouteLine> getBetweenDottedLines() {
        return betweenDottedLines;
    }

    private void setStartGoalPoint(List<LatLng> latLngList) {

        // Copies the first and last accumulated points. If there are none, it uses the first and
        // last route points. If neither exists, both stay null.
        if (latLngList != null && latLngList.size() != 0) {
            startPoint = new LatLng(latLngList.get(0).getLatitude(), latLngList.get(0).getLongitude());
            goalPoint = new LatLng(latLngList.get(latLngList.size() - 1).getLatitude(), latLngList.get(latLngList.size() - 1).getLongitude());

        } else if (points != null && points.length >= 2) {
            // 線の座標がない場合はルートの始点・終点を使う
            startPoint = new LatLng(points[0].geoPoint.lati_d, points[0].geoPoint.longi_d);
            goalPoint = new LatLng(points[points.length - 1].geoPoint.lati_d, points[points.length - 1].geoPoint.longi_d);
        }
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public LatLng getGoalPoint() {
        return goalPoint;
    }

    /**
     * ルート線を作成する
     */
    public void initRouteLinesWithMarkerPoint() {

        // A second call to either init method returns here, so whichever init runs first decides
        // the lines.
        if (routeLines != null) {
            return;
        }

        routeLines = new ArrayList<RouteLine>();
        this.totalLatLngs = new ArrayList<LatLng>();

        addResultSetLines();

        LogUtil.d(LOG_TAG, "routeLinesSize : " + routeLines.size());

        // Runs after all route lines exist, because connectors read their endpoints.
        // setStartGoalPoint then runs after totalLatLngs is complete.
        addBetweenRouteLineDottedLine();

        setStartGoalPoint(totalLatLngs);
    }

    /**
     * 出発・到着の徒歩区間を含めてルート線を作成する
     */
    public void initWalkRouteLinesWithMarkerPoint() {

        if (routeLines != null) {
            return;
        }

        routeLines = new ArrayList<RouteLine>();
        this.totalLatLngs = new ArrayList<LatLng>();

        // transferRoute.lines must not be empty.
        Line startLine  = transferRoute.lines[0];
        Line goalLine   = transferRoute.lines[transferRoute.lines.length - 1];

        // 出発徒歩があれば[線]追加
        if (this.startWalkShapeVector != null && startLine.isStartGeoWalk()) {
            addShapeVectorLines(startWalkShapeVector);
        }
        else{
            // Without a walk shape, draws points[0] to points[1] in the start line's color.
            addStraightLine(startLine, 0);
        }

        // ルート線を追加
        addResultSetLines();

        // 到着徒歩があれば[線]追加
        if (this.goalWalkShapeVector != null && goalLine.isGoalGeoWalk()) {
            addShapeVectorLines(goalWalkShapeVector);
        }
        else{
            // Draws the last segment. For example, with 5 points it runs from points[3] to
            // points[4].
            addStraightLine(goalLine, points.length - 2);
        }

        addBetweenRouteLineDottedLine();

        setStartGoalPoint(totalLatLngs);
    }

    /**
     * 隣り合うルート線の間をつなぐ破線を作成してbetweenDottedLinesに追加する
     */
    private void addBetweenRouteLineDottedLine() {
        // With fewer than two lines, betweenDottedLines stays null.
        if (routeLines == null || routeLines.size() < 2) {
            return;
        }
        // 交通手段線同士をつなぐ線(点線)のリストを初期化
        betweenDottedLines = new ArrayList<RouteLine>();

        // i番目とi+1番目を参照するので最後の一つ手前まで
        for (int i = 0; i < routeLines.size() - 1; i++) {
            // routeLine1とrouteLine2をつなぐ線の作成
            List<LatLng> line = new ArrayList<LatLng>();
            List<LatLng> first_latlngs = routeLines.get(i).getLatLngs();
            List<LatLng> second_latlngs = routeLines.get(i + 1).getLatLngs();
            // Joins the last point of line i to the first point of line i + 1, so 3 lines give 2
            // connectors. Each route line needs at least one point.
            line.add(first_latlngs.get(first_latlngs.size() - 1));
            line.add(second_latlngs.get(0));

            // 破線リストに線を追加
            betweenDottedLines.add(new RouteLine(line, DEFAULT_LINE_COLOR, true));
        }
    }

    /**
     * 線を作成してrouteLinesに追加する
     * @param shapeVector 線を引くshapepointのvector
     */
    private void addShapeVectorLines(Vector<ShapePoint> shapeVector) {
        List<LatLng> latlngs = new ArrayList<LatLng>();
        for (ShapePoint shapePoint : shapeVector) {
            // Walk shape points are used as given, with no datum conversion, unlike
            // addOperationLines.
            latlngs.add(new LatLng(shapePoint.getPoint().latitude, shapePoint.getPoint().longitude));
        }
        routeLines.add(new RouteLine(latlngs, DEFAULT_LINE_COLOR, false));
        totalLatLngs.addAll(latlngs);

        LogUtil.d(LOG_TAG, "\ucd9c\ubc1c\uc9c0 \ub3c4\ubcf4 \ub370\uc774\ud130 \uc5c6\uc74c");
    }

    /**
     * ルート線を作成してrouteLinesに追加する
     */
    private void addResultSetLines() {
        // adjust start point except walk goal request point
        int startTransferLineIndex = isNewWalkTransferRequest ? 1 : 0;

        // Traced case: with 5 lines and the flag true, i runs from 1 to 3. With the flag false, it
        // runs from 0 to 4.
        if (operationLinePatterns == null || operationLinePatterns.length == 0) {
            for (int i = startTransferLineIndex; i < transferRoute.lines.length - startTransferLineIndex; i++) {
                addStraightLine(transferRoute.lines[i], i);
            }

        } else {
            // Built in the same order as operationLinePatterns, so an indexOf position maps
            // straight back into that array.
            ArrayList<Integer> operationLineIndexList = new ArrayList<Integer>();

            for (OperationLinePattern operationLinePattern : operationLinePatterns) {
                operationLineIndexList.add(operationLinePattern.routeLineIndex);
            }
            // line.indexに1を加えてrouteLineIndexと照合する
            for (int i = startTransferLineIndex; i < transferRoute.lines.length - startTransferLineIndex; i++) {
                Line line = transferRoute.lines[i];
                // For example, line.index 2 matches a routeLineIndex of 3. With duplicate indexes,
                // indexOf picks the first pattern.
                if (operationLineIndexList.contains(line.index + 1)) {
                    int index = operationLineIndexList.indexOf(line.index + 1);
                    OperationLinePattern operationLinePattern = operationLinePatterns[index];
                    Line[] denmeLines = operationLinePattern.lines;

                    // Only the first operation line's first shape is checked. When it has points,
                    // addOperationLines adds at least one line.
                    if (denmeLines == null || denmeLines.length == 0) {
                        addStraightLine(line, i);
                    } else if (denmeLines[0].shapes == null || denmeLines[0].shapes.length == 0) {
                        addStraightLine(line, i);
                    } else if (denmeLines[0].shapes[0].geoPoints == null
                            || denmeLines[0].shapes[0].geoPoints.length == 0) {
                        addStraightLine(line, i);
                    } else {
                        addOperationLines(denmeLines,line);
                    }
                } else {
                    addStraightLine(line, i);
                }
            }
        }
    }

    /**
     * 運行路線の形状から線を作成してrouteLinesに追加する（WGS84から日本測地系に変換）
     */
    private void addOperationLines(Line[] denmeLines,Line line) {

        // Adds one RouteLine per operation line that has shape points, so one transfer line can
        // yield several route lines, all colored by that transfer line.
        for (Line dm : denmeLines) {
            List<LatLng> latlngs = new ArrayList<LatLng>();
            Shape[] shapes = dm.shapes;
            if (shapes == null) {
                continue;
            }

            for (Shape shape : shapes) {
                Route.GeoPoint[] geoPoints = shape.geoPoints;
                if (geoPoints == null) {
                    continue;
                }

                for (Route.GeoPoint geoPoint : geoPoints) {
                    LatLng latLngWGS = new LatLng(geoPoint.lati_d, geoPoint.longi_d);
                    // Both converters take longitude first and latitude second.
                    double lat = MapUtil.getTokyoLatFromWgs84Double(latLngWGS.getLongitude(), latLngWGS.getLatitude());
                    double lng = MapUtil.getTokyoLngFromWgs84Double(latLngWGS.getLongitude(), latLngWGS.getLatitude());
                    latLngWGS = new LatLng(lat, lng);
                    latlngs.add(latLngWGS);
                }
            }
            // Skipping lines with no points keeps every route line non-empty for the connector
            // endpoints.
            if (latlngs.isEmpty()) {
                continue;
            }
            // The color comes from the transfer line, not the operation line.
            routeLines.add(new RouteLine(latlngs, getLineColor(line), false));
            totalLatLngs.addAll(latlngs);
        }
    }

    /**
     * points[index]からpoints[index + 1]への直線を追加する
     * @param line
     * @param index
     */
    private void addStraightLine(Line line, int index) {

        List<LatLng> latlngs = new ArrayList<LatLng>();

        LatLng start = new LatLng(points[index].geoPoint.lati_d, points[index].geoPoint.longi_d);
        LatLng end = new LatLng(points[index + 1].geoPoint.lati_d, points[index + 1].geoPoint.longi_d);
        latlngs.add(start);
        latlngs.add(end);
        // Passes true as the third RouteLine argument, as the connectors do, while shape-based
        // lines pass false.
        routeLines.add(new RouteLine(latlngs, getLineColor(line), true));
        totalLatLngs.addAll(latlngs);

        LogUtil.d(LOG_TAG, "\ucd9c\ubc1c\uc9c0 \ub3c4\ubcf4 \ub370\uc774\ud130 \uc5c6\uc74c");
    }

    /**
     * 徒歩区間はデフォルト色、それ以外は路線の色を返す
     */
    private int getLineColor(Line line) {

        // A true value from any of the three walk checks gives the default gray.
        boolean isWalk = line.isWalk() || line.isStartGeoWalk() || line.isGoalGeoWalk();

        int roadLineColor = isWalk ? DEFAULT_LINE_COLOR : line.getColor();

        LogUtil.d(LOG_TAG, "getLineColor:  " + roadLineColor);

        return roadLineColor;
    }

}
