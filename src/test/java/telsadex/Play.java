package telsadex;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The game started once for all tests in MicroEmulator's headless host, records in memory. Its
 * own thread paints; keys go through the emulator's event queue, and set-up runs between frames.
 */
final class Play {

    static TelsadexMIDlet midlet;

    static synchronized TelsadexMIDlet boot() throws Exception {
        if (midlet == null) {
            Headless.main(new String[] {"--appclassloader", "system", "telsadex.TelsadexMIDlet"});
            midlet = (TelsadexMIDlet) MIDletBridge.getCurrentMIDlet();
            await(() -> midlet.loadingStep == 6);
        }
        return midlet;
    }

    static GameScreen2 match() {
        return midlet.gameScreen.match;
    }

    private static DisplayAccess access() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    static void press(int key) throws Exception {
        access().keyPressed(key);
        access().keyReleased(key);
        frames(2);
    }

    static void hold(int key) {
        access().keyPressed(key);
    }

    static void release(int key) throws Exception {
        access().keyReleased(key);
        frames(2);
    }

    /** Runs set-up between two frames, so no paint sees it half done. */
    static void between(final Runnable setUp) throws Exception {
        final boolean[] done = {false};
        Display.getDisplay(midlet).callSerially(() -> {
            setUp.run();
            done[0] = true;
        });
        await(() -> done[0]);
    }

    static void frames(int count) throws InterruptedException {
        Thread.sleep(70L * count);
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("the game did not get there in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Back at the main menu, as GameScreen2 goes back to it from the pause menu. */
    static void mainMenu() throws Exception {
        boot();
        if (midlet.gameScreen.state == 0) {
            press(53);
        }
        between(() -> {
            match().clearStats();
            match().roundCounter = 0;
            match().playerScore = 0;
            match().rivalScore = 0;
            midlet.stage = new Stage(midlet, true);
            midlet.gameScreen.screenIndex = 0;
            midlet.stage.reset();
        });
    }
}
