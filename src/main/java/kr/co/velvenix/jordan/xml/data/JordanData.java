/*
 * Aggregates the parsed result of one request: an Nstatus, start and end points, arrays and lists
 * of Rosen, Eki, EkiExitInfo, Diagram, Route and Hyouka entries, plus an error type and HTTP
 * response code. Every field goes through plain accessors with no validation, and setters keep the
 * reference they are given, so arrays and lists stay shared with the caller. isValid is the only
 * method that decides anything: it needs a present Nstatus reporting a positive count.
 */
package kr.co.velvenix.jordan.xml.data;

import java.io.Serializable;
import java.util.ArrayList;

import kr.co.velvenix.jordan.xml.data.route.Diagram;
import kr.co.velvenix.jordan.xml.data.route.EkiExitInfo;
import kr.co.velvenix.jordan.xml.data.route.Hyouka;
import kr.co.velvenix.jordan.xml.data.route.Route;

public class JordanData implements Serializable {

    private Nstatus nstatus;
    /**
     * Single Eki objects, separate from the ekis array and the bus lists.
     */
    private Eki fromEkiXY;
    private Eki toEkiXY;

    /**
     * Array and list forms sit side by side, such as ekis versus fromEkiBusList and
     * fromEkiExitInfos versus fromEkiExitInfoList; nothing here keeps them in step.
     */
    private Rosen[] rosens;
    private Eki[] ekis;
    /**
     * Two-dimensional arrays: each outer index holds its own row, and Java lets rows differ in
     * length or be null.
     */
    private EkiExitInfo[][] fromEkiExitInfos;
    private EkiExitInfo[][] toEkiExitInfos;

    private ArrayList<Eki> fromEkiBusList;
    private ArrayList<Eki> toEkiBusList;
    private ArrayList<EkiExitInfo> fromEkiExitInfoList;
    private ArrayList<EkiExitInfo> toEkiExitInfoList;

    private Diagram[] diagrams;
    /**
     * Route data can arrive as the jagged routes array or the flat routeList; the two are set
     * independently.
     */
    private Route[][] routes;
    /**
     * Read and written through getHoukas and setHoukas.
     */
    private Hyouka[] houkas;
    private ArrayList<Route> routeList;

    /**
     * errorType and httpResCode have no access modifier, so other classes in this package can
     * change them without the setters.
     */
    int errorType;
    int httpResCode; //200, 400, ...


    /**
     * Starts with every reference null and both ints 0, so callers must null-check before reading
     * arrays or lists.
     */
    public JordanData() {
    }

    public Nstatus getNstatus() {
        return nstatus;
    }

    public void setNstatus(Nstatus nstatus) {
        this.nstatus = nstatus;
    }

    public Eki[] getEkis() {
        return ekis;
    }

    /**
     * Stores the caller's array itself, so later edits to it show through getEkis.
     */
    public void setEkis(Eki[] ekis) {
        this.ekis = ekis;
    }

    public Eki getFromEkiXY() {
        return fromEkiXY;
    }

    public void setFromEkiXY(Eki fromEkiXY) {
        this.fromEkiXY = fromEkiXY;
    }

    public Eki getToEkiXY() {
        return toEkiXY;
    }

    public void setToEkiXY(Eki toEkiXY) {
        this.toEkiXY = toEkiXY;
    }

    public Hyouka[] getHoukas() {
        return houkas;
    }

    public void setHoukas(Hyouka[] houkas) {
        this.houkas = houkas;
    }

    public ArrayList<Route> getRouteList() {
        return routeList;
    }

    public void setRouteList(ArrayList<Route> routeList) {
        this.routeList = routeList;
    }

    public ArrayList<EkiExitInfo> getFromEkiExitInfoList() {
        return fromEkiExitInfoList;
    }

    public void setFromEkiExitInfoList(ArrayList<EkiExitInfo> fromEkiExitInfoList) {
        this.fromEkiExitInfoList = fromEkiExitInfoList;
    }

    public ArrayList<EkiExitInfo> getToEkiExitInfoList() {
        return toEkiExitInfoList;
    }

    public void setToEkiExitInfoList(ArrayList<EkiExitInfo> toEkiExitInfoList) {
        this.toEkiExitInfoList = toEkiExitInfoList;
    }

    public Route[][] getRoutes() {
        return routes;
    }

    public void setRoutes(Route[][] routes) {
        this.routes = routes;
    }

    public EkiExitInfo[][] getFromEkiExitInfos() {
        return fromEkiExitInfos;
    }

    public void setFromEkiExitInfos(EkiExitInfo[][] fromEkiExitInfos) {
        this.fromEkiExitInfos = fromEkiExitInfos;
    }

    public EkiExitInfo[][] getToEkiExitInfos() {
        return toEkiExitInfos;
    }

    public void setToEkiExitInfos(EkiExitInfo[][] toEkiExitInfos) {
        this.toEkiExitInfos = toEkiExitInfos;
    }

    /**
     * Short-circuits so getCount is never called on a null status; a count of 3 gives true, while
     * 0 or below gives false even when the status exists.
     */
    public boolean isValid() {
        return getNstatus() != null && getNstatus().getCount() > 0;
    }

    public ArrayList<Eki> getFromEkiBusList() {
        return fromEkiBusList;
    }

    public void setFromEkiBusList(ArrayList<Eki> fromEkiBusList) {
        this.fromEkiBusList = fromEkiBusList;
    }

    public ArrayList<Eki> getToEkiBusList() {
        return toEkiBusList;
    }

    public void setToEkiBusList(ArrayList<Eki> toEkiBusList) {
        this.toEkiBusList = toEkiBusList;
    }

    public Diagram[] getDiagrams() {
        return diagrams;
    }

    public void setDiagrams(Diagram[] diagrams) {
        this.diagrams = diagrams;
    }

    public Rosen[] getRosens() {
        return rosens;
    }

    public void setRosens(Rosen[] rosens) {
        this.rosens = rosens;
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public int getHttpResCode() {
        return httpResCode;
    }

    public void setHttpResCode(int httpResCode) {
        this.httpResCode = httpResCode;
    }
}
