/*
 * Extends RouteReqData with the inputs of a transfer route request: start, via, goal and "around"
 * points, station codes, exit names, int station coordinates, distances to the stations, cost and
 * redemand type numbers, a section index, serialized and detour strings, a TransferOption and
 * several mode flags. Nearly every method is a plain accessor. The two exit-name getters turn null
 * into an empty string, and toString lists most fields for logging. No field is validated or
 * derived from another, so keeping them consistent is up to the code that fills them.
 */
package jp.co.velmetia.android.lib.my_life.activity.transfer.data;

import jp.co.velmetia.android.lib.my_carnavi.data.navi.RouteReqData;
import jp.co.velmetia.android.lib.my_life.activity.transfer.TransferOption;
import jp.co.velmetia.android.lib.my_life.activity.transfer.type.TransferTimeType;

import kr.co.velvenix.ekispert.api.data.Route;

public class TransferReqData extends RouteReqData {

    /**
     * This field and the others through transferOption have no access modifier. Code in the same
     * package can read or write them directly, bypassing the setters.
     */
    Route.Point startPoint;
    Route.Point viaPoint;
    Route.Point goalPoint;
    boolean fromMainMenu;
    int costType;
    int redemandType;
    int sectionIndex;
    /**
     * Null until set, and the getter returns it as is, unlike the exit-name getters.
     */
    String serializeData;
    String detourData;
    Route.Point startAroundPoint;
    Route.Point goalAroundPoint;
    TransferOption transferOption;
    /**
     * False by default. Only stored and returned here; this class never reads it.
     */
    private boolean isModeToReduceApiCall;
    private int departureStationCode;
    private int destinationStationCode;
    private String departureExitName;
    private String destinationExitName;
    /**
     * Stored as int, unlike the double latitude and longitude in TransferRouteMapData. No scaling
     * or conversion is applied here, so whatever encoding the caller uses is kept unchanged.
     */
    private int startStationLat;
    private int startStationLng;
    private int goalStationLat;
    private int goalStationLng;
    /**
     * Both distances default to 0, so an unset distance cannot be told apart from a real distance
     * of zero.
     */
    private int distanceToDepartureStation;
    private int distanceToDestinationStation;
    /**
     * The explicit false is the same as the language default.
     */
    private boolean isNewWalkTransferRequest = false;
    /**
     * Left out of toString, as is isBeforeOrAfter, so log output built from toString shows
     * neither.
     */
    private TransferTimeType originalTransferTimeType; //始発終電の種類の退避

    // 出発時刻/到着時刻(到着時刻検索)
    private boolean isBeforeOrAfter = false;

    public boolean isNewWalkTransferRequest() {
        return isNewWalkTransferRequest;
    }

    public void setNewWalkTransferRequest(boolean newWalkTransferRequest) {
        isNewWalkTransferRequest = newWalkTransferRequest;
    }

    public boolean isModeToReduceApiCall() {
        return isModeToReduceApiCall;
    }

    public void setModeToReduceApiCall(boolean isModeToReduceApiCall) {
        this.isModeToReduceApiCall = isModeToReduceApiCall;
    }

    public int getDepartureStationCode() {
        return departureStationCode;
    }

    public void setDepartureStationCode(int departureStationCode) {
        this.departureStationCode = departureStationCode;
    }

    public int getDestinationStationCode() {
        return destinationStationCode;
    }

    public void setDestinationStationCode(int destinationStationCode) {
        this.destinationStationCode = destinationStationCode;
    }

    /**
     * Returns "" instead of null, so callers can concatenate or compare without a null check. The
     * field itself can still be null, and toString prints it raw as 'null'.
     */
    public String getDepartureExitName() {
        return departureExitName != null ? departureExitName : "";
    }

    public void setDepartureExitName(String departureExitName) {
        this.departureExitName = departureExitName;
    }

    /**
     * Same rule as getDepartureExitName: a null field comes back as "".
     */
    public String getDestinationExitName() {
        return destinationExitName != null ? destinationExitName : "";
    }

    public void setDestinationExitName(String destinationExitName) {
        this.destinationExitName = destinationExitName;
    }

    public int getStartStationLat() {
        return startStationLat;
    }

    public void setStartStationLat(int startStationLat) {
        this.startStationLat = startStationLat;
    }

    public int getStartStationLng() {
        return startStationLng;
    }

    public void setStartStationLng(int startStationLng) {
        this.startStationLng = startStationLng;
    }

    public int getGoalStationLat() {
        return goalStationLat;
    }

    public void setGoalStationLat(int goalStationLat) {
        this.goalStationLat = goalStationLat;
    }

    public int getGoalStationLng() {
        return goalStationLng;
    }

