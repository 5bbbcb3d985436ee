/*
 * Gson-mapped price entry of a course, identified by its kind, type and index, with range,
 * relation and vehicle index values kept as parsed. The one-way amount can arrive as a plain
 * string or as an object. getPriceOneway converts either form to an int, and Course sums or
 * filters these entries by kind.
 */
package kr.co.velvenix.ekispert.api.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Price implements Serializable {
    @SerializedName("fareRevisionStatus")
    public String fareRevisionStatus;
    @SerializedName("fromLineIndex")
    public int fromLineIndex;
    /**
     * Course matches this against names such as Fare, Charge, FareSummary, ChargeSummary and
     * Teiki1Summary.
     */
    @SerializedName("kind")
    public String kind;
    @SerializedName("nikukanteikiIndex")
    public int nikukanteikiIndex;
    @SerializedName("relationIndex")
    public int relationIndex;
    @SerializedName("selected")
    public boolean selected;
    @SerializedName("toLineIndex")
    public int toLineIndex;
    @SerializedName("vehicleIndex")
    public int vehicleIndex;
    @SerializedName("index")
    public int index;
    @SerializedName("Name")
    public String name;
    @SerializedName("Oneway")
    public Object oneWay;  // Type 이 Object or String 형식으로 내려 올 수 있다.
    @SerializedName("Rate")
    public Rate rate;
    @SerializedName("RevisionStatus")
    public String revisionStatus;
    @SerializedName("RevisionStatusComment")
    public String revisionStatusComment;
    /**
     * Kept as Object like oneWay; the Round class below has the matching object shape.
     */
    @SerializedName("Round")
    public Object round;

    @SerializedName("fullRemark")
    public String fullRemark;
    @SerializedName("remark")
    public String remark;
    @SerializedName("Type")
    public String type;

    /**
     * Used by Course.getTotalPriceOneWay; missing amounts and objects with empty text both count
     * as 0.
     */
    public int getPriceOneway() {

        if(oneWay == null)
            return 0;

        if (oneWay instanceof String) {
            // Non-numeric text throws NumberFormatException, e.g. "1,320" would fail while "1320"
            // gives 1320.
            return Integer.parseInt((String) oneWay);
        } else {

            // Gson parsed the object into a map, so it is turned back into a JSON tree and read as
            // OneWay; the local name hides the field, hence this.oneWay.
            Gson gson = new Gson();
            OneWay oneWay = gson.fromJson(gson.toJsonTree(this.oneWay), OneWay.class);

            if (oneWay.text != null && !oneWay.text.isEmpty())
                return Integer.parseInt(oneWay.text);

        }

        return 0;
    }


    @Override
    public String toString() {
        return "Price{" +
                "fareRevisionStatus='" + fareRevisionStatus + '\'' +
                ", fromLineIndex=" + fromLineIndex +
                ", kind='" + kind + '\'' +
                ", nikukanteikiIndex=" + nikukanteikiIndex +
                ", relationIndex=" + relationIndex +
                ", selected=" + selected +
                ", toLineIndex=" + toLineIndex +
                ", vehicleIndex=" + vehicleIndex +
                ", name='" + name + '\'' +
                ", oneWay=" + oneWay +
                ", rate=" + rate +
                ", revisionStatus='" + revisionStatus + '\'' +
                ", revisionStatusComment='" + revisionStatusComment + '\'' +
                ", round='" + round + '\'' +
                ", fullRemark='" + fullRemark + '\'' +
                ", remark='" + remark + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * Object shape of the Rate value: a text and an area string.
     */
    class Rate implements Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("area")
        public String area;

        @Override
        public String toString() {
            return "Rate{" +
                    "text='" + text + '\'' +
                    ", area='" + area + '\'' +
                    '}';
        }
    }

    /**
     * Object shape of the one-way amount; only text is read, by getPriceOneway and
     * Course.getTeikiPrice.
     */
    class OneWay implements Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("fullRemark")
        public String fullRemark;
        @SerializedName("remark")
        public String remark;
    }

    class Round implements Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("fullRemark")
        public String fullRemark;
        @SerializedName("remark")
        public String remark;
    }
}
