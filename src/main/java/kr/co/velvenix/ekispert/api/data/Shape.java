/*
 * Gson-mapped array of Route.GeoPoint coordinates read from the "GeoPoint" key.
 */
package kr.co.velvenix.ekispert.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Shape implements Serializable {

    @SerializedName("GeoPoint")
    public Route.GeoPoint[] geoPoints;
}
