/*
 * Gson-mapped relation holding a name; PriceRelation pairs a kind with an index in package-private
 * fields.
 */
package kr.co.velvenix.ekispert.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Relation implements Serializable {
    @SerializedName("Name")
    public String name;

    class PriceRelation implements Serializable {
        @SerializedName("kind")
        String kind;
        @SerializedName("index")
        int index;
    }
}
