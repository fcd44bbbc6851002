/*
 * JUnit tests that start the game through Phone and check each screen from the splash to the main
 * menu items. They cover the stepwise loading, the language and sound choices, the records and
 * about screens, key setup and exit. Results are read from the game's fields and from pixels that
 * paint draws, as Phone.pixel reads them.
 */
import static javax.microedition.lcdui.Canvas.DOWN;
import static javax.microedition.lcdui.Canvas.FIRE;
import static javax.microedition.lcdui.Canvas.KEY_NUM5;
import static javax.microedition.lcdui.Canvas.UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartAndMenuTest {

    @Test
    public void splashThenImagesLoadStepByStep() throws Exception {
        Phone phone = new Phone();
        assertEquals(RaceGame.SPLASH, phone.game.screen);
        assertEquals(0x4242ff, phone.pixel(2, 2));
        phone.untilScreen(RaceGame.LOADING);
        // Two loading frames fill part of the bar. Two more frames finish loading and open the
        // language screen, with the header image and the last track image in place.
        phone.frames(2);
        // two of four steps: 84 / 5 * 2 = 32 px of the bar are filled
        assertEquals(0xe56500, phone.pixel(70, 132));
        assertEquals(0xffffff, phone.pixel(90, 132));
        phone.frames(2);
        assertEquals(RaceGame.LANGUAGE, phone.game.screen);
        assertNotNull(phone.game.renderer.headerImage);
        assertNotNull(RaceState.trackImages[3]);
    }

    @Test
    public void chosenLanguageLoadsItsTexts() throws Exception {
        Phone phone = new Phone();
        phone.untilScreen(RaceGame.LANGUAGE);
        ScreenRenderer renderer = phone.game.renderer;
        assertEquals(2, renderer.languageCount);
        // The second of the two languages is German. Choosing it replaces the texts, the menu
        // items and the about lines, and then opens the sound screen.
        phone.press(DOWN);
        phone.press(FIRE);
        assertEquals("de", renderer.languageCode);
        assertEquals("Ja", renderer.texts[80]);
        assertEquals("Hauptmen\u00fc", renderer.menuItems[0]);
        assertEquals("Zehn Wagen fahren auf", phone.game.aboutLines[0]);
        assertEquals(RaceGame.SOUND, phone.game.screen);
    }

    @Test
    public void soundNoIsKept() throws Exception {
        Phone phone = new Phone();
        phone.untilScreen(RaceGame.LANGUAGE);
        // FIRE keeps the first language. DOWN and FIRE on the sound screen pick the second choice,
        // which turns sound off and goes on to the title.
        phone.press(FIRE);
        phone.press(DOWN);
        phone.press(FIRE);
        assertFalse(phone.game.sound);
        assertEquals(RaceGame.TITLE, phone.game.screen);
    }

    @Test
    public void menuCursorMovesAndFireOpensItem() throws Exception {
        Phone phone = new Phone().toMenu();
        assertTrue(phone.game.sound);
        assertEquals(RaceGame.MENU, phone.game.screen);
        // Two DOWNs move the arrow 38 pixels down, from y 53 to y 91, so each menu row is 19
        // pixels high.
        phone.press(DOWN);
        phone.press(DOWN);
        // the red cursor arrow stands before the third row, not the first
        assertEquals(0xff0000, phone.pixel(3, 91));
        assertFalse(0xff0000 == phone.pixel(3, 53));
        phone.press(FIRE);
        assertEquals(RaceGame.RECORDS, phone.game.screen);
    }

    @Test
    public void recordsHoldTrackDefaultsAndScroll() throws Exception {
        Phone phone = new Phone().toMenu();
        phone.menu(2);
        // Track 3 starts with its default driver and 57000, and track 4 has no name.
        assertEquals(RaceState.driverNames[3], RecordTable.getName(3));
        assertEquals(57000, RecordTable.getRecord(3));
        assertNull(RecordTable.getName(4));
        // Three DOWNs leave the offset at -32, and one UP brings it back by one 16-pixel row.
        for (int n = 0; n < 3; n++) {
            phone.press(DOWN);
        }
        assertEquals(-32, phone.game.renderer.scrollOffset);
        phone.press(UP);
        assertEquals(-16, phone.game.renderer.scrollOffset);
        phone.press(FIRE);
        assertEquals(RaceGame.MENU, phone.game.screen);
    }

    @Test
    public void keySetupTakesTheNextKey() throws Exception {
        Phone phone = new Phone().toMenu();
        phone.menu(3);
        // DOWN selects the brake row. FIRE starts editing, and the next key pressed becomes the
        // brake and ends the editing.
        phone.press(DOWN);
        phone.press(FIRE);
        assertTrue(phone.game.renderer.keyEditing);
        phone.pressKey(KEY_NUM5);
        assertEquals(KEY_NUM5, phone.game.brakeKey);
        assertFalse(phone.game.renderer.keyEditing);
        // From row 1, three DOWNs reach row 4, the row that leaves key setup.
        phone.menu(3);
        assertEquals(RaceGame.MENU, phone.game.screen);
    }

    @Test
    public void aboutListsItsLinesAndScrolls() throws Exception {
        Phone phone = new Phone().toMenu();
        phone.menu(4);
        assertEquals(RaceGame.ABOUT, phone.game.screen);
        assertEquals("Race ten cars over four", phone.game.aboutLines[0]);
        // One DOWN scrolls the about text by one 16-pixel row.
        phone.press(DOWN);
        assertEquals(-16, phone.game.renderer.scrollOffset);
        phone.press(FIRE);
        assertEquals(RaceGame.MENU, phone.game.screen);
    }

    @Test
    public void exitNoReturnsAndYesEnds() throws Exception {
        Phone phone = new Phone().toMenu();
        phone.menu(5);
        // DOWN and FIRE answer No and stay in the game. A second visit where FIRE is pressed on
        // the first answer ends the MIDlet.
        phone.press(DOWN);
        phone.press(FIRE);
        assertEquals(RaceGame.MENU, phone.game.screen);
        phone.menu(5);
        phone.press(FIRE);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof RaceMIDlet);
    }
}
