/*
 * Static helpers that every screen calls with the Graphics of the current frame. They set the
 * colour themselves, and several read g.getFont for widths, so the font set by GameCore.paint
 * shapes their layout. The centred helpers use (160, 120) as the middle, and random serves the
 * whole game from one shared Random.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Drawing helpers shared by every screen: images, digit strips, strings, boxes and messages,
 * plus the game's random numbers.
 */
public final class Gfx {

    static Random random = new Random();

    /**
     * Returns a whole number in low..high, both included.
     */
    public static int random(int low, int high) {
        // nextInt takes the size of the range: random(3, 5) calls nextInt(3) and adds 3, giving 3,
        // 4 or 5. A high below low makes nextInt throw.
        return low + random.nextInt(high - low + 1);
    }

    /**
     * Loads /name.png from the resources, or returns null when it is missing.
     */
    public static Image loadImage(String name) {
        try {
            // Names are resolved from the root of the resources with .png added: "num0" loads
            // /num0.png.
            return Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            return null;
        }
    }

    public static int digitCount(int value) {
        // The sign is not counted: -120 and 120 both give 3.
        return String.valueOf(Math.abs(value)).length();
    }

    /**
     * Fills the part of a rectangle inside the clip with an ARGB colour through drawRGB, keeping
     * its alpha.
     */
    public static void fillTranslucent(Graphics g, int x, int y, int w, int h, int argb) {
        // Clips the rectangle first: x 10 and w 50 inside a clip from 20 to 40 become x 20 and w
        // 20.
        w = Math.min(x + w, g.getClipX() + g.getClipWidth()) - Math.max(x, g.getClipX());
        h = Math.min(y + h, g.getClipY() + g.getClipHeight()) - Math.max(y, g.getClipY());
        x = Math.max(x, g.getClipX());
        y = Math.max(y, g.getClipY());
        // Nothing is drawn when the rectangle lies wholly outside the clip.
        if (w <= 0 || h <= 0) {
            return;
        }
        // One row is enough: drawRGB gets a scan length of 0, so it reads the same row for all h
        // lines, and processAlpha true blends in the colour's alpha.
        int[] row = new int[w];
        for (int i = 0; i < w; i++) {
            row[i] = argb;
        }
        g.drawRGB(row, 0, 0, x, y, w, h, true);
    }

    /**
     * Draws text with a digit strip of the given number of equal cells: '0'..'9' are cells 0..9,
     * '/' is cell 10. Any other character is drawn in the font.
     */
    public static void drawNumber(Graphics g, Image strip, String text, int x, int y, int anchor,
            int cells) {
        // The cell width comes from the strip: a strip 110 px wide with 11 cells gives cells of
        // 10.
        int cell = strip.getWidth() / cells;
        Font font = g.getFont();
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The total width is needed only for centring: digits and '/' count one cell each, and
            // other characters count their font width.
            width += c >= '0' && c <= '9' || c == '/' ? cell : font.charWidth(c);
        }
        // Only HCENTER is honoured. Every part is then drawn TOP|LEFT (20) from the moved x, so
        // vertical anchor bits have no effect.
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= width / 2;
        }
        // White colours only the characters drawn in the font; strip cells keep their own colours.
        g.setColor(0xffffff);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9' || c == '/') {
                // '/' maps to the eleventh cell, so "12/30" draws cells 1, 2, 10, 3 and 0.
                int index = c == '/' ? 10 : c - '0';
                g.drawRegion(strip, index * cell, 0, cell, strip.getHeight(), 0, x, y, 20);
                x += cell;
            } else {
                g.drawChar(c, x, y, 20);
                x += font.charWidth(c);
            }
        }
    }

    /**
     * Draws a string with a one-pixel shadow; an anchor of 0 means TOP|LEFT.
     */
    public static void drawString(Graphics g, String text, int x, int y, int anchor, int color,
            int shadow) {
        if (anchor == 0) {
            // 20 is TOP|LEFT.
            anchor = 20;
        }
        // The shadow is drawn first, one pixel down and right, so the text itself lands on top.
        g.setColor(shadow);
        g.drawString(text, x + 1, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    public static void drawBox(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(0x101828);
        g.fillRect(x, y, w, h);
        g.setColor(color);
        // The outline is drawn w - 1 by h - 1 so that it stays inside the filled w by h area.
        g.drawRect(x, y, w - 1, h - 1);
    }

    /**
     * A box in the middle of the screen with up to three lines; null lines are left out.
     */
    public static void showMessage(Graphics g, String first, String second, String third,
            int color, int shadow) {
        // Only non-null lines count: two lines in a 16 px font give a box 2 * 20 + 16 = 56 tall,
        // starting at y 92 so that it centres on 120.
        String[] lines = new String[]{first, second, third};
        Font font = g.getFont();
        int width = 0;
        int count = 0;
        for (int i = 0; i < 3; i++) {
            if (lines[i] != null) {
                width = Math.max(width, font.stringWidth(lines[i]));
                count++;
            }
        }
        int h = count * (font.getHeight() + 4) + 16;
        int y = 120 - h / 2;
        // The box is width + 40 wide and starts at 140 - width / 2, so its centre is always x 160,
        // where the lines are centred with TOP|HCENTER (17).
        drawBox(g, 140 - width / 2, y, width + 40, h, color);
        // Lines start 10 px below the top of the box and step by the font height plus 4.
        y += 10;
        for (int i = 0; i < 3; i++) {
            if (lines[i] != null) {
                drawString(g, lines[i], 160, y, 17, color, shadow);
                y += font.getHeight() + 4;
            }
        }
    }
}
