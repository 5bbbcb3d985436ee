/*
 * Gson-mapped pairing of a route line index with a set of Line entries.
 */
package kr.co.velvenix.ekispert.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OperationLinePattern implements Serializable {
    @SerializedName("routeLineIndex")
    public int routeLineIndex;
    @SerializedName("Line")
    public Line[] lines;
}
