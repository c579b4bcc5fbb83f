package telsadex;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

/**
 * The one canvas after loading. Its thread repaints about every 60 ms; each paint shows the title
 * (state 0), else the front end while midlet.stage is set, else the match.
 */
public class GameScreen
        extends FullCanvas
        implements Runnable {

    public Hud hud = new Hud();
    /** 0: the title screen; 1: the front end and the match. */
    public int state = 0;
    /** The front end's menu cursor. */
    public int screenIndex = 0;
    /** The match screen, created once by Stage.prepare. */
    public GameScreen2 match;
    private final TelsadexMIDlet midlet;
    private int frame = 0;

    public GameScreen(TelsadexMIDlet midlet) {
        this.midlet = midlet;
        new Thread(this).start();
    }

    /** The MIDP game action of a key: UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8; 0 for none. */
    public int mapKey(int key) {
        try {
            return getGameAction(key);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public void run() {
        while (true) {
            repaint();
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {}
        }
    }

    protected void paint(Graphics g) {
        // The blink phase turns every four frames.
        TextRenderer.wide = (++this.frame & 4) != 0;
        g.setColor(0);
        g.fillRect(0, 0, getWidth(), getHeight());
        if (this.state == 0) {
            this.midlet.titleScreen.paint(g);
        } else if (this.midlet.stage != null) {
            this.midlet.stage.paint(g);
        } else {
            // A play key held down acts once each frame of play.
            if (this.hud.lastInput != 0 && GameScreen2.screenState == 5) {
                this.match.pressShot(this.hud.lastInput);
            }
            this.match.render(g);
            if (GameScreen2.screenState == 5) {
                this.hud.paint(g);
            }
        }
    }

    protected void keyPressed(int key) {
        if (this.state == 0) {
            this.midlet.titleScreen.keyPressed();
        } else if (this.midlet.stage != null) {
            this.midlet.stage.keyPressed(key);
        } else {
            this.match.handleKey(key);
        }
        repaint();
    }

    protected void keyReleased(int key) {
        if (this.state != 0 && this.midlet.stage == null) {
            this.match.releaseShot(key);
        }
    }
}
