/*
 * Holds the medium plain system font that GameCore.paint sets on every frame.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class Fonts {

    public static final Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
            Font.SIZE_MEDIUM);
}
