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
