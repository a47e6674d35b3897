/*
 * Holds the player's attribute array and item collections, and keeps attack and defence in step
 * with what is worn: equipping adds an item's stats into attrs[4] and attrs[5], and unequipping
 * takes them off. Items are found by key (Item.data[3]). Equipment lives in bag, and goods live in
 * goods, where an added item merges into the stack with the same key. Mode lists bag, goods and
 * skills by reference, and GameCore holds the one PlayerStats.
 */
package unnamed;

import java.util.Vector;

/**
 * The player: attributes, equipment bag, goods bag and skills. attrs: [0]/[1] HP/max, [2]/[3]
 * MP/max, [4] attack, [5] defence, [6] agility, [11] EXP needed, [14] gold, [34] HUD frame,
 * [35] EXP, [36] skill points. A new game's player holds enough to try every menu page.
 */
public final class PlayerStats {

    /**
     * Only the indexes listed above are set; the others stay 0.
     */
    public int[] attrs = new int[40];

    public String idText = "少侠";

    /**
     * Field initialisers run before the constructor body, so these two take their keys before the
     * starting equipment does.
     */
    public Item[] skills = new Item[]{Item.create(2, 20), Item.create(2, 30)};

    /**
     * Equipment items, equipped ones included; at most 15.
     */
    public Vector bag = new Vector();

    /**
     * Goods stacks, one per template; at most 10.
     */
    public Vector goods = new Vector();

    /**
     * Equipped weapon at 0, armour at 1.
     */
    private Item[] equipped = new Item[2];

    public PlayerStats() {
        attrs[0] = 80;
        attrs[1] = 120;
        attrs[2] = 40;
        attrs[3] = 60;
        // Equipping below adds to these: attack becomes 12 + 10 = 22 with template 4, and defence
        // becomes 8 + 6 = 14 with template 10.
        attrs[4] = 12;
        attrs[5] = 8;
        attrs[6] = 5;
        attrs[11] = 100;
        attrs[14] = 1000;
        attrs[35] = 25;
        attrs[36] = 5;
        // The bag order matters to the two calls below: index 0 is template 4 (weapon), 1 is
        // template 10 (armour), and 2 is template 7, a second weapon that stays unworn.
        addEquipment(Item.create(0, 4));
        addEquipment(Item.create(0, 10));
        addEquipment(Item.create(0, 7));
        toggleEquip(((Item) bag.elementAt(0)).key());
        toggleEquip(((Item) bag.elementAt(1)).key());
        // Pairs of {template id, count}: three of template 0, two of 2, three of 5, two of 6 and
        // 25 of 35. The count is set after create, which gives 1.
        int[][] start = new int[][]{{0, 3}, {2, 2}, {5, 3}, {6, 2}, {35, 25}};
        for (int i = 0; i < start.length; i++) {
            Item item = Item.create(1, start[i][0]);
            item.data[2] = (short) start[i][1];
            addMaterial(item);
        }
    }

    /**
     * The equipped items, or null when none is.
     */
    public Item[] equipment() {
        // Returns only the filled slots, packed together: with only armour worn, the result is one
        // item at index 0.
        int n = (equipped[0] != null ? 1 : 0) + (equipped[1] != null ? 1 : 0);
        if (n == 0) {
            return null;
        }
        Item[] items = new Item[n];
        items[0] = equipped[0] != null ? equipped[0] : equipped[1];
        if (n == 2) {
            items[1] = equipped[1];
        }
        return items;
    }

    private static int slot(Item item) {
        // Template ids below 10 take slot 0 (weapons) and the others slot 1 (armour), matching the
        // id ranges of ItemTable.
        return item.templateId() < 10 ? 0 : 1;
    }

    public boolean isEquipped(Item item) {
        // Compares by reference, so a different Item with the same key does not count as worn.
        return item != null && equipped[slot(item)] == item;
    }

    private Item find(Vector items, int key) {
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.elementAt(i);
            if (item.key() == key) {
                return item;
            }
        }
        return null;
    }

    /**
     * Equips the bag item with that key, taking off the item of its slot, or unequips it when it
     * is equipped.
     */
    public void toggleEquip(int key) {
        // Only bag items can be worn; an unknown key does nothing.
        Item item = find(bag, key);
        if (item == null) {
            return;
        }
        if (isEquipped(item)) {
            unequip(item);
            return;
        }
        // The old item comes off first, so its stats leave attrs before the new ones are added:
        // swapping a weapon of attack 10 for one of 18 moves attrs[4] from 22 to 30.
        if (equipped[slot(item)] != null) {
            unequip(equipped[slot(item)]);
        }
        equipped[slot(item)] = item;
        attrs[4] += item.stats[4];
        attrs[5] += item.stats[5];
    }

    public void unequip(Item item) {
        // Only a worn item changes attrs, so a second unequip has no further effect.
        if (isEquipped(item)) {
            equipped[slot(item)] = null;
            attrs[4] -= item.stats[4];
            attrs[5] -= item.stats[5];
        }
    }

    public void removeItem(int key) {
        // The bag is searched first, and equipment is taken off before it leaves so its stats are
        // removed; otherwise the key is looked up among goods.
        Item item = find(bag, key);
        if (item != null) {
            unequip(item);
            bag.removeElement(item);
        } else {
            goods.removeElement(find(goods, key));
        }
    }

    public void addEquipment(Item item) {
        bag.addElement(item);
    }

    /**
     * Adds goods to the stack of their key, or starts a stack.
     */
    public void addMaterial(Item item) {
        // Stacks by key: adding 2 of template 0 to a stack of 3 leaves one stack of 5, and the
        // added Item object itself is not kept.
        Item stack = find(goods, item.key());
        if (stack == null) {
            goods.addElement(item);
        } else {
            stack.data[2] += item.count();
        }
    }

    /**
     * Takes n from the stack of that key; an emptied stack leaves the bag.
     */
    public void consume(int key, int n) {
        Item stack = find(goods, key);
        if (stack != null) {
            // Taking as many as the stack holds, or more, removes the whole stack.
            stack.data[2] -= n;
            if (stack.data[2] <= 0) {
                goods.removeElement(stack);
            }
        }
    }

    public int countOf(int templateId) {
        // Builds the goods key the same way Item.create does, so the search needs only the
        // template id.
        Item stack = find(goods, 0x1000 | templateId);
        return stack == null ? 0 : stack.count();
    }

    /**
     * The stone that forges the item: attack stones for weapons, defence stones for armour.
     */
    public int materialId(Item item) {
        // Same split as slot: ids below 10 use template 5 and the others template 6.
        return item.templateId() < 10 ? 5 : 6;
    }

    public int materialCount(Item item) {
        return countOf(materialId(item));
    }

    /**
     * A potion restores HP (templates 0 and 1) or MP (2 and 3) up to the maximum; one leaves the
     * stack.
     */
    public void useItem(Item item) {
        // Templates 0 and 1 restore HP (attrs[0], capped by attrs[1]) and the others MP (attrs[2],
        // capped by attrs[3]); at 80 of 120 HP, template 1 adds 150 but stops at 120.
        int attr = item.templateId() < 2 ? 0 : 2;
        attrs[attr] = Math.min(attrs[attr] + ItemTable.templates[item.templateId()][4],
                attrs[attr + 1]);
        consume(item.key(), 1);
    }
}
