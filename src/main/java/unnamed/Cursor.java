/*
 * Wraps a text into lines when built and shows them in a fixed box, offset upward by a pixel
 * scroll value. After start(), update() moves the text up on its own until the last line has left
 * the top. Otherwise update() pages by whole box heights on the up and down keys, clamped to the
 * text. draw() clips to the box and draws only the lines that overlap it.
 */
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
    /**
     * setScrollStep keeps this at least 1; zero would let one update jump the crawl straight to
     * its end.
     */
    int scrollStep = 1;
    /**
     * Gains pitch each crawl frame and pays scrollStep for each pixel moved, carrying the
     * remainder into the next frame.
     */
    int counter;

    public Cursor(String text, int width, int height, int lineHeight, int spacing, Font font) {
        this.width = width;
        this.height = height;
        this.pitch = lineHeight + spacing;
        this.font = font;
        lines = Collision.splitText(text, width, font);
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
        // A negative scroll puts the first line height pixels lower, just below the box's bottom
        // edge.
        scroll = -height;
        counter = 0;
    }

    public void update() {
        if (auto) {
            // The crawl stops once scroll reaches the full text height, when the last line has
            // left the top. Example: pitch 12 and step 3 move 4 pixels a frame, one line every 3
            // frames.
            int end = lines.length * pitch;
            counter += pitch;
            while (counter >= scrollStep && scroll < end) {
                counter -= scrollStep;
                scroll++;
            }
            return;
        }
        // Lines per page, at least 1 so a box shorter than one line still pages. Example: height
        // 50 and pitch 12 give 4.
        int page = height / pitch;
        if (page < 1) {
            page = 1;
        }
        // Largest scroll, in lines: 10 lines with page 4 give 6, which is 72 pixels. Text that
        // fits in the box leaves scroll unchanged.
        int max = lines.length - page;
        if (max <= 0) {
            return;
        }
        max *= pitch;
        // Keys 0 and 13 are up and NUM2, and 1 and 19 are down and NUM8. Each read consumes the
        // latch, so one press turns one page.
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
        // clipRect intersects with the caller's clip, and the one-pixel margin leaves room for the
        // text outline.
        g.clipRect(x - 1, y - 1, width + 2, height + 2);
        g.setFont(font);
        for (int i = 0; i < lines.length; i++) {
            int ly = y + i * pitch - scroll;
            // Lines partly inside the box are drawn and clipped; lines wholly outside are skipped.
            if (ly + pitch > y && ly < y + height) {
                Button.drawText(g, lines[i], x, ly, color, outline, style);
            }
        }
        // Restores the caller's clip saved on entry.
        g.setClip(cx, cy, cw, ch);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
