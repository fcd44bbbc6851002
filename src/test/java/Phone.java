import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts RaceMIDlet in MicroEmulator's Headless host, as the phone would, and works the RaceGame it
 * shows. The game's own frame loop is stopped so that each test drives the frames itself.
 */
final class Phone {

    final RaceGame game;

    Phone() throws InterruptedException {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "RaceMIDlet"});
        Object shown = null;
        while (!(shown instanceof RaceGame)) {
            Thread.sleep(10);
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            shown = midlet == null ? null : Display.getDisplay(midlet).getCurrent();
        }
        game = (RaceGame) shown;
        game.running = false;
    }

    void press(int action) {
        pressKey(game.getKeyCode(action));
    }

    void pressKey(int keyCode) {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
    }

    void frames(int count) {
        for (int n = 0; n < count; n++) {
            game.step();
        }
    }

    void untilScreen(int screen) {
        for (int n = 0; game.screen != screen && n < 100000; n++) {
            game.step();
        }
    }

    /** From the start to the main menu: English, sound on, past the title. */
    Phone toMenu() {
        untilScreen(RaceGame.LANGUAGE);
        press(Canvas.FIRE);
        press(Canvas.FIRE);
        press(Canvas.FIRE);
        return this;
    }

    /** From the main menu to the given screen of a race flow: a name typed, fire on each setup screen. */
    Phone raceFlowTo(int menuRow, int screen) {
        menu(menuRow);
        moveTo(0, 0);
        press(Canvas.FIRE);
        moveTo(2, 8);
        return goOn(screen);
    }

    /** Fire on each screen until the given one, frames through the loading of a race. */
    Phone goOn(int screen) {
        while (game.screen != screen && game.screen != RaceGame.PROGRESS) {
            press(Canvas.FIRE);
        }
        untilScreen(screen);
        return this;
    }

    /** Moves the name keyboard's cursor to a row and column. */
    void moveTo(int row, int column) {
        for (int n = 0; n < 11; n++) {
            press(n < 2 ? Canvas.UP : Canvas.LEFT);
        }
        for (int n = 0; n < row + column; n++) {
            press(n < row ? Canvas.DOWN : Canvas.RIGHT);
        }
    }

    /** Holds accelerate until the race or qualifying lap ends. */
    void drive() {
        game.keyPressed(game.accelerateKey);
        while (game.screen == RaceGame.RACE) {
            game.step();
        }
        game.keyReleased(game.accelerateKey);
    }

    /** Picks the main menu item at the given row. */
    void menu(int row) {
        for (int n = 0; n < row; n++) {
            press(Canvas.DOWN);
        }
        press(Canvas.FIRE);
    }

    /** The colour that paint draws at x, y. */
    int pixel(int x, int y) {
        Image image = Image.createImage(game.getWidth(), game.getHeight());
        game.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
