/*
 * Maps a station timetable: the station, its lines, hour tables holding per-minute stops, and
 * lookup arrays of line names, kinds and destinations, each entry keyed by an int code. HourTable
 * nests MinuteTable and Stop. This Stop is a separate type from Route.Stop and carries int codes
 * rather than nested objects. getLineDestinationName resolves a code against lineDestinations.
 */
package kr.co.velvenix.ekispert.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimeTable implements Serializable {

    @SerializedName("Line")
    public Line[] lines;

    @SerializedName("Station")
    public Route.Station station;

    @SerializedName("HourTable")
    public HourTable[] hourTables;

    @SerializedName("code")
    public int code;

    public class HourTable implements Serializable {
        @SerializedName("Hour")
        public int hour;

        @SerializedName("MinuteTable")
        public MinuteTable[] minuteTables;

        public class MinuteTable implements Serializable {
            @SerializedName("Minute")
            public int minute;

            @SerializedName("Stop")
            public Stop stop;
        }

        /**
         * Holds only integer codes and a platform string; destinationCode can be turned into text
         * through getLineDestinationName.
         */
        public class Stop implements Serializable {
            @SerializedName("nameCode")
            public int nameCode;

            @SerializedName("destinationCode")
            public int destinationCode;

            @SerializedName("kindCode")
            public int kindCode;

            @SerializedName("platformNo")
            public String platformNo;

            @SerializedName("lineCode")
            public int lineCode;
        }
    }

    @SerializedName("LineName")
    public LineName[] lineName;

    public class LineName implements Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("code")
        public int code;
    }

    @SerializedName("LineKind")
    public LineKind[] lineKinds;

    public class LineKind implements Serializable {
        @SerializedName("text")
        public String text;

        @SerializedName("Mark")
        public String mark;

        @SerializedName("code")
        public int code;
    }

    @SerializedName("LineDestination")
    public LineDestination[] lineDestinations;

    public class LineDestination implements Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("Mark")
        public String mark;
        @SerializedName("code")
        public int code;
    }

    /**
     * Does a linear scan, comparing the argument with each LineDestination.code. The first match
     * wins when codes repeat, and a null array or no match gives "". A matched entry with null
     * text returns null.
     */
    public String getLineDestinationName(final int nameCode) {
        if(null == lineDestinations) {
            return "";
        }

        for(LineDestination lineDestination : lineDestinations) {
            if(nameCode == lineDestination.code) {
                return lineDestination.text;
            }
        }

        return "";
    }
}
