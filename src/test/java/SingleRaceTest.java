/*
 * JUnit tests that start the game through Phone, reach the race screens by key presses alone, and
 * then check the name entry, the setup values, the key bindings, the race order, pit stops and lap
 * records. Each test builds a new Phone and walks the menus from the start. Several tests write
 * static fields of GameCore or RaceState just before pressing a key, so the expected result does
 * not depend on earlier tests or defaults. Phone stops the game's own loop, so frames advance only
 * through step calls made here.
 */
import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.LEFT;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static javax.microedition.lcdui.Canvas.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class SingleRaceTest {

    @Test
    public void nameEntryTypesDeletesAndConfirmsOnlyAName() throws Exception {
        Phone phone = new Phone().toMenu();
        // Row 1 of the main menu opens the name keyboard. Key (2,7) deletes one character, and
        // pressing it once per character empties the name.
        phone.menu(1);
        phone.moveTo(2, 7);
        for (int n = NameEntry.playerName.length(); n > 0; n--) {
            phone.press(FIRE);
        }
        // Key (2,8) is the confirm key, as the asserts below show. With an empty name the screen
        // stays on NAME.
        phone.press(RIGHT);
        phone.press(FIRE);
        assertEquals(RaceGame.NAME, phone.game.screen);
        // Key (0,1) types "B" and key (2,6) types a space, which gives "B ".
        phone.moveTo(0, 1);
        phone.press(FIRE);
        phone.moveTo(2, 6);
        phone.press(FIRE);
        assertEquals("B ", NameEntry.playerName);
        phone.press(RIGHT);
        phone.press(FIRE);
        assertEquals("B", NameEntry.playerName);
        phone.press(RIGHT);
        phone.press(FIRE);
        assertEquals(RaceGame.TRACK_SELECT, phone.game.screen);
    }

    @Test
    public void setupScreensChangeTheirValues() throws Exception {
        // The two asserts below check that the renderer's cursor follows the track index after
        // five RIGHTs and one LEFT.
        Phone phone = new Phone().toMenu().raceFlowTo(1, RaceGame.TRACK_SELECT);
        for (int n = 0; n < 5; n++) {
            phone.press(RIGHT);
        }
        phone.press(LEFT);
        assertEquals(2, phone.game.race.trackIndex);
        assertEquals(2, phone.game.renderer.cursor);
        phone.press(FIRE);
        // Fixing the lap count first makes the expected value a single step up: 3 plus one RIGHT
        // gives 4.
        GameCore.lapCount = 3;
        phone.press(RIGHT);
        assertEquals(4, GameCore.lapCount);
        phone.press(FIRE);
        // Starting from "Sunny", two RIGHTs step the weather twice and reach "Drizzle".
        RaceState.weather = "Sunny";
        phone.press(RIGHT);
        phone.press(RIGHT);
        assertEquals("Drizzle", RaceState.weather);
        phone.press(FIRE);
        RaceState.autoTuningLevel = 1;
        phone.press(RIGHT);
        assertEquals(2, RaceState.autoTuningLevel);
        phone.press(FIRE);
        // One RIGHT raises the stop count from 0 to 1. Two DOWNs then reach that stop's lap field,
        // and the next RIGHT stores 3 at index 1 of pitStopLaps.
        RaceState.pitStopCount = 0;
        phone.press(RIGHT);
        phone.press(DOWN);
        phone.press(DOWN);
        phone.press(RIGHT);
        assertEquals(1, RaceState.pitStopCount);
        assertEquals(new Integer(3), RaceState.pitStopLaps.elementAt(1));
        phone.press(FIRE);
        assertEquals(RaceGame.PROGRESS, phone.game.screen);
        // Loading takes exactly trackLoadSteps frames: one frame fewer still shows PROGRESS, and
        // the last frame opens RACE.
        phone.frames(phone.game.trackLoadSteps - 1);
        assertEquals(RaceGame.PROGRESS, phone.game.screen);
        phone.frames(1);
        assertEquals(RaceGame.RACE, phone.game.screen);
    }

    @Test
    public void carAnswersTheKeysOfKeySetup() throws Exception {
        Phone phone = new Phone().toMenu();
        // Menu row 3 opens key setup. FIRE on its first row waits for a key, and KEY_NUM5 becomes
        // the accelerate key. menu(4) then moves down four rows and leaves the setup.
        phone.menu(3);
        phone.press(FIRE);
        phone.pressKey(KEY_NUM5);
        phone.menu(4);
        phone.raceFlowTo(1, RaceGame.RACE);
        GameCore race = phone.game.race;
        // UP no longer accelerates, so speed stays 0. The rebound KEY_NUM5 reaches 30 in ten
        // frames, and two braking frames then take off 16.
        phone.game.keyPressed(phone.game.getKeyCode(UP));
        phone.frames(10);
        assertEquals(0, race.speed);
        phone.game.keyPressed(KEY_NUM5);
        phone.frames(10);
        assertEquals(30, race.speed);
        phone.game.keyReleased(KEY_NUM5);
        phone.game.keyPressed(phone.game.brakeKey);
        phone.frames(2);
        assertEquals(14, race.speed);
        phone.game.keyReleased(phone.game.brakeKey);
        // Twenty frames of steering left bring the lane to -80, and there topSpeed gives half the
        // value it gave before.
        int top = race.topSpeed();
        phone.game.keyPressed(phone.game.leftKey);
        phone.frames(20);
        assertEquals(-80, race.lane);
        assertEquals(top / 2, race.topSpeed());
    }

    @Test
    public void raceEndsWithPlacesByLapsThenTime() throws Exception {
        Phone phone = new Phone().toMenu().raceFlowTo(1, RaceGame.RACE);
        // drive holds accelerate until the screen leaves RACE. The player must have finished all
        // laps, which carStats column 3 counts.
        phone.drive();
        assertEquals(RaceGame.RESULTS, phone.game.screen);
        int[] places = RaceState.positions;
        assertEquals(GameCore.lapCount, RaceState.carStats[RaceState.playerCar][3]);
        // Each adjacent pair of places must show more laps first, or equal laps with a time no
        // later than the next car's.
        for (int n = 1; n < places.length; n++) {
            int laps = RaceState.carStats[places[n - 1]][3], nextLaps = RaceState.carStats[places[n]][3];
            assertTrue(laps > nextLaps
                    || laps == nextLaps && RaceState.carTimes[places[n - 1]][0] <= RaceState.carTimes[places[n]][0]);
        }
        phone.press(FIRE);
        assertEquals(RaceGame.MENU, phone.game.screen);
    }

    @Test
    public void lappedCarsShowTheirLapsDown() throws Exception {
        // The race values are set on the LAPS screen, before goOn presses FIRE through the
        // remaining setup screens, so the race runs with them.
        Phone phone = new Phone().toMenu().raceFlowTo(1, RaceGame.LAPS);
        GameCore.lapCount = 3;
        RaceState.autoTuningLevel = 5;
        RaceState.weather = "Sunny";
        phone.goOn(RaceGame.RACE);
        phone.drive();
        Image image = Image.createImage(176, 220);
        phone.game.paint(image.getGraphics());
        Font font = phone.game.renderer.bodyFont;
        int lapped = 0;
        for (int place = 0; place < 8; place++) {
            // A car that is n laps short shows "+n Lap(s)" in place of its time.
            int car = RaceState.positions[place], lapsDown = GameCore.lapCount - RaceState.carStats[car][3];
            String shown = lapsDown > 0 ? "+" + lapsDown + " Lap(s)" : GameCore.formatTime(RaceState.carTimes[car][0]);
            lapped += lapsDown > 0 ? 1 : 0;
            // the row's last column ends at x 150; find where its text begins on the tiles
            int[] row = new int[60];
            // The scan reads 60 pixels from x 90 across each 16-pixel row starting at y 48. It
            // counts pixels that match the background of the first one, which gives where the text
            // starts.
            image.getRGB(row, 0, 60, 90, 48 + 16 * place + 6, 60, 1);
            int left = 0;
            while (left < 59 && row[left] == row[0]) {
                left++;
            }
            // The text is right-aligned: a 40-pixel-wide string should begin at 110, so left is
            // 20, give or take 2.
            assertEquals(shown, 150 - font.stringWidth(shown), 90 + left, 2);
        }
        // At least one car must be lapped, so the "+n" branch is really checked.
        assertTrue(lapped > 0);
    }

    @Test
    public void pitStopStandsTwelveSecondsForFreshTyres() throws Exception {
        Phone phone = new Phone().toMenu().raceFlowTo(1, RaceGame.PIT_STOPS);
        GameCore.lapCount = 2;
        RaceState.pitStopCount = 0;
        // This sets one stop. DOWN selects its lap field, and ten LEFTs lower it, so the stop
        // comes after the first lap.
        phone.press(RIGHT);
        phone.press(DOWN);
        for (int n = 0; n < 10; n++) {
            phone.press(LEFT);
        }
        phone.goOn(RaceGame.RACE);
        GameCore race = phone.game.race;
        phone.game.keyPressed(phone.game.accelerateKey);
        // pitTicks turns non-zero when the car enters the pit.
        while (race.pitTicks == 0) {
            phone.game.step();
        }
        assertEquals(1, race.laps);
        assertEquals(1, race.tyreLaps);
        // drawPitStop's red title band, where the race view is green
        assertEquals(0xff0000, phone.pixel(5, 30));
        // While pitTicks counts down the car must stand still. The elapsed clock ticks, multiplied
        // by TICK_MS, must give exactly 12000 ms, and the tyre age resets to 0.
        int stoppedAt = race.clock;
        while (race.pitTicks > 0) {
            assertEquals(0, race.speed);
            phone.game.step();
        }
        assertEquals(12000, (race.clock - stoppedAt) * GameCore.TICK_MS);
        assertEquals(0, race.tyreLaps);
    }

    @Test
    public void onlyALapFasterThanTheRecordReplacesIt() throws Exception {
        Phone phone = new Phone().toMenu().raceFlowTo(1, RaceGame.LAPS);
        GameCore.lapCount = 1;
        RaceState.autoTuningLevel = 5;
        RaceState.weather = "Sunny";
        phone.goOn(RaceGame.RACE);
        // The record is read before the race so that both races are measured against the same
        // value.
        int track = phone.game.race.trackIndex, record = RecordTable.getRecord(track);
        // Holding left keeps the car at half its top speed, so the lap is slower than the record,
        // and both the time and the default driver's name stay unchanged.
        phone.game.keyPressed(phone.game.leftKey);
        phone.drive();
        assertTrue(RaceState.carTimes[RaceState.playerCar][0] > record);
        assertEquals(record, RecordTable.getRecord(track));
        assertEquals(RaceState.driverNames[track], RecordTable.getName(track));
        // FIRE returns to the menu. A second race driven straight beats the record, which then
        // stores the player's time and name.
        phone.press(FIRE);
        phone.raceFlowTo(1, RaceGame.RACE).drive();
        assertTrue(RaceState.carTimes[RaceState.playerCar][0] < record);
        assertEquals(RaceState.carTimes[RaceState.playerCar][0], RecordTable.getRecord(track));
        assertEquals(NameEntry.playerName, RecordTable.getName(track));
    }
}
