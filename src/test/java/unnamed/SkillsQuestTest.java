/*
 * Spends skill points on the skills page and reads the quest log. Attribute 36 holds the unspent
 * points and starts at 5. Skill and quest lists are moved through by key presses, with result
 * flags cleared by '9'.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SkillsQuestTest extends GameTest {

    @Test
    public void pointsGoIntoTheSelectedSkillUntilItLevelsUp() throws Exception {
        PlayerStats p = GameCore.player;
        key('3');
        // The first FIRE puts one point into skills[1]: points go from 5 to 4 and its data[4] to
        // 1.
        press(FIRE);
        assertEquals(4, p.attrs[36]);
        assertEquals(1, p.skills[1].data[4]);
        // DOWN selects skills[0]. Two points level it up, which replaces it with a new Item of
        // template 21, and tabLeft's cursor follows the new object.
        press(DOWN);
        press(FIRE);
        Item before = p.skills[0];
        press(FIRE);
        assertEquals(21, p.skills[0].templateId());
        assertEquals(Boolean.TRUE, scene("skillUpgraded"));
        screen();
        key('9');
        assertSame(p.skills[0], MainScene.tabLeft.current());
        assertTrue(before != p.skills[0]);
        // With zero points, FIRE only raises noPointsFlag.
        p.attrs[36] = 0;
        press(FIRE);
        assertEquals(Boolean.TRUE, scene("noPointsFlag"));
        screen();
        key('9');
        assertEquals(Boolean.FALSE, scene("noPointsFlag"));
        key(SOFT_RIGHT);
        assertEquals(14, page());
    }

    @Test
    public void lastLevelTakesNoPoints() throws Exception {
        PlayerStats p = GameCore.player;
        // Template 29 is at the last level, so FIRE raises maxLevelFlag and the points stay at 5.
        p.skills[0] = Item.create(2, 29);
        key('#');
        key('3');
        press(DOWN);
        press(FIRE);
        assertEquals(Boolean.TRUE, scene("maxLevelFlag"));
        assertEquals(5, p.attrs[36]);
        screen();
        key('9');
        key(SOFT_RIGHT);
        assertEquals(16, GameCore.state);
    }

    @Test
    public void questLogShowsMainQuestThenTheOthersWithWraparound() throws Exception {
        key('4');
        assertEquals("初入江湖(未完成)", MainScene.mainQuestLines[0]);
        screen();
        press(RIGHT);
        // Five other quests. UP from the first wraps to the last, and DOWN wraps back to 0.
        assertEquals(5, MainScene.menuLabels.length);
        assertEquals("送信(未提交)", MainScene.menuLabels[0][0]);
        press(UP);
        assertEquals("护送商队(未完成)",
                MainScene.menuLabels[MainScene.listOffset + MainScene.listCursor][0]);
        screen();
        press(DOWN);
        assertEquals(0, MainScene.listOffset + MainScene.listCursor);
        // Index 3 shows as offset 1 with cursor 2, so a three-row window scrolls by one.
        for (int i = 0; i < 3; i++) {
            press(DOWN);
        }
        assertEquals(1, MainScene.listOffset);
        assertEquals(2, MainScene.listCursor);
        press(LEFT);
        key(SOFT_RIGHT);
        assertEquals(14, page());
        assertEquals(GameCore.MENU, GameCore.state);
    }
}
