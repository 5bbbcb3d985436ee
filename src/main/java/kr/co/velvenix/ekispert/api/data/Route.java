/*
 * Models one route of a search result as Gson-mapped fields: totals for time on board, other time,
 * walking time, transfers and distance, plus arrays of Line and Point. The nested classes are
 * non-static and Serializable, so each instance holds a reference to an enclosing Route, and that
 * Route is serialized along with it. Point ties together GeoPoint, Prefecture and Station. Stop
 * pairs a Point with a DepartureState and an ArrivalState, whose date helpers parse DateTime.text.
 * Change, Formation, Car and Means describe transfer details. Fields without @SerializedName are
 * matched by their own names under Gson's default naming.
 */
package kr.co.velvenix.ekispert.api.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import kr.co.velvenix.ekispert.api.type.Changes;

public class Route implements Serializable {
    @SerializedName("timeOnBoard")
    public int timeOnBoard;

    @SerializedName("timeOther")
    public int timeOther;

    @SerializedName("timeWalk")
    public int timeWalk;

    @SerializedName("transferCount")
    public int transferCount;

    @SerializedName("distance")
    public int distance;

    @Override
    public String toString() {
        // Prints only the four time and transfer counts; distance and the lines and points arrays
        // are left out of log output.
        return "Route{" +
                "timeOnBoard=" + timeOnBoard +
                ", timeOther=" + timeOther +
                ", timeWalk=" + timeWalk +
                ", transferCount=" + transferCount +
                '}';
    }

    /**
     * Both arrays stay null when the JSON has no "Line" or "Point" key, so check them before
     * iterating.
     */
    @SerializedName("Line")
    public Line[] lines;

    @SerializedName("Point")
    public Point points[];

    /**
     * Coordinates are kept twice: lati and longi as received strings, and lati_d and longi_d as
     * decimal degrees; only the double fields feed the helpers below.
     */
    public class GeoPoint implements Serializable {
        @SerializedName("gcs")
        public String gcs;
        @SerializedName("lati")
        public String lati;
        @SerializedName("lati_d")
        public double lati_d;
        @SerializedName("longi")
        public String longi;
        @SerializedName("longi_d")
        public double longi_d;

        /**
         * Scales degrees by 10^7 and floors toward negative infinity, so 35.5 gives 355000000 and
         * a scaled value of -0.5 becomes -1; any latitude up to 90 degrees fits in an int.
         */
        public int getLatInt() {
            final double magnifications = 10000000;
            double data = Math.floor(lati_d * magnifications);
            return (int)data;
        }

        /**
         * Same 10^7 scaling and floor for longitude; 180 degrees gives 1800000000, still below
         * Integer.MAX_VALUE.
         */
        public int getLongInt() {
            final double magnifications = 10000000;
            double data = Math.floor(longi_d * magnifications);
            return (int)data;
        }

        // Approximate conversion of the latitude to WGS84
        public double getLati_d_wgs84() {
            // Reads longi_d as well as lati_d, so both must be filled for a meaningful result.
            return lati_d
                    - (0.00010695 * lati_d)
                    + (longi_d * 0.000017464)
                    + 0.0046017;
        }

        // Approximate conversion of the longitude to WGS84
        public double getLongi_d_wgs84() {
            // Reads lati_d as well as longi_d, so both must be filled for a meaningful result.
            return longi_d
                    - (lati_d * 0.000046038)
                    - (longi_d * 0.000083043)
                    + 0.010040;
        }

        @Override
        public String toString() {
            return "GeoPoint{" +
                    "gcs='" + gcs + '\'' +
                    ", lati='" + lati + '\'' +
                    ", lati_d=" + lati_d +
                    ", longi='" + longi + '\'' +
                    ", longi_d=" + longi_d +
                    '}';
        }
    }

    /**
     * Holds the raw "text" timestamp that the State classes parse; operation is carried as
     * received.
     */
    public class DateTime implements Serializable {
        @SerializedName("text")
        public String text;
        @SerializedName("operation")
        public String operation;
    }

