/*
 * Draws one line of text inside a fixed-width clip, scrolling it when it does not fit. tick moves
 * the offset by speed pixels per call up to the overflow. It pauses HOLD ticks at each end, then
 * jumps back to the start. draw clips to the box, shifts the text left by the offset and restores
 * the caller's clip.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// One-line label clipped to a width; text wider than the width scrolls back and forth (marquee).
public class Button {
    /**
     * Ticks of pause at each end of the scroll.
     */
    static final int HOLD = 10;

    String text;
    int width;
    int speed;
    Font font = FontHolder.defaultFont;
    int offset;
    int holdTicks;

    public Button(String text, int width, int speed) {
        this.text = text == null ? "" : text;
        this.width = width;
        this.speed = speed;
        show();
    }

    // restarts the marquee from the left edge
    public void show() {
        offset = 0;
        holdTicks = HOLD;
    }

    public void tick() {
        // Overflow in pixels: text 150 wide in a 100-wide box scrolls up to 50.
        int max = font.stringWidth(text) - width;
        if (max <= 0) {
            return;
        }
        if (holdTicks > 0) {
            holdTicks--;
        } else if (offset >= max) {
            offset = 0;
            holdTicks = HOLD;
        } else {
            offset += speed;
            if (offset >= max) {
                // Clamps the last step: with speed 3, an offset of 48 would reach 51 and becomes
                // 50.
                offset = max;
                holdTicks = HOLD;
            }
        }
    }

    public void draw(Graphics g, int x, int y, int color, int outline, byte style) {
        int cx = g.getClipX();
        int cy = g.getClipY();
        int cw = g.getClipWidth();
        int ch = g.getClipHeight();
        // clipRect intersects with the current clip, with a 1-pixel margin for outlines.
        g.clipRect(x - 1, y - 1, width + 2, font.getHeight() + 2);
        g.setFont(font);
        drawText(g, text, x - offset, y, color, outline, style);
        // Restores the caller's clip, which clipRect narrowed.
        g.setClip(cx, cy, cw, ch);
    }

    // text with an optional outline colour (-1 = none): style 0 outlines all round, others cast a shadow
    static void drawText(Graphics g, String s, int x, int y, int color, int outline, int style) {
        int anchor = Graphics.TOP | Graphics.LEFT;
        if (outline != -1) {
            g.setColor(outline);
            // Style 0 draws the outline colour at four one-pixel offsets; other styles draw one
            // shadow at +1,+1.
            if (style == 0) {
                g.drawString(s, x - 1, y, anchor);
                g.drawString(s, x + 1, y, anchor);
                g.drawString(s, x, y - 1, anchor);
                g.drawString(s, x, y + 1, anchor);
            } else {
                g.drawString(s, x + 1, y + 1, anchor);
            }
        }
        g.setColor(color);
        g.drawString(s, x, y, anchor);
    }
}
