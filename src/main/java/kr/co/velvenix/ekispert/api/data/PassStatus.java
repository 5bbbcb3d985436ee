/*
 * Gson-mapped pass status entry holding its kind, a selected flag, teiki index values, name, type
 * and comment, all kept exactly as parsed.
 */
package kr.co.velvenix.ekispert.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PassStatus implements Serializable {
    @SerializedName("kind")
    public String kind;
    @SerializedName("selected")
    public boolean selected;
    /**
     * The teiki indexes are kept as strings here, whereas Line holds its teiki indexes as ints.
     */
    @SerializedName("teiki1Index")
    public String teiki1Index;
    @SerializedName("teiki3Index")
    public String teiki3Index;
    @SerializedName("teiki6Index")
    public String teiki6Index;
    @SerializedName("Comment")
    public String comment;
    @SerializedName("name")
    public String name;
    @SerializedName("Type")
    public String type;

    @Override
    public String toString() {
        // Builds a debug string of every field.
        return "PassStatus{" +
                "kind='" + kind + '\'' +
                ", selected=" + selected +
                ", teiki1Index='" + teiki1Index + '\'' +
                ", teiki3Index='" + teiki3Index + '\'' +
                ", teiki6Index='" + teiki6Index + '\'' +
                ", comment='" + comment + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
