package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Scrolling list: items shown as one-line labels, a selection and a window of visible rows.
public class Grid {
    Object[] items;
    Button[] labels;
    int width;
    int rowHeight;
    int rows;
    Font font;
    boolean wrap;
    int index;
    int top;
    boolean changed;

    public Grid(Object[] items, int width, int rowHeight, int rows, Font font) {
        this(items, width, rowHeight, rows, font, false);
    }

    // wrap: up on the first item goes to the last and down on the last to the first
    public Grid(Object[] items, int width, int rowHeight, int rows, Font font, boolean wrap) {
        this.items = items;
        this.width = width;
        this.rowHeight = rowHeight;
        // Rows are capped at the item count, so paint never indexes past labels. An empty list
        // gets 0 rows and paints nothing.
        this.rows = rows < items.length ? rows : items.length;
        this.font = font;
        this.wrap = wrap;
        labels = new Button[items.length];
        for (int i = 0; i < items.length; i++) {
            // A null item shows the empty-slot text.
            String text = items[i] == null ? GameScreen.emptyText : items[i].toString();
            labels[i] = new Button(text, width, 2);
            labels[i].font = font;
        }
    }

    // up/down move the selection; hasMoved() tells whether it moved
    public void handleInput() {
        changed = false;
        int count = items.length;
        // An empty list never moves, and index stays 0.
        if (count == 0) {
            return;
        }
        int old = index;
        if (FontHolder.isKeyPressed(0, true) || FontHolder.isKeyPressed(13, true)) {
            if (index > 0) {
                index--;
            } else if (wrap) {
                index = count - 1;
            }
        } else if (FontHolder.isKeyPressed(1, true) || FontHolder.isKeyPressed(19, true)) {
            if (index < count - 1) {
                index++;
            } else if (wrap) {
                index = 0;
            }
        }
        // setIndex keeps the new row inside the visible window.
        if (index != old) {
            setIndex(index);
            labels[old].show();
            changed = true;
        }
    }

    // animates the marquee of the selected label
    public void tick() {
        if (items.length > 0) {
            labels[index].tick();
        }
    }

    public boolean hasMoved() {
        return changed;
    }

    public void setIndex(int i) {
        index = i;
        // Keeps index inside [top, top + rows). With 4 rows, top 0 and index 5, top becomes 2.
        if (index < top) {
            top = index;
        } else if (index >= top + rows) {
            top = index - rows + 1;
        }
        if (items.length > 0) {
            labels[index].show();
        }
    }

    public int getSelectedIndex() {
        return index;
    }

    public Object getSelected() {
        return items.length > 0 ? items[index] : null;
    }

    public Object getItem(int i) {
        return items[i];
    }

    // item shown in visible row `row`, null past the end of the list
    public Object itemAt(int row) {
        int i = top + row;
        return i < items.length ? items[i] : null;
    }

    public Button getLabel(int i) {
        return labels[i];
    }

    public int getCount() {
        return items.length;
    }

    public int visibleRowCount() {
        return rows;
    }

    public int scrollOffset() {
        return top;
    }

    public int cursorRow() {
        return index - top;
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return rows * rowHeight;
    }

    // colors / selColors = {text, outline, ...} for normal rows and the selected row;
    // align: 0 centres the text in the row, 2 puts it at the bottom, otherwise at the top
    public void paint(Graphics g, int x, int y, int[] colors, int[] selColors, byte align) {
        int offset = 0;
        if (align == 0) {
            // Subtraction binds before the shift: a row of 20 and a font of 14 give an offset of
            // 3.
            offset = rowHeight - font.getHeight() >> 1;
        } else if (align == 2) {
            offset = rowHeight - font.getHeight();
        }
        for (int row = 0; row < rows; row++) {
            int i = top + row;
            // The highlight follows the selection index, not the row number.
            int[] c = i == index ? selColors : colors;
            labels[i].draw(g, x, y + row * rowHeight + offset, c[0], c[1], (byte) 0);
        }
    }
}
