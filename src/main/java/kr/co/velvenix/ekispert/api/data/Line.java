/*
 * Gson-mapped transport leg with helpers that turn its loosely typed parts into display values.
 * Type and destination may arrive as a plain string or as an object. For a string the helpers
 * return it directly; for an object they re-parse its text form into the inner Type or Destination
 * class. Mode checks compare getType with fixed names, and state checks search the state text for
 * a State constant's name. getChange picks the transfer entry toward the following leg, and
 * getInformationComments builds HTML notice text from the attached Information records.
 */
package kr.co.velvenix.ekispert.api.data;

import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

import kr.co.velvenix.ekispert.api.type.State;

public class Line implements Serializable {

    public int index;
    @SerializedName("chargeIndex")
    public int chargeIndex;
    @SerializedName("fareIndex")
    public int fareIndex;
    @SerializedName("teiki1Index")
    public int teiki1Index;
    @SerializedName("teiki3Index")
    public int teiki3Index;
    @SerializedName("teiki6Index")
    public int teiki6Index;
    @SerializedName("teiki12Index")
    public int teiki12Index;
    @SerializedName("stopStationCount")
    public int stopStationCount;
    @SerializedName("Direction")
    public String direction;
    @SerializedName("distance")
    public int distance;
    @SerializedName("exhaustCO2")
    public int exhaustCO2;
    @SerializedName("exhaustCO2atPassengerCar")
    public int exhaustCO2atPassengerCar;
    @SerializedName("timeOnBoard")
    public int timeOnBoard; // 탑승 시간

    @SerializedName("track")
    public String track;
    /**
     * Kept as Object, like destination below, because the JSON value may be a string or an object;
     * read it through getType and getTypeDetail.
     */
    @SerializedName("Type")
    public Object type;
    @SerializedName("ArrivalState")
    public Route.ArrivalState arrivalState;
    @SerializedName("Color")
    public String color;

    @SerializedName("Corporation")
    public Route.Corporation[] corporation;
    @SerializedName("DepartureState")
    public Route.DepartureState departureState;
    @SerializedName("Destination")
    public Object destination;
    @SerializedName("LineSymbol")
    public Route.LineSymbol lineSymbol;
    @SerializedName("GateInfo")
    public String startGateInfo;
    @SerializedName("Name")
    public String name;
    @SerializedName("Number")
    public int number;
    @SerializedName("TimeReliability")
    public String timeReliability;
    @SerializedName("TypicalName")
    public String typicalName;

    @SerializedName("Stop")
    public Route.Stop[] stops;
    @SerializedName("Change")
    public Route.Change[] changes;

    @SerializedName("Information")
    public Information[] information;
    @SerializedName("Shape")
    public Shape[] shapes;

    public boolean isViaVisible;
    public Line[] viaLines;
    public Route.Point[] viaPoints;

    public String goalGateInfo;
    public int aroundStationCode;



    @SerializedName("code")
    public int code;

    public String getType() {

        if(type == null)
            return null;


        // A plain string is returned as is; an object was parsed by Gson into a map, whose text
        // form is re-read as a Type.
        if(type instanceof String){
            return type + "";
        }else{
            // Colons in the text are replaced with ・ before parsing, so the result shows ・ where
            // the source had a colon; a missing text becomes the string "null" through the + ""
            // concatenation.
            return new Gson().fromJson(String.valueOf(type).replaceAll(":", "・"), Type.class).text + "";
        }
    }

    public String getTypeDetail() {

        if(type == null)
            return null;


        if(type instanceof String){
            return null;
        }else{
            return new Gson().fromJson(String.valueOf(type).replaceAll(":", "・"), Type.class).detail + "";
        }
    }

    public String getDestination(){

        if(destination == null)
            return null;

        if(destination instanceof String){
            return destination + "";
        }else{
            // The object form is re-read as a Destination without the colon replacement used for
            // type.
            return new Gson().fromJson(String.valueOf(destination), Destination.class).name + "";
        }
    }

    public String getDestinationStation(){

        // Expects destination in object form with a Station entry; the plain-string form has no
        // station to read.
        return new Gson().fromJson(destination+"", Destination.class).station.name;

    }

    public int getDestinationStationCode(){

        return new Gson().fromJson(destination+"", Destination.class).station.code;

    }

    public boolean hasViaList(){
        // True only for a positive stopStationCount; zero or a negative count gives false.
        if(stopStationCount > 0){
            return true;
        } else {
            return false;
        }
    }

    public boolean isTrain(){
        // Works for both forms of type because getType returns the object form's text field; a
        // null type yields false.
        return "train".equals(getType());
    }

    public boolean isWalk(){
        return "walk".equals(getType());
    }

    public boolean isBus(){
        return "bus".equals(getType());
    }

    public boolean isPlane(){
        return "plane".equals(getType());
    }

    public boolean isShip(){
        return "ship".equals(getType());
    }

    public boolean isStartGeoWalk() {
        return "startGeoWalk".equals(getType());
    }

    public boolean isGoalGeoWalk() {
        return "goalGeoWalk".equals(getType());
    }

