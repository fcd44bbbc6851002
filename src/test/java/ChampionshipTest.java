/*
 * Plays a whole championship of one-lap races through the Phone helper and checks the setup
 * screens, the qualifying grid, the points and the reset of a new championship. Each test starts
 * at the first track's details through toFirstTrack; raceTrack then runs a track's qualifying lap
 * and race up to the standings. RaceState and GameCore.lapCount are static, so what one test
 * leaves there stays for the next unless a flow sets it again.
 */
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ChampionshipTest {

    /** Main menu > Championship with one-lap races, up to the first track's details. */
    private static Phone toFirstTrack() throws Exception {
        Phone phone = new Phone().toMenu().raceFlowTo(0, RaceGame.LAPS);
        // Set while the Laps screen is open, so every race of the championship is one lap long;
        // being static it stays set.
        GameCore.lapCount = 1;
        return phone.goOn(RaceGame.TRACK_DETAILS);
    }

    /** From a track's details: the qualifying lap, then the race, up to the standings. */
    private static void raceTrack(Phone phone) {
        // The first run from Track Details is the qualifying lap, ending on Qualification; the
        // second passes loading into the race, which ends on Standings.
        phone.goOn(RaceGame.RACE).drive();
        phone.goOn(RaceGame.RACE).drive();
    }

    @Test
    public void setupRunsFromNameToQualifying() throws Exception {
        Phone phone = toFirstTrack();
        GameCore race = phone.game.race;
        assertEquals(0, race.trackIndex);
        assertEquals(0, phone.game.renderer.cursor);
        phone.press(FIRE);
        assertEquals(RaceGame.WEATHER, phone.game.screen);
        // In a championship the weather was drawn on Track Details, and right leaves it unchanged.
        String weather = RaceState.weather;
        assertTrue("Sunny Cloudy Drizzle".indexOf(weather) >= 0);
        phone.press(RIGHT);
        assertEquals(weather, RaceState.weather);
        phone.press(FIRE);
        int tuning = RaceState.tuningLevel, autoTuning = RaceState.autoTuningLevel;
        // Right raises the championship tuning only; the single race level stays as it was.
        phone.press(RIGHT);
        assertEquals(tuning + 1, RaceState.tuningLevel);
        assertEquals(autoTuning, RaceState.autoTuningLevel);
        phone.press(FIRE);
        assertEquals(RaceGame.PIT_STOPS, phone.game.screen);
        phone.press(FIRE);
        // With championship set, Pit Stops leads to the Qualifying screen before loading.
        assertEquals(RaceGame.QUALIFYING, phone.game.screen);
        phone.press(FIRE);
        assertEquals(RaceGame.PROGRESS, phone.game.screen);
    }

    @Test
    public void qualifyingLapSetsTheGridOfTheRace() throws Exception {
        Phone phone = toFirstTrack();
        GameCore race = phone.game.race;
        phone.goOn(RaceGame.RACE);
        assertTrue(race.qualifying);
        phone.drive();
        assertEquals(RaceGame.QUALIFICATION, phone.game.screen);
        int[] grid = RaceState.positions;
        int playerPlace = 0;
        for (int n = 0; n < 10; n++) {
            // Qualifying counts every car at one lap, and the grid is sorted by lap time, ties
            // allowed.
            assertEquals(1, RaceState.carStats[grid[n]][3]);
            assertTrue(n == 0 || RaceState.carTimes[grid[n - 1]][0] <= RaceState.carTimes[grid[n]][0]);
            playerPlace = grid[n] == RaceState.playerCar ? n : playerPlace;
        }
        // At the race start the player stands 8 * 72 = 576 units back per grid place: place 2 on
        // the grid starts at -1152.
        phone.goOn(RaceGame.RACE);
        assertFalse(race.qualifying);
        // 8 m a grid place, 72 units a metre
        assertEquals(-playerPlace * 8 * 72, race.distance);
    }

    @Test
    public void racePointsGoByPlaceAndRankTheDrivers() throws Exception {
        Phone phone = toFirstTrack();
        GameCore race = phone.game.race;
        raceTrack(phone);
        assertEquals(RaceGame.STANDINGS, phone.game.screen);
        int[] places = RaceState.positions;
        int rank = 0;
        // Each place's points go to one computer driver, or to the player for car 9.
        for (int place = 0; place < 10; place++) {
            int points = RaceState.pointsAwarded[place];
            if (places[place] == RaceState.playerCar) {
                assertEquals(points, race.playerPoints);
            } else {
                for (int n = 0; n < 9; n++) {
                    if (RaceState.standings[n].name.equals(RaceState.driverNames[places[place]])) {
                        assertEquals(points, RaceState.standings[n].points);
                    }
                }
            }
        }
        // Standings are ordered by points, and playerRank counts the drivers with more points than
        // the player.
        for (int n = 0; n < 9; n++) {
            assertTrue(n == 0 || RaceState.standings[n - 1].points >= RaceState.standings[n].points);
            rank += RaceState.standings[n].points > race.playerPoints ? 1 : 0;
        }
        assertEquals(rank, race.playerRank);
        phone.press(FIRE);
        assertEquals(RaceGame.CHAMPIONSHIP, phone.game.screen);
        // Fire on the final rankings opens the second track, with the cursor on it.
        phone.press(FIRE);
        assertEquals(RaceGame.TRACK_DETAILS, phone.game.screen);
        assertEquals(1, race.trackIndex);
        assertEquals(1, phone.game.renderer.cursor);
    }

    @Test
    public void fourRacesEndInFinalRankingsAndANewChampionshipStartsFromZero() throws Exception {
        Phone phone = toFirstTrack();
        GameCore race = phone.game.race;
        for (int track = 0; track < 4; track++) {
            raceTrack(phone);
            // The first fire leaves Standings for Championship; the second opens the next track,
            // or the menu after the last one.
            phone.press(FIRE);
            assertEquals(track, race.trackIndex);
            phone.press(FIRE);
        }
        assertEquals(RaceGame.MENU, phone.game.screen);
        int total = race.playerPoints;
        for (int n = 0; n < 9; n++) {
            total += RaceState.standings[n].points;
        }
        // Every race hands out 10+8+6+5+4+3+2+1 = 39 points, so four races make 156 in all.
        assertEquals(4 * 39, total);
        // Passing name entry again starts a new championship, which resets the track and all
        // points.
        phone.raceFlowTo(0, RaceGame.TRACK_DETAILS);
        assertEquals(0, race.trackIndex);
        assertEquals(0, race.playerPoints);
        assertEquals(0, RaceState.standings[0].points);
    }
}
