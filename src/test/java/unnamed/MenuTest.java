/*
 * Checks the world HUD, the hub tabs, the system menu and the history page. It drives them by key
 * presses and samples pixels from screen(). The game starts in state 4. SOFT_LEFT opens the hub at
 * page 14, and SOFT_RIGHT opens system page 6 from the world and steps back from pages. Cursor
 * wrap is checked at both ends of the tabs and the menu rows.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MenuTest extends GameTest {

    @Test
    public void startShowsWorldWithHudBars() {
        assertEquals(4, GameCore.state);
        Image image = screen();
        // HP 80/120 of a 60-pixel bar ending at y 236: the lower 40 rows show
        assertEquals(0xd03030, pixel(image, 12, 200));
        assertEquals(0x2f5f3f, pixel(image, 12, 190));
        // MP 40/60 of 100 pixels from x 165; EXP 25/100 of 100 pixels ending at x 160
        assertEquals(0x3060e0, pixel(image, 220, 4));
        assertTrue(pixel(image, 240, 4) != 0x3060e0);
        assertEquals(0x40d040, pixel(image, 140, 4));
        assertTrue(pixel(image, 130, 4) != 0x40d040);
    }

    @Test
    public void hubTabsWrapAndOpenPages() throws Exception {
        key(SOFT_LEFT);
        assertEquals(GameCore.MENU, GameCore.state);
        assertEquals(14, page());
        // LEFT from tab 0 wraps to 4 and RIGHT wraps back, so there are five tabs.
        press(LEFT);
        assertEquals(4, MainScene.tabIndex);
        press(RIGHT);
        assertEquals(0, MainScene.tabIndex);
        press(FIRE);
        assertEquals(14, page());
        // Painting after each step runs every tab's preview drawing once.
        for (int tab = 1; tab <= 4; tab++) {
            press(RIGHT);
            screen();
        }
        // Setting tabIndex directly skips the cursor so tab 1's preview can be sampled and then
        // opened.
        MainScene.tabIndex = 1;
        Image image = screen();
        // the bag preview: the extra weapon's icon (7) in grid cell 1
        assertEquals(0x58f249, pixel(image, 27, 27));
        press(FIRE);
        assertEquals(1, page());
        key(SOFT_RIGHT);
        assertEquals(14, page());
        key(SOFT_RIGHT);
        assertEquals(4, GameCore.state);
    }

    @Test
    public void statsPageBackOpensHub() throws Exception {
        key('0');
        assertEquals(0, page());
        screen();
        key(SOFT_RIGHT);
        assertEquals(14, page());
        assertEquals(GameCore.MENU, GameCore.state);
    }

    @Test
    public void systemMenuRowsWrapAndLeadToStates() throws Exception {
        key(SOFT_RIGHT);
        assertEquals(6, page());
        Image image = screen();
        assertEquals(0x60a0ff, pixel(image, 2, 236));
        assertEquals(0xff8060, pixel(image, 317, 236));
        // UP from row 0 wraps to row 3, so there are four rows. Row 3 switches to state 5, and '9'
        // returns to 4.
        press(UP);
        assertEquals(3, MainScene.selectedRow);
        press(FIRE);
        assertEquals(5, GameCore.state);
        screen();
        key('9');
        assertEquals(4, GameCore.state);
        key(SOFT_RIGHT);
        // The menu reopens on row 0, so one DOWN picks row 1, which leads to state 9.
        press(DOWN);
        press(FIRE);
        assertEquals(9, GameCore.state);
        // Two '#' presses end in town (state 16). The menu opened there starts on row 0, and FIRE
        // on that row leaves the state at 16.
        key('#');
        key('#');
        assertEquals(16, GameCore.state);
        key(SOFT_RIGHT);
        assertEquals(0, MainScene.selectedRow);
        press(FIRE);
        assertEquals(16, GameCore.state);
        key(SOFT_RIGHT);
        key(SOFT_RIGHT);
        assertEquals(4, GameCore.state);
    }

    @Test
    public void historyCutsBackToHub() throws Exception {
        key(SOFT_LEFT);
        MainScene.tabIndex = 2;
        press(FIRE);
        assertEquals(2, page());
        // Opening the page pushes one history entry. Going back pops it to 0 and lands on the hub.
        assertEquals(1, ((Integer) scene("historyIndex")).intValue());
        key(SOFT_RIGHT);
        assertEquals(14, page());
        assertEquals(0, ((Integer) scene("historyIndex")).intValue());
    }
}
