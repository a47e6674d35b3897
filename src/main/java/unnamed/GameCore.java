/*
 * Runs the game on its own thread. Each pass of run has tick read the frame's keys through Input
 * and change the state or open a menu page, then has paint draw the frame and waits for it, about
 * every 50 ms. The static state and previousState are read by other classes and are changed
 * through setState, which also calls MainScene.resetDialog when state 5, 9 or 21 opens. In the
 * world and town states, keys open MainScene pages; in the menu state, MainScene takes over both
 * the frame's logic and its drawing. Key events arrive on the event thread and reach only Input,
 * never the state directly.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The full-screen Canvas and its frame loop of about 20 frames a second, the game's states and
 * the player.
 *
 * The game's world, its towns and the screens behind states 5, 9 and 21 are not in this program:
 * this class holds a plain stand-in for them. States 4 (world) and 16 (town) draw the scene and
 * the HUD and open the menu pages from keys; states 5, 9 and 21 show an empty dialog box until a
 * key goes back to the world.
 */
public final class GameCore extends Canvas implements Runnable {

    /**
     * The state of the in-game menu: each frame runs MainScene.
     */
    public static final int MENU = 30;

    /**
     * Read by tick and paint every frame; any value other than MENU, 4 and 16 draws the dialog box
     * and waits for a key.
     */
    public static int state = 4;

    /**
     * The state that held before the last setState call.
     */
    public static int previousState = 4;

    public static PlayerStats player;

    /**
     * Digit strips: '0'..'9' then '/' in equal cells, 11, 12, 10 and 11 cells wide.
     */
    public static Image[] numberImages = new Image[4];

    public static Image leftSoftKeyImage;

    public static Image rightSoftKeyImage;

    private volatile boolean running;

    private Thread loop;

    public GameCore() {
        setFullScreenMode(true);
        // The player is shared: MainScene and Mode read this same object through static fields, so
        // it must exist before any page is drawn.
        player = new PlayerStats();
        MainScene.player = player;
        state = 4;
        previousState = 4;
        // Loads the strips num0 to num3; a missing file leaves that slot null.
        for (int i = 0; i < numberImages.length; i++) {
            numberImages[i] = Gfx.loadImage("num" + i);
        }
        leftSoftKeyImage = Gfx.loadImage("softkey_left");
        rightSoftKeyImage = Gfx.loadImage("softkey_right");
    }

    public static void setState(int newState) {
        // previousState is taken before state changes, so calling this twice with the same value
        // leaves both fields equal.
        previousState = state;
        state = newState;
        if (newState == 5 || newState == 9 || newState == 21) {
            MainScene.resetDialog();
        }
    }

    private static void openPage(int page) {
        // The state changes first, so the page is chosen while MENU is already current and the
        // next tick runs MainScene.refresh.
        setState(MENU);
        MainScene.selectPage(page);
    }

    /**
     * One frame of the game.
     */
    void tick() {
        // Must come first: it turns the keys pressed since the last frame into this frame's
        // presses, which every check below reads.
        Input.nextFrame();
        if (state == MENU) {
            MainScene.refresh();
        } else if (state == 4 || state == 16) {
            int key = Input.keyCode;
            // Soft keys are tested before the digits, so a soft key wins when both arrive in one
            // frame: the left one opens page 14, the right one page 6.
            if (Input.pressed(0x4000)) {
                openPage(14);
            } else if (Input.pressed(0x2000)) {
                openPage(6);
            } else if (key >= '0' && key <= '4') {
                openPage(key - '0');
            } else if (key == '5' || key == '6') {
                MainScene.shopMode = key == '5' ? 0 : 2;
                openPage(5);
            } else if (key == '#') {
                // Swaps the two states: 4 becomes 16 and 16 becomes 4.
                setState(state == 4 ? 16 : 4);
            }
        } else if (Input.anyKey()) {
            setState(4);
        }
    }

    protected void paint(Graphics g) {
        // Set on every frame because the drawing helpers read g.getFont for their widths.
        g.setFont(Fonts.defaultFont);
        // The menu draws the whole screen itself, so the world is not drawn under it.
        if (state == MENU) {
            MainScene.paint(g);
            return;
        }
        drawWorld(g, 0);
        if (state == 4 || state == 16) {
            drawOverlay(g);
        } else {
            MainScene.paintFrame(g, 0);
        }
        // 17 is TOP|HCENTER, so the state number is centred on x 160.
        Gfx.drawString(g, "state " + state, 160, 100, 17, 0xffffff, 0);
    }

    public static void drawWorld(Graphics g, int layer) {
        MainScene.paintScene(g, 0, 0);
    }

    public static void drawOverlay(Graphics g) {
        MainScene.paintHud(g);
    }

    /**
     * Draws the cursor's icon cell of its sheet, 24x24, centred on (cursor.x, cursor.y).
     */
    public static void drawCursor(Graphics g, Cursor cursor) {
        // Cells are 24 px wide in one row, so icon 3 is cut from x 72. A sheet that failed to load
        // is skipped.
        Image sheet = Resources.images[cursor.sheet];
        if (sheet != null) {
            g.drawRegion(sheet, cursor.icon * 24, 0, 24, 24, 0, cursor.x, cursor.y,
                    Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    protected void keyPressed(int keyCode) {
        // Runs on the event thread; Input's synchronised methods hand the key over to the frame
        // thread.
        Input.keyDown(maskOf(keyCode), keyCode);
    }

    protected void keyReleased(int keyCode) {
        Input.keyUp(maskOf(keyCode));
    }

    private int maskOf(int keyCode) {
        // Soft keys -6 and -7 are matched by raw code before getGameAction; a key with no mask
        // gives 0, which still counts for anyKey and keyCode.
        if (keyCode == -6) {
            return 0x4000;
        }
        if (keyCode == -7) {
            return 0x2000;
        }
        switch (getGameAction(keyCode)) {
        case UP:
            return 1;
        case DOWN:
            return 2;
        case LEFT:
            return 4;
        case RIGHT:
            return 8;
        case FIRE:
            return 0x1000;
        default:
            return 0;
        }
    }

    void start() {
        // running is volatile, so the loop thread sees stop's false on its next pass; every start
        // makes a new thread.
        running = true;
        loop = new Thread(this);
        loop.start();
    }

    /**
     * Ends the frame loop and waits for its last frame.
     */
    void stop() {
        running = false;
        try {
            // Joining waits for the current tick and paint to finish, so no frame runs after stop
            // returns; on interrupt the flag is set again for the caller.
            loop.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            tick();
            repaint();
            // serviceRepaints blocks until paint has run, so tick never changes the state while a
            // frame is being drawn.
            serviceRepaints();
            // Each pass gets 50 ms: a frame that took 30 ms sleeps 20, and one that took 60 ms
            // does not sleep.
            long rest = 50 - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    // An interrupt during the sleep ends the loop without clearing running.
                    return;
                }
            }
        }
    }
}
