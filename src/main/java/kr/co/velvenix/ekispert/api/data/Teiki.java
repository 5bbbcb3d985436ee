/*
 * Pairs a serialized-data string with a display-route string, both mapped from JSON keys and both
 * set by the only constructor.
 */
package kr.co.velvenix.ekispert.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Teiki implements Serializable {
    public Teiki(String serializeData, String displayRoute) {
        SerializeData = serializeData;
        DisplayRoute = displayRoute;
    }

    @SerializedName("SerializeData")
    public String SerializeData;

    /**
     * Returns SerializeData as stored, null when it was never set.
     */
    public String getTeikiSerializeData() {
        if(null == this.SerializeData) {
            return null;
        }

        return SerializeData;
    }

    @SerializedName("DisplayRoute")
    public String DisplayRoute;

    @Override
    public String toString() {
        return "Teiki{" +
                "SerializeData='" + SerializeData + '\'' +
                ", DisplayRoute='" + DisplayRoute + '\'' +
                '}';
    }
}
