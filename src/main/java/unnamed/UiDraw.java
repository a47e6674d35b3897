/*
 * Draws menu screens from tables of coordinates. A layout is a list of cells; each helper looks up
 * a cell by layout and cell number, subtracts offsetX and offsetY and draws there, so changing the
 * offsets moves a whole screen. Sprites are lists of coloured rectangles per frame, drawn from a
 * point (drawLayout) or from a cell's corner (drawAnim). drawText and drawDialog keep state across
 * frames: the scrolling slot's entry and first line, and the dialog's opening step.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen layouts as data. LAYOUTS[layout][cell] = {x, y, width, height, sprite}: cell 0 is the
 * page's panel, the sprite is the one animId names. Sprites hold per frame one or more
 * rectangles {dx, dy, width, height, colour}, placed from a point or a cell's top left corner.
 * The art is missing: the rectangles stand in for it.
 */
public final class UiDraw {

    /**
     * Subtracted from every cell position by the helpers here; 0 draws layouts where the table
     * puts them.
     */
    public static int offsetX;

    public static int offsetY;

    public static int idleTicks;

    /**
     * The entry whose text drawText shows in its scrolling slot, -1 for none yet.
     */
    public static int selectedLine = -1;

    /**
     * First line shown in the scrolling slot; set by scrollTo and reset to 0 when selectedLine
     * changes.
     */
    private static int scrollLine;

    /**
     * The stand-in dialog box of states 5, 9 and 21; it opens one step a frame.
     */
    public static final class Dialog {
        /**
         * Runs 0..8: drawDialog draws the box at frame / 8 of its height and then advances it.
         */
        public int frame;
    }

    /**
     * One shared instance, so every drawDialog call advances it, whichever cell is drawn.
     */
    public static final Dialog dialog = new Dialog();

    /**
     * Loaded on the first drawScene and kept.
     */
    private static Image scene;

    private static final int PANEL = 0x8090c0;

    private static final int MARK = 0xffd040;

    /**
     * Cells have four shorts {x, y, w, h}, or five with the sprite id as the fifth. animId reads
     * index 4, so it needs the five-entry cells of layouts 8, 9 and 10. Layout 11 is null.
     */
    private static final short[][][] LAYOUTS = new short[][][]{
            // 0: hub and stats: panel; name, attack, defence, third stat, EXP, HP, MP, gold
            {{20, 32, 280, 204}, {60, 66, 160, 16}, {60, 87, 160, 16}, {60, 108, 160, 16},
                    {60, 129, 160, 16}, {60, 150, 160, 16}, {60, 171, 160, 16},
                    {60, 192, 160, 16}, {60, 213, 160, 16}},
            // 1: bag: panel; 1..15 grid of 4 columns; 16..25 goods icons; 26..35 goods counts
            {{4, 4, 312, 232}, {12, 12, 30, 30}, {46, 12, 30, 30}, {80, 12, 30, 30},
                    {114, 12, 30, 30}, {12, 46, 30, 30}, {46, 46, 30, 30}, {80, 46, 30, 30},
                    {114, 46, 30, 30}, {12, 80, 30, 30}, {46, 80, 30, 30}, {80, 80, 30, 30},
                    {114, 80, 30, 30}, {12, 114, 30, 30}, {46, 114, 30, 30}, {80, 114, 30, 30},
                    {170, 12, 30, 30}, {242, 12, 30, 30}, {170, 48, 30, 30}, {242, 48, 30, 30},
                    {170, 84, 30, 30}, {242, 84, 30, 30}, {170, 120, 30, 30},
                    {242, 120, 30, 30}, {170, 156, 30, 30}, {242, 156, 30, 30},
                    {202, 12, 36, 30}, {274, 12, 36, 30}, {202, 48, 36, 30}, {274, 48, 36, 30},
                    {202, 84, 36, 30}, {274, 84, 36, 30}, {202, 120, 36, 30},
                    {274, 120, 36, 30}, {202, 156, 36, 30}, {274, 156, 36, 30}},
            // 2: forge: panel; icon; box; unused; text
            {{20, 20, 280, 200}, {60, 40, 24, 24}, {30, 30, 260, 180}, {0, 0, 0, 0},
                    {40, 90, 240, 100}},
            // 3: skills: panel; points; unused; unused; row area; unused; description
            {{20, 10, 280, 220}, {150, 30, 60, 20}, {0, 0, 0, 0}, {0, 0, 0, 0},
                    {30, 70, 260, 80}, {0, 0, 0, 0}, {30, 160, 260, 60}, {0, 0, 0, 0},
                    {0, 0, 0, 0}, {30, 150, 260, 10}},
            // 4: quest log: panel; unused; title; description
            {{10, 10, 300, 220}, {0, 0, 0, 0}, {24, 34, 272, 20}, {24, 134, 272, 90}},
            // 5: shop: panel; unused; names; description; icons; prices; scrollbar; gold
            {{4, 4, 312, 232}, {0, 0, 0, 0}, {52, 48, 140, 20}, {52, 88, 140, 20},
                    {52, 128, 140, 20}, {16, 168, 270, 60}, {16, 42, 28, 28},
                    {16, 82, 28, 28}, {16, 122, 28, 28}, {200, 48, 70, 20},
                    {200, 88, 70, 20}, {200, 128, 70, 20}, {292, 40, 8, 100},
                    {180, 12, 120, 16}},
            // 6: system menu: panel; 4 rows
            {{90, 40, 140, 160}, {110, 56, 100, 28}, {110, 92, 100, 28}, {110, 128, 100, 28},
                    {110, 164, 100, 28}},
            // 7: stand-in dialog: unused; top box; bottom box
            {{0, 0, 0, 0}, {20, 10, 280, 80}, {20, 150, 280, 80}},
            // 8: bag menu of 3 rows; item text
            {{0, 0, 0, 0}, {12, 206, 296, 26, 10}, {12, 150, 150, 16}},
            // 9: bag menu of 2 rows; item text
            {{0, 0, 0, 0}, {12, 206, 296, 26, 11}, {12, 150, 150, 16}},
            // 10: forge result box
            {{0, 0, 0, 0}, {40, 60, 240, 110, 12}},
            null,
            // 12: quest list: unused; unused; 3 row marks; 3 row texts
            {{0, 0, 0, 0}, {0, 0, 0, 0}, {20, 30, 280, 24}, {20, 60, 280, 24},
                    {20, 90, 280, 24}, {28, 34, 264, 20}, {28, 64, 264, 20},
                    {28, 94, 264, 20}}};

