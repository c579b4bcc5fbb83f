/*
 * Cuts frames out of a PNG sheet laid out in rows of framesPerRow cells, optionally with a
 * mirrored second sheet, and draws them at an anchored position. The constructor loads the sheets
 * and works out each frame's top-left offset. When prebuilt, it also copies every frame into its
 * own image and drops the sheets. drawFrame then either draws that image or clips the whole sheet
 * to the frame. Whenever frameWidths is given, the public frameWidth is rewritten per frame, so it
 * holds the width of the frame last handled.
 */
package telsadex;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {

    private Image sheet;
    private Image flippedSheet;
    private Image[] frames;
    private Image[] flippedFrames;
    private boolean hasFlipped;
    public byte[] frameWidths;
    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    public short[] offsetX;
    public byte[] offsetY;
    private boolean prebuilt;
    private String baseName;

    public SpriteSheet(String baseName, int frameCount, int framesPerRow,
                       int frameWidth, int frameHeight, byte[] frameWidths,
                       byte[] offsetData, boolean hasFlipped, boolean prebuilt) {

        int row = 0;
        int column = 0;
        int x = 0;

        this.baseName = baseName;
        this.hasFlipped = hasFlipped;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.frameWidths = frameWidths;
        this.frameCount = frameCount;
        this.prebuilt = prebuilt;
        try {
            this.sheet = Image.createImage("/telsadex/png/" + baseName + ".png");
            if (this.hasFlipped) {
                this.flippedSheet = Image.createImage("/telsadex/png/" + baseName + "_flip.png");
            } else {
                this.flippedSheet = null;
            }
        } catch (Exception ex) {
            // If either load fails, both sheets are left null and nothing is prebuilt from them.
            this.sheet = null;
            this.flippedSheet = null;
            this.prebuilt = false;
        }
        // A width table overrides the frameCount argument, giving one frame per entry.
        if (this.frameWidths != null) {
            this.frameCount = this.frameWidths.length;
        }
        this.offsetX = new short[this.frameCount];
        this.offsetY = new byte[this.frameCount];
        // Offsets walk the sheet row by row: x grows by each frame's width and resets after
        // framesPerRow frames. With framesPerRow 3, width 16 and height 20, frames 0 to 3 start at
        // (0,0), (16,0), (32,0) and (0,20).
        for (int index = 0; index < this.frameCount; index++) {
            this.offsetY[index] = (byte) (row * this.frameHeight);
            this.offsetX[index] = (short) x;
            if (this.frameWidths != null) {
                this.frameWidth = this.frameWidths[index];
            }
            x += this.frameWidth;
            column++;
            if (column > framesPerRow - 1) {
                x = 0;
                column = 0;
                row++;
            }
        }
        // Each frame is copied by drawing the full sheet, shifted by minus the frame's offset,
        // into a frame-sized image, so only that frame's pixels fall inside it.
        if (this.prebuilt) {
            this.frames = new Image[this.frameCount];
            if (this.hasFlipped) {
                this.flippedFrames = new Image[this.frameCount];
            } else {
                this.flippedFrames = null;
            }
            for (int index = 0; index < this.frameCount; index++) {
                if (this.frameWidths != null) {
                    this.frameWidth = this.frameWidths[index];
                }

                this.frames[index] = Image.createImage(this.frameWidth, this.frameHeight);
                Graphics g = this.frames[index].getGraphics();
                g.setClip(0, 0, this.frameWidth, this.frameHeight);
                g.drawImage(this.sheet, -this.offsetX[index], -this.offsetY[index], 20);
                if (this.hasFlipped) {
                    this.flippedFrames[index] = Image.createImage(this.frameWidth, this.frameHeight);
                    g = this.flippedFrames[index].getGraphics();
                    g.setClip(0, 0, this.frameWidth, this.frameHeight);
                    g.drawImage(this.flippedSheet, -this.offsetX[index], -this.offsetY[index], 20);
                }
            }
            // The prebuilt drawing path reads only the per-frame images, so the sheets are
            // released to free their memory.
            this.sheet = null;
            this.flippedSheet = null;
        } else {
            this.frames = null;
            this.flippedFrames = null;
        }
    }


    /**
     * Draws frame frameIndex with its anchor point at (x, y). A flag of -1 picks the mirrored
     * frame when a flipped sheet exists; any other value picks the normal one.
     */
    public final void drawFrame(Graphics g, int frameIndex, int x, int y,
                                int flag, int anchor) {

        if (this.frameWidths != null) {
            this.frameWidth = this.frameWidths[frameIndex];
        }
        // high nibble: horizontal, low nibble: vertical; 0 = left/top, 1 = centre, 2 = right/bottom
        byte anchorX = (byte) (anchor >> 4 & 0xF);
        byte anchorY = (byte) (anchor & 0xF);

        // For anchor 0x12 on a 16 by 20 frame at (50, 60), x becomes 42 (centred) and y becomes 40
        // (bottom).
        if (anchorX == 1) {
            x -= this.frameWidth >> 1;
        } else if (anchorX == 2) {
            x -= this.frameWidth;
        }
        if (anchorY == 1) {
            y -= this.frameHeight >> 1;
        } else if (anchorY == 2) {
            y -= this.frameHeight;
        }
        try {
            // Without prebuilt images, clipping to the frame's rectangle and drawing the whole
            // sheet offset so the frame lands at (x, y) shows just that frame. The clip is then
            // reset to the full 176 by 208 area.
            if (!this.prebuilt) {
                g.setClip(x, y, this.frameWidth, this.frameHeight);
                if (flag == -1 && this.hasFlipped) {
                    g.drawImage(this.flippedSheet, x - this.offsetX[frameIndex],
                                y - this.offsetY[frameIndex], 20);
                } else {
                    g.drawImage(this.sheet, x - this.offsetX[frameIndex],
                                y - this.offsetY[frameIndex], 20);
                }
                g.setClip(0, 0, 176, 208);
            } else if (flag == -1 && this.hasFlipped) {
                g.drawImage(this.flippedFrames[frameIndex], x, y, 20);
            } else {
                g.drawImage(this.frames[frameIndex], x, y, 20);
            }
        } catch (Exception ex) {
            System.out.println("error pintando frame " + frameIndex + " de mClip" + this.baseName);
            if (!this.prebuilt) {
                g.setClip(0, 0, 176, 208);
            }
        }
    }
}
