package telsadex;

import java.io.InputStream;
import java.util.Vector;

/**
 * A text file of the game, one entry a line, held as glyph codes (see TextRenderer.GLYPHS).
 */
public class TextData {

    public byte[][] entries;

    /** mapped: the file is plain text to map to glyph codes; otherwise its bytes are the codes. */
    public TextData(String path, boolean mapped) {
        Vector lines = new Vector();
        try {
            InputStream in = TextData.class.getResourceAsStream(path);
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            if (line.length() > 0) {
                lines.addElement(line.toString());
            }
            in.close();
        } catch (Exception e) {
            // A missing file leaves no entries; get then throws for any index.
        }
        this.entries = new byte[lines.size()][];
        for (int index = 0; index < this.entries.length; index++) {
            String text = (String) lines.elementAt(index);
            this.entries[index] = new byte[text.length()];
            for (int at = 0; at < text.length(); at++) {
                this.entries[index][at] = mapped
                        ? (byte) TextRenderer.GLYPHS.indexOf(text.charAt(at))
                        : (byte) text.charAt(at);
            }
        }
    }

    public byte[] get(short index) {
        return this.entries[index];
    }
}
