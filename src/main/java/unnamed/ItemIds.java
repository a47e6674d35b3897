/*
 * Lists the quests counted as active by reading RecipeTable.entries directly.
 */
package unnamed;

/**
 * Which quests the player holds.
 */
public final class ItemIds {

    /**
     * The ids of the quests taken and not handed in.
     */
    public static int[] activeIds() {
        // Two passes over the table: the first counts statuses 0..99 to size the array, the second
        // fills it in order. With the current table, ids 0 to 5 come back: status 99 is kept,
        // while 100 and -1 are left out.
        int n = 0;
        for (int i = 0; i < RecipeTable.entries.length; i++) {
            if (RecipeTable.entries[i].status >= 0 && RecipeTable.entries[i].status < 100) {
                n++;
            }
        }
        int[] ids = new int[n];
        n = 0;
        for (int i = 0; i < RecipeTable.entries.length; i++) {
            if (RecipeTable.entries[i].status >= 0 && RecipeTable.entries[i].status < 100) {
                ids[n++] = i;
            }
        }
        return ids;
    }
}