    /**
     * Unlike GeoPoint, even lati_d and longi_d are strings here, and there are no numeric helpers.
     */
    public class PoleGeoPoint implements Serializable {
        @SerializedName("gcs")
        public String gcs;
        @SerializedName("lati")
        public String lati;
        @SerializedName("lati_d")
        public String lati_d;
        @SerializedName("longi")
        public String longi;
        @SerializedName("longi_d")
        public String longi_d;
    }

    public class Pole implements Serializable {
        @SerializedName("Type")
        public String type;

        @SerializedName("GeoPoint")
        public PoleGeoPoint geoPoint;
    }

    /**
     * The date helpers all read dateTime.text and need dateTime itself to be non-null. Each builds
     * new SimpleDateFormat objects per call, so no formatter instance is shared between threads.
     */
    public class ArrivalState implements Serializable {
        @SerializedName("Datetime")
        public DateTime dateTime = new DateTime();

        /**
         * Gson fills this with whatever shape it meets, so callers must check its runtime type
         * before use.
         */
        @SerializedName("Type") // object | text
        public Object type;

        @SerializedName("Pole")
        public Pole pole;

        @SerializedName("no")
        public String no;

        /**
         * Null or empty text gives "" and unparseable text is returned unchanged. Otherwise the
         * parsed instant is printed as HH:mm in the JVM default time zone, not in the offset
         * written in the text, so a +0900 time of 08:15:00 prints 08:15 only when the default zone
         * is also +09:00.
         */
        public String getDateText_HHmm() {
            SimpleDateFormat outputSdf = new SimpleDateFormat("HH:mm", Locale.JAPAN);
            SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.JAPAN);

            try {
                if((null == this.dateTime.text) || (this.dateTime.text.isEmpty())) {
                    return "";
                } else {
                    return outputSdf.format(inputSdf.parse(this.dateTime.text));
                }
            } catch (ParseException e) {
                return this.dateTime.text;
            }
        }

        /**
         * Same flow, printing the calendar day; because output uses the default time zone, a time
         * near midnight can land on a different day than the text shows.
         */
        public String getDateText_yyMMdd() {
            SimpleDateFormat outputSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
            SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.JAPAN);