    /**
     * Each frame is a flat array of five ints per rectangle, placed relative to the given point; a
     * null sprite or frame cannot be drawn. Sprite 4 frame 0 starts 150 left of and 110 above the
     * point, which centres a 300 by 220 box on it. In sprite 8, frame n sits 56 * n to the right,
     * so frame 2 marks the tab at x + 112.
     */
    public static final int[][][] uiSprites = new int[][][]{
            null,
            // 1: shop row mark
            {null, {-6, -6, 276, 40, 0x405878}},
            null,
            // 3: skills page, the row 1 mark; frame 1 covers it and marks row 0
            {{-140, -110, 280, 220, 0x182030, -63, -20, 100, 4, 0x40c0ff, -63, 21, 100, 4,
                    0x40c0ff, -126, -44, 6, 30, MARK},
                    {-76, -26, 6, 30, 0x182030, -76, 15, 6, 30, MARK}},
            // 4: quest log backgrounds, shop scrollbar knob, quest row mark
            {{-150, -110, 300, 220, 0x182030}, {-150, -110, 300, 220, 0x182838},
                    {-2, 0, 6, 14, MARK}, {0, 0, 280, 24, 0x405878}},
            // 5: shop backgrounds for goods and exchange
            {null, {-156, -116, 312, 232, 0x183020}, null, {-156, -116, 312, 232, 0x301830}},
            null, null,
            // 8: hub tab mark, one frame a tab
            {{0, -32, 56, 6, MARK}, {56, -32, 56, 6, MARK}, {112, -32, 56, 6, MARK},
                    {168, -32, 56, 6, MARK}, {224, -32, 56, 6, MARK}},
            null,
            // 10: menu of 3 rows, 11: menu of 2 rows, 12: forge result box
            {{0, 0, 96, 24, MARK}, {100, 0, 96, 24, MARK}, {200, 0, 96, 24, MARK}},
            {{0, 0, 146, 24, MARK}, {150, 0, 146, 24, MARK}},
            {{0, 0, 240, 110, 0x203858}},
            null, null, null, null, null, null,
            // 19: quantity dialog
            {{-80, -50, 160, 90, 0x203858}}};

    /**
     * Two HUD sprites with one frame of one rectangle each.
     */
    public static final int[][][] hudSprites = new int[][][]{
            {{-102, -6, 204, 4, 0xc0a060}},
            {{-80, 10, 200, 8, 0xc0a060}}};

    public static short[] rect(int layout, int cell) {
        // Returns the table's own array, so writing into it changes the layout for every later
        // call.
        return LAYOUTS[layout][cell];
    }

    public static void locate(int layout, int cell) {
        // Writes the screen x and y and the cell's width and height into MainScene.slotPos[0..3];
        // only the position has the offsets taken off.
        short[] r = LAYOUTS[layout][cell];
        MainScene.slotPos[0] = r[0] - offsetX;
        MainScene.slotPos[1] = r[1] - offsetY;
        MainScene.slotPos[2] = r[2];
        MainScene.slotPos[3] = r[3];
    }

