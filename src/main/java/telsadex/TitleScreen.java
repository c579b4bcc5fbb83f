package telsadex;

import javax.microedition.lcdui.Graphics;

/**
 * The title shown at GameScreen.state 0: the logo and a blinking prompt; a key opens the front end.
 */
public class TitleScreen {

    private final TelsadexMIDlet midlet;

    public TitleScreen(TelsadexMIDlet midlet) {
        this.midlet = midlet;
        midlet.loadLogo();
    }

    public void paint(Graphics g) {
        this.midlet.drawLogo(g);
        TextRenderer.draw(g, TelsadexMIDlet.textData.get((short) 7), 88, 170, (byte) 17, true, false);
    }

    public void keyPressed() {
        this.midlet.gameScreen.state = 1;
        this.midlet.stage.nextState = 2;
        SoundBank.play((byte) 0);
    }
}
