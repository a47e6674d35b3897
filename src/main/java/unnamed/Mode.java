/*
 * Builds a list of Items for one page, from the player or from fixed template ids, and keeps a
 * selected index into it. load switches the kind and resets the selection; reload rebuilds the
 * same kind after the bag or goods changed and keeps the selection in range. Bag, goods and skill
 * lists hold the player's own Item objects, so changing an entry changes the player's item. Sale
 * and exchange lists are new Items made on every fill.
 */
package unnamed;

import java.util.Vector;

/**
 * A list of items of one kind, with a selection. Kinds: 1 equipment bag, 2 goods bag,
 * 4 equipment for sale, 5 goods for sale, 6 exchange entries, 7 the player's skills.
 */
public final class Mode {

    public static final Mode primary = new Mode();

    public static final Mode secondary = new Mode();

    /**
     * Template ids listed for kinds 4, 5 and 6 in that order.
     */
    private static final int[] equipmentForSale = new int[]{4, 7, 8, 9, 10, 11, 12, 13, 14};

    private static final int[] goodsForSale = new int[]{0, 1, 2, 3, 5, 6};

    private static final int[] exchangeEntries = new int[]{15, 16, 17, 18, 19};

    public int index;

    private int kind;

    private Vector items = new Vector();

    public void load(int kind) {
        this.kind = kind;
        fill();
        // index goes back to 0 even when the kind is unchanged.
        index = 0;
    }

    public void reload() {
        fill();
        // Keeps the selection in range after the list shrank: index 4 in a list now of 3 becomes
        // 2, and an empty list gives 0, not -1.
        if (index > size() - 1) {
            index = size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
    }

    public void clear() {
        items.removeAllElements();
        index = 0;
    }

    private void fill() {
        PlayerStats player = GameCore.player;
        // Cleared first, so each fill reflects the current state of its source; other kinds leave
        // the list empty.
        items.removeAllElements();
        if (kind == 1 || kind == 2) {
            Vector from = kind == 1 ? player.bag : player.goods;
            for (int i = 0; i < from.size(); i++) {
                items.addElement(from.elementAt(i));
            }
        } else if (kind == 7) {
            for (int i = 0; i < player.skills.length; i++) {
                items.addElement(player.skills[i]);
            }
        } else if (kind >= 4 && kind <= 6) {
            int[] ids = kind == 4 ? equipmentForSale : kind == 5 ? goodsForSale : exchangeEntries;
            for (int i = 0; i < ids.length; i++) {
                // Equipment for sale is made as category 0 and takes a new key from Item's counter
                // on every fill; goods and exchange entries are category 1 with template-based
                // keys.
                items.addElement(Item.create(kind == 4 ? 0 : 1, ids[i]));
            }
        }
    }

    public int size() {
        return items.size();
    }

    public Item get(int i) {
        // Out-of-range indexes give null instead of throwing, so current() is null on an empty
        // list.
        return i < 0 || i >= items.size() ? null : (Item) items.elementAt(i);
    }

    public Item current() {
        return get(index);
    }

    /**
     * The first entry of the two-row window that holds the selection.
     */
    public int firstVisible() {
        // Rounds down to an even number: index 5 gives 4, so the window shows entries 4 and 5.
        return index - index % 2;
    }
}