    public static int textWidth(int layout, int cell) {
        return LAYOUTS[layout][cell][2];
    }

    public static int animId(int layout, int cell) {
        // Only for cells with a fifth entry: layout 8 cell 1 gives sprite 10.
        return LAYOUTS[layout][cell][4];
    }

    public static void drawPanel(Graphics g, int layout, int cell) {
        short[] r = LAYOUTS[layout][cell];
        g.setColor(PANEL);
        // w - 1 and h - 1 keep the outline inside the cell's w by h.
        g.drawRect(r[0] - offsetX, r[1] - offsetY, r[2] - 1, r[3] - 1);
    }

    /**
     * Outlines every cell of the layout and marks cell first + MainScene.selectedRow.
     */
    public static void drawScreen(Graphics g, int layout, int first) {
        // Filled before the outlines so every outline, the selected one included, stays on top:
        // layout 6 with first 1 and selectedRow 2 fills cell 3 at (110, 128).
        short[] r = LAYOUTS[layout][first + MainScene.selectedRow];
        g.setColor(MARK);
        g.fillRect(r[0] - offsetX, r[1] - offsetY, r[2], r[3]);
        // Cell 0, the panel, is outlined as well.
        for (int i = 0; i < LAYOUTS[layout].length; i++) {
            drawPanel(g, layout, i);
        }
    }

    public static void drawAnimAt(int[][][] sprites, Graphics g, int sprite, int frame, int x,
            int y, boolean flip) {
        int[] rects = sprites[sprite][frame];
        // Steps through one rectangle for every five ints.
        for (int i = 0; i < rects.length; i += 5) {
            g.setColor(rects[i + 4]);
            // Flipping mirrors each rectangle about x: one at dx 0 and width 56 then spans x - 56
            // to x.
            g.fillRect(flip ? x - rects[i] - rects[i + 2] : x + rects[i], y + rects[i + 1],
                    rects[i + 2], rects[i + 3]);
        }
    }

    public static void drawLayout(Graphics g, int sprite, int frame, int x, int y, boolean flip) {
        drawAnimAt(uiSprites, g, sprite, frame, x, y, flip);
    }

    public static void drawAnim(int[][][] sprites, Graphics g, int sprite, int frame, int layout,
            int cell) {
        short[] r = LAYOUTS[layout][cell];
        // Drawn from the cell's top left corner and never flipped.
        drawAnimAt(sprites, g, sprite, frame, r[0] - offsetX, r[1] - offsetY, false);
    }

    public static void scrollTo(int line) {
        scrollLine = line;
    }

    /**
     * Wrapped text in a cell. Slot 1 is the scrolling slot: when another entry's text comes into
     * it, it starts again at its first line.
     */
    public static void drawText(Graphics g, String text, int layout, int cell, int width,
            int color, int background, int entry, int slot) {
        // A new entry in slot 1 resets the scroll; asking again for the same entry keeps it, so a
        // scrollTo stays in force across frames.
        if (slot == 1 && entry != selectedLine) {
            selectedLine = entry;
            scrollTo(0);
        }
        short[] r = LAYOUTS[layout][cell];
        TextBox.drawWrapped(g, text, slot == 1 ? scrollLine : 0, r[0] - offsetX, r[1] - offsetY,
                width, r[3], 20, color, background);
    }

    public static void drawLabel(Graphics g, String text, int layout, int cell, int color,
            int shadow, int anchor) {
        short[] r = LAYOUTS[layout][cell];
        // An anchor of 0 becomes TOP|LEFT inside Gfx.drawString.
        Gfx.drawString(g, text, r[0] - offsetX, r[1] - offsetY, anchor, color, shadow);
    }

    /**
     * A box that opens from its middle line, one eighth more each frame.
     */
    public static void drawDialog(Graphics g, int layout, int cell) {
        short[] r = LAYOUTS[layout][cell];
        // The height is computed before the step, so draws at frames 0..8 show 0/8 up to the full
        // height: a cell 80 tall at frame 3 is 30 tall and starts 25 lower, centred on the cell's
        // middle line.
        int h = r[3] * dialog.frame / 8;
        // Stops at 8, the full height.
        if (dialog.frame < 8) {
            dialog.frame++;
        }
        // At least 2 px tall, so frame 0 still shows a line.
        Gfx.drawBox(g, r[0] - offsetX, r[1] - offsetY + (r[3] - h) / 2, r[2], Math.max(h, 2),
                PANEL);
    }

    public static void drawScene(Graphics g, int x, int y) {
        if (scene == null) {
            scene = Gfx.loadImage("scene");
        }
        // 20 places the scene's top left corner at (x, y).
        g.drawImage(scene, x, y, 20);
    }
}
