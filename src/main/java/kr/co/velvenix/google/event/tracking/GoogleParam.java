package kr.co.velvenix.google.event.tracking;

/**
 * One custom dimension of a hit: its index and its value.
 */
public class GoogleParam {

    private final int id;
    private final String name;

    public GoogleParam(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
