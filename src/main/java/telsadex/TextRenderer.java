package telsadex;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws glyph-code texts with the device font, one 8 px cell a glyph. Anchors as SpriteSheet's:
 * high nibble horizontal, low nibble vertical; 0 left/top, 1 centre, 2 right/bottom.
 */
public class TextRenderer {

    /** The glyph table: a code is the index of its character; '_' marks unused codes. */
    static final String GLYPHS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ.,!?()><'-________:______|/"
            + "_____________________________________ ";

    /** The blink phase, flipped by the frame loop; blinking texts show only while it is set. */
    public static boolean wide = false;

    private static final int CELL = 8;
    private static final Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /** blink: shown only in the on phase of wide; outlined: black edge, readable on any ground. */
    public static void draw(Graphics g, byte[] text, int x, int y, byte anchor,
                            boolean blink, boolean outlined) {
        if (blink && !wide) {
            return;
        }
        int width = text.length * CELL;
        int height = font.getHeight();
        x -= (anchor >> 4 & 0xF) * width / 2;
        y -= (anchor & 0xF) * height / 2;
        g.setFont(font);
        for (int index = 0; index < text.length; index++) {
            int code = text[index];
            if (code < 0 || code >= GLYPHS.length()) {
                continue;
            }
            char glyph = GLYPHS.charAt(code);
            int left = x + index * CELL + (CELL - font.charWidth(glyph)) / 2;
            if (outlined) {
                g.setColor(0);
                g.drawChar(glyph, left - 1, y, Graphics.TOP | Graphics.LEFT);
                g.drawChar(glyph, left + 1, y, Graphics.TOP | Graphics.LEFT);
                g.drawChar(glyph, left, y - 1, Graphics.TOP | Graphics.LEFT);
                g.drawChar(glyph, left, y + 1, Graphics.TOP | Graphics.LEFT);
            }
            g.setColor(16777215);
            g.drawChar(glyph, left, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /** mode 1: no leading zeros; mode 2: at least two digits. */
    public static byte[] digits(int value, int mode) {
        String text = String.valueOf(value);
        if (mode == 2 && text.length() < 2) {
            text = "0" + text;
        }
        byte[] codes = new byte[text.length()];
        for (int index = 0; index < codes.length; index++) {
            codes[index] = (byte) GLYPHS.indexOf(text.charAt(index));
        }
        return codes;
    }

    /** a then b; spaced puts a space glyph between them. */
    public static byte[] join(byte[] a, byte[] b, boolean spaced) {
        int gap = spaced ? 1 : 0;
        byte[] joined = new byte[a.length + gap + b.length];
        System.arraycopy(a, 0, joined, 0, a.length);
        if (spaced) {
            joined[a.length] = 100;
        }
        System.arraycopy(b, 0, joined, a.length + gap, b.length);
        return joined;
    }

    /**
     * Wraps text at spaces into lines of at most lineLength glyphs, at most maxLines of them,
     * from y down, lineHeight apart; the anchor's horizontal nibble places them on the screen.
     */
    public static void drawBox(Graphics g, byte[] text, int y, int maxLines, int lineHeight,
                               int lineLength, byte anchor, boolean blink) {
        int x = (anchor >> 4 & 0xF) * 88;
        int start = 0;
        for (int line = 0; line < maxLines && start < text.length; line++) {
            int end = Math.min(start + lineLength, text.length);
            if (end < text.length) {
                // Break at the last space that fits; a word longer than a line is cut.
                int space = end;
                while (space > start && text[space] != 100) {
                    space--;
                }
                if (space > start) {
                    end = space;
                }
            }
            byte[] row = new byte[end - start];
            System.arraycopy(text, start, row, 0, row.length);
            draw(g, row, x, y + line * lineHeight, anchor, blink, false);
            start = end;
            while (start < text.length && text[start] == 100) {
                start++;
            }
        }
    }
}
