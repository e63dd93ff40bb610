package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Multi-line text box: word-wrapped text clipped to the box, paged with up/down or crawling up after start().
public class Cursor {
    String[] lines;
    int width;
    int height;
    int pitch;
    Font font;
    int scroll;
    boolean auto;
    int scrollStep = 1;
    int counter;

    public Cursor(String text, int width, int height, int lineHeight, int spacing, Font font) {
        this.width = width;
        this.height = height;
        this.pitch = lineHeight + spacing;
        this.font = font;
        lines = wrap(text, width, font);
    }

    public int getLineCount() {
        return lines.length;
    }

    // frames the crawl takes to move the text up by one line
    public void setScrollStep(int step) {
        scrollStep = step > 0 ? step : 1;
    }

    // starts the crawl: the text comes in at the bottom of the box and moves out at the top
    public void start() {
        auto = true;
        scroll = -height;
        counter = 0;
    }

    public void update() {
        if (auto) {
            int end = lines.length * pitch;
            counter += pitch;
            while (counter >= scrollStep && scroll < end) {
                counter -= scrollStep;
                scroll++;
            }
            return;
        }
        int page = height / pitch;
        if (page < 1) {
            page = 1;
        }
        int max = lines.length - page;
        if (max <= 0) {
            return;
        }
        max *= pitch;
        if (FontHolder.isKeyPressed(0, true) || FontHolder.isKeyPressed(13, true)) {
            scroll -= page * pitch;
            if (scroll < 0) {
                scroll = 0;
            }
        } else if (FontHolder.isKeyPressed(1, true) || FontHolder.isKeyPressed(19, true)) {
            scroll += page * pitch;
            if (scroll > max) {
                scroll = max;
            }
        }
    }

    public void draw(Graphics g, int x, int y, int color, int outline, byte style) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x - 1, y - 1, width + 2, height + 2);
        g.setFont(font);
        for (int i = 0; i < lines.length; i++) {
            int ly = y + i * pitch - scroll;
            if (ly + pitch > y && ly < y + height) {
                Button.drawText(g, lines[i], x, ly, color, outline, style);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    // splits text into lines no wider than width, character by character (fits Chinese text), and at '\n'
    static String[] wrap(String text, int width, Font font) {
        Vector out = new Vector();
        if (text == null) {
            text = "";
        }
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\n') {
                out.addElement(text.substring(start, i));
                start = i + 1;
                lineWidth = 0;
                continue;
            }
            int w = font.charWidth(c);
            if (lineWidth + w > width && i > start) {
                out.addElement(text.substring(start, i));
                start = i;
                lineWidth = 0;
            }
            lineWidth += w;
        }
        out.addElement(text.substring(start));
        String[] result = new String[out.size()];
        out.copyInto(result);
        return result;
    }
}
