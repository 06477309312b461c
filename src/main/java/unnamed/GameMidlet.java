/*
 * Shows the game screen and runs its loop on a thread of its own; destroyApp ends that loop by
 * clearing running.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: shows the game screen and starts its loop.
 */
public final class GameMidlet extends MIDlet {

    private GameEngine engine;

    protected final void startApp() {
        // A later startApp, such as one after a pause, keeps the engine already running.
        if (this.engine == null) {
            this.engine = new GameEngine();
            Display.getDisplay(this).setCurrent(this.engine);
            new Thread(this.engine).start();
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
        this.engine.running = false;
    }
}
