/*
 * Shared base for the game tests. A single MIDlet runs headless in MicroEmulator, and each test
 * gets a new GameCore with its random source seeded. Input goes through key(), which runs exactly
 * one frame per call. Drawing is checked by painting into an off-screen image and sampling pixels.
 * Private static MainScene fields are read by reflection.
 */
package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet once in MicroEmulator without a window, stops its frame loop so that
 * each test steps the frames itself, and gives each test a new game.
 */
public abstract class GameTest {

    /**
     * The field is static, so later test classes in the same JVM reuse the running MIDlet. The
     * null check skips a second start.
     */
    static GameMidlet midlet;

    GameCore core;

    @BeforeClass
    public static void startMidlet() {
        if (midlet == null) {
            Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "320", "240", "unnamed.GameMidlet"});
            midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
            // Pausing stops the MIDlet's own frame loop, so only tick() advances frames.
            midlet.pauseApp();
        }
    }

    @Before
    public void newGame() {
        core = new GameCore();
        // Seed 1 makes any roll that isn't set through rolls() come out the same on every run.
        Gfx.random = new java.util.Random(1);
    }

    /** One frame with the key pressed and released; action is a Canvas game action. */
    void press(int action) {
        key(core.getKeyCode(action));
    }

    void key(int code) {
        // Press, one tick, then release, so the single frame sees the key held down.
        core.keyPressed(code);
        core.tick();
        core.keyReleased(code);
    }

    /** The next rolls of Gfx.random(1, 100). */
    static void rolls(final int[] values) {
        // Only nextInt(int) is overridden. Each listed value comes back minus one, so a listed 30
        // reads as roll 30 in Gfx.random(1, 100). Asking for more rolls than listed throws
        // ArrayIndexOutOfBoundsException.
        Gfx.random = new java.util.Random() {
            int next;

            public int nextInt(int bound) {
                return values[next++] - 1;
            }
        };
    }

    static final int SOFT_LEFT = -6;

    static final int SOFT_RIGHT = -7;

    static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT,
            FIRE = Canvas.FIRE;

    Image screen() {
        // 320 by 240 matches the --resizableDevice size given at start.
        Image image = Image.createImage(320, 240);
        core.paint(image.getGraphics());
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops alpha, so colours compare as 0xRRGGBB.
        return rgb[0] & 0xffffff;
    }

    static Object scene(String name) throws Exception {
        Field field = MainScene.class.getDeclaredField(name);
        field.setAccessible(true);
        // get(null) works only for static fields. setAccessible lets it reach private ones.
        return field.get(null);
    }

    static int page() throws Exception {
        return ((Integer) scene("currentPage")).intValue();
    }
}
