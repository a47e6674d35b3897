/*
 * Runs the in-game menu: a stack of numbered pages, each with a one-time setup, a per-tick update
 * and a paint routine, plus the HUD bars drawn over the game world. selectPage moves along the
 * page history and runs the page's setup, refresh then runs the update of the current page, and
 * paint draws the world, dims it and draws the page at the top of the history. The pages share
 * static state: the two item lists tabLeft and tabRight, the single reusable cursor sprite,
 * menuIndex and the slotPos rectangle that UiDraw.locate fills. Results of actions are shown
 * through message flags that an update sets, the matching paint draws, and the next key press
 * clears while every other input is ignored.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainScene {

    /**
     * Two item lists shared by the bag, hub, skills and shop pages; each page refills them with
     * load(kind) on entry, so their contents belong to whichever page ran its setup last (bag uses
     * kinds 1 and 2, skills 7, the shop 1/4, 2/5 or 2/6).
     */
    public static Mode tabLeft = Mode.primary,
            tabRight = Mode.secondary;

    /**
     * The page that refresh updates; selectPage keeps it equal to pageHistory[historyIndex], the
     * page that paint draws.
     */
    private static int currentPage;

    /**
     * Stack of visited pages; only slots 0..historyIndex are live, and slots above it are
     * overwritten by the next push.
     */
    private static int[] pageHistory = new int[15];

    /**
     * -1 means the history is empty; paint indexes pageHistory with this value, so selectPage must
     * have run at least once before the first paint.
     */
    private static int historyIndex = -1;

    /**
     * Assigned only in resetHub, so the skills and shop code that reads it relies on page 14
     * having been entered at least once.
     */
    public static PlayerStats player;

    /**
     * One sprite reused to draw every item icon: callers move it and set its icon with placeCursor
     * or placeCursorAt, then draw it, once per icon.
     */
    public static Cursor cursor;

    /**
     * Hub tab, kept in 0..4 by updateHub's wraparound and resetHub's range check.
     */
    public static int tabIndex = 0;

    /**
     * Row of the system menu, cycled through 0..3 by updateSystemMenu.
     */
    public static int selectedRow;

    /**
     * One row per side quest: [0] is the name with a status suffix, [1] the description.
     */
    public static String[][] menuLabels;

    /**
     * [0] name with status suffix and [1] description of the main quest; both stay null when
     * loadQuests finds no entry of type 0.
     */
    public static String[] mainQuestLines;

    /**
     * The quest list shows three rows at a time: listOffset is the first shown entry, listCursor
     * the highlighted row (0..2), and the selected entry is listOffset + listCursor.
     */
    public static int listOffset;

    public static int listCursor;

    /**
     * True shows the main quest, false the scrolling side-quest list; updateQuests flips it on key
     * 4 or 8.
     */
    private static boolean showMainQuest;

    /**
     * Equipped items for the upgrade page, or null when the player has none; itemIndex selects one
     * of them.
     */
    public static Item[] playerItems;

    public static int itemIndex;

    /**
     * levelText, statusText, costText and attrText are rebuilt by refreshUpgradeText for the item
     * at itemIndex and only drawn by paintUpgradeInfo.
     */
    public static String levelText;

    public static String statusText;

    public static String costText;

    public static String attrText;

    /**
     * Set by refreshUpgradeText; confirm then raises fullFlag or insufficientFlag instead of
     * rolling the upgrade.
     */
    public static boolean maxed;

    public static boolean insufficient;

    public static String successText = "恭喜，打造成功！";

    /**
     * successFlag, fullFlag, insufficientFlag and upgradeFailed are modal: while any is set,
     * updateUpgradeFlow does nothing but clear it on the next key.
     */
    public static boolean successFlag;

    public static String fullText = "装备等级已满";

    public static boolean fullFlag;

    public static String failText = "很遗憾，打造失败！";

    public static boolean insufficientFlag;

    public static String insufficientText = "材料不够";

    public static boolean upgradeFailed;

    /**
     * Which bag list has focus: 1 is the left grid (tabLeft), 2 the right list (tabRight).
     */
    private static int subPage;

    /**
     * Popups on the bag page: equipMenuOpen over a left-grid item, goodsMenuOpen over a right-list
     * item.
     */
    private static boolean equipMenuOpen = false;

    private static boolean goodsMenuOpen = false;

    /**
     * Selected popup row, shared by the bag equip popup (0..1 or 0..2), the bag goods popup (0..1)
     * and reset to 0 whenever a popup opens.
     */
    private static int menuIndex;

    private static boolean decomposeSuccess = false;

    private static boolean decomposeFail = false;

    private static String decomposeSuccessText = "恭喜，成功分解出一块";

    private static String decomposeFailText = "很遗憾，分解失败！";

    private static String blockedText = "该装备不允许分解！";

    private static String blockedUseText = "该物品不可在此界面使用！";

    /**
     * Built when a decomposition yields an item: decomposeSuccessText, the item's name and "!".
     */
    private static String decomposeResultText = "";

    private static boolean blockedFlag = false;

    private static boolean blockedUseFlag = false;

    private static boolean skillUpgraded;

    private static String skillUpgradedText = "恭喜，技能已升级！";

    private static boolean noPointsFlag;

    private static String noPointsText = "没有技能点了";

    private static boolean maxLevelFlag;

    private static String maxLevelText = "技能已达最高等级";

    /**
     * Stored and returned only through setSelectedTier and getSelectedTier.
     */
    private static byte selectedTier = 0;

    /**
     * Shop quantity dialog: the first confirm opens it, the second carries out the purchase or
     * exchange for quantity units.
     */
    private static boolean dialogOpen = false;

    private static int quantity = 0;

    /**
     * Raised together with dialogOpen and lowered only by the back key; leaving the shop requires
     * both to be false, so one back press closes the dialog and a second one leaves.
     */
    private static boolean dialogShown = false;

    private static boolean buyDone = false;

    private static boolean exchangeDone = false;

    private static boolean noGold = false;

    private static boolean noItems = false;

    private static String buyText = "购买成功";

    private static String exchangeText = "兑换成功";

    private static String noGoldText = "金钱不足";

    private static String noRoomText = "背包空间不足";

    private static String noItemText = "物品不足";

    private static boolean bagFull = false;

    /**
     * Moved by 2 on every paintShop call and wrapped from below -50 back to 50.
     */
    private static int scrollOffset;

    /**
     * 0 buys equipment, 1 buys materials, 2 exchanges counted items for gold; resetShop loads the
     * lists that match.
     */
    public static int shopMode;

    /**
     * price of the selected entry times quantity, recomputed on each confirm in the dialog.
     */
    private static int totalPrice;

    /**
     * Twelve pairs, each starting at -1 in both fields.
     */
    public static int[][] slotPairs = new int[12][2];

    static {
        for (int i = 0; i < slotPairs.length; i++) {
            slotPairs[i][0] = -1;
            slotPairs[i][1] = -1;
        }
    }

    // filled by UiDraw.locate(): x, y, width, height of the located slot
    public static int[] slotPos = new int[]{0, 0, 0, 0};

    public static boolean enabled = false;

    /**
     * Centers the cursor icon in layout cell (col, row): cx is the cell's left edge plus half its
     * width, minus the UI scroll offset; for a cell at x 100, width 40 and offsetX 10, cx is 110.
     * An item of -1 leaves the cursor where it was.
     */
    public static final void placeCursor(int col, int row, int item) {
        if (item == -1) {
            return;
        }
        short[] pos = UiDraw.rect(col, row);
        int cx = pos[0] + pos[2] / 2 - UiDraw.offsetX;
        int cy = pos[1] + pos[3] / 2 - UiDraw.offsetY;
        // The cursor is created on first use with the current sprite sheet, after which the
        // resources for GameData.resourceKey are loaded.
        if (cursor == null) {
            cursor = new Cursor(GameData.sheets[GameData.sheetIndex], cx, cy, item);
            Resources.load(GameData.resourceKey);
        }
        cursor.x = cx;
        cursor.y = cy;
        cursor.setIcon(item);
    }

    /**
     * Same as placeCursor, but the caller passes the screen position of the icon's center
     * directly.
     */
    public static final void placeCursorAt(int slotKind, int x, int y, int item) {
        if (item == -1) {
            return;
        }
        if (cursor == null) {
            cursor = new Cursor(GameData.sheets[GameData.sheetIndex], x, y, item);
            Resources.load(GameData.resourceKey);
        }
        cursor.x = x;
        cursor.y = y;
        cursor.setIcon(item);
    }

    /**
     * Per-tick entry point: runs the update routine of the page selected last.
     */
    public static final void refresh() {
        updatePage(currentPage);
    }

    /**
     * Draw order matters: the world and overlay first, then a full-screen translucent fill that
     * dims them, then the current page on top.
     */
    public static final void paint(Graphics graphics) {
        GameCore.drawWorld(graphics, 0);
        Resources.load(GameData.resourceKey);
        GameCore.drawOverlay(graphics);
        // The clip is reset to the full 320x240 screen so the dimming and the page are not cut by
        // a clip left by earlier drawing.
        graphics.setClip(0, 0, 320, 240);
        Gfx.fillTranslucent(graphics, 0, 0, 320, 240, 805306368);
        graphics.setFont(Fonts.defaultFont);
        paintPage(graphics, pageHistory[historyIndex]);
        // Soft-key images appear only on the system menu (page 6) and only when both are loaded;
        // anchors 36 and 40 are BOTTOM|LEFT and BOTTOM|RIGHT, pinning them to the lower corners.
        if (GameCore.leftSoftKeyImage != null && GameCore.rightSoftKeyImage != null && pageHistory[historyIndex] == 6) {
            graphics.drawImage(GameCore.leftSoftKeyImage, 0, 240, 36);
            graphics.drawImage(GameCore.rightSoftKeyImage, 320, 240, 40);
        }
    }

    /**
     * Goes back if the page is already in the history, otherwise pushes it. With history [14, 1],
     * selectPage(14) sets historyIndex to 0 and drops page 1; selectPage(2) then gives [14, 2].
     */
    public static final void selectPage(int page) {
        boolean found = false;
        for (int i = 0; i <= historyIndex; i++) {
            if (pageHistory[i] == page) {
                found = true;
                historyIndex = i;
                currentPage = pageHistory[historyIndex];
                break;
            }
        }
        if (!found) {
            currentPage = page;
            // Because a page already in the history is never pushed again, the stack holds each
            // page number at most once.
            historyIndex++;
            pageHistory[historyIndex] = currentPage;
        }
        // Setup runs on every selection, including going back, so returning to the hub re-runs
        // resetHub, resetBag and loadUpgrade.
        runPage(currentPage);
    }

    /**
     * One-time setup when a page is entered. Page 0 needs none. Page 14 also prepares the bag
     * lists and the upgrade data, because its sub-pages draw from them.
     */
    private static void runPage(int page) {
        switch (page) {
        case 0:
            return;
        case 1:
            resetBag();
            return;
        case 2:
            loadUpgrade();
            return;
        case 3:
            openSkills();
            return;
        case 4:
            loadQuests();
            return;
        case 5:
            resetShop();
            break;
        case 6:
            resetFocus();
            return;
        case 14:
            resetHub();
            resetBag();
            loadUpgrade();
            return;
        default:
            break;
        }
    }

    /**
     * Pages without a case (any number other than 0..6 and 14) get no update but still reset the
     * idle counter below.
     */
    private static void updatePage(int page) {
        switch (page) {
        case 0:
            updateStats();
            break;
        case 1:
            updateBag();
            break;
        case 2:
            updateUpgradeFlow();
            break;
        case 3:
            updateSkills();
            break;
        case 4:
            updateQuests();
            break;
        case 5:
            updateShop();
            break;
        case 6:
            updateSystemMenu();
            break;
        case 14:
            updateHub();
            break;
        default:
            break;
        }
        // Any key press restarts UiDraw's idle counter.
        if (Input.anyKey()) {
            UiDraw.idleTicks = 0;
        }
    }

    /**
     * Same page numbers as updatePage; an unknown page draws nothing over the dimmed world.
     */
    private static void paintPage(Graphics graphics, int page) {
        switch (page) {
        case 0:
            paintStats(graphics);
            return;
        case 1:
            paintBag(graphics);
            return;
        case 2:
            paintUpgradeInfo(graphics);
            return;
        case 3:
            paintSkills(graphics);
            return;
        case 4:
            paintQuests(graphics);
            return;
        case 5:
            paintShop(graphics);
            break;
        case 6:
            paintSystemMenu(graphics);
            return;
        case 14:
            paintHub(graphics);
            return;
        default:
            break;
        }
    }

    /**
     * Forces tabIndex back into 0..4 if an earlier visit left it out of range.
     */
    private static void resetHub() {
        // Takes a fresh reference to the player each time the hub is entered.
        player = GameCore.player;
        if (tabIndex != 1 && tabIndex != 2 && tabIndex != 3 && tabIndex != 4 && tabIndex != 0) {
            tabIndex = 0;
        }
    }

    /**
     * Left/right cycle tabIndex through 0..4 with wraparound. Confirming on 0 stays on this
     * page; 1..4 open the page with that number, which pushes it onto the history. Key 8192 leaves
     * the menu by moving the game to state 4.
     */
    private static void updateHub() {
        if (Input.pressed(4)) {
            if (tabIndex > 0) {
                tabIndex--;
            }else {
                tabIndex = 4;
            }
        } else if (Input.pressed(8)) {
            if (tabIndex < 4) {
                tabIndex++;
            }else {
                tabIndex = 0;
            }
        }
        // Tab 0 is the stats preview already drawn on the hub, so confirming there opens nothing.
        if (Input.pressed(20480)) {
            if (tabIndex != 0) {
                selectPage(tabIndex);
            }
            Input.clear();
        }
        if (Input.pressed(8192)) {
            // Back leaves the menu entirely instead of popping the page history.
            GameCore.setState(4);
            Input.clear();
        }
    }

    /**
     * Hub page. The frame drawn by drawAnim follows tabIndex, and the body below it previews the
     * matching sub-page.
     */
    private static void paintHub(Graphics graphics) {
        // Dims the screen a second time on top of paint's dimming, then draws the tab frame over
        // it.
        Gfx.fillTranslucent(graphics, 0, 0, 320, 240, 1610612736);
        UiDraw.drawAnim(UiDraw.uiSprites, graphics, 8, tabIndex, 0, 0);
        if (tabIndex == 0) {
            Gfx.fillTranslucent(graphics, 0, 0, 320, 240, 1610612736);
            UiDraw.drawPanel(graphics, 0, 0);
            Image image = GameCore.numberImages[0];
            // The number image is a strip of 11 equal glyph cells, so one glyph is a tenth... of
            // its width split by 11: a 110-pixel strip gives 10-pixel glyphs.
            int charWidth = image.getWidth() / 11;
            UiDraw.locate(0, 3);
            Gfx.drawNumber(graphics, image, GameCore.player.attrs[5] + "", slotPos[0] + 4, slotPos[1],
                    20, 11);
            UiDraw.locate(0, 2);
            Gfx.drawNumber(graphics, image, GameCore.player.attrs[4] + "", slotPos[0] + 4, slotPos[1],
                    20, 11);
            UiDraw.locate(0, 4);
            Gfx.drawNumber(graphics, image, GameCore.player.attrs[6] + "", slotPos[0] + 4, slotPos[1],
                    20, 11);
            UiDraw.locate(0, 7);
            Gfx.drawNumber(graphics, image, GameCore.player.attrs[2] + "", slotPos[0] + 4, slotPos[1],
                    20, 11);
            // The last 6-pixel column of the strip is drawn right after attrs[2]'s digits as a
            // separator before attrs[3]. With attrs[2] = 120 and 10-pixel glyphs, the separator
            // lands at slotPos[0] + 37 and attrs[3] starts at slotPos[0] + 45.
            graphics.drawRegion(image, image.getWidth() - 6, 0, 6, image.getHeight(),
                    0, slotPos[0] + 4 + 3
                    + Gfx.digitCount(GameCore.player.attrs[2]) * charWidth, slotPos[1], 0);
            int x = slotPos[0] + Gfx.digitCount(GameCore.player.attrs[2]) * charWidth + 11 + 4;
            Gfx.drawNumber(graphics, image, GameCore.player.attrs[3] + "", x, slotPos[1],
                    20, 11);
            UiDraw.locate(0, 6);
            Gfx.drawNumber(graphics, image, GameCore.player.attrs[0] + "", slotPos[0] + 4, slotPos[1],
                    20, 11);
            graphics.drawRegion(image, image.getWidth() - 6, 0, 6, image.getHeight(),
                    0, slotPos[0] + 3 + Gfx.digitCount(GameCore.player.attrs[0]) * charWidth + 4, slotPos[1], 0);
            x = slotPos[0] + Gfx.digitCount(GameCore.player.attrs[0]) * charWidth + 11 + 4;
            Gfx.drawNumber(graphics, image, GameCore.player.attrs[1] + "", x, slotPos[1],
                    20, 11);
            UiDraw.locate(0, 5);
            Gfx.drawNumber(graphics, image, GameCore.player.attrs[35] + "", slotPos[0] + 4, slotPos[1],
                    20, 11);
            graphics.drawRegion(image, image.getWidth() - 6, 0, 6, image.getHeight(),
                    0, slotPos[0] + Gfx.digitCount(GameCore.player.attrs[35]) * charWidth + 3 + 4, slotPos[1], 0);
            x = slotPos[0] + Gfx.digitCount(GameCore.player.attrs[35]) * charWidth + 11 + 4;
            Gfx.drawNumber(graphics, image, GameCore.player.attrs[11] + "", x, slotPos[1],
                    20, 11);
            UiDraw.locate(0, 1);
            Gfx.drawNumber(graphics, image, GameCore.player.idText, slotPos[0] + 4, slotPos[1],
                    20, 11);
            UiDraw.locate(0, 8);
            Gfx.drawNumber(graphics, image, GameCore.player.attrs[14] + "", slotPos[0], slotPos[1],
                    20, 11);
        } else if (tabIndex == 1) {
            // Items are drawn from the end so item i lands in cell size - i; the last item is in
            // cell 1, matching paintBag's numbering.
            for (int i = tabLeft.size() - 1; i >= 0; i--) {
                Item p = tabLeft.get(i);
                short[] pos = UiDraw.rect(1, tabLeft.size() - i);
                placeCursorAt(5, pos[0] + (pos[2] >> 1) - UiDraw.offsetX, pos[1]
                        + (pos[3] >> 1) - UiDraw.offsetY, p.iconId());
                GameCore.drawCursor(graphics, cursor);
            }
            Image image = GameCore.numberImages[3];
            for (int i = tabRight.size() - 1; i >= 0; i--) {
                Item item = tabRight.get(i);
                // Scanning from the end, the right column stops at the first item whose type is
                // not 4.
                if (item.type() != 4) {
                    break;
                }
                // Icons of the right list use cells from 16 up and their counts use the cells 10
                // further on, from 26 up.
                short[] pos = UiDraw.rect(1, tabRight.size() - i + 15);
                placeCursorAt(5, pos[0] + (pos[2] >> 1) - UiDraw.offsetX, pos[1]
                        + (pos[3] >> 1) - UiDraw.offsetY, item.iconId());
                GameCore.drawCursor(graphics, cursor);
                pos = UiDraw.rect(1, tabRight.size() - i + 25);
                // The -10 and +10 cancel, so the count is centered horizontally and drawn 4 pixels
                // above the cell's center.
                int countX = pos[0] + (pos[2] >> 1) - UiDraw.offsetX - 10;
                int countY = pos[1] + (pos[3] >> 1) - UiDraw.offsetY - 6;
                Gfx.drawNumber(graphics, image, item.count() + "", countX + 10,
                        countY + 2, 17, 11);
            }
        } else if (tabIndex == 2 && playerItems != null) {
            // Shows the icon of the item the upgrade page has selected, at the same place
            // paintUpgradeInfo puts it.
            UiDraw.locate(2, 1);
            // Drawn only when loadUpgrade found equipped items; itemIndex must be within them.
            placeCursorAt(5, slotPos[0] + 12, slotPos[1] + 12, playerItems[itemIndex].iconId());
            GameCore.drawCursor(graphics, cursor);
        } else if (tabIndex == 3) {
            UiDraw.locate(3, 1);
            Image image = GameCore.numberImages[2];
            // attrs[36] is the value paintSkills shows in the same spot and that updateSkills
            // spends one at a time.
            Gfx.drawNumber(graphics, image, player.attrs[36] + "", slotPos[0] + 4,
                    slotPos[1] - 2, 20, 10);
            for (int i = 0; i < 2; i++) {
                graphics.setColor(0);
                // Two black 100x4 strips at y 141 and 100, the same bar geometry paintSkills uses
                // for a skill with no progress.
                graphics.fillRect(97, 141 - i * 41, 100, 4);
            }
        }
    }

    private static void resetFocus() {
        selectedRow = 0;
    }

    /**
     * Key 2 moves down and key 1 up through rows 0..3, wrapping at both ends.
     */
    private static void updateSystemMenu() {
        if (Input.pressed(2)) {
            selectedRow++;
            if (selectedRow > 3) {
                selectedRow = 0;
            }
        } else if (Input.pressed(1)) {
            selectedRow--;
            if (selectedRow < 0) {
                selectedRow = 3;
            }
        }
        if (Input.pressed(20480)) {
            switch (selectedRow) {
            case 0:
                // Row 0 returns to the previous state when it was 4 or 16, and to state 4
                // otherwise; rows 1, 2 and 3 switch to states 9, 21 and 5.
                if (GameCore.previousState != 4 && GameCore.previousState != 16) {
                    GameCore.setState(4);
                } else {
                    GameCore.setState(GameCore.previousState);
                }
                break;
            case 1:
                GameCore.setState(9);
                break;
            case 2:
                GameCore.setState(21);
                break;
            case 3:
                GameCore.setState(5);
                break;
            default:
                break;
            }
            Input.clear();
        } else if (Input.pressed(8192)) {
            GameCore.setState(4);
            Input.clear();
        }
    }

    private static void paintSystemMenu(Graphics graphics) {
        UiDraw.drawScreen(graphics, 6, 1);
    }

    /**
     * The stats page only waits for back, which returns to the hub.
     */
    private static void updateStats() {
        if (Input.pressed(8192)) {
            selectPage(14);
            Input.clear();
        }
    }

    private static void paintStats(Graphics graphics) {
        // Dims the 320x240 screen, then draws two nested framed boxes before the stats panel.
        Gfx.fillTranslucent(graphics, 0, 0, 320, 240, 1610612736);
        // Two nested framed boxes go under the stats panel so the numbers sit on a backing.
        Gfx.drawBox(graphics, 38, 62, 164, 196, 14408662);
        Gfx.drawBox(graphics, 55, 78, 130, 97, 14408662);
        UiDraw.drawPanel(graphics, 0, 0);
        Image image = GameCore.numberImages[0];
        int charWidth = image.getWidth() / 11;
        UiDraw.locate(0, 3);
        Gfx.drawNumber(graphics, image, GameCore.player.attrs[5] + "", slotPos[0] + 4, slotPos[1],
                20, 11);
        UiDraw.locate(0, 2);
        Gfx.drawNumber(graphics, image, GameCore.player.attrs[4] + "", slotPos[0] + 4, slotPos[1],
                20, 11);
        UiDraw.locate(0, 4);
        Gfx.drawNumber(graphics, image, GameCore.player.attrs[6] + "", slotPos[0] + 4, slotPos[1],
                20, 11);
        UiDraw.locate(0, 7);
        Gfx.drawNumber(graphics, image, GameCore.player.attrs[2] + "", slotPos[0] + 4, slotPos[1],
                20, 11);
        graphics.drawRegion(image, image.getWidth() - 6, 0, 6, image.getHeight(), 0, slotPos[0] + 4 + 3 + Gfx.digitCount(GameCore.player.attrs[2]) * charWidth, slotPos[1], 0);
        int x = slotPos[0] + Gfx.digitCount(GameCore.player.attrs[2]) * charWidth + 11
                + 4;
        Gfx.drawNumber(graphics, image, GameCore.player.attrs[3] + "", x,
                slotPos[1], 20, 11);
        UiDraw.locate(0, 6);
        Gfx.drawNumber(graphics, image, GameCore.player.attrs[0] + "", slotPos[0] + 4, slotPos[1], 20, 11);
        graphics.drawRegion(image, image.getWidth() - 6, 0, 6, image.getHeight(), 0, slotPos[0] + 3 + Gfx.digitCount(GameCore.player.attrs[0]) * charWidth + 4, slotPos[1], 0);
        x = slotPos[0] + Gfx.digitCount(GameCore.player.attrs[0]) * charWidth + 11
                + 4;
        Gfx.drawNumber(graphics, image, GameCore.player.attrs[1] + "", x,
                slotPos[1], 20, 11);
        UiDraw.locate(0, 5);
        Gfx.drawNumber(graphics, image, GameCore.player.attrs[35] + "", slotPos[0] + 4, slotPos[1], 20, 11);
        graphics.drawRegion(image, image.getWidth() - 6, 0, 6, image.getHeight(), 0, slotPos[0] + Gfx.digitCount(GameCore.player.attrs[35]) * charWidth + 3 + 4, slotPos[1], 0);
        x = slotPos[0] + Gfx.digitCount(GameCore.player.attrs[35]) * charWidth + 11
                + 4;
        Gfx.drawNumber(graphics, image, GameCore.player.attrs[11] + "", x,
                slotPos[1], 20, 11);
        UiDraw.locate(0, 1);
        Gfx.drawNumber(graphics, image, GameCore.player.idText, slotPos[0] + 4,
                slotPos[1], 20, 11);
        UiDraw.locate(0, 8);
        // Matches paintHub's stats block, except that attrs[14] here is drawn 10 pixels further
        // left.
        Gfx.drawNumber(graphics, image, GameCore.player.attrs[14] + "", slotPos[0] - 10,
                slotPos[1], 20, 11);
    }

    /**
     * Entries of type 0 fill mainQuestLines; when several exist, the last one wins. All other entries
     * fill menuLabels in order, which is sized to hold just them.
     */
    private static void loadQuests() {
        int[] ids = ItemIds.activeIds();
        // First pass counts the non-type-0 entries so menuLabels can be sized exactly; the second
        // pass fills it.
        int others = 0;
        for (int i = 0; i < ids.length; i++) {
            if (RecipeTable.entries[ids[i]].type != 0) {
                others++;
            }
        }
        menuLabels = new String[others][2];
        mainQuestLines = new String[2];
        int idx = 0;
        for (int i = 0; i < ids.length; i++) {
            if (RecipeTable.entries[ids[i]].type == 0) {
                mainQuestLines[0] = RecipeTable.entries[ids[i]].name;
                // Status 99 gets the "(未提交)" suffix and every other status "(未完成)"; side quests
                // below follow the same rule.
                if (RecipeTable.entries[ids[i]].status == 99) {
                    mainQuestLines[0] = new StringBuffer().append(
                            mainQuestLines[0]).append("(未提交)").toString();
                } else {
                    mainQuestLines[0] = new StringBuffer().append(
                            mainQuestLines[0]).append("(未完成)").toString();
                }
                mainQuestLines[1] = RecipeTable.entries[ids[i]].description;
            } else {
                menuLabels[idx][0] = RecipeTable.entries[ids[i]].name;
                if (RecipeTable.entries[ids[i]].status == 99) {
                    menuLabels[idx][0] = new StringBuffer().append(
                            menuLabels[idx][0]).append("(未提交)")
                            .toString();
                } else {
                    menuLabels[idx][0] = new StringBuffer().append(
                            menuLabels[idx][0]).append("(未完成)")
                            .toString();
                }
                menuLabels[idx][1] = RecipeTable.entries[ids[i]].description;
                idx++;
            }
        }
        // Every load starts at the top of the list, with no line selected in UiDraw and the main
        // quest shown.
        listOffset = 0;
        listCursor = 0;
        UiDraw.selectedLine = -1;
        UiDraw.scrollTo(0);
        showMainQuest = true;
    }

    private static void updateQuests() {
        // Back selects the hub, but the rest of this update still runs in the same tick.
        if (Input.pressed(8192)) {
            selectPage(14);
            Input.clear();
        }

        if (Input.pressed(4) || Input.pressed(8)) {
            Input.clear();
            showMainQuest = !showMainQuest;
        }

        if (!showMainQuest) {
            // Moving up past row 0 scrolls the window up one entry; at the very top it wraps to
            // the end.
            if (Input.pressed(1)) {
                listCursor--;
                if (listCursor < 0) {
                    if (listOffset > 0) {
                        listOffset--;
                        listCursor = 0;
                    } else {
                        // With more than two labels, wrapping shows the last three with the last
                        // one selected: for 5 labels, listOffset 2 and listCursor 2 select entry
                        // 4. With two or fewer, listCursor 2 may point past the end, and
                        // paintQuests then draws no name or description.
                        if (menuLabels.length > 2) {
                            listCursor = menuLabels.length - 1;
                            listOffset = menuLabels.length - 3;
                            listCursor = 2;
                        } else {
                            listOffset = 0;
                            listCursor = 2;
                        }
                    }
                }
            }
            // Moving down past row 2 scrolls by one, unless the next entry would be past the last,
            // in which case it wraps to the top. For 5 labels at offset 2, cursor 2: the cursor
            // becomes 3, 2 + 3 > 4, so both reset to 0.
            if (Input.pressed(2)) {
                listCursor++;
                if (listCursor > 2) {
                    if (listOffset + listCursor > menuLabels.length - 1) {
                        listOffset = 0;
                        listCursor = 0;
                    } else {
                        listOffset++;
                        listCursor = 2;
                    }
                }
            }
        }
    }

    /**
     * The main view draws its two strings directly; the list view draws the highlight and name
     * only on the selected row and the selected entry's description below.
     */
    private static void paintQuests(Graphics graphics) {
        if (showMainQuest) {
            UiDraw.drawLayout(graphics, 4, 0, 160, 120, false);
            UiDraw.drawAnim(UiDraw.uiSprites, graphics, 4, 3, 12, 2);
            UiDraw.drawText(graphics, mainQuestLines[0], 4,
                    2, UiDraw.textWidth(4, 2), 15984538, -1, 0,
                    0);
            UiDraw.drawText(graphics, mainQuestLines[1], 4, 3,
                    UiDraw.textWidth(4, 3), 15984538, -1, 0,
                    1);
        } else {
            UiDraw.drawLayout(graphics, 4, 1, 160, 120, false);
            if (menuLabels != null) {
                for (int i = 0; i < 3; i++) {
                    if (listCursor == i) {
                        UiDraw.drawAnim(UiDraw.uiSprites, graphics, 4, 3, 12,
                                2 + i);
                        // The bound check keeps a cursor that sits past the last label, as after a
                        // wrap with few labels, from indexing outside menuLabels.
                        if (listCursor + listOffset < menuLabels.length) {
                            UiDraw.drawText(graphics, menuLabels[listCursor
                                            + listOffset][0], 12, 5 + i,
                                    UiDraw.textWidth(12, 5 + i), 15984538,
                                    -1, listCursor + listOffset, 0);
                        }
                    }
                }
                if (listCursor + listOffset < menuLabels.length) {
                    UiDraw.drawText(graphics, menuLabels[listCursor
                                    + listOffset][1], 4, 3,
                            UiDraw.textWidth(4, 3), 15984538, -1,
                            listCursor + listOffset, 1);
                }
            }
        }
    }

    /**
     * If the player has no equipment array, every other field is left untouched, paintUpgradeInfo
     * then draws only the frame and updateUpgradeFlow takes only back.
     */
    private static void loadUpgrade() {
        playerItems = GameCore.player.equipment();
        if (playerItems == null) {
            return;
        }
        itemIndex = 0;
        insufficient = false;
        maxed = false;
        refreshUpgradeText();
    }

    /**
     * Message flags are checked in a fixed order; while any of them is up, nothing else in this
     * method runs.
     */
    private static void updateUpgradeFlow() {
        if (successFlag) {
            if (Input.anyKey()) {
                successFlag = false;
            }
            return;
        }
        if (insufficientFlag) {
            if (Input.anyKey()) {
                insufficientFlag = false;
            }
            return;
        }
        if (fullFlag) {
            if (Input.anyKey()) {
                fullFlag = false;
            }
            return;
        }
        if (upgradeFailed) {
            if (Input.anyKey()) {
                upgradeFailed = false;
            }
            return;
        }
        // Left and right cycle itemIndex through the equipped items with wraparound.
        if (playerItems != null && Input.pressed(4)) {
            itemIndex--;
            if (itemIndex < 0) {
                itemIndex = playerItems.length - 1;
            }
        } else if (playerItems != null && Input.pressed(8)) {
            itemIndex++;
            if (itemIndex >= playerItems.length) {
                itemIndex = 0;
            }
        }
        if (Input.pressed(8192)) {
            // From game states 15, 16 or 18, back returns to state 16; otherwise it clears the
            // shared lists and returns to the hub. Back is checked before the null guard, so it
            // works even with no equipment.
            if (GameCore.previousState == 15 || GameCore.previousState == 16 || GameCore.previousState == 18) {
                GameCore.setState(16);
            } else {
                tabRight.clear();
                tabLeft.clear();
                selectPage(14);
            }
            Input.clear();
        }
        if (playerItems == null) {
            return;
        }
        // Rebuilt every tick so maxed and insufficient reflect the current materials before
        // confirm is checked.
        refreshUpgradeText();
        if (Input.pressed(20480)) {
            if (maxed) {
                fullFlag = true;
                return;
            }
            if (insufficient) {
                insufficientFlag = true;
                return;
            }
            Item item = playerItems[itemIndex];
            // The upgrade succeeds when the roll does not exceed successRate: with a rate of 60, a
            // roll of 45 succeeds and 75 fails.
            int roll = Gfx.random(1, 100);
            int nextLevel = item.level() + 1;
            if (roll <= item.successRate()) {
                // On success the item is unequipped, leveled up and equipped again by key.
                GameCore.player.unequip(item);
                item.levelUp();
                GameCore.player.toggleEquip(item.key());
                // Materials are spent on both outcomes; the cost is taken for nextLevel, computed
                // before levelUp, so it matches what refreshUpgradeText showed. The material id is
                // tagged with 0x1000, as in the shop's consume call.
                GameCore.player.consume(0x1000
                        | GameCore.player.materialId(item), item.upgradeCost(nextLevel));
                successFlag = true;
            } else {
                GameCore.player.consume(0x1000
                        | GameCore.player.materialId(item), item.upgradeCost(nextLevel));
                upgradeFailed = true;
            }
        }
    }

    public static final void refreshUpgradeText() {
        // Requires playerItems to be non-null and itemIndex within it; being public, every caller
        // has to ensure this.
        Item item = playerItems[itemIndex];
        levelText = (new StringBuffer()).append(item.name())
                .append("等级").append(item.data[4]).toString();
        // Templates below 10 are labelled and costed as attack items using stats index 4, all
        // others as defense items using index 5.
        if (item.templateId() < 10) {
            attrText = (new StringBuffer()).append("攻击:")
                    .append(item.stats[4]).toString();
        } else if (item.templateId() >= 10) {
            attrText = (new StringBuffer()).append("防御:")
                    .append(item.stats[5]).toString();
        }
        // A maxed item returns early and leaves insufficient at its old value; updateUpgradeFlow
        // tests maxed first, so that value is not consulted.
        if (item.isMaxLevel()) {
            statusText = "装备等级已满！";
            costText = " ";
            maxed = true;
            return;
        }
        int nextLevel = item.level() + 1;
        String stone = " ";
        if (item.templateId() < 10) {
            stone = "攻击之石 ";
        } else if (item.templateId() >= 10) {
            stone = "防御之石 ";
        }
        int cost = item.upgradeCost(nextLevel);
        int owned = GameCore.player.materialCount(item);
        // For example, a cost of 3 with 2 owned sets insufficient, so confirm shows
        // insufficientText instead of rolling.
        if (cost > owned) {
            insufficient = true;
        } else {
            insufficient = false;
        }
        statusText = new StringBuffer().append("现有")
                .append(stone).append(owned).toString();
        // gains uses the same layout as item.stats: index 4 for attack, 5 for defense.
        int[] gains = item.statsAtLevel(nextLevel);
        if (item.templateId() < 10) {
            int gain = gains[4];
            // The "&" separators split the text the same way as those paintUpgradeInfo adds
            // between attrText, statusText and costText.
            costText = (new StringBuffer()).append("打造后攻击 + ")
                    .append(gain).append("&需消耗").append(stone)
                    .append(cost).toString();
        } else if (item.templateId() >= 10) {
            int gain = gains[5];
            costText = (new StringBuffer()).append("打造后防御 + ")
                    .append(gain).append("&需消耗").append(stone)
                    .append(cost).toString();
        }
        maxed = false;
    }

    private static void paintUpgradeInfo(Graphics graphics) {
        // The frame and panel are always drawn; the item, texts and result boxes only when there
        // is equipment.
        short[] panel = UiDraw.rect(2, 2);
        Gfx.drawBox(graphics, panel[0] - UiDraw.offsetX, panel[1] - UiDraw.offsetY, panel[2], panel[3], 13463096);
        UiDraw.drawPanel(graphics, 2, 0);
        if (playerItems == null) {
            return;
        }
        UiDraw.locate(2, 1);
        placeCursorAt(5, slotPos[0] + 12, slotPos[1] + 12, playerItems[itemIndex].iconId());
        GameCore.drawCursor(graphics, cursor);
        Gfx.drawString(graphics, levelText, slotPos[0] + 12, slotPos[1] + 22, 17, 0xffffff, 0);
        short[] info = UiDraw.rect(2, 4);
        TextBox.drawWrapped(graphics, (new StringBuffer()).append(attrText).append("&").append(statusText).append("&")
                .append(costText).toString(), 0, info[0] - UiDraw.offsetX, info[1] - UiDraw.offsetY + 5, info[2],
                info[3] + 10, 17, 15984538, -1);
        // The success and failure boxes show the item after the roll, so on success its level is
        // already the new one.
        if (successFlag) {
            short[] pos = UiDraw.rect(10, 1);
            int px = pos[0] - UiDraw.offsetX;
            int py = pos[1] - UiDraw.offsetY;
            UiDraw.drawAnim(UiDraw.uiSprites, graphics, UiDraw.animId(10, 1), 0, 10, 1);
            Gfx.drawString(graphics, successText, px + 20, py + 10, 0, 65280, 0);
            Item item = playerItems[itemIndex];
            Gfx.drawString(graphics, (new StringBuffer()).append(item.name())
                    .append("等级").append(item.level()).toString(), px + 20, py + 32, 0,
                    0xffffff, 0);
            Gfx.drawString(graphics, item.description(), px + 20, py + 60, 0, 0xffffff, 0);
        }
        if (insufficientFlag) {
            Gfx.showMessage(graphics, insufficientText, null, null, 65280, 0);
        }
        if (fullFlag) {
            Gfx.showMessage(graphics, fullText, null, null, 65280, 0);
        }
        if (upgradeFailed) {
            short[] pos = UiDraw.rect(10, 1);
            int px = pos[0] - UiDraw.offsetX;
            int py = pos[1] - UiDraw.offsetY;
            UiDraw.drawAnim(UiDraw.uiSprites, graphics, UiDraw.animId(10, 1), 0, 10, 1);
            Gfx.drawString(graphics, failText, px + 20, py + 10, 0, 65280, 0);
            Item item = playerItems[itemIndex];
            Gfx.drawString(graphics, (new StringBuffer()).append(item.name())
                    .append("等级").append(item.level()).toString(), px + 20, py + 30, 0,
                    0xffffff, 0);
            Gfx.drawString(graphics, item.description(), px + 20, py + 60, 0, 0xffffff, 0);
        }
    }

    /**
     * Bag page: subPage 1 is the left grid (list kind 1) and subPage 2 is the right list (list
     * kind 2). Both selections start on the last entry.
     */
    private static void resetBag() {
        // Closes both popups and every bag message, focuses the left grid and reloads both lists.
        equipMenuOpen = false;
        goodsMenuOpen = false;
        blockedFlag = false;
        blockedUseFlag = false;
        subPage = 1;
        tabLeft.load(1);
        tabRight.load(2);
        tabLeft.index = tabLeft.size() - 1;
        tabRight.index = tabRight.size() - 1;
        menuIndex = 0;
        Gfx.loadImage("goods");
    }

    private static void updateBag() {
        // With both lists empty the bag ignores all input, including back.
        if (tabLeft.size() <= 0
                && tabRight.size() <= 0) {
            return;
        }
        if (subPage == 1) {
            // An empty left grid hands focus to the right list on the next tick.
            if (tabLeft.size() <= 0) {
                subPage = 2;
                return;
            }
            if (blockedFlag) {
                if (Input.anyKey()) {
                    blockedFlag = false;
                }
                return;
            }
            if (decomposeSuccess) {
                if (Input.anyKey()) {
                    decomposeSuccess = false;
                }
                return;
            }
            if (decomposeFail) {
                if (Input.anyKey()) {
                    decomposeFail = false;
                }
                return;
            }
            // The first confirm only opens the popup at row 0; the next one acts on menuIndex.
            if (Input.pressed(20480)) {
                if (!equipMenuOpen) {
                    equipMenuOpen = true;
                    menuIndex = 0;
                    return;
                }
                // For an equipped item, row 0 unequips it and row 1 closes the popup.
                if (GameCore.player.isEquipped(tabLeft.current())) {
                    switch (menuIndex) {
                    case 0:
                        GameCore.player.toggleEquip(tabLeft.current().key());
                        tabLeft.reload();
                        equipMenuOpen = false;
                        break;
                    case 1:
                        equipMenuOpen = false;
                        break;
                    default:
                        break;
                    }
                } else {
                    System.out.println("curList.curItem().getKey():"
                            + tabLeft.current().key());
                    // For an unequipped item, row 0 equips it, row 1 decomposes it and row 2
                    // closes the popup.
                    switch (menuIndex) {
                    case 0:
                        if (GameCore.player.isEquipped(tabLeft.current())) {
                            equipMenuOpen = false;
                            return;
                        }
                        GameCore.player.toggleEquip(tabLeft.current().key());
                        tabLeft.reload();
                        equipMenuOpen = false;
                        break;
                    case 1:
                        // The item is removed before the rolls, so it is gone whatever they give.
                        // A first roll of 1..30 yields material template 5; otherwise a second
                        // roll of 31..59 yields template 6; otherwise decomposeFail is set. For
                        // example, rolls 45 and 40 give template 6.
                        GameCore.player.removeItem(tabLeft.current().key());
                        tabLeft.reload();
                        int firstRoll = Gfx.random(1, 100);
                        int secondRoll = Gfx.random(1, 100);
                        if (firstRoll > 0 && firstRoll <= 30) {
                            Item item = Item.create(1, 5);
                            GameCore.player.addMaterial(item);
                            decomposeResultText = decomposeSuccessText + item.name() + "!";
                            System.out.println("分解出" + item.name());
                            decomposeSuccess = true;
                        } else if (secondRoll > 30 && secondRoll < 60) {
                            Item item = Item.create(1, 6);
                            GameCore.player.addMaterial(item);
                            decomposeResultText = decomposeSuccessText + item.name() + "!";
                            System.out.println("分解出" + item.name());
                            decomposeSuccess = true;
                        } else {
                            decomposeFail = true;
                        }
                        equipMenuOpen = false;
                        break;
                    case 2:
                        equipMenuOpen = false;
                        break;
                    default:
                        break;
                    }
                }
                Input.clear();
            }
            int maxRow;
            // The popup has two rows for an equipped item and three otherwise; menuIndex is
            // clamped back to 0 if the selected item changed and left it out of range.
            if (equipMenuOpen) {
                maxRow = GameCore.player.isEquipped(tabLeft.current()) ? 1
                        : 2;
                if (menuIndex > maxRow || menuIndex < 0) {
                    menuIndex = 0;
                }
                if (Input.pressed(4)) {
                    menuIndex--;
                    if (menuIndex < 0) {
                        menuIndex = maxRow;
                    }
                } else if (Input.pressed(8)) {
                    menuIndex++;
                    if (menuIndex > maxRow) {
                        menuIndex = 0;
                    }
                }
            }
            // The grid uses the reversed numbering of paintBag, so key 4 raises the index and key
            // 8 lowers it; the ends hand focus to the right list.
            if (!equipMenuOpen) {
                if (Input.pressed(4)) {
                    System.out.println(tabLeft.index);
                    if (tabLeft.index >= tabLeft.size() - 1) {
                        subPage = 2;
                        tabRight.index = 0;
                        return;
                    }
                    tabLeft.index++;
                }
                if (Input.pressed(8)) {
                    if (tabLeft.index <= 0) {
                        menuIndex = 0;
                        subPage = 2;
                        tabRight.index = tabRight.size() - 1;
                        return;
                    }
                    tabLeft.index--;
                }
                // Keys 2 and 1 move a row of 4 cells; when key 2's target is not returned by get,
                // focus goes to the right list instead.
                if (Input.pressed(2)) {
                    if (tabLeft.get(tabLeft.index - 4) == null) {
                        menuIndex = 0;
                        subPage = 2;
                        tabRight.index = tabRight.size() - 1;
                        return;
                    }
                    tabLeft.index -= 4;
                }
                if (Input.pressed(1)
                        && tabLeft.get(tabLeft.index + 4) != null) {
                    tabLeft.index += 4;
                }
            }
            // Back first closes an open popup and only then returns to the hub.
            if (Input.pressed(8192)) {
                if (equipMenuOpen) {
                    equipMenuOpen = false;
                    return;
                }
                selectPage(14);
                Input.clear();
            }
        }
        if (subPage == 2) {
            if (blockedUseFlag) {
                if (Input.anyKey()) {
                    blockedUseFlag = false;
                }
                return;
            }
            // An empty right list returns focus to the left grid.
            if (tabRight.size() <= 0) {
                subPage = 1;
                return;
            }
            if (Input.pressed(20480)) {
                if (tabRight.current() == null) {
                    return;
                }
                if (!goodsMenuOpen) {
                    menuIndex = 0;
                    goodsMenuOpen = true;
                    return;
                }
                switch (menuIndex) {
                case 0:
                    // Only templates below 4 can be used from this list; any other raises
                    // blockedUseFlag and leaves the popup open.
                    if (tabRight.current().templateId() < 4) {
                        GameCore.player.useItem(tabRight.current());
                        tabRight.reload();
                        goodsMenuOpen = false;
                        break;
                    }
                    blockedUseFlag = true;
                    return;
                case 1:
                    goodsMenuOpen = false;
                    break;
                default:
                    break;
                }
            }
            if (goodsMenuOpen) {
                if (Input.pressed(4)) {
                    menuIndex--;
                    if (menuIndex < 0) {
                        menuIndex = 1;
                    }
                } else if (Input.pressed(8)) {
                    menuIndex++;
                    if (menuIndex > 1) {
                        menuIndex = 0;
                    }
                }
            }
            // Right-list movement mirrors the left grid, and leaving either end sets the left
            // index to the matching edge. Key 1 moves focus to the left grid without changing its
            // index.
            if (!goodsMenuOpen) {
                if (Input.pressed(4)) {
                    if (tabRight.index >= tabRight.size() - 1) {
                        tabLeft.index = 0;
                        subPage = 1;
                        return;
                    }
                    tabRight.index++;
                }
                if (Input.pressed(8)) {
                    if (tabRight.index <= 0) {
                        tabLeft.index = tabLeft.size() - 1;
                        subPage = 1;
                        return;
                    }
                    tabRight.index--;
                }
                if (Input.pressed(1)) {
                    subPage = 1;
                }
            }
            if (Input.pressed(8192)) {
                if (goodsMenuOpen) {
                    goodsMenuOpen = false;
                    return;
                }
                selectPage(14);
            }
        }
    }

    /**
     * Cursor highlight and icons use the same reversed cell numbering as updateBag: item i sits
     * in cell size - i, and the right list starts at cell 16.
     */
    private static void paintBag(Graphics graphics) {
        UiDraw.drawPanel(graphics, 1, 0);
        for (int i = tabLeft.size() - 1; i >= 0; i--) {
            Item item = tabLeft.get(i);
            short[] pos = UiDraw.rect(1, tabLeft.size() - i);
            placeCursorAt(5, pos[0] + (pos[2] >> 1) - UiDraw.offsetX, pos[1]
                    + (pos[3] >> 1) - UiDraw.offsetY, item.iconId());
            // The highlight is drawn before the icon so the icon stays on top of it.
            if (i == tabLeft.index && subPage == 1) {
                UiDraw.drawPanel(graphics, 1, tabLeft.size() - i);
            }
            GameCore.drawCursor(graphics, cursor);
        }
        // While the popup is open, only the popup is drawn and the method returns, so the right
        // list and the message boxes are hidden.
        if (equipMenuOpen) {
            if (tabLeft.size() > 0
                    && GameCore.player.isEquipped(tabLeft.current())) {
                UiDraw.drawAnim(UiDraw.uiSprites, graphics, UiDraw.animId(9, 1), menuIndex, 9, 1);
                // An equipped item omits the level suffix for types 4 and 1, an unequipped one
                // only for type 4.
                String levelSuffix = (tabLeft.current().type() == 4 || tabLeft
                                .current().type() == 1) ? ""
                        : (new StringBuffer()).append("等级").append(tabLeft.current().level()).toString();
                UiDraw.drawText(graphics, (new StringBuffer()).append(
                                tabLeft.current().name()).append(
                                levelSuffix).toString(), 9, 2, UiDraw.textWidth(
                        9, 2), 15984538, -1, 0, 0);
                short[] pos = UiDraw.rect(8, 2);
                Gfx.drawString(graphics, tabLeft.current().description(), pos[0]
                        - UiDraw.offsetX, pos[1] - UiDraw.offsetY + 33,
                        20, 0xffffff, 0);
                Gfx.drawString(graphics, "(已装备)", pos[0]
                                - UiDraw.offsetX + 80,
                        pos[1] - UiDraw.offsetY + 33, 20, 65280, 0);
            } else {
                UiDraw.drawAnim(UiDraw.uiSprites, graphics, UiDraw.animId(8, 1), menuIndex, 8, 1);
                String levelSuffix = tabLeft.current().type() == 4 ? "" : (new StringBuffer()).append(
                        "等级").append(tabLeft.current().level()).toString();
                UiDraw.drawText(graphics, (new StringBuffer()).append(
                                tabLeft.current().name()).append(
                                levelSuffix).toString(), 9, 2, UiDraw.textWidth(
                        9, 2), 15984538, -1, 0, 0);
                short[] pos = UiDraw.rect(8, 2);
                Gfx.drawString(graphics, tabLeft.current().description(), pos[0]
                        - UiDraw.offsetX, pos[1] - UiDraw.offsetY + 35,
                        20, 0xffffff, 0);
            }
            return;
        } else {
            Image image = GameCore.numberImages[3];
            for (int i = tabRight.size() - 1; i >= 0; i--) {
                Item item = tabRight.get(i);
                // Like the hub, the right list stops at the first item, counting from the end,
                // whose type is not 4.
                if (item.type() != 4) {
                    break;
                }
                short[] pos = UiDraw.rect(1, tabRight.size() - i + 15);
                placeCursorAt(5, pos[0] + (pos[2] >> 1) - UiDraw.offsetX, pos[1]
                        + (pos[3] >> 1) - UiDraw.offsetY, item.iconId());
                if (i == tabRight.index && subPage == 2) {
                    UiDraw.drawPanel(graphics, 1, tabRight.size() - i + 15);
                }
                GameCore.drawCursor(graphics, cursor);
                pos = UiDraw.rect(1, tabRight.size() - i + 25);
                int countX = pos[0] + (pos[2] >> 1) - UiDraw.offsetX - 10;
                int countY = pos[1] + (pos[3] >> 1) - UiDraw.offsetY - 6;
                Gfx.drawNumber(graphics, image, item.count() + "", countX + 10,
                        countY + 2, 17, 11);
            }
            if (goodsMenuOpen) {
                UiDraw.drawAnim(UiDraw.uiSprites, graphics, UiDraw.animId(9, 1), menuIndex, 9, 1);
                UiDraw.drawText(graphics, tabRight.current().description(), 9, 2, UiDraw.textWidth(
                        9, 2), 15984538, -1, 0, 0);
            }
        }
        // Only one message box is drawn at a time, in this order of priority.
        if (decomposeSuccess) {
            Gfx.showMessage(graphics, decomposeResultText, null, null, 65280, 0);
        } else if (decomposeFail) {
            Gfx.showMessage(graphics, decomposeFailText, null, null, 65280, 0);
        } else if (blockedFlag) {
            Gfx.showMessage(graphics, blockedText, null, null, 65280, 0);
        } else if (blockedUseFlag) {
            Gfx.showMessage(graphics, blockedUseText, null, null, 65280, 0);
        }
    }

    /**
     * Loads list kind 7 and starts on entry 1. updateSkills moves the selection only between entries
     * 0 and 1.
     */
    private static void openSkills() {
        tabLeft.load(7);
        Input.clear();
        tabLeft.index = 1;
    }

    private static void updateSkills() {
        PlayerStats hero = GameCore.player;
        // A pending no-points or max-level message swallows input until any key clears it.
        if (noPointsFlag || maxLevelFlag) {
            if (Input.anyKey()) {
                maxLevelFlag = false;
                noPointsFlag = false;
                Input.clear();
            }
            return;
        }
        // After an upgrade, the next key clears the message and reloads the list so the
        // replacement skill is shown.
        if (skillUpgraded
                && Input.anyKey()) {
            maxLevelFlag = false;
            noPointsFlag = false;
            skillUpgraded = false;
            Input.clear();
            tabLeft.reload();
        }
        // The selection only moves between entries 1 and 0: key 1 from 0 to 1, key 2 from 1 to 0.
        if (Input.pressed(1)) {
            if (tabLeft.index == 0) {
                tabLeft.index = 1;
            }
        } else if (Input.pressed(2)
                && tabLeft.index == 1) {
            tabLeft.index = 0;
        }
        if (Input.pressed(8192)) {
            if (GameCore.previousState == 15 || GameCore.previousState == 16 || GameCore.previousState == 18) {
                GameCore.setState(16);
            } else {
                selectPage(14);
            }
            Input.clear();
            return;
        }
        // Held confirm counts too, so holding it spends one point per tick until a message stops
        // it.
        if (Input.pressed(20480) || Input.held(20480)) {
            if (hero.attrs[36] <= 0) {
                noPointsFlag = true;
                return;
            }
            // A negative requiredLevel is treated as a skill at its highest level.
            if (tabLeft.current().requiredLevel() < 0) {
                maxLevelFlag = true;
                return;
            }
            // Template column 6 is the number of points needed; data[4] counts points put in. When
            // it reaches that number, the skill is replaced in hero.skills by identity with a new
            // item built from template column 2. With a need of 5 and 4 invested, one more point
            // triggers the replacement.
            short cost = ItemTable.templates[tabLeft.current().templateId()][6];
            hero.attrs[36]--;
            tabLeft.current().data[4]++;
            if (tabLeft.current().data[4] >= cost) {
                Item upgraded
                        = Item.create(2, ItemTable.templates[tabLeft.current().templateId()][2]);
                for (int i = 0; i < hero.skills.length; i++) {
                    if (hero.skills[i] == tabLeft.current()) {
                        hero.skills[i] = upgraded;
                    }
                }
                skillUpgraded = true;
                Input.clear();
            }
        }
    }

    private static void paintSkills(Graphics graphics) {
        UiDraw.drawLayout(graphics, 3, 0, 160, 120, false);
        if (tabLeft.index != 1) {
            UiDraw.drawLayout(graphics, 3, 1, 110, 102, false);
        }
        UiDraw.locate(3, 1);
        Image image = GameCore.numberImages[2];
        Gfx.drawNumber(graphics, image, player.attrs[36] + "", slotPos[0] + 4,
                slotPos[1] - 2, 20, 10);
        UiDraw.locate(3, 4);
        // For each of the two skills, total falls back to 10 * (i + 1) when requiredLevel is -1,
        // and the drawn value is total - 10 * i; for i = 1 with -1 that is 20 - 10 = 10.
        for (int i = 0; i < 2; i++) {
            Item item = tabLeft.get(i);
            int total = item.requiredLevel();
            if (total == -1) {
                total = 10 * (i + 1);
            }
            int now = total - 10 * i;
            Gfx.drawNumber(graphics, GameCore.numberImages[3], now + "", 200, 121 - i * 41, 20, 11);
        }
        // Each bar prints points invested, a separator and points needed, then blacks out the
        // unfilled part of the 100-pixel bar. With 3 of 5 points, 100 * 3 / 5 = 60, so black
        // covers x 157 to 197.
        for (int i = 0; i < 2; i++) {
            short cost = ItemTable.templates[tabLeft.get(
                    i + tabLeft.firstVisible()).templateId()][6];
            int had = tabLeft.get(i + tabLeft.firstVisible()).data[4];
            // Bars stop at the first skill whose requiredLevel is -1.
            if (tabLeft.get(i).requiredLevel() == -1) {
                break;
            }
            int charWidth = GameCore.numberImages[3].getWidth() / 10;
            Gfx.drawNumber(graphics, GameCore.numberImages[3], had + "", 200, 141 - i * 41
                    + 1, 20, 10);
            graphics.drawRegion(GameCore.numberImages[3], GameCore.numberImages[3].getWidth() - 5, 0, 5, GameCore.numberImages[3].getHeight(), 0, 202
                            + Gfx.digitCount(had) * charWidth,
                    141 - i * 41 + 1, 0);
            int x = 200 + Gfx.digitCount(had) * charWidth + 8;
            Gfx.drawNumber(graphics, GameCore.numberImages[3], cost + "", x, 141 - i * 41
                    + 1, 20, 10);
            graphics.setClip(0, 0, 320, 240);
            graphics.setColor(0);
            // A cost of 0 blacks out the whole bar, so the division below only runs with a
            // non-zero cost.
            if (cost == 0) {
                graphics.fillRect(97, 141 - i * 41, 100, 4);
            } else {
                graphics.fillRect(97 + 100 * had / cost, 141 - i * 41, 100 - 100 * had / cost, 4);
            }
        }
        UiDraw.drawText(graphics, tabLeft.current().description(), 3, 6, UiDraw.textWidth(
                3, 6), 15984538, -1, tabLeft.index, 1);
        if (skillUpgraded
            ) {
            Gfx.showMessage(graphics, skillUpgradedText, null, null, 65280, 0);
        }else if (noPointsFlag
            ) {
            Gfx.showMessage(graphics, noPointsText, null, null, 65280, 0);
        }else if (maxLevelFlag
            ) {
            Gfx.showMessage(graphics, maxLevelText, null, null, 65280, 0);
        }
    }

    public static final void setSelectedTier(byte tier) {
        selectedTier = tier;
    }

    public static final byte getSelectedTier() {
        return selectedTier;
    }

    /**
     * Clears every shop message and the dialog, sets quantity back to 1 and loads the list pair
     * for shopMode.
     */
    public static final void resetShop() {
        buyDone = false;
        noItems = false;
        exchangeDone = false;
        noGold = false;
        quantity = 1;
        dialogOpen = false;
        if (shopMode == 0) {
            tabLeft.load(1);
            tabRight.load(4);
        } else if (shopMode == 1) {
            tabLeft.load(2);
            tabRight.load(5);
        } else if (shopMode == 2) {
            tabLeft.load(2);
            tabRight.load(6);
        }
        tabLeft.reload();
        tabRight.reload();
        dialogShown = false;
        totalPrice = 0;
        bagFull = false;
        scrollOffset = 0;
    }

    public static final void clearLists() {
        tabRight.clear();
        tabLeft.clear();
    }

    /**
     * The first four messages are cleared by a key and that tick ends; bagFull, unlike them, also
     * blocks all input until a key arrives.
     */
    public static final void updateShop() {
        if (Input.anyKey() && noGold) {
            noGold = false;
            return;
        }
        if (Input.anyKey() && buyDone) {
            buyDone = false;
            return;
        }
        if (Input.anyKey() && exchangeDone) {
            exchangeDone = false;
            return;
        }
        if (Input.anyKey() && noItems) {
            noItems = false;
            return;
        }
        if (bagFull) {
            if (Input.anyKey()) {
                bagFull = false;
            }
            return;
        }
        if (Input.pressed(20480)) {
            if (!dialogOpen) {
                dialogOpen = true;
                quantity = 1;
                dialogShown = true;
                return;
            }
            if (dialogOpen) {
                // An exchange needs 10 counted items with id templateId + 20 per group and pays
                // price * quantity into attrs[14]. With price 50 and 2 groups, 20 items are
                // consumed and 100 gold added.
                if (shopMode == 2) {
                    totalPrice = tabRight.current().price() * quantity;
                    if (player.countOf(tabRight.current().templateId() + 20) < 10 * quantity) {
                        noItems = true;
                        return;
                    }
                    if (player.countOf(tabRight.current().templateId() + 20) >= 10 * quantity) {
                        exchangeDone = true;
                        player.attrs[14] += totalPrice;
                        player.consume(0x1000 | (tabRight.current().templateId() + 20), 10 * quantity);
                        tabLeft.reload();
                        tabLeft.load(2);
                        return;
                    }
                } else {
                    // A purchase is refused when the total exceeds attrs[14] or when the left list
                    // would grow past 10 items (mode 1) or 15 (mode 0); 13 items plus 3 bought
                    // gives 16, which sets bagFull.
                    totalPrice = tabRight.current().price() * quantity;
                    if (totalPrice > player.attrs[14]) {
                        noGold = true;
                        return;
                    }
                    if ((shopMode == 1
                            && tabLeft.size() + quantity > 10)
                            || (shopMode == 0 && tabLeft
                            .size() + quantity > 15)) {
                        bagFull = true;
                        return;
                    }
                    if (totalPrice <= player.attrs[14]) {
                        buyDone = true;
                        player.attrs[14] -= totalPrice;
                        // One item per unit is created from the entry's data[0] and data[1]; the
                        // left list is refreshed after each one.
                        for (int i = 0; i < quantity; i++) {
                            Item item = Item.create(tabRight.current().data[0], tabRight.current().data[1]);
                            if (shopMode == 0) {
                                player.addEquipment(item);
                                tabLeft.reload();
                                tabLeft.load(1);
                            } else if (shopMode == 1) {
                                player.addMaterial(item);
                                tabLeft.reload();
                                tabLeft.load(2);
                            }
                        }
                        // Returns with the dialog still open, so the player can buy again at the
                        // same quantity.
                        return;
                    }
                }
            }
            Input.clear();
        }
        // With the dialog open, keys 4 and 8 change quantity (never below 1); without it, in modes
        // 0 and 1 they switch between buying equipment and materials.
        if (Input.pressed(4)
                && dialogOpen) {
            if (quantity > 1) {
                quantity--;
            }
        } else if (Input.pressed(8)
                && dialogOpen) {
            quantity++;
        } else if (Input.pressed(4)
                && shopMode < 2) {
            shopMode = 0;
            resetShop();
        } else if (Input.pressed(8)
                && shopMode < 2) {
            shopMode = 1;
            resetShop();
        }
        // Keys 1 and 2 move through the goods with wraparound, only while the dialog is closed.
        if (Input.pressed(1) && !dialogOpen) {
            tabRight.index--;
            if (tabRight.index < 0) {
                tabRight.index = tabRight.size() - 1;
            }
        } else if (Input.pressed(2) && !dialogOpen) {
            tabRight.index++;
            if (tabRight.index > tabRight.size() - 1) {
                tabRight.index = 0;
            }
        }
        if (Input.pressed(8192) && dialogOpen) {
            dialogOpen = false;
            dialogShown = false;
            return;
        }
        // Leaving clears the shared lists and returns to state 16 if that was the previous state,
        // otherwise to state 4.
        if (Input.pressed(8192) && !dialogOpen && !dialogShown) {
            if (GameCore.previousState == 16) {
                clearLists();
                GameCore.setState(GameCore.previousState);
            } else {
                clearLists();
                GameCore.setState(4);
            }
            Input.clear();
        }
    }

    public static final void paintShop(Graphics graphics) {
        // Mode 0 draws a panel; modes 1 and 2 draw different layouts.
        if (shopMode == 0) {
            UiDraw.drawPanel(graphics, 5, 0);
        } else if (shopMode == 1) {
            UiDraw.drawLayout(graphics, 5, 1, 160, 120, false);
        } else if (shopMode == 2) {
            UiDraw.drawLayout(graphics, 5, 3, 160, 120, false);
        }
        if (GameCore.numberImages[1] != null) {
            // The player's gold, attrs[14], is printed in slot 12 of layout 5 (13 of the locate
            // numbering).
            UiDraw.locate(5, 13);
            Gfx.drawNumber(graphics, GameCore.numberImages[1],
                    GameCore.player.attrs[14] + "", slotPos[0],
                    slotPos[1] + 2, 20, 12);
        }
        int knobY;
        int frame;
        // The frame and the scrollbar knob follow the index. At the ends they are pinned; in
        // between knobY = top + index * span / size. For example, with top 40, span 60, index 5
        // and size 10, knobY is 70.
        if (tabRight.index < 1) {
            frame = 6;
        } else if (tabRight.index >= tabRight.size() - 1) {
            frame = 8;
        } else {
            frame = 7;
        }
        UiDraw.drawAnim(UiDraw.uiSprites, graphics, 1, 1, 5, frame);
        UiDraw.locate(5, 12);
        // The knob's travel runs from top to bottom, both taken from the located slot 12.
        int top = slotPos[1] + 6;
        int bottom = slotPos[3] + 17;
        int span = bottom - top;
        if (tabRight.index < 1) {
            knobY = top;
        } else if (tabRight.index >= tabRight.size() - 1) {
            knobY = bottom;
        } else {
            knobY = top + tabRight.index
                    * span / tabRight.size();
        }
        UiDraw.drawLayout(graphics, 4, 2, slotPos[0] + 3, knobY, false);
        UiDraw.drawText(graphics, tabRight.current().description(), 5, 5, UiDraw.textWidth(
                5, 5), 15984538, -1, tabLeft.index, 0);
        scrollOffset -= 2;
        if (scrollOffset < -50) {
            scrollOffset = 50;
        }
        int idx = 0;
        // Shows three entries around the selection. For 10 entries: index 0 shows 0..2, index 5
        // shows 4..6, index 9 shows 7..9; the selection sits in the middle row except at the ends.
        for (int i = 0;
                i < 3; i++) {
            if (tabRight.index < 1) {
                idx = tabRight.index + i;
            } else if (tabRight.index >= 1 && tabRight.index <= tabRight
                    .size() - 3) {
                idx = tabRight.index + i
                        - 1;
            } else
            if (tabRight.index > tabRight.size() - 3) {
                idx = tabRight
                        .size() - 3 + i;
            }
            Item item = tabRight.get(idx);
            UiDraw.drawLabel(graphics, item.name(), 5, 2 + i,
                    0xffffff, 0, 20);
            placeCursor(5, 6 + i, item.iconId());
            GameCore.drawCursor(graphics, cursor);
            UiDraw.drawLabel(graphics, item.price() + "", 5, 9 + i,
                    0xffffff, 0, 20);
        }
        // The dialog shows the total, price times quantity; in exchange mode the quantity is
        // labelled in groups.
        if (dialogOpen) {
            UiDraw.drawLayout(graphics, 19, 0, 160, 90, false);
            if (shopMode == 2) {
                Gfx.drawString(graphics, "兑换", 160, 50, 17, 0xffffff, 0);
                Gfx.drawString(graphics, "确定", 120, 110, 17, 0xffffff, 0);
                Gfx.drawString(graphics, "返回", 200, 110, 17, 0xffffff, 0);
                Gfx.drawString(graphics, (tabRight
                                .current().price() * quantity) + "", 160, 110, 17,
                        0xffffff, 0);
                Gfx.drawString(graphics, quantity + "组", 160, 80, 17, 0xffffff,
                        0);
            } else {
                Gfx.drawString(graphics, "购买", 160, 50, 17, 0xffffff, 0);
                Gfx.drawString(graphics, "确定", 120, 110, 17, 0xffffff, 0);
                Gfx.drawString(graphics, "返回", 200, 110, 17, 0xffffff, 0);
                Gfx.drawString(graphics, (tabRight
                                .current().price() * quantity) + "", 160, 110, 17,
                        0xffffff, 0);
                Gfx.drawString(graphics, "" + quantity, 160, 80, 17, 0xffffff, 0);
            }
        }
        // Only one shop message is drawn, in this order of priority.
        if (buyDone) {
            Gfx.showMessage(graphics, buyText, null, null, 65280, 0);
        } else if (exchangeDone) {
            Gfx.showMessage(graphics, exchangeText, null, null, 65280, 0);
        }else if (noGold) {
            Gfx.showMessage(graphics, noGoldText, null, null, 65280, 0);
        }else if (bagFull) {
            Gfx.showMessage(graphics, noRoomText, null, null, 65280, 0);
        }else if (noItems) {
            Gfx.showMessage(graphics, noItemText, null, null, 65280, 0);
        }
    }

    /**
     * Page 0 draws dialog frame 2 of layout 7, page 1 frame 1; any other page draws nothing.
     */
    public static final void paintFrame(Graphics graphics, int curPage) {
        switch (curPage) {
        case 0:
            UiDraw.drawDialog(graphics, 7, 2);
            return;
        case 1:
            UiDraw.drawDialog(graphics, 7, 1);
            break;
        default:
            break;
        }
    }

    public static final void resetDialog() {
        UiDraw.dialog.frame = 0;
    }

    public static final void paintScene(Graphics graphics, int x, int y) {
        UiDraw.drawScene(graphics, x, y);
    }

    private static Image hpImage;

    private static Image mpImage;

    private static Image expImage;

    /**
     * The three bar images are loaded on first use and kept in static fields.
     */
    public static final void paintHud(Graphics graphics) {
        if (hpImage == null) {
            hpImage = Gfx.loadImage("hp");
        }
        if (mpImage == null) {
            mpImage = Gfx.loadImage("mp");
        }
        if (expImage == null) {
            expImage = Gfx.loadImage("exp");
        }
        int height = hpImage.getHeight();
        // The HP bar is cut from the top in proportion to attrs[0] / attrs[1]. With a 40-pixel
        // image at half HP, the clip runs from y 216 down, and the image, bottom-anchored at 236,
        // shows its lower 20 rows.
        graphics.setClip(
                0,
                240 - height
                        * GameCore.player.attrs[0]
                        / GameCore.player.attrs[1] - 4, 320,
                height);
        if (hpImage != null) {
            graphics.drawImage(hpImage, 8, 236, 36);
        }
        graphics.setClip(0, 0, 320, 240);
        int width = mpImage.getWidth();
        // The MP bar's clip width is the image width scaled by attrs[2] / attrs[3], starting at x
        // 163.
        graphics.setClip(163, 2, width
                * GameCore.player.attrs[2] / GameCore.player.attrs[3],
                mpImage.getHeight());
        if (mpImage != null) {
            graphics.drawImage(mpImage, 165, 2, 20);
        }
        graphics.setClip(0, 0, 320, 240);
        // The experience bar grows leftward from x 160: with a 100-pixel image at 30 of 60, w is
        // 50, and the image drawn at x 110 shows its left 50 pixels.
        int w = expImage.getWidth()
                * GameCore.player.attrs[35]
                / GameCore.player.attrs[11];
        graphics.setClip(160 - w, 2, w, expImage
                .getHeight());
        if (expImage != null) {
            graphics.drawImage(expImage, 160 - w,
                    2, 20);
        }
        graphics.setClip(0, 0, 320, 240);
        // attrs[34] picks the frame of two HUD animations, drawn at (160, 21) and (109, 218).
        UiDraw.drawAnimAt(UiDraw.hudSprites, graphics, 0,
                GameCore.player.attrs[34], 160, 21, false);
        UiDraw.drawAnimAt(UiDraw.hudSprites, graphics, 1,
                GameCore.player.attrs[34], 109, 218, false);
    }

}
