package ralleren.driver.models;

/** One of the SIP lines a call can go out on; the session on it has the same index. */
public class Line {

    private final String lineName;

    public Line(String lineName) {
        this.lineName = lineName;
    }

    public String getLineName() {
        return lineName;
    }
}
