/*
 * Splits a string into lines while walking through it and draws each line with Gfx.drawString.
 * Lines above firstLine are skipped and drawing stops at the bottom of the box, so scrolling is
 * done by raising firstLine.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Wrapped text in a box. '&' breaks a line; other lines break where the next character would
 * pass the box's width.
 */
public final class TextBox {

    /**
     * Draws the lines from firstLine on that fit in the box, and always the first of them. Each
     * is placed by the anchor's horizontal part: HCENTER centres them in the box, anything else
     * starts them at x. A background of -1 leaves the box unfilled.
     */
    public static void drawWrapped(Graphics g, String text, int firstLine, int x, int y, int w,
            int h, int anchor, int color, int background) {
        // Null text draws nothing, not even the background.
        if (text == null) {
            return;
        }
        if (background != -1) {
            g.setColor(background);
            g.fillRect(x, y, w, h);
        }
        Font font = g.getFont();
        // Lines are 2 px apart.
        int lineHeight = font.getHeight() + 2;
        int line = 0;
        int start = 0;
        int width = 0;
        // Runs one step past the end with a pretend '&', so the last line is drawn by the same
        // code as the others.
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '&';
            // A character that still fits is only measured: with w 40 and 12 px characters three
            // fit (36 px) and the fourth starts the next line.
            if (c != '&' && width + font.charWidth(c) <= w) {
                width += font.charWidth(c);
                continue;
            }
            int top = y + (line - firstLine) * lineHeight;
            // The first drawn line is exempt, so even a box too short for one line still shows it.
            if (line > firstLine && top + lineHeight > y + h) {
                return;
            }
            if (line >= firstLine) {
                String part = text.substring(start, i);
                boolean centred = (anchor & Graphics.HCENTER) != 0;
                // 17 is TOP|HCENTER at the middle of the box and 20 is TOP|LEFT at x; the shadow
                // is always black.
                Gfx.drawString(g, part, centred ? x + w / 2 : x, top, centred ? 17 : 20, color, 0);
            }
            line++;
            // After '&' the break character is dropped; after an overflow, the character that did
            // not fit opens the next line and its width is already counted.
            start = c == '&' ? i + 1 : i;
            width = c == '&' ? 0 : font.charWidth(c);
        }
    }
}
