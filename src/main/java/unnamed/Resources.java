/*
 * Caches images by resource key: load reads each file once and keeps it in images, which drawing
 * code such as GameCore.drawCursor reads directly.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Images loaded once by resource key and kept. Key 0 is the item icon sheet, 24x24 cells in one
 * row, cell n being icon n.
 */
public final class Resources {

    private static final String[] names = new String[]{"goods"};

    public static final Image[] images = new Image[names.length];

    public static void load(int key) {
        // A file that failed to load stays null and is tried again on the next call; a key of
        // names.length or more throws.
        if (images[key] == null) {
            images[key] = Gfx.loadImage(names[key]);
        }
    }
}
