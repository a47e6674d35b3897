/*
 * Hands key presses from the Canvas event thread to the frame thread. keyDown and keyUp gather
 * bits in the pending fields under the class lock. nextFrame, called once at the start of each
 * tick, moves them into pressedKeys, anyPressed and keyCode and clears them, so each press is seen
 * for exactly one frame. held reads the live held bits instead.
 */
package unnamed;

/**
 * Key state shared by the frame loop and the pages. Key events from the Canvas set the bits of
 * their masks: UP 1, DOWN 2, LEFT 4, RIGHT 8, FIRE 0x1000, right soft key 0x2000, left soft key
 * 0x4000. Presses are taken over at the start of a frame and forgotten at the next one.
 */
public final class Input {

    private static int heldKeys;

    private static int pendingKeys;

    private static boolean pendingAny;

    private static int pendingCode;

    private static int pressedKeys;

    private static boolean anyPressed;

    /**
     * Raw key code of the last key that went down this frame, 0 for none. The world stand-in
     * reads the digit and '#' keys from it.
     */
    public static int keyCode;

    static synchronized void keyDown(int mask, int code) {
        // A press is recorded twice: in heldKeys until it is released and in pendingKeys until the
        // next frame, so a tap released before the frame still counts.
        heldKeys |= mask;
        pendingKeys |= mask;
        pendingAny = true;
        // Only the last raw code survives: two keys in one frame leave the second key's code.
        pendingCode = code;
    }

    static synchronized void keyUp(int mask) {
        // pendingKeys is left alone, so a release does not cancel a press that has not been taken
        // over yet.
        heldKeys &= ~mask;
    }

    /**
     * Starts a frame: the keys that went down since the last frame become this frame's presses.
     */
    static synchronized void nextFrame() {
        pressedKeys = pendingKeys;
        anyPressed = pendingAny;
        keyCode = pendingCode;
        pendingKeys = 0;
        pendingAny = false;
        pendingCode = 0;
    }

    public static boolean pressed(int mask) {
        return (pressedKeys & mask) != 0;
    }

    public static boolean held(int mask) {
        return (heldKeys & mask) != 0;
    }

    public static boolean anyKey() {
        return anyPressed;
    }

    public static void clear() {
        // Drops only this frame's presses; held keys and presses pending for the next frame stay.
        pressedKeys = 0;
        anyPressed = false;
        keyCode = 0;
    }
}
