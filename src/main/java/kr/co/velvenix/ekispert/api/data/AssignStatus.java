/*
 * Gson-mapped holder for three string fields, filled from JSON or through the constructor. Course
 * falls back to an instance whose three fields are all "0" when none was parsed.
 */
package kr.co.velvenix.ekispert.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignStatus implements Serializable {
    @SerializedName("requireUpdate")
    public String requireUpdate;
    @SerializedName("kind")
    public String kind;
    @SerializedName("code")
    public String code;
    /**
     * Course.getAssignStatus uses this to build its default.
     */
    public AssignStatus(String requireUpdate, String kind, String code) {
        this.requireUpdate = requireUpdate;
        this.kind = kind;
        this.code = code;
    }
    @Override
    public String toString() {
        return "AssignStatus{" +
                "requireUpdate='" + requireUpdate + '\'' +
                ", kind='" + kind + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
