/*
 * Draws the menu, setup, loading and results screens of a racing game on a fixed 176x204 canvas
 * with MIDP Graphics. It also loads the language list and the localized strings that the screens
 * read from texts. Many screens start with drawHeader, which can clear the screen and lay tiles,
 * then paints the title bar and returns the y where content starts. Scrolling lists work the other
 * way round: they draw rows inside a clip band offset by scrollOffset, add a scroll bar, restore
 * the full clip and call drawHeader last so the header covers any row above the box. cursor and
 * scrollOffset are set elsewhere and read here. The image fields other than the logos must be
 * assigned before any screen that uses them is drawn.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenRenderer {

    /**
     * Fixed at 176 and 204 by the constructor. Layout math uses these values, but several
     * coordinates (200, 176, 46, 104) are literal and only line up with this size.
     */
    private int screenWidth, screenHeight;


    /**
     * Index of the highlighted entry, read differently per screen: drawMenu highlights
     * items[cursor + 1], drawPitStops rows 0..3, drawKeySetup rows 0..4, and the track screens use
     * it as the index into RaceState.trackImages.
     */
    public int cursor;

    public RaceGame game;

    public Image logoImage;
    public Image dbLogoImage;
    public Image splashImage;
    public Image headerImage;
    public Image tileImage;
    public Image sunnyIcon;
    public Image cloudyIcon;
    public Image drizzleIcon;
    public Image keyImage;
    /**
     * Added to the y of each row on the list screens. The scroll bar thumb sits at 48 -
     * scrollOffset / 2, so an offset of -64 moves the thumb from y 48 down to y 80.
     */
    public int scrollOffset = 0;

    public String[] teamNames;
    public String[] menuItems;
    public String languageCode;
    public String[] languageNames;
    /**
     * Starts at 1 and is overwritten by loadLanguages with the number of '~'-terminated entries
     * read; drawLanguageMenu draws exactly this many rows.
     */
    public byte languageCount=1;
    /**
     * Filled by loadStrings. texts[0] is drawn as the bottom line on most screens, and the other
     * indexes are fixed per screen.
     */
    public String[] texts = new String[400];

    /**
     * When true, drawKeySetup adds a row-specific line of text at the bottom edge for the selected
     * row.
     */
    public boolean keyEditing = false;

    /**
     * Tile origins step 88 px across and 44 px down, a 4x6 grid that reaches x 264 and 220 px
     * below the header, past the 176x204 screen.
     */
    private int[] columnX = new int[]{0,88,176,264};
    private int[] rowY = new int[]{0,44,88,132,176,220};

    /**
     * headerFont (bold system, small) is used for titles and most labels; bodyFont (plain
     * proportional, small) is used for some list rows and prompts.
     */
    public final Font headerFont,bodyFont;

    /**
     * Incremented by every drawCursor call and kept in 0..3; only its parity selects the arrow
     * frame, so the frame alternates on each call.
     */
    public int arrowFrame=0;

    /**
     * Builds the fonts, fixes the screen size, then loads the language list and the two logos.
     * Each step has its own try, so a failure in one does not stop the others.
     */
    public ScreenRenderer(RaceGame parent) {

        headerFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        game = parent;
        screenWidth  = 176;
        screenHeight = 204;

        // loadLanguages catches IOException itself. This catch gets the rest, such as the
        // NullPointerException from a missing languages.txt or the ArrayIndexOutOfBoundsException
        // from a ninth entry, which leaves languageCount at 8.
        try {
            languageNames = new String[8];
            loadLanguages();
        } catch (Exception e) {
            System.out.println("got" + e);
        }
        try {
            logoImage = Image.createImage("/logo.png");
        } catch (Exception e) {
            System.out.println("error in startScreens" + e);
        }

        try {
            dbLogoImage = Image.createImage("/dblogo.png");
        } catch (Exception e) {
            // A null here makes drawLoading fall back to logoImage.
            dbLogoImage = null;
        }
    }

    /**
     * Lays the tile grid from the bottom of headerImage without clearing first, so callers fill
     * the screen black before calling it. Needs both headerImage and tileImage.
     */
    private void drawTiles(Graphics g) {
        for (int k = 0; k < columnX.length; k++) {
            for (int n = 0; n < rowY.length; n++) {
                g.drawImage(tileImage, columnX[k], headerImage.getHeight() + rowY[n], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * With tiles true, clears to black and lays the tile grid 19 px lower than drawTiles, starting
     * at the title bar. It then paints the header band, a 20 px red title bar with a light
     * outline, and the title in headerFont. It returns headerImage height + 19; a 26 px header
     * gives 45.
     */
    private int drawHeader(Graphics g, String str, boolean tiles) {
        if (tiles) {
            g.setColor(0x0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            for (int k = 0; k < columnX.length; k++) {
                for (int n = 0; n < rowY.length; n++) {
                    g.drawImage(tileImage, columnX[k], headerImage.getHeight() + 19 + rowY[n], Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        g.setColor(0x00000);
        // Painted even when tiles is false. The list screens rely on this when they call
        // drawHeader last to cover rows scrolled above the box.
        g.fillRect(0, 0, screenWidth, headerImage.getHeight());
        g.drawImage(headerImage, screenWidth / 2, 0, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xff0000);
        g.fillRect(0, headerImage.getHeight(),screenWidth,20);
        g.setColor(200, 182, 236);
        g.drawRect(0,headerImage.getHeight(),screenWidth,20);
        g.setColor(0xffffff);
        g.setFont(headerFont);
        g.drawString(str, screenWidth >> 1, headerImage.getHeight() + 1, Graphics.TOP | Graphics.HCENTER);
        return (headerImage.getHeight() + 19);
    }

    /**
     * The y from drawHeader is replaced by screenHeight / 2 = 102. texts[125] is drawn in
     * headerFont, the font drawHeader left set, and texts[0] sits bottom-anchored at y 200.
     */
    public final void drawQualifying(Graphics g) {
        int y;
        y = drawHeader(g, "Qualifying Round", true);
        y = screenHeight / 2;
        g.setColor(0xffffff);
        g.drawString(texts[125], screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xffffff);
        g.setFont(bodyFont);
        g.drawString(texts[0], screenWidth / 2, 200, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Four adjustable rows: cursor 0 is the stop count, and cursor 1..3 are the laps of the first
     * three stops. Elements 0..2 of RaceState.pitStopLaps are cast to Integer, so that vector must
     * hold at least three Integers.
     */
    public final void drawPitStops(Graphics g) {
        int y;
        y = drawHeader(g, "Pit Stops", true);
        y += 4;

        g.setColor(0 == cursor ? 0xff0000 : 0xffffff);
        g.drawString(texts[119] + " < " + RaceState.pitStopCount + " >", screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        // The 38 px step leaves a line free for texts[120] between the count row and the lap rows.
        y += 38;

        g.setColor(0xffffff);
        g.drawString(texts[120], screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        y += 19;

        g.setColor(1 == cursor ? 0xff0000 : 0xffffff);
        g.drawString(texts[121] + ((Integer) RaceState.pitStopLaps.elementAt(0)).intValue(), screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        y += 19;

        g.setColor(2 == cursor ? 0xff0000 : 0xffffff);
        g.drawString(texts[122] + ((Integer) RaceState.pitStopLaps.elementAt(1)).intValue(), screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        y += 19;

        g.setColor(3 == cursor ? 0xff0000 : 0xffffff);
        g.drawString(texts[123] + ((Integer) RaceState.pitStopLaps.elementAt(2)).intValue(), screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xffffff);
        g.setFont(bodyFont);
        g.drawString(texts[0], screenWidth / 2, 200, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * auto picks the heading and the source of the level. Layout example with drawHeader returning
     * 45: y = 45 + (204 - 45) / 4 = 84 for the heading, then 84 + (204 - 84) / 2 = 144 for the
     * level line.
     */
    public final void drawTuning(Graphics g, boolean auto) {
        int y, level = 0;
        y = drawHeader(g, "Tuning", true);
        y += (screenHeight - y) / 4;
        g.setFont(game.race.valueFont);
        if (!auto) {
            g.drawString(texts[109], screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
            level = RaceState.tuningLevel;
        } else {
            g.drawString(texts[110], screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
            level = RaceState.autoTuningLevel;
        }
        y += (screenHeight - y) / 2;
        g.drawString(texts[111] + " <" + level + ">", screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);

    }

    /**
     * Uses the same quarter-then-half layout as drawTuning. The value line is texts[106] followed
     * by the literal "12.0".
     */
    public final void drawPitStop(Graphics g) {
        int y;
        y = drawHeader(g, "Pit Stop", true);
        y += (screenHeight - y) / 4;
        g.setFont(game.race.valueFont);
        g.drawString(texts[107], screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        y += (screenHeight - y) / 2;
        g.drawString(texts[106] + "12.0", screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Two label lines in headerFont, then the current GameCore.lapCount between arrows in
     * valueFont. headerFont is restored at the end.
     */
    public final void drawLapCount(Graphics g) {

        int y;
        y = drawHeader(g, "Number of Laps", true);
        y += 4;
        g.setFont(headerFont);
        g.drawString(texts[99], screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        y += 19;
        g.drawString(texts[100], screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        y += 28;
        g.setFont(game.race.valueFont);
        g.drawString(texts[104] + " < " + GameCore.lapCount + " >", screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        g.setFont(headerFont);
    }

    public final void drawWeather(Graphics g, boolean auto) {
        int y;
        y = drawHeader(g, "Weather", true);
        y += (screenHeight - y) / 8;
        g.setFont(game.race.valueFont);
        g.drawString(game.trackNames[game.race.trackIndex], screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        y += 39;
        g.setFont(headerFont);
        // Each icon is drawn 25 px below the weather text, centered.
        if (RaceState.weather.equals("Sunny")) {
            g.drawImage(sunnyIcon, screenWidth / 2, y + 25, Graphics.TOP | Graphics.HCENTER);
        } else if (RaceState.weather.equals("Cloudy")) {
            g.drawImage(cloudyIcon, screenWidth / 2, y + 25, Graphics.TOP | Graphics.HCENTER);
        } else if (RaceState.weather.equals("Drizzle")) {
            g.drawImage(drizzleIcon, screenWidth / 2, y + 25, Graphics.TOP | Graphics.HCENTER);
        }
        // With auto false, the plain weather name and the texts[0] prompt are shown. With auto
        // true, the name is wrapped in "< >" like the other adjustable values, and no prompt is
        // drawn.
        if (!auto) {
            g.drawString(RaceState.weather, screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
            g.setColor(0xffffff);
            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
            g.drawString(texts[0], screenWidth / 2, 200, Graphics.BOTTOM | Graphics.HCENTER);

        } else {
            g.drawString("< " + RaceState.weather + " >", screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Lists every car in RaceState.positions order, where positions[n] is the car index in place
     * n. Each row shows the place and name on the left and carTimes[car][0] right-aligned at x
     * 150.
     */
    public final void drawQualification(Graphics g) {
        g.setColor(0x0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        drawTiles(g);
        g.setFont(bodyFont);
        g.setColor(0xfffde8);
        drawTiles(g);
        g.setClip(0, 46, screenWidth, 128);
        g.clipRect(0, 46, screenWidth, 128);
        // Rows are 16 px apart from y 48 and shifted by scrollOffset; only y 46..173 lies inside
        // the clip. The player's car is drawn with the player's name.
        for (int n = 0; n < RaceState.positions.length; n++) {
            if (RaceState.playerCar == RaceState.positions[n]) {
                g.setColor(0xffffff);
                g.drawString((n + 1) + ". " + NameEntry.playerName, 10, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(0xfffd00);
                g.drawString((n + 1) + ". " + RaceState.driverNames[RaceState.positions[n]], 10, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.LEFT);
            }
            g.drawString(GameCore.formatTime((RaceState.carTimes[RaceState.positions[n]])[0]), 150, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.RIGHT);
        }
        // Scroll bar track: a 2 px strip 15 px from the right edge. The red 8 px thumb is drawn
        // over it at 48 - scrollOffset / 2.
        g.setColor(0xd9d9d9);
        g.fillRect(screenWidth - 15, 48, 2, 160);
        g.setColor(0xff0000);
        g.fillRect(screenWidth - 15, 48 - (scrollOffset / 2), 2, 8);
        g.setColor(0x0);
        g.fillRect(0, 0, screenWidth, 46);
        g.fillRect(0, 176, screenWidth, 100);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.clipRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xffffff);
        g.setFont(headerFont);
        g.drawString(texts[0], screenWidth >> 1, 200, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(0x797979);
        g.drawRoundRect(7, 44, screenWidth - 16, 133, 10, 10);
        // Called last with tiles false, so only the header band and title bar are drawn, over the
        // top of the list.
        drawHeader(g, "Qualification", false);
    }

    /**
     * Uses the same layout as drawQualification. The right column is either the time or the lap
     * deficit described below.
     */
    public final void drawRaceResults(Graphics g) {
        g.setColor(0x0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        drawTiles(g);
        g.setFont(bodyFont);
        g.setColor(0xfffde8);
        g.setClip(0, 46, screenWidth, 128);
        g.clipRect(0, 46, screenWidth, 128);
        for (int n = 0; n < RaceState.positions.length; n++) {
            if (RaceState.positions[n] == RaceState.playerCar) {
                g.setColor(0xffffff);
                g.drawString((n + 1) + ". " + NameEntry.playerName, 10, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(0xfffd00);
                g.drawString((n + 1) + ". " + RaceState.driverNames[RaceState.positions[n]], 10, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.LEFT);
            }
            // Cars whose carStats[..][3] (laps done) is below lapCount show a lap deficit instead
            // of a time. Example: lapCount 5 and a value of 2 give "+3 Lap(s)".
            if (RaceState.carStats[RaceState.positions[n]][3] < GameCore.lapCount) {
                g.drawString("+" + (GameCore.lapCount - RaceState.carStats[RaceState.positions[n]][3]) + " Lap(s)", 150, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.RIGHT);
            } else {
                g.drawString(GameCore.formatTime((RaceState.carTimes[RaceState.positions[n]])[0]), 150, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.RIGHT);
            }
        }
        g.setColor(0xd9d9d9);
        g.fillRect(screenWidth - 15, 48, 2, 160);
        g.setColor(0xff0000);
        g.fillRect(screenWidth - 15, 48 - (scrollOffset / 2), 2, 8);
        g.setColor(0x0);
        g.fillRect(0, 0, screenWidth, 46);
        g.fillRect(0, 176, screenWidth, 100);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.clipRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xffffff);
        g.setFont(headerFont);
        g.drawString(texts[0], screenWidth >> 1, 200, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(0x797979);
        g.drawRoundRect(7, 44, screenWidth - 16, 133, 10, 10);
        drawHeader(g, "Race", false);
    }

    /**
     * Uses the same layout as drawRaceResults plus a points column at x 155. pointsAwarded is
     * indexed by place n, not by car, so it needs at least positions.length entries.
     */
    public final void drawRaceStandings(Graphics g) {
        g.setColor(0x0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        drawTiles(g);
        g.setFont(headerFont);
        g.setColor(0xfffde8);
        g.setClip(0, 46, screenWidth, 128);
        g.clipRect(0, 46, screenWidth, 128);
        for (int n = 0; n < RaceState.positions.length; n++) {
            if (RaceState.positions[n] == RaceState.playerCar) {
                g.setColor(0xffffff);
                g.drawString((n + 1) + ". " + NameEntry.playerName, 10, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.LEFT);
            } else {
                g.setColor(0xfffd00);
                g.drawString((n + 1) + ". " + RaceState.driverNames[RaceState.positions[n]], 10, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.LEFT);
            }
            if (RaceState.carStats[RaceState.positions[n]][3] < GameCore.lapCount) {
                g.drawString("+" + (GameCore.lapCount - RaceState.carStats[RaceState.positions[n]][3]) + " Lap(s)", 150, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.RIGHT);
            } else {
                g.drawString(GameCore.formatTime((RaceState.carTimes[RaceState.positions[n]])[0]), 150, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.RIGHT);
            }
            g.drawString(RaceState.pointsAwarded[n] + "", 155, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xd9d9d9);
        g.fillRect(screenWidth - 15, 48, 2, 160);
        g.setColor(0xff0000);
        g.fillRect(screenWidth - 15, 48 - (scrollOffset / 2), 2, 8);
        g.setColor(0x0);
        g.fillRect(0, 0, screenWidth, 46);
        g.fillRect(0, 176, screenWidth, 100);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.clipRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xffffff);
        g.setFont(headerFont);
        g.drawString(texts[0], screenWidth >> 1, 200, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(0x797979);
        g.drawRoundRect(7, 44, screenWidth - 16, 133, 10, 10);
        drawHeader(g, "Race", false);

    }

    /**
     * Draws playerCar + 1 rows. The player row appears at place playerRank, and every other row
     * takes the next RaceState.standings entry through k, which advances only on non-player rows.
     * Example: with playerRank 1, row 0 shows standings[0], row 1 the player, and row 2
     * standings[1].
     */
    public final void drawChampionship(Graphics g) {
        g.setColor(0x0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        drawTiles(g);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xfffde8);
        for (int n = 0, k = 0; n < RaceState.playerCar + 1; n++) {
            if (game.race.playerRank == n) {
                g.setColor(0xffffff);
                g.drawString((n + 1) + ". " + NameEntry.playerName, 10, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.LEFT);
                g.drawString("" + game.race.playerPoints, 150, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.RIGHT);
            } else {
                g.setColor(0xfffd00);
                g.drawString((n + 1) + ". " + RaceState.standings[k].name, 10, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.LEFT);
                g.drawString("" + RaceState.standings[k++].points, 150, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.RIGHT);
            }
        }
        // No clip is set on this screen, so the black fills over y 0..45 and from 176 down hide
        // rows scrolled out of the box before drawHeader repaints the top.
        g.setColor(0xd9d9d9);
        g.fillRect(screenWidth - 15, 48, 2, 160);
        g.setColor(0xff0000);
        g.fillRect(screenWidth - 15, 48 - (scrollOffset / 2), 2, 8);
        g.setColor(0x0);
        g.fillRect(0, 0, screenWidth, 46);
        g.fillRect(0, 176, screenWidth, 100);
        g.setColor(0x797979);
        g.setFont(headerFont);
        g.drawString(texts[0], screenWidth >> 1, 200, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(0x797979);
        g.drawRoundRect(7, 44, screenWidth - 16, 133, 10, 10);
        // The title is "Championship" while trackIndex is below 3, and "Final Rankings" otherwise.
        drawHeader(g, game.race.trackIndex < 3 ? "Championship" : "Final Rankings",false);
    }

    /**
     * Shows the track name from trackIndex, but the image indexed by cursor. Below that come two
     * yellow labels and the record line. The record holder is right-aligned 10 px left of center,
     * and the formatted record time is left-aligned 10 px right of center.
     */
    public final void drawTrackDetails(Graphics g) {
        int y;
        y = drawHeader(g, "Track Selection", true);
        y += (screenHeight - y) / 9;
        g.setFont(game.race.valueFont);
        g.drawString(game.trackNames[game.race.trackIndex], screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        y += 19;
        g.drawImage((RaceState.trackImages)[cursor], screenWidth / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xffff00);
        y += 57;
        g.drawString("Best Championship", screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
        y += 19;
        g.drawString("Lap Record", screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
        y += 19;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(RecordTable.getName(game.race.trackIndex),(screenWidth >> 1) -10, y, Graphics.TOP | Graphics.RIGHT);
        g.drawString(GameCore.formatTime(RecordTable.getRecord(game.race.trackIndex)), (screenWidth >> 1) +10, y, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        g.setFont(game.race.labelFont);
        g.drawString(texts[0], screenWidth / 2, 200, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Same layout as drawTrackDetails, with "<      >" drawn at fixed y 104 around the track image
     * and no bottom prompt.
     */
    public final void drawTrackSelector(Graphics g) {
        int y;
        y = drawHeader(g, "Track Selection", true);
        y += (screenHeight - y) / 9;
        g.setFont(game.race.valueFont);
        g.drawString(game.trackNames[game.race.trackIndex], screenWidth / 2, y, Graphics.TOP | Graphics.HCENTER);
        y += 19;
        g.drawImage((RaceState.trackImages)[cursor], screenWidth / 2, y + 2, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xffff00);
        g.setFont(game.race.valueFont);
        g.drawString("<      >", screenWidth / 2, 104, Graphics.TOP | Graphics.HCENTER);

        y += 57;
        g.drawString("Best Championship", screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
        y += 19;
        g.drawString("Lap Record", screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
        y += 19;
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(RecordTable.getName(game.race.trackIndex),(screenWidth >> 1) -10, y, Graphics.TOP | Graphics.RIGHT);
        g.drawString(GameCore.formatTime(RecordTable.getRecord(game.race.trackIndex)), (screenWidth >> 1) +10, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the selection arrow into a 7x6 clip at (x, y), advances arrowFrame, and restores the
     * full-screen clip so the caller's later drawing is not cut off.
     */
    private void drawCursor(Graphics g, int x, int y) {
        g.setClip(x, y, 7,6);
        g.setClip(x, y, 7, 6);
        // The code treats arrowImage as two 7 px frames side by side. On odd arrowFrame the image
        // shifts 7 px left so the second frame falls inside the 7x6 clip.
        g.drawImage(game.race.arrowImage, x - 7 * (arrowFrame % 2), y + 2, Graphics.TOP | Graphics.LEFT);
        arrowFrame++;
        arrowFrame &= 3;
        g.setClip(0,0,screenWidth,screenHeight);
    }

    /**
     * Fills languageNames from /languages.txt one byte at a time, with each byte turned into a
     * String using the platform default encoding. Bytes after the last '~' are discarded.
     * languageCount is updated after each stored entry.
     */
    private void loadLanguages() {
      
        int count=0;
         try {
            byte[] data;
            data = new byte[1];
            InputStream ins = getClass().getResourceAsStream("/languages.txt");
            String line = "";
            // entries are separated by '~'
            while(ins.read(data)!=-1){
               
                if((new String(data)).equals("~")){
                    languageNames[count++] = line;
                    line = "";
                    languageCount = (byte) count;
                }
                else line += new String(data);
            }
            ins.close();
        }catch(IOException e) {
            e.printStackTrace();
            System.out.println("hererer"+e);
        }
    }


    /**
     * The track loading screen: a rounded frame, the texts[77] label and the track name, then a
     * progress bar whose fill is drawn in the label colour 0xffcc33.
     */
    public final void drawProgress(Graphics g) {
        g.setColor(0x0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xcf0c00);
        g.drawRoundRect(7, 36, screenWidth - 14, screenHeight - 72, 15, 15);
        g.setColor(0xffffff);
        g.fillRect(20, 110, screenWidth - 40, 20);
        g.setColor(0xffcc33);
        g.setFont(game.race.labelFont);
        g.drawString(texts[77], screenWidth / 2, 60, Graphics.TOP | Graphics.HCENTER);
        g.setFont(game.race.valueFont);
        g.drawString(game.trackNames[game.race.trackIndex], screenWidth / 2, 79, Graphics.TOP | Graphics.HCENTER);
        // Fill width = ((176 - 40) / trackLoadSteps) * loadProgress, with the division done first.
        // With 5 steps that is 27 px per step, so a full load fills 135 of the 136 px. A
        // trackLoadSteps of 0 throws ArithmeticException.
        g.fillRect(20, 110, ((screenWidth - 40) / game.trackLoadSteps) * game.loadProgress, 20);
        g.setColor(0xfcff00);
        g.drawRect(20, 110, screenWidth - 40, 20);
        g.setColor(0x0000ff);
        g.drawRect(19, 109, screenWidth - 39, 21);
    }

    public final void drawLoading(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xe56500);
        // Fill width = (84 / (1 + startupLoadSteps)) * loadProgress. Example: startupLoadSteps 3
        // gives 21 px per step, so a loadProgress of 4 fills all 84 px. The + 1 keeps the divisor
        // nonzero.
        g.fillRect(46, 130, (84 / (1 + game.startupLoadSteps) * game.loadProgress), 6);
        // Uses dbLogoImage when it loaded, and otherwise logoImage.
        g.drawImage(dbLogoImage == null ? logoImage : dbLogoImage, screenWidth >> 1, 74, Graphics.TOP | Graphics.HCENTER);
        g.setColor(0xfcff00);
        g.drawRect(46, 130, 84, 6);
        g.setColor(0x0000ff);
        g.drawRect(45, 129, 85, 7);
    }

    public final void drawSplash(Graphics g) {
        g.setColor(0x4242ff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * The splash image is centered on white, with texts[0] bottom-anchored 30 px above the screen
     * bottom.
     */
    public final void drawTitle(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(splashImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(0xffffff);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.drawString(texts[0], screenWidth >> 1, screenHeight - 30, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * items[0] is the title and items[1..] are the rows, 19 px apart. The row at items[cursor + 1]
     * gets the arrow at x 0 and red text, and the rest are drawn in off-white.
     */
    public final void drawMenu(Graphics g, String[] items) {
        int y;

        y = drawHeader(g, items[0], true);
        g.setFont(headerFont);
        y += 4;
        for (int i = 1; i < items.length; i++, y += 19) {
            if (cursor == i - 1) {
                drawCursor(g, 0, y + 2);
                g.setColor(0xff0000);
            }
            else g.setColor(0xfffde8);
            g.drawString(items[i], 10 , y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Two choices, texts[80] and texts[81], centered. The selected one, by cursor 0 or 1, gets red
     * text and the arrow at x 65, to the left of the centered word.
     */
    public final void drawSoundOptions(Graphics g) {
        int y;
        y = drawHeader(g, "Sound Option", true);
        g.setFont(headerFont);
        g.setColor(0xfffde8);
        y += 4;
        g.drawString(texts[117], ((screenWidth >> 1)), y, Graphics.TOP | Graphics.HCENTER);
        y += 25;

        if (cursor == 0) {
            drawCursor(g,65,y);
            g.setColor(0xff0000);
        }
        else g.setColor(0xfffde8);
        g.drawString(texts[80], ((screenWidth >> 1)), y, Graphics.TOP | Graphics.HCENTER);
        y += 21;

        if (cursor == 1) {
            drawCursor(g,65,y);
            g.setColor(0xff0000);
        }
        else g.setColor(0xfffde8);
        g.drawString(texts[81], ((screenWidth >> 1)), y, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Same two-choice pattern as drawSoundOptions, with a two-line message (texts[79] and
     * texts[82]) above.
     */
    public final void drawExitConfirm(Graphics g) {
        int y;
        y = drawHeader(g, "Confirm Exit", true);
        g.setFont(headerFont);
        g.setColor(0xfffde8);
        y += 4;
        g.drawString(texts[79], ((screenWidth >> 1)), y, Graphics.TOP | Graphics.HCENTER);
        y += 19;
        g.drawString(texts[82], ((screenWidth >> 1)), y, Graphics.TOP | Graphics.HCENTER);
        y += 25;

        if (cursor == 0) {
            drawCursor(g,65,y);
            g.setColor(0xff0000);
        }
        else g.setColor(0xfffde8);
        g.drawString(texts[80], ((screenWidth >> 1)), y, Graphics.TOP | Graphics.HCENTER);
        y += 21;

        if (cursor == 1) {
            drawCursor(g,65,y);
            g.setColor(0xff0000);
        }
        else g.setColor(0xfffde8);
        g.drawString(texts[81], ((screenWidth >> 1)), y, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Scrolling list of arbitrary strings that stops at the first null entry; k always equals n
     * here. The title is drawn last through drawHeader.
     */
    public final void drawListScreen(Graphics g, String title, String[] items) {
        g.setColor(0x0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0xfffde8);
        drawTiles(g);
        g.setClip(0, 46, screenWidth, 128);
        g.clipRect(0, 46, screenWidth, 128);
        for (int n = 0, k = 0; n < items.length && items[n] != null; n++, k++) {
            g.drawString(items[n], 10, 48 + scrollOffset + (16 * k), Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(0xd9d9d9);
        g.fillRect(screenWidth - 15, 48, 2, 160);
        g.setColor(0xff0000);
        g.fillRect(screenWidth - 15, 48 - (scrollOffset / 2), 2, 8);
        g.setClip(0,0,screenWidth,screenHeight);
        g.clipRect(0,0,screenWidth,screenHeight);
        g.setColor(0xffffff);
        g.setFont(headerFont);
        g.drawString(texts[0], screenWidth >> 1, 200, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(0x797979);
        g.drawRoundRect(7, 44, screenWidth - 16, 133, 10, 10);
        drawHeader(g, title, false);
    }

    /**
     * Shows up to 10 RecordTable entries. A null name skips that entry, but its row slot stays
     * empty because y is based on n. The record is printed as a raw int, not through formatTime.
     */
    public final void drawRecords(Graphics g) {
        g.setColor(0x0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        drawTiles(g);
        g.setFont(bodyFont);
        g.setColor(0xfffde8);
        drawTiles(g);
        g.setColor(0xfffd00);
        g.setClip(0, 46, screenWidth, 128);
        g.clipRect(0, 46, screenWidth, 128);
        String name; int record;
        for (int n = 0; n < 10; n++) {
            if ((name = RecordTable.getName(n)) != null) {
                record = RecordTable.getRecord(n);
                g.drawString((n + 1) + ". " + name, 10, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.LEFT);
                g.drawString(record + "", 150, 48 + scrollOffset + (16 * n), Graphics.TOP | Graphics.RIGHT);
            }
        }
        g.setColor(0xd9d9d9);
        g.fillRect(screenWidth - 15, 48, 2, 160);
        g.setColor(0xff0000);
        g.fillRect(screenWidth - 15, 48 - (scrollOffset / 2), 2, 8);
        g.setColor(0x0);
        g.fillRect(0, 0, screenWidth, 46);
        g.fillRect(0, 176, screenWidth, 100);
        g.setClip(0,0,screenWidth,screenHeight);
        g.clipRect(0,0,screenWidth,screenHeight);
        g.setColor(0xffffff);
        g.setFont(headerFont);
        g.drawString(texts[0], screenWidth >> 1, 200, Graphics.BOTTOM | Graphics.HCENTER);
        g.setColor(0x797979);
        g.drawRoundRect(7, 44, screenWidth - 16, 133, 10, 10);
        drawHeader(g, "Championship Records", false);
    }

    /**
     * Each languageNames entry is shown only up to its first ','. An entry with no comma makes
     * substring throw. The catch below then ends the drawing, and later rows stay undrawn.
     */
    public final void drawLanguageMenu(Graphics g) {
        try{
        int y;
        y = drawHeader(g, "Language", true);
        g.setFont(headerFont);
        y += 5;
        for (int i = 0; i < languageCount; i++,y+=19) {
            if (cursor == i) {
                drawCursor(g,0,y);
                g.setColor(0xff0000);
                g.drawString(languageNames[cursor].substring(0,languageNames[cursor].indexOf(',')),10,y,Graphics.TOP|Graphics.LEFT);
            }
            else {
                g.setColor(0xfffde8);
                g.drawString(languageNames[i].substring(0,languageNames[i].indexOf(',')), 10, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        }catch(Exception e){System.out.println("Lang Menu "+e);}
    }

    /**
     * Draws the name field, then a white keyboard box 140 px wide.
     */
    public final void drawNameEntry(Graphics g) {
        int y = 5;
        y += drawHeader(g, "Enter Name", true);
        g.setColor(0xffffff);
        g.fillRect(14, y, screenWidth - 28, 20);
        y += 1;
        g.setColor(0x0);
        g.drawString(NameEntry.playerName, 17, y, Graphics.TOP | Graphics.LEFT);

        y += 30;
        g.setColor(0xffffff);
        g.fillRect(18, y, 140, 50);
        g.setColor(0x0);
        // The grid is 10 columns 14 px apart by 3 rows 15 px apart, read as
        // keyboardChars[row][column]. The third row stops after 8 columns, and keyImage fills the
        // slot starting at x 18 + 8 * 14 = 130.
        for (int n = 0; n < 10; n++) {
            for (int k = 0; k < 3; k++) {
                if (n < 8 || k < 2) {
                    g.drawString(NameEntry.keyboardChars[k][n], (18+n*14+4), (y+k*15), Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        g.drawImage(keyImage, 130, y + 48, Graphics.BOTTOM | Graphics.LEFT);
        y += 2;
        g.setColor(0x0000ff);
        // Two nested rectangles give the cursor box a 2 px border. Example: cursorColumn 3 and
        // cursorRow 1 put the inner box at x 60, 15 px below the grid top.
        g.drawRect(18+NameEntry.cursorColumn*14, y+NameEntry.cursorRow*15, 14, 15);
        g.drawRect(18+NameEntry.cursorColumn*14-1, y+NameEntry.cursorRow*15-1, 16, 17);
    }

    /**
     * Draws all five rows in off-white, then redraws the row at cursor in red over it. While
     * keyEditing is set, a row-specific line is also drawn bottom-anchored at the screen edge. A
     * cursor outside 0..4 highlights nothing.
     */
    public final void drawKeySetup(Graphics g) {
        try{
        int y = 5;
        y += drawHeader(g, "Key Setup", true);
        g.setFont(headerFont);
        g.setColor(0xfffde8);
        g.drawString(texts[31] + ": " + game.getKeyName(game.accelerateKey), 10, y + 0, Graphics.TOP | Graphics.LEFT);
        g.drawString(texts[32] + ": " + game.getKeyName(game.brakeKey), 10, y + 19, Graphics.TOP | Graphics.LEFT);
        g.drawString(texts[68] + ": " + game.getKeyName(game.leftKey), 10, y + 38, Graphics.TOP | Graphics.LEFT);
        g.drawString(texts[69] + ": " + game.getKeyName(game.rightKey), 10, y + 57, Graphics.TOP | Graphics.LEFT);
        g.drawString(texts[7], 10, y + 76, Graphics.TOP | Graphics.LEFT);
        switch (cursor) {
            case 0:
                g.setColor(0xff0000);
                g.drawString(texts[31] + ": " + game.getKeyName(game.accelerateKey), 10, y + 0, Graphics.TOP | Graphics.LEFT);
                if (keyEditing == true) {
                    g.setColor(0xff0000);
                    g.setFont(headerFont);
                    g.drawString(texts[43], screenWidth >> 1, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                }
                break;
            case 1:
                g.setColor(0xff0000);
                g.drawString(texts[32] + ": " + game.getKeyName(game.brakeKey), 10, y + 19, Graphics.TOP | Graphics.LEFT);
                if (keyEditing == true) {
                    g.setColor(0xff0000);
                    g.setFont(headerFont);
                    g.drawString(texts[44], screenWidth >> 1, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                }
                break;
            case 2:
                g.setColor(0xff0000);
                g.drawString(texts[68] + ": " + game.getKeyName(game.leftKey), 10, y + 38, Graphics.TOP | Graphics.LEFT);
                if (keyEditing == true) {
                    g.setColor(0xff0000);
                    g.setFont(headerFont);
                    g.drawString(texts[46], screenWidth >> 1, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);

                }
                break;
            case 3:
                g.setColor(0xff0000);
                g.drawString(texts[69] + ": " + game.getKeyName(game.rightKey), 10, y + 57, Graphics.TOP | Graphics.LEFT);
                if (keyEditing == true) {
                    g.setColor(0xff0000);
                    g.setFont(headerFont);
                    g.drawString(texts[47], screenWidth >> 1, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);

                }
                break;
            case 4:
                g.setColor(0xff0000);
                g.drawString(texts[7], 10, y + 76, Graphics.TOP | Graphics.LEFT);
                if (keyEditing == true) {
                    g.setColor(0xff0000);
                    g.setFont(headerFont);
                    g.drawString(texts[1], screenWidth >> 1, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                }
                break;

        }
        } catch (Exception ex) {System.out.println("in strtscr "+ex+"  "+0); }
    }

    /**
     * Reads /<fileName>.<languageCode>.txt and stores its records into strBuffer from index on. It
     * returns the next free index, so successive calls can fill one buffer. At most byteCount
     * bytes after the first are decoded, and the rest of the file is ignored.
     */
    public final int loadStrings(String fileName, String[] strBuffer, int index, int byteCount) {
        int separator = '\n';
        if (fileName.equals("about")){
            separator = '~';
        }
        try {
                InputStream instr;
                // A missing resource gives null here, and the NullPointerException from read is
                // not caught by the IOException handler below.
                instr = getClass().getResourceAsStream("/" + fileName + "." + languageCode + ".txt");
                // The first byte is consumed here only as the encoding marker, so data holds the
                // bytes after it. Reading goes on until data is full or the stream ends, as one read
                // call may return fewer bytes.
                int firstChar = instr.read();
                int end = 0, pos = 1;
                String text;
                // If the file is shorter than byteCount, the unread tail of data stays zero bytes,
                // which decode to NUL characters and contain no separator.
                byte[] data = new byte[byteCount];
                for (int got = 0, n; got < byteCount && (n = instr.read(data, got, byteCount - got)) != -1; got += n) {}
                // a leading 'A' marks Latin-1 text, anything else is read as UTF-8
                text = ('A'==firstChar)?
                                new String(data, "ISO8859_1"):
                                new String(data, "UTF-8");
                instr.close();
                // records end at the separator; the character just before it is dropped
                while ((end = text.indexOf(separator, pos)) != -1) {
                    // Records end at '\n', or at '~' for the "about" file. Example: decoded text
                    // "#Hi\r\nYo\r\n" yields "Hi" then "Yo". Index 0 is never read because pos
                    // starts at 1, and text after the last separator is not stored.
                    strBuffer[index++] = text.substring(pos, end - 1);
                    pos = end + 1;
                }
            } catch (IOException e) {
            e.printStackTrace();
            System.out.println(e);
        }
        // On an IOException before or during reading, nothing has been stored and the index passed
        // in is returned unchanged.
        return index;
    }
}
