/*
 * Gson-mapped body of a search response: version strings, an error entry, courses, timetables,
 * points, lines and information records, plus max and offset integers.
 */
package kr.co.velvenix.ekispert.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResultSet implements Serializable{

    @SerializedName("apiVersion")
    public String apiVersion;
    @SerializedName("engineVersion")
    public String engineVersion;
    @SerializedName("Error")
    public Error error;

    @SerializedName("Course")
    public Course[] course;
    @SerializedName("TimeTable")
    public TimeTable[] timeTable;
    @SerializedName("Condition")
    public String condition;
    /**
     * Fields from here to redemandType carry no annotation, so Gson would match them only by their
     * Java names.
     */
    public boolean changeData;
    public Course[] courseTempSort;
    public Course[] courseArrivalTime;
    public Course[] courseCharge;
    public Course[] courseInning;
    public TimeTable[][] timeTableSort;
    public int redemandType;

    @SerializedName("max")
    public int max;
    @SerializedName("offset")
    public int offset;
    @SerializedName("Point")
    public Route.Point[] points;
    @SerializedName("Line")
    public Line[] lines;
    @SerializedName("Information")
    public Information[] information;

    @Override
    public String toString() {
        // Only changeData, apiVersion and error appear in this text.
        return "ResultSet{" +
                "changeData=" + changeData +
                ", apiVersion='" + apiVersion + '\'' +
                ", error=" + error +
                '}';
    }
}
