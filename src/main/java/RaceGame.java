/*
 * Runs the whole game on one Canvas as a state machine over the screen constants. A background
 * thread calls step and repaint every 50 ms: step counts the splash frames, loads images in steps,
 * waits out the track loading and ticks the race, then picks the result screen. Key presses either
 * go straight to GameCore during a race or Key Setup editing, or become game actions. Those
 * actions move the renderer's cursor or scroll offset, edit values in RaceState and GameCore, and
 * change screen through show. step and the key handlers are synchronized on the canvas, so a race
 * tick and a key's screen change never interleave.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's one Canvas: holds the current screen, paints it through ScreenRenderer, turns keys
 * into cursor moves and screen changes, and runs the frame loop.
 */
public final class RaceGame extends Canvas implements Runnable {

    /**
     * Screen ids held in screen; paint and keyPressed switch on them, while step acts only on
     * SPLASH, LOADING, PROGRESS and RACE.
     */
    static final int SPLASH = 0, LOADING = 1, LANGUAGE = 2, SOUND = 3, TITLE = 4, MENU = 5, RECORDS = 6,
            KEY_SETUP = 7, ABOUT = 8, EXIT = 9, NAME = 10, TRACK_SELECT = 11, LAPS = 12, WEATHER = 13, TUNING = 14,
            PIT_STOPS = 15, PROGRESS = 16, RACE = 17, RESULTS = 18, TRACK_DETAILS = 19, QUALIFYING = 20,
            QUALIFICATION = 21, STANDINGS = 22, CHAMPIONSHIP = 23;
    /** Screen opened by each main menu item. */
    private static final int[] MENU_SCREENS = {NAME, NAME, RECORDS, KEY_SETUP, ABOUT, EXIT};
    /**
     * This order sets the index the Weather screen steps through with left and right; the names
     * are the ones GameCore.topSpeed compares against.
     */
    private static final String[] WEATHERS = {"Sunny", "Cloudy", "Drizzle"};
    /**
     * Upper bounds for change on the Laps and Tuning screens; both ranges start at 1.
     */
    private static final int MAX_LAPS = 10, MAX_TUNING = 5;
    /**
     * scrollList uses these: a list of n rows can scroll down by n - 8 rows of 16 px each.
     */
    private static final int SPLASH_FRAMES = 20, VISIBLE_ROWS = 8, ROW_HEIGHT = 16;

    public final String[] trackNames = {"Green Valley", "Sand Ring", "Harbour Loop", "High Pass"};
    public int accelerateKey, brakeKey, leftKey, rightKey;
    /**
     * loadProgress is the next loadImages step on LOADING and a frame count on PROGRESS; show
     * resets it. A startupLoadSteps of 4 covers steps 0-2 and the default branch that loads the
     * track images.
     */
    public int startupLoadSteps = 4, trackLoadSteps = 5, loadProgress;

    final ScreenRenderer renderer;
    /**
     * Built in a field initializer, so it exists before the constructor body runs; its setKey
     * compares against the four key codes of this canvas.
     */
    final GameCore race = new GameCore(this);
    int screen = SPLASH;
    boolean sound, championship;
    /**
     * Cleared by RaceMIDlet.destroyApp on another thread; volatile so the frame loop sees the
     * change.
     */
    volatile boolean running = true;
    /**
     * aboutCount holds how many of these 40 rows loadStrings filled; the About screen scrolls over
     * that count.
     */
    final String[] aboutLines = new String[40];
    private int aboutCount;
    /**
     * Splash frame counter; only the SPLASH case reads it.
     */
    private int frames;
    private final RaceMIDlet midlet;

    public RaceGame(RaceMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        renderer = new ScreenRenderer(this);
        // The default controls are the key codes of the up, down, left and right game actions; Key
        // Setup can replace them with any key code.
        accelerateKey = getKeyCode(UP);
        brakeKey = getKeyCode(DOWN);
        leftKey = getKeyCode(LEFT);
        rightKey = getKeyCode(RIGHT);
    }

