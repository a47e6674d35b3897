/*
 * Keeps an item's own values in data and reads everything fixed from the ItemTable row that
 * data[1] points at. create gives goods a key built from their template, so all stacks of one
 * template share it, while equipment and skills take increasing keys from nextKey. PlayerStats
 * finds and stacks items by that key. stats is rebuilt from the template whenever the level
 * changes, and PlayerStats adds it into the player's attack and defence while the item is worn.
 */
package unnamed;

/**
 * One equipment item, goods stack or skill. data: [0] category (0 equipment, 1 goods, 2 skill),
 * [1] template id, [2] count, [3] key, [4] level of equipment or points spent on a skill.
 */
public final class Item {

    /**
     * Shared by all items that are not goods, starting at 1; goods keys have bit 0x1000 set
     * instead.
     */
    private static short nextKey = 1;

    public short[] data = new short[5];

    /**
     * Stats at the current level, laid out like PlayerStats.attrs: [4] attack, [5] defence.
     */
    public int[] stats;

    public static Item create(int category, int templateId) {
        Item item = new Item();
        item.data[0] = (short) category;
        item.data[1] = (short) templateId;
        item.data[2] = 1;
        // All goods of template 35 get key 0x1023 (0x1000 | 35), which lets
        // PlayerStats.addMaterial merge them.
        item.data[3] = category == 1 ? (short) (0x1000 | templateId) : nextKey++;
        // The level starts at 0, so stats hold the template's base values.
        item.stats = item.statsAtLevel(0);
        return item;
    }

    private short[] template() {
        return ItemTable.templates[data[1]];
    }

    public int templateId() {
        return data[1];
    }

    public int key() {
        return data[3];
    }

    public int type() {
        return template()[0];
    }

    public int iconId() {
        return template()[1];
    }

    public int price() {
        return template()[3];
    }

    public int count() {
        return data[2];
    }

    public int level() {
        return data[4];
    }

    public int requiredLevel() {
        return template()[7];
    }

    public String name() {
        return ItemTable.names[data[1]];
    }

    public String description() {
        return ItemTable.descriptions[data[1]];
    }

    public int[] statsAtLevel(int level) {
        int[] result = new int[7];
        if (data[0] == 0) {
            // Only equipment gets stats, and only in a column the template sets: template 4 at
            // level 2 has attack 10 + 4 * 2 = 18 and defence 0.
            result[4] = template()[4] == 0 ? 0 : template()[4] + template()[7] * level;
            result[5] = template()[5] == 0 ? 0 : template()[5] + template()[7] * level;
        }
        return result;
    }

    public void levelUp() {
        data[4]++;
        // PlayerStats.unequip subtracts the current stats, so calling this on a worn item changes
        // what unequip takes off.
        stats = statsAtLevel(data[4]);
    }

    public boolean isMaxLevel() {
        // Column 2 is the top level: template 4 stops at 5.
        return data[4] >= template()[2];
    }

    public int successRate() {
        return template()[6];
    }

    /**
     * Stones needed to reach the level: one more for each level.
     */
    public int upgradeCost(int level) {
        return level;
    }
}
