/*
 * Starts the application in six steps spread over repaints of a loading canvas. startApp shows
 * that canvas, and each of its paints calls advanceStage, which builds one part, bumps loadingStep
 * and asks for another repaint. Parts are built in a fixed order: record store, sound bank, game
 * screen, stage, title screen. The last step makes the game screen current and drops the canvas,
 * ending the repaint chain. It also lazily loads, draws and releases a logo image.
 */
package telsadex;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class TelsadexMIDlet
        extends MIDlet {

    public Runtime runtime = Runtime.getRuntime();
    private static final String musicNames[] = {
        "main", "about"};
    private static final String soundNames[] = {
        "canasta", "aro", "pito"};
    private static final boolean soundEnabled[] = {
        true, true, true, true, true};

    public int loadingStep;
    public GameScreen gameScreen;
    public Stage stage;
    public TitleScreen titleScreen;
    public RecordStore records;
    Image logo;
    public static final TextData textData = new TextData("/telsadex/dat/tx", true);
    private SoundBank soundBank;
    private LoadingScreen canvas;
    public static Random random = new Random();
    private static final boolean flags[] = {
        true, false, false, false};

    public static final byte recordSizes[] = {
        4, 2, 2, 2, 2, 2, 2, 2, 3};
    public static final byte recordKinds[] = {
        0, 1, 1, 1, 1, 1, 1, 1, 1};
    public static boolean loaded[] = {
        false, false, false, false};

    public TelsadexMIDlet() {
        loadingStep = 0;
        gameScreen = null;
        stage = null;
        titleScreen = null;
        records = null;
        logo = null;
        soundBank = null;
        canvas = new LoadingScreen(this);
    }

    /** Performs one loading step per call; driven by the loading screen's repaints. */
    public final void advanceStage() {
        // Step 0 opens the record store with nine entries; when it reports needing initialisation,
        // it registers the entry layout and writes the flags array under id 1.
        switch (loadingStep) {
            case 0:
                records = new RecordStore(9);

                if (RecordStore.needsInit) {
                    loadTables();
                    RecordStore.write((byte) 1, flags);
                }
                break;

            case 1:
                soundBank = new SoundBank(musicNames, soundNames, soundEnabled,
                                          "/telsadex/snd/");
                break;

            case 2:
                gameScreen = new GameScreen(this);
                break;

            case 3:
                stage = new Stage(this, false);
                stage.prepare();
                break;

            case 4:
                titleScreen = new TitleScreen(this);
                break;

            // With the canvas gone no further paint calls back, so loadingStep stops at 6.
            case 5:
                Display.getDisplay(this).setCurrent(gameScreen);
                gameScreen.state = 0;
                canvas = null;
                break;
        }
        loadingStep++;
        // The repaint queues the next paint, which calls back into this method for the next step.
        try {
            if (canvas != null) {
                canvas.repaint(0, 0, 176, 208);
            }
        } catch (NullPointerException e) {}
    }

    private final void loadTables() {
        // Nine entries, matching the length of both tables and the 9 passed to RecordStore in
        // step 0.
        for (byte index = 0; index < 9; index++) {
            RecordStore.addEntry(recordKinds[index], recordSizes[index]);
        }
    }

    public final void startApp() {
        // The loading canvas is shown only when nothing is current, so resuming after a pause
        // keeps the screen that was showing.
        if (Display.getDisplay(this).getCurrent() == null) {
            Display.getDisplay(this).setCurrent(canvas);
        }
    }

    public final void pauseApp() {
    }

    public final void destroyApp(boolean flag) {
    }

    public final void quit() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * A failed load is ignored and leaves the logo null, so drawLogo then draws nothing.
     */
    public final void loadLogo() {
        try {
            if (logo == null) {
                logo = Image.createImage("/telsadex/png/ss2.png");
            }
        } catch (Exception e) {}
    }

    public final void drawLogo(Graphics g) {
        try {
            if (logo != null) {
                // Anchor 3 (HCENTER | VCENTER) centres the logo on (88, 104).
                g.drawImage(logo, 88, 104, 3);
            }
        } catch (Exception e) {}
    }

    /**
     * Drops the reference and requests garbage collection so the image memory can be reclaimed;
     * loadLogo can load it again later.
     */
    public final void releaseLogo() {
        try {
            if (logo != null) {
                logo = null;
            }
            System.gc();
        } catch (Exception e) {}
    }
}
