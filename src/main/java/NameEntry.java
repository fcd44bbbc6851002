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
}
