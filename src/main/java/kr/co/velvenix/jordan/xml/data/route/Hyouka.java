/*
 * Holds one summary row of numbers, an eight-slot byte array and a distance, with objects ordered
 * by routeNo through Comparable.
 */
package kr.co.velvenix.jordan.xml.data.route;

public class Hyouka implements Comparable<Hyouka> {
    private int rowOrder;
    private short routeNo;
    private short routeCount;
    private int minute;
    private int fare;
    /**
     * The array is created once with length 8 and is never replaced. setIcons writes into one
     * slot, so an index outside 0 to 7 throws ArrayIndexOutOfBoundsException.
     */
    private byte[] icons = new byte[8];
    private int distance;

    public Hyouka() {
    }

    public int getRowOrder() {
        return rowOrder;
    }

    public void setRowOrder(int rowOrder) {
        this.rowOrder = rowOrder;
    }

    public short getRouteNo() {
        return routeNo;
    }

    public void setRouteNo(short routeNo) {
        this.routeNo = routeNo;
    }

    public short getRouteCount() {
        return routeCount;
    }

    public void setRouteCount(short routeCount) {
        this.routeCount = routeCount;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getFare() {
        return fare;
    }

    public void setFare(int fare) {
        this.fare = fare;
    }

    /**
     * Returns the object's own array, so writes through it change this Hyouka.
     */
    public byte[] getIcons() {
        return icons;
    }

    public void setIcons(int index, byte icon) {
        this.icons[index] = icon;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Both shorts widen to int before subtracting, so the result cannot overflow: routeNo 3
     * against 5 gives -2, which places this one first when sorted.
     */
    @Override
    public int compareTo(Hyouka o) {
        return this.routeNo - o.routeNo;
    }

    @Override
    public String toString() {
        return "Hyouka{" +
                "rowOrder=" + rowOrder +
                ", routeNo=" + routeNo +
                ", routeCount=" + routeCount +
                ", minute=" + minute +
                ", fare=" + fare +
                ", icons=" + java.util.Arrays.toString(icons) +
                ", distance=" + distance +
                '}';
    }
}
