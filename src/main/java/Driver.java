/**
 * One entry of the championship standings: a computer driver and the points gathered so far.
 */
public final class Driver {

    public String name;
    public int points;

    public Driver(String name) {
        this.name = name;
    }
}