    public void run() {
        // One frame each 50 ms, the same TICK_MS a race tick adds to the race clock; an interrupt
        // ends the thread, as does clearing running.
        while (running) {
            step();
            repaint();
            try {
                Thread.sleep(GameCore.TICK_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** One frame: the splash time, a load step or a race tick. */
    synchronized void step() {
        switch (screen) {
            case SPLASH:
                // screen is set directly here rather than through show, since nothing else needs
                // resetting yet.
                if (++frames == SPLASH_FRAMES) {
                    screen = LOADING;
                }
                break;
            case LOADING:
                // The post-increment passes steps 0, 1, 2, 3 in turn; show(LANGUAGE) then sets
                // loadProgress back to 0 for its later use on PROGRESS.
                loadImages(loadProgress++);
                if (loadProgress == startupLoadSteps) {
                    show(LANGUAGE);
                }
                break;
            case PROGRESS:
                // show(PROGRESS) left loadProgress at 0, so the race starts on the fifth frame;
                // race.qualifying was set on Pit Stops or cleared on Qualification.
                if (++loadProgress == trackLoadSteps) {
                    screen = RACE;
                    race.start(race.qualifying, championship ? RaceState.tuningLevel : RaceState.autoTuningLevel);
                }
                break;
            case RACE:
                race.tick();
                // Qualifying is tested first so a qualifying lap never awards points; each branch
                // leaves RACE through show, so awardPoints runs once per race.
                if (race.finished && race.qualifying) {
                    show(QUALIFICATION);
                } else if (race.finished && championship) {
                    race.awardPoints();
                    show(STANDINGS);
                } else if (race.finished) {
                    show(RESULTS);
                }
                break;
        }
    }

    private void loadImages(int step) {
        ScreenRenderer r = renderer;
        try {
            // Each step loads one group of images; an IOException is printed and skips the rest of
            // that step's images, which keep their earlier value.
            switch (step) {
                case 0:
                    r.splashImage = Image.createImage("/splash.png");
                    r.headerImage = Image.createImage("/header.png");
                    r.tileImage = Image.createImage("/tile.png");
                    break;
                case 1:
                    r.sunnyIcon = Image.createImage("/sunny.png");
                    r.cloudyIcon = Image.createImage("/cloudy.png");
                    r.drizzleIcon = Image.createImage("/drizzle.png");
                    break;
                case 2:
                    r.keyImage = Image.createImage("/key.png");
                    race.arrowImage = Image.createImage("/arrow.png");
                    break;
                default:
                    // Step 3, and any later step, loads every track image, named by track index
                    // from 0.
                    for (int n = 0; n < RaceState.trackImages.length; n++) {
                        RaceState.trackImages[n] = Image.createImage("/track" + n + ".png");
                    }
            }
        } catch (IOException e) {
            System.out.println("images " + e);
        }
    }

    /**
     * Every screen change through show starts at row 0, unscrolled, with loadProgress at 0; a
     * caller that needs another cursor sets it after this call.
     */
    private void show(int next) {
        screen = next;
        renderer.cursor = 0;
        renderer.scrollOffset = 0;
        loadProgress = 0;
    }

    protected void paint(Graphics g) {
        ScreenRenderer r = renderer;
        switch (screen) {
            case SPLASH:
                r.drawSplash(g);
                break;
            case LOADING:
                r.drawLoading(g);
                break;
            case LANGUAGE:
                r.drawLanguageMenu(g);
                break;
            case SOUND:
                r.drawSoundOptions(g);
                break;
            case TITLE:
                r.drawTitle(g);
                break;
            case MENU:
                r.drawMenu(g, r.menuItems);
                break;
            case RECORDS:
                r.drawRecords(g);
                break;
            case KEY_SETUP:
                r.drawKeySetup(g);
                break;
            case ABOUT:
                r.drawListScreen(g, r.menuItems[5], aboutLines);
                break;
            case EXIT:
                r.drawExitConfirm(g);
                break;
            case NAME:
                r.drawNameEntry(g);
                break;
            case TRACK_SELECT:
                r.drawTrackSelector(g);
                break;
            case LAPS:
                r.drawLapCount(g);
                break;
            case WEATHER:
                r.drawWeather(g, !championship);
                break;
            case TUNING:
                r.drawTuning(g, !championship);
                break;
            case PIT_STOPS:
                r.drawPitStops(g);
                break;
            case PROGRESS:
                r.drawProgress(g);
                break;
            case RACE:
                // While pitTicks counts down, the pit stop view replaces the race view.
                if (race.pitTicks > 0) {
                    r.drawPitStop(g);
                } else {
                    race.paint(g);
                }
                break;
            case RESULTS:
                r.drawRaceResults(g);
                break;
            case TRACK_DETAILS:
                r.drawTrackDetails(g);
                break;
            case QUALIFYING:
                r.drawQualifying(g);
                break;
            case QUALIFICATION:
                r.drawQualification(g);
                break;
            case STANDINGS:
                r.drawRaceStandings(g);
                break;
            case CHAMPIONSHIP:
                r.drawChampionship(g);
                break;
        }
    }

    protected synchronized void keyReleased(int keyCode) {
        // Releases reach the race on every screen; GameCore's setKey ignores codes that are none
        // of the four controls.
        race.setKey(keyCode, false);
    }

    protected synchronized void keyPressed(int keyCode) {
        ScreenRenderer r = renderer;
        // While a Key Setup row is being edited, the next raw key code, of any key, becomes that
        // control; the cursor can't move meanwhile because this branch returns first.
        if (screen == KEY_SETUP && r.keyEditing) {
            setControl(r.cursor, keyCode);
            r.keyEditing = false;
            repaint();
            return;
        }
        // In a race raw key codes, not game actions, drive the car, so keys set in Key Setup count
        // even when they map to no game action.
        if (screen == RACE) {
            race.setKey(keyCode, true);
            return;
        }
        int action = getGameAction(keyCode);
        switch (screen) {
            case LANGUAGE:
                // moveCursor returns true for up and down, so only other actions reach the fire
                // check; the language code is the part of the entry after its first comma.
                if (!moveCursor(action, r.languageCount) && action == FIRE) {
                    String entry = r.languageNames[r.cursor];
                    r.languageCode = entry.substring(entry.indexOf(',') + 1);
                    r.loadStrings("text", r.texts, 0, 4000);
                    r.menuItems = new String[7];
                    r.loadStrings("menu", r.menuItems, 0, 1000);
                    // The returned count of loaded rows bounds the About screen's scrolling.
                    aboutCount = r.loadStrings("about", aboutLines, 0, 4000);
                    show(SOUND);
                }
                break;
            case SOUND:
                if (!moveCursor(action, 2) && action == FIRE) {
                    // Row 0 turns sound on; any other row turns it off.
                    sound = r.cursor == 0;
                    show(TITLE);
                }
                break;
            case TITLE:
                // Any key leaves the title.
                show(MENU);
                break;
            case MENU:
                if (!moveCursor(action, MENU_SCREENS.length) && action == FIRE) {
                    // Items 0 and 1 both open name entry; only item 0 sets championship, which
                    // later steps read to choose the track flow, the weather rule and which tuning
                    // level is used.
                    championship = r.cursor == 0;
                    show(MENU_SCREENS[r.cursor]);
                }
                break;
            case RECORDS:
                scrollList(action, 10, MENU);
                break;
            case ABOUT:
                scrollList(action, aboutCount, MENU);
                break;
            case KEY_SETUP:
                // Rows 0-3 are the four controls and row 4 returns to the menu.
                if (!moveCursor(action, 5) && action == FIRE) {
                    if (r.cursor == 4) {
                        show(MENU);
                    } else {
                        r.keyEditing = true;
                    }
                }
                break;
            case EXIT:
                if (!moveCursor(action, 2) && action == FIRE) {
                    if (r.cursor == 0) {
                        midlet.exit();
                    } else {
                        show(MENU);
                    }
                }
                break;
            case NAME:
                // NameEntry returns true only when a non-empty name is confirmed; otherwise the
                // key just edits the name.
                if (!NameEntry.keyPressed(action)) {
                    break;
                } else if (championship) {
                    // A championship resets track and points and skips track selection; a single
                    // race opens track selection with the cursor on the current track, set after
                    // show has zeroed it.
                    race.startChampionship();
                    show(LAPS);
                } else {
                    show(TRACK_SELECT);
                    r.cursor = race.trackIndex;
                }
                break;
            case TRACK_SELECT:
                // Left and right move both the cursor and the chosen track, within 0-3.
                race.trackIndex = r.cursor = change(action, r.cursor, 0, trackNames.length - 1);
                if (action == FIRE) {
                    show(LAPS);
                }
                break;
            case LAPS:
                // Lap count stays within 1-10; fire then shows the current track's details in a
                // championship, or goes to weather in a single race.
                GameCore.lapCount = change(action, GameCore.lapCount, 1, MAX_LAPS);
                if (action == FIRE && championship) {
                    showTrackDetails();
                } else if (action == FIRE) {
                    show(WEATHER);
                }
                break;
            case TRACK_DETAILS:
                if (action == FIRE) {
                    // A championship draws its weather at random here; the Weather screen then
                    // only shows it.
                    RaceState.weather = WEATHERS[race.random.nextInt(WEATHERS.length)];
                    show(WEATHER);
                }
                break;
            case WEATHER:
                if (!championship) {
                    // Finds the index of the current weather, which must be one of the three
                    // names, then steps it: at Cloudy, index 1, right gives Drizzle and a second
                    // right stays at Drizzle.
                    int weather = 0;
                    while (!WEATHERS[weather].equals(RaceState.weather)) {
                        weather++;
                    }
                    RaceState.weather = WEATHERS[change(action, weather, 0, WEATHERS.length - 1)];
                }
                if (action == FIRE) {
                    show(TUNING);
                }
                break;
            case TUNING:
                // Championship and single race keep separate tuning levels, each 1-5; step passes
                // the matching one to race.start.
                if (championship) {
                    RaceState.tuningLevel = change(action, RaceState.tuningLevel, 1, MAX_TUNING);
                } else {
                    RaceState.autoTuningLevel = change(action, RaceState.autoTuningLevel, 1, MAX_TUNING);
                }
                if (action == FIRE) {
                    show(PIT_STOPS);
                }
                break;
            case PIT_STOPS:
                // Row 0 sets how many stops, 0-3; rows 1-3 set the lap of stops 1-3, from 1 up to
                // the lap count.
                if (moveCursor(action, 4)) {
                    break;
                } else if (r.cursor == 0) {
                    RaceState.pitStopCount = change(action, RaceState.pitStopCount, 0, 3);
                } else {
                    int lap = ((Integer) RaceState.pitStopLaps.elementAt(r.cursor - 1)).intValue();
                    RaceState.pitStopLaps.setElementAt(new Integer(change(action, lap, 1, GameCore.lapCount)), r.cursor - 1);
                }
                if (action == FIRE) {
                    // Fire resets the grid to car order 0-9; a championship then runs a qualifying
                    // lap first, a single race goes straight to loading.
                    for (int n = 0; n < 10; n++) {
                        RaceState.positions[n] = n;
                    }
                    race.qualifying = championship;
                    show(championship ? QUALIFYING : PROGRESS);
                }
                break;
            case QUALIFYING:
                if (action == FIRE) {
                    show(PROGRESS);
                }
                break;
            case RESULTS:
                scrollList(action, 10, MENU);
                break;
            case QUALIFICATION:
                if (action == FIRE) {
                    // Clearing qualifying before scrollList moves to PROGRESS makes the next start
                    // a race from the grid that the qualifying finish sorted into
                    // RaceState.positions.
                    race.qualifying = false;
                }
                scrollList(action, 10, PROGRESS);
                break;
            case STANDINGS:
                scrollList(action, 10, CHAMPIONSHIP);
                break;
            case CHAMPIONSHIP:
                // Fire moves to the next track until the last; on the last track fire, like up and
                // down, falls to scrollList, which returns to the menu.
                if (action == FIRE && race.trackIndex < trackNames.length - 1) {
                    race.trackIndex++;
                    showTrackDetails();
                } else {
                    scrollList(action, 10, MENU);
                }
                break;
        }
        repaint();
    }

    /** drawTrackDetails picks the image by the cursor, the name and record by trackIndex. */
    private void showTrackDetails() {
        // show zeroes the cursor, so it must be set afterward.
        show(TRACK_DETAILS);
        renderer.cursor = race.trackIndex;
    }

    /** Left and right step a value between min and max. */
    private int change(int action, int value, int min, int max) {
        // Any action other than left or right, fire included, returns value unchanged; with min 1
        // and max 5, 1 and left gives 1, 1 and right gives 2, 5 and right gives 5.
        if (action == LEFT && value > min) {
            return value - 1;
        }
        return action == RIGHT && value < max ? value + 1 : value;
    }

    /** Up and down move the cursor over count rows; returns whether the key was one of them. */
    private boolean moveCursor(int action, int count) {
        // Returns true for up and down even at the first or last row, so callers never treat those
        // keys as fire.
        if (action == UP && renderer.cursor > 0) {
            renderer.cursor--;
        } else if (action == DOWN && renderer.cursor < count - 1) {
            renderer.cursor++;
        }
        return action == UP || action == DOWN;
    }

    /** Up and down scroll a list of the given rows a row at a time; fire goes on to next. */
    private void scrollList(int action, int rows, int next) {
        // scrollOffset counts in pixels, 0 at the top and negative further down; for 10 rows the
        // lowest is -16 * (10 - 8) = -32, two steps, and with 8 rows or fewer down does nothing.
        // Fire moves on through show, which resets the offset.
        if (action == UP && renderer.scrollOffset < 0) {
            renderer.scrollOffset += ROW_HEIGHT;
        } else if (action == DOWN && renderer.scrollOffset > -ROW_HEIGHT * (rows - VISIBLE_ROWS)) {
            renderer.scrollOffset -= ROW_HEIGHT;
        } else if (action == FIRE) {
            show(next);
        }
    }

    private void setControl(int row, int keyCode) {
        // Rows follow Key Setup: 0 accelerate, 1 brake, 2 left, 3 right; default takes row 3, as
        // row 4 never starts an edit.
        switch (row) {
            case 0:
                accelerateKey = keyCode;
                break;
            case 1:
                brakeKey = keyCode;
                break;
            case 2:
                leftKey = keyCode;
                break;
            default:
                rightKey = keyCode;
        }
    }
}
