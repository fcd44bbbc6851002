import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameCore {

    public static int lapCount = 3;

    public int trackIndex;
    public int playerRank;
    public int playerPoints;
    public final Font valueFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public final Font labelFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /** Two 7x6 cursor frames side by side. */
    public Image arrowImage;

    /** Writes a time in ms as m:ss.t. */
    public static String formatTime(int ms) {
        int seconds = ms / 1000 % 60;
        return ms / 60000 + ":" + (seconds < 10 ? "0" : "") + seconds + "." + ms / 100 % 10;
    }
}
