/*
 * Shared resource choices for the menu: a resource key per map, the current map index and the
 * resource set kept loaded.
 */
package unnamed;

/**
 * Which resources the menu draws from: the icon sheet of each map, the map in use, and the
 * resource set that paint keeps loaded.
 */
public final class GameData {

    public static int[] sheets = new int[]{0};

    public static short sheetIndex = 0;

    public static int resourceKey = 0;
}
