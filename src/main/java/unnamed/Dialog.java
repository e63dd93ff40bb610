/*
 * Splits the text into wrapped lines with Collision.splitText, groups them into pages of `rows`
 * lines, and tracks in `shown` how many characters of the current page are visible. Each draw call
 * advances that count by CHARS_PER_FRAME while typing and not waiting, then draws the page's lines
 * until the count runs out. skip and update change the page through showPage, which resets the
 * count. The caller calls draw once per frame and polls isFinished after skip.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Message box text: word-wrapped pages of `rows` lines, optionally typed out character by character.
public class Dialog {
    static final int CHARS_PER_FRAME = 2;

    String[] lines;
    int width;
    int height;
    int rows;
    int lineHeight;
    Font font;
    boolean typewriter;
    boolean waiting;
    boolean finished;
    int page;
    int shown;

    // mode 1 types the text out, 0 shows it at once
    public Dialog(String text, int width, int height, int lineHeight, Font font, byte mode) {
        // Rows come from the pixel height, for example 100 / 24 = 4 rows; the chained constructor
        // then sets height to 4 * 24 = 96, so the exact passed height is restored afterwards.
        this(text, mode, width, height / lineHeight, lineHeight, font, (byte) 0, false);
        this.height = height;
    }

    public Dialog(String text, byte mode, int width, int rows, int lineHeight, Font font, byte style, boolean waiting) {
        this.width = width;
        // At least one row keeps the division in pageCount and the page indexing valid when height
        // is smaller than lineHeight.
        this.rows = rows > 0 ? rows : 1;
        this.height = this.rows * lineHeight;
        this.lineHeight = lineHeight;
        this.font = font;
        this.typewriter = mode == 1;
        this.waiting = waiting;
        lines = Collision.splitText(text, width, font);
        showPage(0);
    }

    // waiting pauses the typing
    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    // left/right turn the pages of a long text
    public void update() {
        int last = pageCount() - 1;
        if (page > 0 && (FontHolder.isKeyPressed(2, true) || FontHolder.isKeyPressed(15, true))) {
            showPage(page - 1);
            // Set after showPage so that a page reached with left/right appears in full even in
            // typewriter mode.
            shown = pageLength();
        } else if (page < last && (FontHolder.isKeyPressed(3, true) || FontHolder.isKeyPressed(17, true))) {
            showPage(page + 1);
            shown = pageLength();
        }
    }

    // completes the page being typed, else goes to the next page, else finishes the dialog
    public void skip() {
        if (isTyping()) {
            shown = pageLength();
        } else if (page < pageCount() - 1) {
            // In typewriter mode the next page starts typing from zero characters.
            showPage(page + 1);
        } else {
            finished = true;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    // true while the current page is still being typed
    public boolean isTyping() {
        return shown < pageLength();
    }

    public void draw(Graphics g, int x, int y, int color, int outline, byte style) {
        // With a step of two, an odd page length is overshot, for example 5 becomes 6; isTyping is
        // still false and the substring limit below keeps drawing correct.
        if (typewriter && !waiting && shown < pageLength()) {
            shown += CHARS_PER_FRAME;
        }
        g.setFont(font);
        int left = shown;
        // `left` is the budget of characters still to draw; each row spends its own length, so the
        // typed text fills the rows in order.
        for (int r = 0; r < rows && left > 0; r++) {
            int i = page * rows + r;
            if (i >= lines.length) {
                break;
            }
            String s = lines[i];
            if (s.length() > left) {
                s = s.substring(0, left);
            }
            left -= s.length();
            Button.drawText(g, s, x, y + r * lineHeight, color, outline, style);
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    void showPage(int p) {
        page = p;
        shown = typewriter ? 0 : pageLength();
    }

    int pageCount() {
        // Ceiling division: 9 lines with 4 rows give 3 pages. No lines give 0 pages, so update
        // moves nowhere and the first skip sets finished.
        return (lines.length + rows - 1) / rows;
    }

    int pageLength() {
        int n = 0;
        // The last page may hold fewer than `rows` lines, so the loop also stops at the end of the
        // array.
        for (int i = page * rows; i < lines.length && i < (page + 1) * rows; i++) {
            n += lines[i].length();
        }
        return n;
    }
}
