/*
 * Holds fifteen values as a mutable Serializable bean: date and name strings, short codes, a long
 * index and an hour and minute, each reached through its own getter and setter pair. The setters
 * store values as given, with no range or null check. toString prints every field. hashCode
 * reduces the object to its hour and minute alone, so it depends on nothing else in the record.
 */
package kr.co.velvenix.jordan.xml.data.route;

import java.io.Serializable;

public class Diagram implements Serializable {
    private String fromValidDate;
    private String toValidDate;
    private String rosenName;
    private String ekiName;
    private short timeNumber;
    private long lineIndex;
    private short timeType;
    /**
     * hour and minute feed hashCode, and nothing keeps hour within 0 to 23 or minute within 0 to
     * 59.
     */
    private short hour;
    private short minute;
    private String lineName;
    private String lineType;
    private String fromEkiName;
    private String toEkiName;
    private short lineFlag;
    private short rosenIndex;

    public String getFromValidDate() {
        return fromValidDate;
    }

    public void setFromValidDate(String fromValidDate) {
        this.fromValidDate = fromValidDate;
    }

    public String getToValidDate() {
        return toValidDate;
    }

    public void setToValidDate(String toValidDate) {
        this.toValidDate = toValidDate;
    }

    public String getRosenName() {
        return rosenName;
    }

    public void setRosenName(String rosenName) {
        this.rosenName = rosenName;
    }

    public String getEkiName() {
        return ekiName;
    }

    public void setEkiName(String ekiName) {
        this.ekiName = ekiName;
    }

    public short getTimeNumber() {
        return timeNumber;
    }

    public void setTimeNumber(short timeNumber) {
        this.timeNumber = timeNumber;
    }

    public long getLineIndex() {
        return lineIndex;
    }

    public void setLineIndex(long lineIndex) {
        this.lineIndex = lineIndex;
    }

    public short getTimeType() {
        return timeType;
    }

    public void setTimeType(short timeType) {
        this.timeType = timeType;
    }

    public short getHour() {
        return hour;
    }

    public void setHour(short hour) {
        this.hour = hour;
    }

    public short getMinute() {
        return minute;
    }

    public void setMinute(short minute) {
        this.minute = minute;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public String getLineType() {
        return lineType;
    }

    public void setLineType(String lineType) {
        this.lineType = lineType;
    }

    public String getFromEkiName() {
        return fromEkiName;
    }

    public void setFromEkiName(String fromEkiName) {
        this.fromEkiName = fromEkiName;
    }

    public String getToEkiName() {
        return toEkiName;
    }

    public void setToEkiName(String toEkiName) {
        this.toEkiName = toEkiName;
    }

    public short getLineFlag() {
        return lineFlag;
    }

    public void setLineFlag(short lineFlag) {
        this.lineFlag = lineFlag;
    }

    public short getRosenIndex() {
        return rosenIndex;
    }

    public void setRosenIndex(short rosenIndex) {
        this.rosenIndex = rosenIndex;
    }

    /**
     * String fields are shown in single quotes and numbers bare; a null string field prints as the
     * word null inside quotes, e.g. rosenName='null'.
     */
    @Override
    public String toString() {
        return "Diagram{" +
                "fromValidDate='" + fromValidDate + '\'' +
                ", toValidDate='" + toValidDate + '\'' +
                ", rosenName='" + rosenName + '\'' +
                ", ekiName='" + ekiName + '\'' +
                ", timeNumber=" + timeNumber +
                ", lineIndex=" + lineIndex +
                ", timeType=" + timeType +
                ", hour=" + hour +
                ", minute=" + minute +
                ", lineName='" + lineName + '\'' +
                ", lineType='" + lineType + '\'' +
                ", fromEkiName='" + fromEkiName + '\'' +
                ", toEkiName='" + toEkiName + '\'' +
                ", lineFlag=" + lineFlag +
                ", rosenIndex=" + rosenIndex +
                '}';
    }

    /**
     * Folds the time into minutes: hour 7 and minute 5 give 7 * 60 + 5 = 425. Every other field is
     * ignored, so objects differing only in names or dates share a hash. Since ranges are not
     * checked, hour 0 with minute 75 gives 75, the same as hour 1 with minute 15.
     */
    @Override
    public int hashCode() {
        return getHour() * 60 + getMinute();
    }
}