    public int getColor() {

        // Expects at least nine digits, three decimal digits per channel, e.g. "255000128" gives
        // red 255, green 0, blue 128. Shorter or missing text gives black, and non-digits in the
        // first nine characters throw NumberFormatException.
        if(color == null || color.isEmpty() || color.length() < 9){
            return Color.BLACK;
        }

        return Color.rgb(Integer.parseInt(color.substring(0, 3)),Integer.parseInt(color.substring(3, 6)),Integer.parseInt(color.substring(6,9)));
    }

    public boolean isExtension(){
        // Substring test on the state's text, so it matches a plain string or an object whose text
        // form contains the State constant's name; isBack, isPass and arrivalSateIsPass work the
        // same way.
        return departureState != null && departureState.type != null &&  String.valueOf(departureState.type).contains(State.extension.name()) ;
    }

    public boolean isBack(){
        return departureState != null && departureState.type != null && String.valueOf(departureState.type).contains(State.back.name()) ;
    }

    public boolean isPass(){
        return departureState != null && departureState.type != null && String.valueOf(departureState.type).contains(State.pass.name()) ;
    }

    public boolean arrivalSateIsPass(){
        return arrivalState != null && arrivalState.type != null && String.valueOf(arrivalState.type).contains(State.pass.name()) ;
    }

    public Route.Change getChange(Line nextLine){


        if(changes == null)
            return null;


        Route.Change change = null;

        // The loop keeps the latest entry in change and stops at the first whose nextLineDirection
        // contains the next leg's destination. Without a match, or with a null nextLine, the last
        // entry is returned, e.g. entries for A and for B with destination A give the first entry,
        // and with destination C the second.
        for(Route.Change c : changes){
            change = c;

            if(nextLine == null || c.nextLineDirection == null || nextLine.getDestination() == null)
                continue;

            // A nextLine without a destination is skipped above, because contains() does not accept null.
            if(c.nextLineDirection.contains(nextLine.getDestination())){
                break;
            }
        }

        return change;
    }

    public Spanned getInformationComments(boolean isStop, boolean isEngage){

        // isStop selects comments whose status is "short", otherwise those with status "long";
        // comments with any other status are never shown.
        String commentStatus = isStop ? "short" : "long";
        StringBuilder comments = new StringBuilder();

        for(Information info : information){

            if(info.comments == null)
                continue;

            for (Information.Comment comment : info.comments){
                if(commentStatus.equals(comment.status)){

                    if(comments.length() > 0)
                        comments.append("<br><br>");

                    // Each block is a bold red bracketed title, a break, and an extra break when
                    // isEngage is true. The comment follows in black after a ・ bullet, with its
                    // newlines turned into <br>.
                    comments.append("<b>")
                            .append("<font color='#FF0000'>")
                            .append("[")
                            .append(info.title)
                            .append("]")
                            .append("</font>")
                            .append("</b>")
                            .append("<br>")
                            .append(isEngage ? "<br>" : "")
                            .append("<font color='black'>")
                            .append("・")
                            .append(comment.text.replaceAll("\n", "<br>"))
                            .append("</font>");
                }
            }
        }

        // Html.fromHtml renders the tags into styled text; with no matching comments the result is
        // empty.
        return Html.fromHtml(comments.toString());
    }

    @Override
    public String toString() {
        return "Line{" +
                "index=" + index +
                ", chargeIndex=" + chargeIndex +
                ", fareIndex=" + fareIndex +
                ", teiki1Index=" + teiki1Index +
                ", teiki3Index=" + teiki3Index +
                ", teiki6Index=" + teiki6Index +
                ", stopStationCount=" + stopStationCount +
                ", direction='" + direction + '\'' +
                ", distance=" + distance +
                ", exhaustCO2=" + exhaustCO2 +
                ", exhaustCO2atPassengerCar=" + exhaustCO2atPassengerCar +
                ", timeOnBoard=" + timeOnBoard +
                ", track='" + track + '\'' +
                ", type=" + type +
                ", arrivalState=" + arrivalState +
                ", color='" + color + '\'' +
                ", corporation=" + Arrays.toString(corporation) +
                ", departureState=" + departureState +
                ", destination=" + destination +
                ", name='" + name + '\'' +
                ", number=" + number +
                ", timeReliability='" + timeReliability + '\'' +
                ", typicalName='" + typicalName + '\'' +
                ", changes=" + Arrays.toString(changes) +
                ", information=" + Arrays.toString(information) +
                ", isViaVisible=" + isViaVisible +
                ", viaLines=" + Arrays.toString(viaLines) +
                ", viaPoints=" + Arrays.toString(viaPoints) +
                '}';
    }

    public class Destination implements Serializable{
        @SerializedName("Station")
        public Route.Station station;
        @SerializedName("Name")
        public String name;
        @SerializedName("code")
        public int code;
    }
    public class Detail implements Serializable {
        @SerializedName("Section")
        public String section;

        @SerializedName("Area")
        public Area area;

    }

    /**
     * Target of the object form of type; text feeds getType and detail feeds getTypeDetail.
     */
    public class Type implements Serializable {
        @SerializedName("text")
        public String text;

        @SerializedName("detail")
        public String detail;
    }

    public class Area implements Serializable {
        @SerializedName("code")
        public int code;
        @SerializedName("Name")
        public String name;

    }

}
