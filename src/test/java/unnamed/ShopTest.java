/*
 * Buys equipment and goods, checks purchases refused for lack of gold or room, and sells drops in
 * the town exchange. Gold is attribute 14 and starts at 1000. A purchase or exchange shows a
 * result flag that '9' clears. Leaving a page with SOFT_RIGHT returns to wherever it was opened
 * from.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopTest extends GameTest {

    @Test
    public void buyEquipmentThenGoods() throws Exception {
        PlayerStats p = GameCore.player;
        // '5' opens the equipment list on template 4. UP wraps to the last entry and DOWN returns
        // to the first.
        key('5');
        assertEquals(4, MainScene.tabRight.current().templateId());
        press(UP);
        assertEquals(MainScene.tabRight.size() - 1, MainScene.tabRight.index);
        press(DOWN);
        // FIRE opens the quantity, which starts at 1. RIGHT, RIGHT, LEFT leaves 2, and the bag
        // going from 3 to 5 shows two units bought at 100 each.
        press(FIRE);
        press(RIGHT);
        press(RIGHT);
        press(LEFT);
        screen();
        press(FIRE);
        assertEquals(1000 - 2 * 100, p.attrs[14]);
        assertEquals(5, p.bag.size());
        assertEquals(Boolean.TRUE, scene("buyDone"));
        screen();
        key('9');
        // Three LEFTs leave the quantity at 1, which is its floor.
        for (int i = 0; i < 3; i++) {
            press(LEFT);
        }
        assertEquals(1, ((Integer) scene("quantity")).intValue());
        key(SOFT_RIGHT);
        // RIGHT switches to goods mode 1. One unit of the second entry costs 60.
        press(RIGHT);
        assertEquals(1, MainScene.shopMode);
        press(DOWN);
        press(FIRE);
        press(FIRE);
        assertEquals(800 - 60, p.attrs[14]);
        assertEquals(1, p.countOf(1));
        key('9');
        key(SOFT_RIGHT);
        key(SOFT_RIGHT);
        assertEquals(4, GameCore.state);
        // Leaving the shop empties tabRight.
        assertEquals(0, MainScene.tabRight.size());
    }

    @Test
    public void buyingIsRefusedWithoutGoldOrRoom() throws Exception {
        PlayerStats p = GameCore.player;
        // 99 gold is one short of the 100 price.
        p.attrs[14] = 99;
        key('5');
        press(FIRE);
        press(FIRE);
        assertEquals(Boolean.TRUE, scene("noGold"));
        screen();
        key('9');
        p.attrs[14] = 10000;
        // With 15 items the purchase is refused, and gold and bag size stay unchanged.
        while (p.bag.size() < 15) {
            p.addEquipment(Item.create(0, 4));
        }
        key(SOFT_RIGHT);
        press(LEFT);
        press(FIRE);
        press(FIRE);
        assertEquals(Boolean.TRUE, scene("bagFull"));
        assertEquals(10000, p.attrs[14]);
        assertEquals(15, p.bag.size());
    }

    @Test
    public void exchangeTakesTheDropsForGold() throws Exception {
        PlayerStats p = GameCore.player;
        // '#' goes to town and '6' opens the exchange on template 15. RIGHT sets two units, each
        // paying 100, so gold goes from 1000 to 1200.
        key('#');
        key('6');
        assertEquals(15, MainScene.tabRight.current().templateId());
        press(FIRE);
        press(RIGHT);
        screen();
        press(FIRE);
        assertEquals(1000 + 2 * 100, p.attrs[14]);
        assertEquals(5, p.countOf(35));
        assertEquals(Boolean.TRUE, scene("exchangeDone"));
        key('9');
        // A second exchange with none left only raises noItems, and the count of 35 stays at 5.
        press(FIRE);
        assertEquals(Boolean.TRUE, scene("noItems"));
        screen();
        assertEquals(5, p.countOf(35));
        key('9');
        key(SOFT_RIGHT);
        key(SOFT_RIGHT);
        assertEquals(16, GameCore.state);
    }
}
