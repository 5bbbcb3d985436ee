/*
 * Top-level result object mapped by Gson: API and engine version strings, an Error block and an
 * array of Course entries.
 */
package kr.co.velvenix.ekispert.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TransferRouteLineResultSet implements Serializable {
    public boolean changeData;

    @SerializedName("apiVersion")
    public String apiVersion;

    @SerializedName("engineVersion")
    public String engineVersion;

    @SerializedName("Error")
    public Error error;

    @SerializedName("Course")
    public Course[] course;

    @Override
    public String toString() {
        return "ResultSet{" +
                "changeData=" + changeData +
                ", apiVersion='" + apiVersion + '\'' +
                ", error=" + error +
                '}';
    }
}
