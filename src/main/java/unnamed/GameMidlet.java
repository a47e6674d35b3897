/*
 * Creates one GameCore on the first start and reuses it on every resume, so the game's state
 * survives a pause; each start and each pause starts and stops its frame thread.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the program: a new game's GameCore, shown full screen, with its frame loop.
 */
public final class GameMidlet extends MIDlet {

    GameCore core;

    protected void startApp() {
        if (core == null) {
            core = new GameCore();
        }
        Display.getDisplay(this).setCurrent(core);
        core.start();
    }

    protected void pauseApp() {
        core.stop();
    }

    protected void destroyApp(boolean unconditional) {
        core.stop();
    }
}
