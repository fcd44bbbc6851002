import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class RaceMIDlet extends MIDlet {

    private RaceGame game;

    protected void startApp() {
        // startApp runs again after a pause; the game is created only once.
        if (game == null) {
            game = new RaceGame(this);
            Display.getDisplay(this).setCurrent(game);
            new Thread(game).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        game.running = false;
    }

    public void exit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
