import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * The race: a plain stand-in for the original real-time race. Each tick moves the race clock
 * 50 ms. The player's speed follows the keys of Key Setup, tuning, weather and tyre wear set its
 * top speed, and off the road the car slows; the computer cars keep a pace of their own.
 */
public final class GameCore {

    public static int lapCount = 3;
    /** Track lengths in m; RecordTable derives its default records from them. */
    static final int[] TRACK_LENGTHS = {3000, 3400, 3200, 3800};
    static final int TICK_MS = 50, PIT_TICKS = 12000 / TICK_MS;
    /** A tick at v km/h covers v / 72 m, so distances count in 1/72 m and a tick adds v. */
    private static final int UNITS_PER_M = 72;
    private static final int ROAD_EDGE = 60, GRID_GAP = 8 * UNITS_PER_M;

    public int trackIndex;
    public int playerRank;
    public int playerPoints;
    public final Font valueFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public final Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Two 7x6 cursor frames side by side. */
    public Image arrowImage;

    /** Race clock in ticks; the player's speed in km/h, place across the road (-100 to 100), distance. */
    int clock, speed, lane, distance;
    int laps, tyreLaps, pitTicks;
    boolean accelerating, braking, steeringLeft, steeringRight;
    boolean qualifying, finished;
    private int lapsToRun, lapLength, tuning, lapStart;
    private final int[] pace = new int[10], start = new int[10];
    final Random random = new Random();
    private final RaceGame game;

    public GameCore(RaceGame game) {
        this.game = game;
    }

    /** Writes a time in ms as m:ss.t. */
    public static String formatTime(int ms) {
        int seconds = ms / 1000 % 60;
        return ms / 60000 + ":" + (seconds < 10 ? "0" : "") + seconds + "." + ms / 100 % 10;
    }

    /**
     * Starts a one-lap qualifying run with every car on the line, or a race of lapCount laps from
     * the grid in RaceState.positions.
     */
    void start(boolean qualifyingLap, int tuningLevel) {
        qualifying = qualifyingLap;
        tuning = tuningLevel;
        lapsToRun = qualifying ? 1 : lapCount;
        lapLength = TRACK_LENGTHS[trackIndex] * UNITS_PER_M;
        clock = speed = lane = distance = laps = tyreLaps = pitTicks = lapStart = 0;
        accelerating = braking = steeringLeft = steeringRight = finished = false;
        for (int place = 0; place < 10; place++) {
            int car = RaceState.positions[place];
            pace[car] = 200 + 5 * car + random.nextInt(16);
            start[car] = qualifying ? 0 : -place * GRID_GAP;
        }
        distance = start[RaceState.playerCar];
        if (game.sound) {
            try {
                Manager.playTone(69, 500, 80);
            } catch (MediaException e) {
                System.out.println("tone " + e);
            }
        }
    }

    void setKey(int keyCode, boolean held) {
        if (keyCode == game.accelerateKey) {
            accelerating = held;
        } else if (keyCode == game.brakeKey) {
            braking = held;
        } else if (keyCode == game.leftKey) {
            steeringLeft = held;
        } else if (keyCode == game.rightKey) {
            steeringRight = held;
        }
    }

    int topSpeed() {
        int top = 240 + 8 * tuning - 4 * tyreLaps;
        if (RaceState.weather.equals("Drizzle")) {
            top -= 30;
        } else if (RaceState.weather.equals("Cloudy")) {
            top -= 10;
        }
        return lane < -ROAD_EDGE || lane > ROAD_EDGE ? top / 2 : top;
    }

    void tick() {
        clock++;
        if (pitTicks > 0) {
            if (--pitTicks == 0) {
                tyreLaps = 0;
            }
            return;
        }
        if (steeringLeft && lane > -100) {
            lane -= 4;
        }
        if (steeringRight && lane < 100) {
            lane += 4;
        }
        if (accelerating) {
            speed += 3;
        }
        if (braking) {
            speed -= 8;
        }
        int top = topSpeed();
        if (speed > top) {
            speed = Math.max(top, speed - 8);
        }
        speed = Math.max(0, speed);
        distance += speed;
        if (distance >= (laps + 1) * lapLength) {
            laps++;
            tyreLaps++;
            RecordTable.submitLap(trackIndex, (clock - lapStart) * TICK_MS);
            lapStart = clock;
            if (laps == lapsToRun) {
                finish();
            } else if (pitStopAfter(laps)) {
                pitTicks = PIT_TICKS;
                speed = 0;
            }
        }
    }

