import javax.microedition.lcdui.Canvas;

/**
 * The on-screen keyboard of the name entry screen.
 */
public final class NameEntry {

    public static String playerName = "";
    /** Three rows of ten keys; the third has eight, '<' deletes, and column 8 is the confirm key. */
    public static final String[][] keyboardChars = {
            {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J"},
            {"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T"},
            {"U", "V", "W", "X", "Y", "Z", " ", "<"}};
    public static int cursorColumn, cursorRow;

    /**
     * Arrows move the cursor, fire types the key under it; returns true when fire on the confirm
     * key ends the entry of a name that is not empty.
     */
    static boolean keyPressed(int action) {
        int lastColumn = cursorRow == 2 ? 8 : 9;
        if (action == Canvas.LEFT && cursorColumn > 0) {
            cursorColumn--;
        } else if (action == Canvas.RIGHT && cursorColumn < lastColumn) {
            cursorColumn++;
        } else if (action == Canvas.UP && cursorRow > 0) {
            cursorRow--;
        } else if (action == Canvas.DOWN && cursorRow < 2) {
            cursorRow++;
            cursorColumn = Math.min(cursorColumn, 8);
        } else if (action == Canvas.FIRE) {
            if (cursorColumn == 8 && cursorRow == 2) {
                return playerName.length() > 0;
            }
            String key = keyboardChars[cursorRow][cursorColumn];
            if (!key.equals("<")) {
                playerName += key;
            } else if (playerName.length() > 0) {
                playerName = playerName.substring(0, playerName.length() - 1);
            }
        }
        return false;
    }
}
