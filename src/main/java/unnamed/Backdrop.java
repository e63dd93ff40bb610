/*
 * Holds a tile map read from a binary resource and draws it. The file gives a tileset name, tile
 * size and grid size. Then come cols*rows back tile ids, the same number of front ids, and one
 * blocked byte per cell. All three arrays are row-major, indexed by row * cols + col. scrollTo
 * sets the view origin. drawBackLayer advances the shake countdown and stores the offset that
 * drawFrontLayer reuses, so the back layer must be drawn first each frame to keep the layers
 * aligned.
 */
package unnamed;

import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Tile map from a .m file: back and front tile layers, blocked cells, view and shake.
public class Backdrop {
    public int mapWidth, mapHeight;
    public int tileWidth, tileHeight;
    /**
     * View size in pixels; it bounds which tiles drawLayer visits.
     */
    int viewWidth, viewHeight;
    int viewX, viewY;
    int cols, rows;
    Image tiles;
    short[] back, front;
    boolean[] blocked;
    /**
     * shakeOffset is written by drawBackLayer and read by drawLayer for both layers.
     */
    int shakeTicks, shakeAmount, shakeOffset;

    public Backdrop(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    // always called with load = true
    public void load(String path, boolean load) {
        try {
            DataInputStream in = new DataInputStream(getClass().getResourceAsStream(path));
            // A missing tileset leaves tiles null, because loadImage does not throw.
            tiles = Collision.loadImage("/map/" + in.readUTF() + GameConfig.imageSuffix);
            tileWidth = in.readShort();
            tileHeight = in.readShort();
            cols = in.readShort();
            rows = in.readShort();
            int n = cols * rows;
            back = new short[n];
            front = new short[n];
            blocked = new boolean[n];
            for (int i = 0; i < n; i++) {
                back[i] = in.readShort();
            }
            for (int i = 0; i < n; i++) {
                front[i] = in.readShort();
            }
            for (int i = 0; i < n; i++) {
                // Any nonzero byte marks the cell as blocked.
                blocked[i] = in.readByte() != 0;
            }
            in.close();
        } catch (Exception e) {
            throw new RuntimeException("bad map " + path + ": " + e);
        }
        // Map size in pixels, derived from the grid: 40 columns of 16-pixel tiles give 640.
        mapWidth = cols * tileWidth;
        mapHeight = rows * tileHeight;
        viewX = 0;
        viewY = 0;
        // A new map starts unshaken; shakeOffset itself keeps its value until the next
        // drawBackLayer.
        shakeTicks = 0;
    }

    // Top-left of the view in map pixels.
    public void scrollTo(int x, int y) {
        viewX = x;
        viewY = y;
    }

    /**
     * The shake lasts `frames` back-layer draws, not game ticks.
     */
    public void shake(int frames, int amount) {
        shakeTicks = frames;
        shakeAmount = amount;
    }

    public boolean isWalkable(int col, int row) {
        // Cells outside the grid count as not walkable, so the map edge acts as a wall.
        return col >= 0 && row >= 0 && col < cols && row < rows && !blocked[row * cols + col];
    }

    public void setBlocked(int col, int row, boolean block) {
        // The cell must lie inside the grid; there is no range check here.
        blocked[row * cols + col] = block;
    }

    // Removes the cell's front-layer graphic.
    public void clearFrontTile(int col, int row) {
        // -1 fails the t >= 0 test in drawLayer, so the cell draws nothing.
        front[row * cols + col] = -1;
    }

    public void drawBackLayer(Graphics g, int x, int y) {
        shakeOffset = 0;
        if (shakeTicks > 0) {
            shakeTicks--;
            // The sign flips on each draw. shake(3, 2) gives offsets +2, -2, +2 and then 0. The
            // same offset applies on both axes.
            shakeOffset = (shakeTicks & 1) == 0 ? shakeAmount : -shakeAmount;
        }
        drawLayer(g, back, x, y);
    }

    public void drawFrontLayer(Graphics g, int x, int y) {
        drawLayer(g, front, x, y);
    }

    void drawLayer(Graphics g, short[] layer, int x, int y) {
        // Tile id t sits at column t % perRow and row t / perRow of the tileset; with 8 tiles per
        // row, t = 19 is column 3, row 2.
        int perRow = tiles.getWidth() / tileWidth;
        // Screen position of the map's top-left pixel.
        int ox = x - viewX + shakeOffset;
        int oy = y - viewY + shakeOffset;
        // Includes the partly visible tile at the right edge. With viewX 20, viewWidth 176 and
        // 16-pixel tiles, columns 1 to 12 are drawn, clamped to the grid.
        int lastCol = Math.min(cols - 1, (viewX + viewWidth) / tileWidth);
        int lastRow = Math.min(rows - 1, (viewY + viewHeight) / tileHeight);
        for (int row = Math.max(0, viewY / tileHeight); row <= lastRow; row++) {
            for (int col = Math.max(0, viewX / tileWidth); col <= lastCol; col++) {
                int t = layer[row * cols + col];
                if (t >= 0) {
                    g.drawRegion(tiles, t % perRow * tileWidth, t / perRow * tileHeight,
                            tileWidth, tileHeight, Sprite.TRANS_NONE,
                            ox + col * tileWidth, oy + row * tileHeight, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
}