    private boolean pitStopAfter(int lap) {
        for (int n = 0; n < RaceState.pitStopCount; n++) {
            if (((Integer) RaceState.pitStopLaps.elementAt(n)).intValue() == lap) {
                return true;
            }
        }
        return false;
    }

    /** Laps done and time of every car, and the places: most laps first, then the shortest time. */
    private void finish() {
        finished = true;
        for (int car = 0; car < 10; car++) {
            int done = laps, ticks = clock;
            if (car != RaceState.playerCar) {
                done = qualifying ? 1 : Math.max(0, Math.min(lapsToRun, (pace[car] * clock + start[car]) / lapLength));
                ticks = (done * lapLength - start[car] + pace[car] - 1) / pace[car];
            }
            RaceState.carStats[car][3] = done;
            RaceState.carTimes[car][0] = ticks * TICK_MS;
        }
        int[] positions = RaceState.positions;
        for (int n = 1; n < 10; n++) {
            int car = positions[n], place = n;
            for (; place > 0 && ahead(car, positions[place - 1]); place--) {
                positions[place] = positions[place - 1];
            }
            positions[place] = car;
        }
    }

    private static boolean ahead(int car, int other) {
        int[][] stats = RaceState.carStats;
        return stats[car][3] > stats[other][3]
                || stats[car][3] == stats[other][3] && RaceState.carTimes[car][0] < RaceState.carTimes[other][0];
    }

    /** A new championship: the first track, and no points for anyone. */
    void startChampionship() {
        trackIndex = playerPoints = playerRank = 0;
        for (int n = 0; n < RaceState.standings.length; n++) {
            RaceState.standings[n] = new Driver(RaceState.driverNames[n]);
        }
    }

    /**
     * Adds the points of each place to its driver, orders the standings by points, and ranks the
     * player before the drivers that have no more points.
     */
    void awardPoints() {
        Driver[] standings = RaceState.standings;
        for (int place = 0; place < 10; place++) {
            int car = RaceState.positions[place];
            for (int n = 0; n < standings.length; n++) {
                if (standings[n].name.equals(RaceState.driverNames[car])) {
                    standings[n].points += RaceState.pointsAwarded[place];
                }
            }
            if (car == RaceState.playerCar) {
                playerPoints += RaceState.pointsAwarded[place];
            }
        }
        playerRank = 0;
        for (int n = 0; n < standings.length; n++) {
            Driver driver = standings[n];
            int rank = n;
            for (; rank > 0 && driver.points > standings[rank - 1].points; rank--) {
                standings[rank] = standings[rank - 1];
            }
            standings[rank] = driver;
            if (driver.points > playerPoints) {
                playerRank++;
            }
        }
    }

    /** The player's place: one behind every computer car that has come further. */
    int place() {
        int place = 1;
        for (int car = 0; car < RaceState.playerCar; car++) {
            if (pace[car] * clock + start[car] > distance) {
                place++;
            }
        }
        return place;
    }

    void paint(Graphics g) {
        g.setColor(0x207020);
        g.fillRect(0, 0, 176, 220);
        g.setColor(0x505050);
        g.fillRect(88 - ROAD_EDGE, 0, 2 * ROAD_EDGE, 220);
        g.setColor(0xff0000);
        g.fillRect(88 + lane - 6, 160, 12, 20);
        g.setColor(0xffffff);
        g.setFont(labelFont);
        g.drawString(game.trackNames[trackIndex], 88, 2, Graphics.TOP | Graphics.HCENTER);
        g.setFont(valueFont);
        g.drawString(Math.min(laps + 1, lapsToRun) + "/" + lapsToRun, 4, 20, Graphics.TOP | Graphics.LEFT);
        g.drawString(place() + "/10", 172, 20, Graphics.TOP | Graphics.RIGHT);
        g.drawString(formatTime(clock * TICK_MS), 4, 218, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(speed + " km/h", 172, 218, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
