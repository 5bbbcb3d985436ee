/*
 * Gson-mapped information record that groups operators, lines, a title, a date-time string and
 * nested comment, exit and facility entries. Line.getInformationComments reads the title and each
 * Comment's status and text to build its formatted notice text.
 */
package kr.co.velvenix.ekispert.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class Information implements Serializable{
    /**
     * Reuses the corporation shape declared in Route.
     */
    @SerializedName("Corporation")
    public Route.Corporation[] corporation;
    @SerializedName("Type")
    public String  type;
    @SerializedName("Line")
    public Line[] lines;
    @SerializedName("provider")
    public String provider;
    @SerializedName("status")
    public String status;
    @SerializedName("Title")
    public String title;
    @SerializedName("Datetime")
    public String dateTime;
    @SerializedName("Comment")
    public Comment[] comments;
    @SerializedName("Exit")
    public Exit[] exits;
    @SerializedName("WelfareFacilities")
    public WelfareFacilities[] welfareFacilities;

    @Override
    public String toString() {
        // Exits and welfare facilities are left out of this text.
        return "Information{" +
                "corporation=" + Arrays.toString(corporation) +
                ", type='" + type + '\'' +
                ", lines=" + Arrays.toString(lines) +
                ", provider='" + provider + '\'' +
                ", status='" + status + '\'' +
                ", title='" + title + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", comments=" + Arrays.toString(comments) +
                '}';
    }

    /**
     * Line.getInformationComments compares status with "short" or "long" to choose which comments
     * to show; newline characters in text become line breaks there.
     */
    public class Comment implements Serializable{
        @SerializedName("text")
        public String text;
        @SerializedName("status")
        public String status;

        @Override
        public String toString() {
            return "Comment{" +
                    "text='" + text + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }
    /**
     * Name and comment pair; WelfareFacilities below has the same shape.
     */
    public class Exit implements Serializable{
        @SerializedName("Name")
        public String name;
        @SerializedName("Comment")
        public String comment;
    }

    public class WelfareFacilities implements Serializable{
        @SerializedName("Name")
        public String name;
        @SerializedName("Comment")
        public String comment;
    }
}
