/*
 * Gson-mapped course from a search result that also derives display values from its parsed parts.
 * The money helpers scan the prices array by each entry's kind or type string. They parse amounts
 * that arrive either as a plain string or as a nested object with a text field. Time helpers read
 * the route totals, and date helpers take the first line's departure state and the last line's
 * arrival state. The price and time helpers return 0, "", false or null when prices or route is
 * missing, while the date, via and transfer helpers expect route, with its lines and points, to be
 * set.
 */
package kr.co.velvenix.ekispert.api.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

public class Course implements Serializable {
    @SerializedName("dataType")
    public String dataType;
    @SerializedName("searchType")
    public String searchType;
    @SerializedName("PassStatus")
    public PassStatus[] passStatus;
    @SerializedName("Price")
    public Price[] prices;
    @SerializedName("Relation")
    public Relation[] relations;
    @SerializedName("Route")
    public Route route;
    @SerializedName("OperationLinePattern")
    public OperationLinePattern[] operationLinePatterns;
    @SerializedName("SerializeData")
    public String serializeData;
    @SerializedName("Teiki")
    public Teiki teiki;
    @SerializedName("AssignStatus")
    public AssignStatus assignStatus;

    public Teiki getTeiki(){
        return teiki == null ? null : teiki;
    }

    public AssignStatus getAssignStatus(){
        // Lazily stores a default whose three fields are all "0", so callers never get null and
        // later calls return that same stored instance.
        return assignStatus == null ? assignStatus = new AssignStatus("0", "0","0") : assignStatus;
    }

    /**
     * Returns the label prefix below when any price has type WithTeiki, else an empty string; it
     * uses the same test as isWithTeiki.
     */
    public String getWithTeiki(){

        if(prices == null || prices.length == 0)
            return "";

        for(Price price : prices){
            if("WithTeiki".equals(price.type))
                return "定期代 + ";
        }

        return "";
    }

    public boolean isWithTeiki(){

        if(prices == null || prices.length == 0)
            return false;

        for(Price price : prices){
            if("WithTeiki".equals(price.type))
                return true;
        }

        return false;
    }


    // 정기권 가격
    public int getTeikiPrice(){

        if(prices == null || prices.length == 0)
            return 0;

        // Only the first Teiki1Summary entry with a usable amount counts. An object form with
        // empty text falls through to the next entry, while a null amount ends the search with 0.
        for(Price price : prices){
            if("Teiki1Summary".equals(price.kind)) {

                if(price.oneWay == null) {
                    return 0;
                }
                else if (price.oneWay instanceof String) {
                    // Non-numeric text makes Integer.parseInt throw NumberFormatException.
                    return Integer.parseInt(price.oneWay + "");
                } else if (price.oneWay instanceof Object) {

                    // The object form is re-read as a JSON tree into OneWay to reach its text.
                    Gson gson = new Gson();
                    Price.OneWay oneWay = gson.fromJson(gson.toJsonTree(price.oneWay), Price.OneWay.class);

                    if (oneWay.text != null && !oneWay.text.isEmpty())
                        return Integer.parseInt(oneWay.text);

                }
            }
        }

        return 0;
    }
    // 총 운임 금액
    public int getTotalPriceOneWay() {

        if (prices == null || prices.length == 0)
            return 0;

        int price = 0;
        for (Price p : prices){
            // Fare and charge summaries are added together, e.g. a FareSummary of 500 and a
            // ChargeSummary of 300 give 800; other kinds are ignored.
            if("FareSummary".equals(p.kind) || "ChargeSummary".equals(p.kind))
                price = price + p.getPriceOneway();
        }

        return price;
    }

    public Price getFarePrice(int index) {

        if (prices == null || prices.length == 0)
            return null;

        for (Price p : prices){
            // Returns the first Fare entry whose index matches, or null when none does;
            // getChargePrice below applies the same rule to Charge entries.
            if("Fare".equals(p.kind) && p.index == index)
                return p;
        }

        return null;
    }

    public Price getChargePrice(int index) {

        if (prices == null || prices.length == 0)
            return null;

        for (Price p : prices){
            if("Charge".equals(p.kind) && p.index == index)
                return p;
        }

        return null;
    }
    // 총 탑승 시간
    public int getTotalOnBoardTime() {
        return route == null ? 0 : route.timeOnBoard;
    }
    // 총 도보 시간
    public int getTotalTimeWalk() {
        return route == null ? 0 : route.timeWalk;
    }
    // 총 소요 시간
    public int getTotalTime(){
        // Sums boarding, other and walking time, e.g. 30 + 5 + 10 gives 45; no route gives 0.
        return route == null ? 0 : route.timeOnBoard + route.timeOther + route.timeWalk;
    }
    public int getTeikiTime(){
         // Same value as getTotalOnBoardTime.
         return route == null ? 0 : route.timeOnBoard;
    }
    // 출발 날짜
    public String getTotalDepartureDateString_yyMMdd() {
        // Reads the first line's departure state, so route must be set and hold at least one line.
        return route.lines[0].departureState.getDateText_yyMMdd();
    }
    // 출발 시간
    public String getTotalDepartureDateString_HHmm() {
        return route.lines[0].departureState.getDateText_HHmm();
    }

    public Date getTotalDepartureDate(){ return route.lines[0].departureState.getDate(); }
    // 도착 날짜
    public String getTotalArrivalDateString_yyMMdd() {
        // Arrival values come from the last line, e.g. with three lines that is index 2.
        return route.lines[route.lines.length - 1].arrivalState.getDateText_yyMMdd();
    }
    // 도착 시간
    public String getTotalArrivalDateString_HHmm() {
        return route.lines[route.lines.length - 1].arrivalState.getDateText_HHmm();
    }

    public Date getTotalArrivalDate(){ return route.lines[route.lines.length - 1].arrivalState.getDate(); }

    public String getTotalSnsDateString_yyMMdd() {
        return route.lines[route.lines.length - 1].arrivalState.getDateSNSText_yyMMdd();
    }
    // 경유지
    public String getTotalViaInfo(){
        StringBuilder via = new StringBuilder();

        int i = 0;
        // Joins station names with an arrow placed after all but the last point, e.g. points A, B,
        // C give "A→B→C"; route.points must be non-null.
        for (Route.Point p : route.points){
            via.append( p.station.name ) ;
            if(i < route.points.length-1 ) {
                via.append("→");
            }
            i++;
        }
        return via.toString();
    }
    // 환승 횟수
    public int getTransferCount(){ return route.transferCount; }

    @Override
    public String toString() {
        return "Course{" +
                "dataType='" + dataType + '\'' +
                ", searchType='" + searchType + '\'' +
                ", passStatus=" + Arrays.toString(passStatus) +
                ", prices=" + Arrays.toString(prices) +
                ", relations=" + Arrays.toString(relations) +
                ", route=" + route +
                ", operationLinePatterns=" + Arrays.toString(operationLinePatterns) +
                ", serializeData='" + serializeData + '\'' +
                ", teiki=" + teiki +
                ", assignStatus=" + assignStatus +
                '}';
    }
}
