/*
 * Holds what GameCore.drawCursor needs to draw one icon: an index into Resources.images, a centre
 * point and the icon's cell number on that sheet.
 */
package unnamed;

/**
 * One icon of an icon sheet, drawn centred on (x, y) by GameCore.drawCursor.
 */
public final class Cursor {

    public int sheet;

    public int x;

    public int y;

    public int icon;

    public Cursor(int sheet, int x, int y, int icon) {
        this.sheet = sheet;
        this.x = x;
        this.y = y;
        this.icon = icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
