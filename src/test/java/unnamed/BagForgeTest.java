/*
 * Runs the bag and forge pages by key presses on a fresh game and checks player attributes, bag
 * size, goods counts and MainScene result flags. Each test starts from a new game, so its expected
 * counts all start from the same values. rolls() fixes the random rolls that decide success or
 * failure. screen() paints the dialog that is open at that point. key('9') clears a result flag
 * before the next action.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BagForgeTest extends GameTest {

    /**
     * bag hands back plain Objects, so the element is cast. Positions 0 to 2 are the starting
     * items.
     */
    private Item bagItem(int i) {
        return (Item) GameCore.player.bag.elementAt(i);
    }

    @Test
    public void equipReplacesTheSlotAndUnequipTakesStatsOff() {
        PlayerStats p = GameCore.player;
        // Key '1' opens the bag with the cursor already on bag item 2.
        key('1');
        assertEquals(bagItem(2), MainScene.tabLeft.current());
        // The first FIRE opens the item's action and the second confirms it. Item 0 comes off, so
        // attribute 4 is 12 plus item 2's 18.
        press(FIRE);
        press(FIRE);
        assertTrue(p.isEquipped(bagItem(2)));
        assertFalse(p.isEquipped(bagItem(0)));
        assertEquals(12 + 18, p.attrs[4]);
        screen();
        // Moving RIGHT before confirming leaves item 2 equipped. Only a plain FIRE-FIRE pair takes
        // it off.
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        assertTrue(p.isEquipped(bagItem(2)));
        press(FIRE);
        press(FIRE);
        assertFalse(p.isEquipped(bagItem(2)));
        assertEquals(12, p.attrs[4]);
        assertEquals(8 + 6, p.attrs[5]);
    }

    @Test
    public void decomposeGivesAStoneOrNothing() throws Exception {
        PlayerStats p = GameCore.player;
        // A fourth item makes the bag four long. Both decompose attempts then use up the item,
        // success or not: 4 to 3, then 3 to 2.
        p.addEquipment(Item.create(0, 8));
        key('1');
        press(FIRE);
        press(RIGHT);
        screen();
        rolls(new int[]{30, 100});
        press(FIRE);
        assertEquals(3, p.bag.size());
        assertEquals(4, p.countOf(5));
        assertEquals("恭喜，成功分解出一块攻击之石!", scene("decomposeResultText"));
        screen();
        key('9');
        press(FIRE);
        press(RIGHT);
        // The failed attempt still removes the item and leaves good 5 at 4 and good 6 at 2.
        rolls(new int[]{31, 30});
        press(FIRE);
        assertEquals(2, p.bag.size());
        assertEquals(4, p.countOf(5));
        assertEquals(2, p.countOf(6));
        assertEquals(Boolean.TRUE, scene("decomposeFail"));
        key(SOFT_RIGHT);
        key(SOFT_RIGHT);
        assertEquals(14, page());
    }

    @Test
    public void potionsRestoreUpToMaxAndOtherGoodsAreBlocked() throws Exception {
        PlayerStats p = GameCore.player;
        key('1');
        // LEFT switches to the goods list, with the cursor on template 0.
        press(LEFT);
        assertEquals(0, MainScene.tabRight.current().templateId());
        // One use brings attribute 0 to 120 and leaves 2 of template 0.
        press(FIRE);
        press(FIRE);
        assertEquals(120, p.attrs[0]);
        assertEquals(2, p.countOf(0));
        press(LEFT);
        // Two uses of the next good stop attribute 2 at 60. The goods list still has four entries
        // afterwards.
        for (int i = 0; i < 2; i++) {
            press(FIRE);
            press(FIRE);
        }
        assertEquals(60, p.attrs[2]);
        assertEquals(4, p.goods.size());
        assertEquals(5, MainScene.tabRight.current().templateId());
        // Template 5 can't be used here: the flag is set and its count stays at 3.
        press(FIRE);
        press(FIRE);
        assertEquals(Boolean.TRUE, scene("blockedUseFlag"));
        screen();
        assertEquals(3, p.countOf(5));
        key('9');
        assertEquals(Boolean.FALSE, scene("blockedUseFlag"));
    }

    @Test
    public void forgeLevelsUpOnSuccessAndRefusesWithoutStonesOrAtTop() throws Exception {
        PlayerStats p = GameCore.player;
        key('2');
        Item weapon = MainScene.playerItems[0];
        rolls(new int[]{60});
        press(FIRE);
        assertEquals(1, weapon.level());
        assertEquals(26, p.attrs[4]);
        assertEquals(2, p.countOf(5));
        assertTrue(MainScene.successFlag);
        screen();
        key('9');
        rolls(new int[]{61});
        press(FIRE);
        assertEquals(1, weapon.level());
        assertEquals(0, p.countOf(5));
        assertTrue(MainScene.upgradeFailed);
        key('9');
        press(FIRE);
        assertTrue(MainScene.insufficientFlag);
        assertEquals("材料不够", MainScene.insufficientText);
        key('9');
        // Writing 5 to data[4] puts the weapon at the top, so FIRE only raises fullFlag.
        weapon.data[4] = 5;
        press(FIRE);
        assertTrue(MainScene.fullFlag);
        screen();
        key('9');
        key(SOFT_RIGHT);
        assertEquals(14, page());
    }

    @Test
    public void forgeWithNothingEquippedShowsTheFrameAndGoesBack() throws Exception {
        // Toggling items 0 and 1 takes them off, so the forge opens with nothing equipped.
        GameCore.player.toggleEquip(bagItem(0).key());
        GameCore.player.toggleEquip(bagItem(1).key());
        key('2');
        press(LEFT);
        press(FIRE);
        screen();
        key(SOFT_RIGHT);
        assertEquals(14, page());
        press(RIGHT);
        press(RIGHT);
        screen();
    }

    @Test
    public void forgeOpenedFromTownGoesBackToTown() {
        // '#' moves to town (state 16) first, so going back from the forge returns to 16 instead
        // of the hub.
        key('#');
        key('2');
        // RIGHT moves itemIndex to the next slot, which holds template 10.
        press(RIGHT);
        assertEquals(10, MainScene.playerItems[MainScene.itemIndex].templateId());
        key(SOFT_RIGHT);
        assertEquals(16, GameCore.state);
    }
}
