/*
 * Carries a single record's values in public fields that callers read and write directly, with no
 * accessors. Every String field starts as an empty string, so a new object holds no null text, and
 * numbers start at zero. Objects sort by lineNo, can be cloned and are Serializable.
 * JordanXmlManager.createRoute reads most of these fields to build one ROUTE element.
 */
package kr.co.velvenix.jordan.xml.data.route;

import java.io.Serializable;

public class Route implements Comparable<Route>, Serializable, Cloneable {
    /**
     * Because the defaults are empty strings, createRoute writes an unset String field as an empty
     * element rather than passing null.
     */
    public String rosenName = "";
    /**
     * createRoute writes ROUTENO as the literal 0 and does not read this field.
     */
    public short routeNo;
    public short lineNo;
    public short lineNoSub;
    public String fromEkiName = "";
    public String toEkiName = "";
    public String airlineName = "";
    public String rosenAdd = "";
    public String ekiAdd = "";
    public short ltdCd;
    public int kyori;
    public short jikan;
    public short machiJikan;
    public short norikaeJikan;
    public short seatDiv;
    public short seatFlag;

    /**
     * ryoukin is an int, while the other fare fields are shorts limited to -32768 to 32767.
     */
    public int ryoukin;
    public short tokkyuRyoukin;
    public short greenRyoukin;
    public short shindaiRyoukin;

    public short iconCode;
    public short oufukuFlag;
    public short tokkyuFlag;
    public short unchinFlag;
    public short ryoukinFlag;
    public short kisetuFlag;
    public short diagramFlag;
    public short useDiagramFlag;

    public String diagramRosen = "";
    public String selectLine = "";
    public short changeDay;
    public int fromDiagramType;
    public int fromTime;
    public String fromDateTime = "";
    public int toDiagramType;
    public int toTime;
    public String toDateTime = "";
    public String lineName = "";
    public String lineType = "";
    public short splitCount;
    public short splitInfo;
    public String airKubun = "";
    public String airUntin = "";
    public String keiroDiv = "";
    public String keiroName = "";
    public String fromPlatform = "";
    public String toPlatform = "";
    public String josyaichi = "";
    /**
     * createRoute writes TRAFFICSTATUS and TRAFFICMESSAGE as empty elements, so values stored in
     * these two fields do not reach its output.
     */
    public String trafficStatus = "";
    public String trafficMessage = "";

    /**
     * createRoute writes neither rosenColor nor exitInfo.
     */
    public int rosenColor;
    public String exitInfo = "";

    /**
     * Both lineNo values widen to int before the subtraction, so it cannot overflow: 2 against 1
     * gives 1, which sorts this object after the other.
     */
    @Override
    public int compareTo(Route route) {
        return this.lineNo - route.lineNo;
    }

    /**
     * Object.clone copies every field. All fields are primitives or immutable Strings, so the copy
     * shares no mutable state with the source. Cloneable is implemented, so the declared exception
     * is not thrown here.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Prints routeNo through trafficMessage; rosenColor and exitInfo are not included.
     */
    @Override
    public String toString() {
        return "Route{" +
                "routeNo=" + routeNo +
                ", lineNo=" + lineNo +
                ", lineNoSub=" + lineNoSub +
                ", rosenName='" + rosenName + '\'' +
                ", fromEkiName='" + fromEkiName + '\'' +
                ", toEkiName='" + toEkiName + '\'' +
                ", airlineName='" + airlineName + '\'' +
                ", rosenAdd='" + rosenAdd + '\'' +
                ", ekiAdd='" + ekiAdd + '\'' +
                ", ltdCd=" + ltdCd +
                ", kyori=" + kyori +
                ", jikan=" + jikan +
                ", machiJikan=" + machiJikan +
                ", norikaeJikan=" + norikaeJikan +
                ", seatDiv=" + seatDiv +
                ", seatFlag=" + seatFlag +
                ", ryoukin=" + ryoukin +
                ", tokkyuRyoukin=" + tokkyuRyoukin +
                ", greenRyoukin=" + greenRyoukin +
                ", shindaiRyoukin=" + shindaiRyoukin +
                ", iconCode=" + iconCode +
                ", oufukuFlag=" + oufukuFlag +
                ", tokkyuFlag=" + tokkyuFlag +
                ", unchinFlag=" + unchinFlag +
                ", ryoukinFlag=" + ryoukinFlag +
                ", kisetuFlag=" + kisetuFlag +
                ", diagramFlag=" + diagramFlag +
                ", useDiagramFlag=" + useDiagramFlag +
                ", diagramRosen='" + diagramRosen + '\'' +
                ", selectLine='" + selectLine + '\'' +
                ", changeDay=" + changeDay +
                ", fromDiagramType=" + fromDiagramType +
                ", fromTime=" + fromTime +
                ", fromDateTime='" + fromDateTime + '\'' +
                ", toDiagramType=" + toDiagramType +
                ", toTime=" + toTime +
                ", toDateTime='" + toDateTime + '\'' +
                ", lineName='" + lineName + '\'' +
                ", lineType='" + lineType + '\'' +
                ", splitCount=" + splitCount +
                ", splitInfo=" + splitInfo +
                ", airKubun='" + airKubun + '\'' +
                ", airUntin='" + airUntin + '\'' +
                ", keiroDiv='" + keiroDiv + '\'' +
                ", keiroName='" + keiroName + '\'' +
                ", fromPlatform='" + fromPlatform + '\'' +
                ", toPlatform='" + toPlatform + '\'' +
                ", josyaichi='" + josyaichi + '\'' +
                ", trafficStatus='" + trafficStatus + '\'' +
                ", trafficMessage='" + trafficMessage + '\'' +
                '}';
    }
}