            try {
                if((null == this.dateTime.text) || (this.dateTime.text.isEmpty())) {
                    return "";
                } else {
                    return outputSdf.format(inputSdf.parse(this.dateTime.text));
                }
            } catch (ParseException e) {
                return this.dateTime.text;
            }
        }

        /**
         * Same flow with a Japanese-style pattern; (E) prints the short weekday name for
         * Locale.JAPAN, such as 月.
         */
        public String getDateSNSText_yyMMdd() {
            SimpleDateFormat outputSdf = new SimpleDateFormat("yyyy年MM月dd日(E)", Locale.JAPAN);
            SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.JAPAN);

            try {
                if((null == this.dateTime.text) || (this.dateTime.text.isEmpty())) {
                    return "";
                } else {
                    return outputSdf.format(inputSdf.parse(this.dateTime.text));
                }
            } catch (ParseException e) {
                return this.dateTime.text;
            }
        }

        /**
         * Expects text with only a time and an offset, such as 08:15:00+0900. The missing date
         * defaults to the epoch day, and the result is HH:mm in the default zone.
         */
        public String getDateTextBus_HHmm() {
            SimpleDateFormat outputSdf = new SimpleDateFormat("HH:mm", Locale.JAPAN);
            SimpleDateFormat inputSdf = new SimpleDateFormat("HH:mm:ssZ", Locale.JAPAN);

            try {
                if((null == this.dateTime.text) || (this.dateTime.text.isEmpty())) {
                    return "";
                } else {
                    return outputSdf.format(inputSdf.parse(this.dateTime.text));
                }
            } catch (ParseException e) {
                return this.dateTime.text;
            }
        }

        /**
         * Returns null for null, empty or unparseable text, so a null result does not tell those
         * cases apart.
         */
        public Date getDate() {
            SimpleDateFormat timeSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.JAPAN);

            try {
                if((null == this.dateTime.text) || (this.dateTime.text.isEmpty())) {
                    return null;
                } else {
                    return timeSdf.parse(this.dateTime.text);
                }
            } catch (ParseException e) {
            }

            return null;
        }
    }

    /**
     * Has the same fields and date helpers as ArrivalState, plus isStarting, which is kept as the
     * string received.
     */
    public class DepartureState implements Serializable {
        @SerializedName("Datetime")
        public DateTime dateTime = new DateTime();

        @SerializedName("Type") // object | text
        public Object type;

        @SerializedName("Pole")
        public Pole pole;

        @SerializedName("no")
        public String no;

        @SerializedName("isStarting")
        public String isStarting;

        /**
         * Returns null on null, empty or unparseable text, like ArrivalState.getDate.
         */
        public Date getDate() {
            SimpleDateFormat timeSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.JAPAN);

            try {
                if((null == this.dateTime.text) || (this.dateTime.text.isEmpty())) {
                    return null;
                } else {
                    return timeSdf.parse(this.dateTime.text);
                }
            } catch (ParseException e) {
            }

            return null;
        }

        public String getDateText_yyMMdd() {
            SimpleDateFormat outputSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
            SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.JAPAN);

            try {
                if((null == this.dateTime.text) || (this.dateTime.text.isEmpty())) {
                    return "";
                } else {
                    return outputSdf.format(inputSdf.parse(this.dateTime.text));
                }
            } catch (ParseException e) {
                return this.dateTime.text;
            }
        }

        public String getDateText_HHmm() {
            SimpleDateFormat outputSdf = new SimpleDateFormat("HH:mm", Locale.JAPAN);
            SimpleDateFormat inputSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.JAPAN);

            try {
                if((null == this.dateTime.text) || (this.dateTime.text.isEmpty())) {
                    return "";
                } else {
                    return outputSdf.format(inputSdf.parse(this.dateTime.text));
                }
            } catch (ParseException e) {
                return this.dateTime.text;
            }
        }

        public String getDateTextBus_HHmm() {
            SimpleDateFormat outputSdf = new SimpleDateFormat("HH:mm", Locale.JAPAN);
            SimpleDateFormat inputSdf = new SimpleDateFormat("HH:mm:ssZ", Locale.JAPAN);

            try {
                if((null == this.dateTime.text) || (this.dateTime.text.isEmpty())) {
                    return "";
                } else {
                    return outputSdf.format(inputSdf.parse(this.dateTime.text));
                }
            } catch (ParseException e) {
                return this.dateTime.text;
            }
        }

        /**
         * Same parsing as getDateTextBus_HHmm: time-with-offset input, HH:mm output, and the raw
         * text back on parse failure.
         */
        public String getDateTextVia_HHmm() {
            SimpleDateFormat outputSdf = new SimpleDateFormat("HH:mm", Locale.JAPAN);
            SimpleDateFormat inputSdf = new SimpleDateFormat("HH:mm:ssZ", Locale.JAPAN);

            try {
                if((null == this.dateTime.text) || (this.dateTime.text.isEmpty())) {
                    return "";
                } else {
                    return outputSdf.format(inputSdf.parse(this.dateTime.text));
                }
            } catch (ParseException e) {
                return this.dateTime.text;
            }
        }
    }

    public class Corporation implements Serializable {
        @SerializedName("Name")
        public String name;
    }

    public class Point implements Serializable {
        public int aroundStationCode;
        public String aroundStationName;
        public int distanceToAroundStation;
        public int stationLat;
        public int stationLng;

        public int type;

        @SerializedName("Name")
        public String name;

        @SerializedName("GeoPoint")
        public GeoPoint geoPoint = new GeoPoint();

        @SerializedName("Prefecture")
        public Prefecture prefecture = new Prefecture();

        @SerializedName("Station")
        public Station station = new Station();

        @SerializedName("Distance")
        public int distance;

        @Override
        public String toString() {
            return "Point{" +
                    "type=" + type +
                    ", name='" + name + '\'' +
                    ", geoPoint=" + geoPoint +
                    ", prefecture=" + prefecture +
                    ", station=" + station +
                    ", distance=" + distance +
                    '}';
        }

        /**
         * Station codes decide first: when both are positive, the result is their equality and
         * coordinates are ignored. Otherwise both geoPoints must be non-null, and the two
         * coordinate pairs are compared with exact double equality only if the other point's
         * longi_d and lati_d are both positive; every other case is false. E.g. codes 0 and 0 at
         * the same 139.7/35.6 give true.
         */
        @Override
        public boolean equals(Object obj) {

            if(obj instanceof Point) {
                Point data = (Point)obj;

                if((0 < data.station.code) && (0 < station.code)) {
                    if(data.station.code == station.code) {
                        return true;
                    } else {
                        return false;
                    }
                }

                if((null != data.geoPoint) && (null != geoPoint)) {
                    if((0 < data.geoPoint.longi_d) && (0 < data.geoPoint.lati_d)) {
                        if((data.geoPoint.longi_d == geoPoint.longi_d) && (data.geoPoint.lati_d == geoPoint.lati_d)) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                } else {
                    return false;
                }
            }

            return false;
        }

        /**
         * Shallow copy: prefecture, geoPoint and station are the same objects as in the source, so
         * changing one through the copy changes the original too.
         */
        public Point copy() {
            Point point = new Point();
            point.distanceToAroundStation = distanceToAroundStation;
            point.aroundStationName = aroundStationName;
            point.aroundStationCode = aroundStationCode;
            point.stationLat = stationLat;
            point.stationLng = stationLng;
            point.prefecture = prefecture;
            point.geoPoint = geoPoint;
            point.type = type;
            point.name = name;
            point.station = station;
            point.distance = distance;

            return point;
        }
    }

    public class Prefecture implements Serializable {
        @SerializedName("Name")
        public String name;
        @SerializedName("code")
        public int code;
    }

    /**
     * type is Object because "Type" may arrive as a plain string or as an object with text and
     * detail, which the getters below unpack.
     */
    public class Station implements Serializable {
        @SerializedName("Name")
        public String name;
        @SerializedName("code")
        public int code;
        @SerializedName("Type")
        public Object type;
        @SerializedName("Yomi")
        public String yomi;

        /**
         * A String type is returned as is. Any other value is turned into its toString form, every
         * ':' in it is replaced by '・', and Gson re-reads the result as Line.Type, whose text is
         * returned; so object-form text never contains ':'.
         */
        public String getType() {
            if(null == type) {
                return null;
            } else if(type instanceof String) {
                return String.valueOf(type);
            } else {
                return String.valueOf(new Gson().fromJson(String.valueOf(type).replaceAll(":", "・"), Line.Type.class).text);
            }
        }

        /**
         * Same conversion as getType, but returns Line.Type's detail.
         */
        public String getDetailType() {
            if(null == type) {
                return null;
            } else if(type instanceof String) {
                return String.valueOf(type);
            } else {
                return String.valueOf(new Gson().fromJson(String.valueOf(type).replaceAll(":", "・"), Line.Type.class).detail);
            }
        }

        /**
         * True for a plain "walk" string and also for an object-form type whose text is "walk".
         */
        public boolean isWalk() {
            return "walk".equals(getType());
        }

        public void setWalk() {
            type = "walk";
        }

        /**
         * Only bus stations get their name trimmed; any other type, including null, returns name
         * unchanged.
         */
        public String getName() {
            if("bus".equals(getType())) {
                return GetBusStopName(name);
            }
            return name;
        }

        /**
         * Null gives "". A full-width '／' wins, keeping the text before its first occurrence.
         * Otherwise the text before the last '(' is kept, so "Hill (East)" becomes "Hill " with
         * the space left in. Text with neither is returned whole.
         */
        private String GetBusStopName(String text) {
            String busName = "";

            if(null == text) {
                return busName;
            }

            if(text.contains("／")) {
                busName = text.substring(0, text.indexOf("／"));

            } else if(text.contains("(")) {
                busName = text.substring(0, text.lastIndexOf("("));
            } else {
                busName = text;
            }

            return String.format(Locale.JAPAN, "%s", busName);
        }

        @Override
        public String toString() {
            return "Station{" +
                    "code=" + code +
                    ", name='" + name + '\'' +
                    ", type=" + type +
                    ", yomi='" + yomi + '\'' +
                    '}';
        }
    }

    /**
     * Gate entries reuse GeoPoint, so their coordinates get the same scaling and conversion
     * helpers.
     */
    public class GateGroup implements Serializable {
        @SerializedName("Gate")
        public Gate gates[];
    }

    public class Gate implements Serializable {
        @SerializedName("Name")
        public String name;
        @SerializedName("code")
        public String code;
        @SerializedName("GeoPoint")
        public GeoPoint geoPoint;
    }

    /**
     * Either state or the point stays null when its key is absent from the JSON.
     */
    public class Stop implements Serializable {
        @SerializedName("DepartureState")
        public DepartureState departureState;
        @SerializedName("ArrivalState")
        public ArrivalState arrivalState;
        @SerializedName("Point")
        public Point point;

        @Override
        public String toString() {
            return "Stop{" +
                    "arrivalState=" + arrivalState +
                    ", departureState=" + departureState +
                    ", point=" + point +
                    '}';
        }
    }

    public class LineSymbol implements Serializable {
        @SerializedName("Name")
        public String name;
        @SerializedName("code")
        public String code;

        /**
         * Joins a t_ prefix, code and name with no separator, so code "12" and name "A" give
         * "t_12A"; a null field prints as "null".
         */
        public String getSymbolName() {
            return String.format( Locale.JAPAN, "t_%s%s", code, name);
        }
    }

    public class Means implements Serializable {
        @SerializedName("Type")
        public String type;

        @Override
        public String toString() {
            return "Means{" +
                    "type='" + type + '\'' +
                    '}';
        }

        /**
         * True when type equals, case-sensitively, the name of one of seven Changes constants:
         * escalator, elevator, stairs, ticketGate, slope, platform or passage. Null or any other
         * text gives false.
         */
        public boolean isChanges() {
            if(null != type) {
                if(Changes.escalator.name().equals(type) || Changes.elevator.name().equals(type) || Changes.stairs.name().equals(type) || Changes.ticketGate.name().equals(type)) {
                    return true;
                } else return Changes.slope.name().equals(type) || Changes.platform.name().equals(type) || Changes.passage.name().equals(type);
            } else {
                return false;
            }
        }
    }

    public class Car implements Serializable {
        @SerializedName("number")
        public int number;

        @SerializedName("Means")
        public Means[] means;

        @Override
        public String toString() {
            return "Car{" +
                    "number=" + number +
                    ", means=" + Arrays.toString(means) +
                    '}';
        }
    }

    public class Formation implements Serializable {
        @SerializedName("number")
        public int number;

        @SerializedName("Car")
        public Car cars[];

        @Override
        public String toString() {
            return "Formation{" +
                    "number=" + number +
                    ", cars=" + Arrays.toString(cars) +
                    '}';
        }
    }

    /**
     * Holds a Formation array; each Formation holds a Car array and each Car a Means array, whose
     * entries Means.isChanges classifies.
     */
    public class Change implements Serializable {
        @SerializedName("openSide")
        public String openSide;

        @SerializedName("Formation")
        public Formation formations[];

        @SerializedName("nextLineDirection")
        public String nextLineDirection;

        @Override
        public String toString() {
            return "Change{" +
                    "openSide='" + openSide + '\'' +
                    ", formations=" + Arrays.toString(formations) +
                    ", nextLineDirection='" + nextLineDirection + '\'' +
                    '}';
        }
    }
}
