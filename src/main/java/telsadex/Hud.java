package telsadex;

import javax.microedition.lcdui.Graphics;

/**
 * The match's flags and clocks: the game clock (outs minutes, strikes seconds) and the shot
 * clock (balls seconds), both counted down by the engine's steps of live play.
 */
public class Hud {

    /** Frames of about 60 ms that make one second of the clocks. */
    private static final int FRAMES_PER_SECOND = 16;

    public boolean menuVisible = false;
    public boolean softKeysOn = false;
    public boolean hudHidden = false;
    public int hudY = 0;
    /** The play key held down, 0 when none. */
    public int lastInput = 0;
    public int balls = 0;
    public int outs = 0;
    public int strikes = 0;
    private int frames = 0;

    public void setScore(int minutes, int seconds) {
        this.outs = minutes;
        this.strikes = seconds;
        this.frames = 0;
    }

    /** One frame of live play; the game clock stops at 0:00 and the shot clock at 0. */
    public void tick() {
        if (++this.frames < FRAMES_PER_SECOND) {
            return;
        }
        this.frames = 0;
        if (this.balls > 0) {
            this.balls--;
        }
        if (this.strikes > 0) {
            this.strikes--;
        } else if (this.outs > 0) {
            this.outs--;
            this.strikes = 59;
        }
    }

    /** The soft-key label over play, while the match screen offers it. */
    public void paint(Graphics g) {
        if (this.softKeysOn && !this.hudHidden) {
            TextRenderer.draw(g, TelsadexMIDlet.textData.get((short) 12), 4, 206, (byte) 2, false, true);
        }
    }
}