    public void setGoalStationLng(int goalStationLng) {
        this.goalStationLng = goalStationLng;
    }

    public int getDistanceToDepartureStation() {
        return distanceToDepartureStation;
    }

    public void setDistanceToDepartureStation(int distanceToDepartureStation) {
        this.distanceToDepartureStation = distanceToDepartureStation;
    }

    public int getDistanceToDestinationStation() {
        return distanceToDestinationStation;
    }

    public void setDistanceToDestinationStation(int distanceToDestinationStation) {
        this.distanceToDestinationStation = distanceToDestinationStation;
    }

    public Route.Point getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Route.Point startPoint) {
        this.startPoint = startPoint;
    }

    public Route.Point getViaPoint() {
        return viaPoint;
    }

    public void setViaPoint(Route.Point viaPoint) {
        this.viaPoint = viaPoint;
    }

    public Route.Point getGoalPoint() {
        return goalPoint;
    }

    public void setGoalPoint(Route.Point goalPoint) {
        this.goalPoint = goalPoint;
    }

    public boolean isFromMainMenu() {
        return fromMainMenu;
    }

    public void setFromMainMenu(boolean fromMainMenu) {
        this.fromMainMenu = fromMainMenu;
    }

    /**
     * Defaults to 0, so an unset index reads the same as the first section.
     */
    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    public String getSerializeData() {
        return serializeData;
    }

    public void setSerializeData(String serializeData) {
        this.serializeData = serializeData;
    }

    public Route.Point getStartAroundPoint() {
        return startAroundPoint;
    }

    public void setStartAroundPoint(Route.Point startAroundPoint) {
        this.startAroundPoint = startAroundPoint;
    }

    public Route.Point getGoalAroundPoint() {
        return goalAroundPoint;
    }

    public void setGoalAroundPoint(Route.Point goalAroundPoint) {
        this.goalAroundPoint = goalAroundPoint;
    }

    public TransferOption getTransferOption() {
        return transferOption;
    }

    public void setTransferOption(TransferOption transferOption) {
        this.transferOption = transferOption;
    }

    public int getCostType() {
        return costType;
    }

    public void setCostType(int costType) {
        this.costType = costType;
    }

    /**
     * No range check; any int passed in is kept.
     */
    public int getRedemandType() {
        return redemandType;
    }

    public void setRedemandType(int redemandType) {
        this.redemandType = redemandType;
    }

    public String getDetourData() {
        return detourData;
    }

    public void setDetourData(String detourData) {
        this.detourData = detourData;
    }

    public boolean isBeforeOrAfter() {
        return isBeforeOrAfter;
    }

    /**
     * The setter's parameter name drops the "is" prefix, so it writes the field without "this.".
     */
    public void setBeforeOrAfter(boolean beforeOrAfter) {
        isBeforeOrAfter = beforeOrAfter;
    }

    public TransferTimeType getOriginalTransferTimeType() {
        return originalTransferTimeType;
    }

    public void setOriginalTransferTimeType(TransferTimeType originalTransferTimeType) {
        this.originalTransferTimeType = originalTransferTimeType;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so each Route.Point and the TransferOption appear through
        // their own toString, and null fields print as "null". The string and exit-name fields are
        // wrapped in single quotes. Fields of RouteReqData are not included, because
        // super.toString is never called.
        return "TransferReqData{" +
                "startPoint=" + startPoint +
                ", viaPoint=" + viaPoint +
                ", goalPoint=" + goalPoint +
                ", fromMainMenu=" + fromMainMenu +
                ", costType=" + costType +
                ", redemandType=" + redemandType +
                ", sectionIndex=" + sectionIndex +
                ", serializeData='" + serializeData + '\'' +
                ", detourData='" + detourData + '\'' +
                ", startAroundPoint=" + startAroundPoint +
                ", goalAroundPoint=" + goalAroundPoint +
                ", transferOption=" + transferOption +
                ", isModeToReduceApiCall=" + isModeToReduceApiCall +
                ", departureStationCode=" + departureStationCode +
                ", destinationStationCode=" + destinationStationCode +
                ", departureExitName='" + departureExitName + '\'' +
                ", destinationExitName='" + destinationExitName + '\'' +
                ", startStationLat=" + startStationLat +
                ", startStationLng=" + startStationLng +
                ", goalStationLat=" + goalStationLat +
                ", goalStationLng=" + goalStationLng +
                ", distanceToDepartureStation=" + distanceToDepartureStation +
                ", distanceToDestinationStation=" + distanceToDestinationStation +
                ", isNewWalkTransferRequest=" + isNewWalkTransferRequest +
                '}';
    }
}
