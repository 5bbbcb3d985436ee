/*
 * Top-level JSON object whose ResultSet key holds the whole response.
 */
package kr.co.velvenix.ekispert.api.data;

import com.google.gson.annotations.SerializedName;

public class ResultSetWrapper {
    @SerializedName("ResultSet")
    public ResultSet resultSet;
}
