import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Starts the MIDlet in headless MicroEmulator, as the emulator window does, and presses keys
 * through the canvas handlers the host calls.
 */
final class Host {

    private Host() {
    }

    /** Starts the MIDlet and waits until the menu loop runs. */
    static void start() {
        Headless.main(new String[]{"--rms", "memory", "--appclassloader", "system", "MIDLET"});
        awaitMenu();
    }

    /** The runner leaves x 0 on the menu loop's first step. */
    static void awaitMenu() {
        await(() -> MIDLET.menu != null && MIDLET.menu.runAnimation != null && MIDLET.menu.runAnimation.x != 0);
        pause(100);
    }

    /** Picks НАЧАТЬ ШОУ! and waits until the show loop runs. */
    static Game startShow() {
        awaitMenu();
        while (MIDLET.menu.menu.selected != MIDLET.menu.ITEM_START) {
            tap(action(Canvas.UP));
        }
        tap(Canvas.KEY_NUM5);
        return awaitShow();
    }

    static Game awaitShow() {
        await(() -> MIDLET.game != null && MIDLET.game.lastFrameTime > 0 && !MIDLET.game.paused);
        pause(100);
        return MIDLET.game;
    }

    /** Pauses the MIDlet the way the emulator does. */
    static void hostPause() {
        MIDletBridge.getMIDletAccess(MIDLET.inst).pauseApp();
    }

    static void hostResume() throws Exception {
        MIDletBridge.getMIDletAccess(MIDLET.inst).startApp();
    }

    static int action(int gameAction) {
        return MIDLET.screen.getKeyCode(gameAction);
    }

    static void press(int keyCode) {
        MIDLET.screen.keyPressed(keyCode);
        // The loops keep only the latest key, so give them a step to read it.
        pause(60);
    }

    static void release(int keyCode) {
        MIDLET.screen.keyReleased(keyCode);
        pause(60);
    }

    static void tap(int keyCode) {
        press(keyCode);
        release(keyCode);
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            pause(5);
        }
    }
}
