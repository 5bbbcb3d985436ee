/*
 * Gson-mapped error entry holding a code and a message string.
 */
package kr.co.velvenix.ekispert.api.data;

import com.google.gson.annotations.SerializedName;

public class Error {
    @SerializedName("code")
    public String code;
    @SerializedName("Message")
    public String message;

}
