/*
 * Each string given to addLine is wrapped to the panel width and stored as one or more lines, with
 * its colour pair stored at the same index in a parallel vector. When the lines are taller than
 * the box, update moves the scroll offset one pixel per call. It waits HOLD calls before starting
 * and again at the bottom, then jumps back to 0. draw clips to the box, shifts each line up by the
 * scroll offset and draws only the lines that reach into the box.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Panel of lines, each in its own colours; scrolls slowly up and back when the lines overflow the box.
public class Task {
    static final int HOLD = 15;

    int width;
    int height;
    int spacing;
    /**
     * Vertical distance from one line's top to the next: line height plus spacing.
     */
    int pitch;
    Font font;
    Vector lines = new Vector();
    Vector colors = new Vector();
    int scroll;
    int holdTicks = HOLD;

    public Task(int width, int height, int lineHeight, int spacing, Font font) {
        this.width = width;
        this.height = height;
        this.spacing = spacing;
        this.pitch = lineHeight + spacing;
        this.font = font;
    }

    // color = {text, outline (-1 = none)}; long text wraps onto further lines
    public void addLine(int[] color, String text) {
        // The same colour array object is added once for each wrapped piece.
        String[] parts = Collision.splitText(text, width, font);
        for (int i = 0; i < parts.length; i++) {
            lines.addElement(parts[i]);
            colors.addElement(color);
        }
    }

    public void update() {
        // Scroll range, leaving out the spacing after the last line. Example: 5 lines, line height
        // 10, spacing 2, height 40 gives 5·12−2−40 = 18.
        int max = lines.size() * pitch - spacing - height;
        // Text that fits never scrolls, and scroll stays 0.
        if (max <= 0) {
            return;
        }
        if (holdTicks > 0) {
            holdTicks--;
        } else if (scroll >= max) {
            scroll = 0;
            holdTicks = HOLD;
        } else {
            scroll++;
            if (scroll >= max) {
                holdTicks = HOLD;
            }
        }
    }

    public void draw(Graphics g, int x, int y, int style) {
        // The old clip is saved first because clipRect only narrows it, and it is restored at the
        // end.
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        g.clipRect(x - 1, y - 1, width + 2, height + 2);
        g.setFont(font);
        for (int i = 0; i < lines.size(); i++) {
            int ly = y + i * pitch - scroll;
            // Draws a line that overlaps the box even partly; the clip cuts off the rest.
            if (ly + pitch > y && ly < y + height) {
                int[] c = (int[]) colors.elementAt(i);
                Button.drawText(g, (String) lines.elementAt(i), x, ly, c[0], c[1], style);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }

    public int getHeight() {
        return height;
    }
}
