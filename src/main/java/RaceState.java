import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Race data shared by the setup screens, the race and the result screens. Cars are numbered 0-9;
 * car 9 is the player's.
 */
public final class RaceState {

    /** Number of planned pit stops, 0-3; the first pitStopCount laps of pitStopLaps are used. */
    public static int pitStopCount = 0;
    /** Three Integer laps at whose end the player's car stops in the pits. */
    public static Vector pitStopLaps = new Vector();
    /** Tuning chosen for a championship race, and for a single race. */
    public static int tuningLevel = 1, autoTuningLevel = 1;
    /** "Sunny", "Cloudy" or "Drizzle". */
    public static String weather = "Sunny";
    public static final int playerCar = 9;
    public static final String[] driverNames = {"A. Moreau", "B. Keller", "C. Rossi", "D. Lindqvist", "E. Novak",
            "F. Sato", "G. Brandt", "H. Okafor", "I. Silva", "Player"};
    /** Car index by place, first place first. */
    public static int[] positions = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    /** [car][0]: the qualifying lap, or the race time, in ms. */
    public static int[][] carTimes = new int[10][1];
    /** [car][3]: laps done. */
    public static int[][] carStats = new int[10][4];
    /** Championship points by place. */
    public static final int[] pointsAwarded = {10, 8, 6, 5, 4, 3, 2, 1, 0, 0};
    /** The nine computer drivers, most points first. */
    public static Driver[] standings = new Driver[9];
    public static Image[] trackImages = new Image[4];

    static {
        for (int n = 1; n <= 3; n++) {
            pitStopLaps.addElement(new Integer(n));
        }
    }
}
