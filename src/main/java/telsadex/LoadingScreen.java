/*
 * Shows a loading bar that fills as loading proceeds. Each paint calls advanceStage, which runs
 * one step and requests another repaint, so repainting drives loading until the game screen takes
 * over.
 */
package telsadex;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public class LoadingScreen
        extends FullCanvas {

    private TelsadexMIDlet midlet;

    public LoadingScreen(TelsadexMIDlet midlet) {
        this.midlet = midlet;
    }

    protected final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 176, 208);
        int barX = 20;
        int barY = 104;
        int textY = 156;
        int barHeight = 7;
        int barWidth = 136;
        int stepWidth = 27;
        g.setColor(11184810);
        // The fill is 27 pixels per finished step, so at step 5 it covers 135 of the 136-pixel
        // outline drawn over it next.
        g.fillRect(barX, barY, stepWidth * this.midlet.loadingStep, barHeight);

        g.setColor(16777215);
        g.drawRect(barX, barY, barWidth, barHeight);

        g.drawString("Pau Telsadex 2005", 88, 52, 17);

        g.setColor(13421772);
        g.drawString("LOADING...", 88, textY, 17);
        this.midlet.advanceStage();
    }
}
