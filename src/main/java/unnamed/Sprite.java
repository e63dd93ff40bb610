package unnamed;

import javax.microedition.lcdui.Graphics;

// Base object of the scene lists: kind, collision box in map pixels, per-frame update and draw.
public abstract class Sprite {
    // 0 map NPC, 2 party member, 3 enemy, 4 transient
    public int kind;
    public int id;
    public int group;
    public int posX, posY, width, height;
    public int depthOffset;
    public boolean removed;

    public void update() {
    }

    public abstract void draw(Graphics g, int camX, int camY, int offX, int offY);

    // box test against a view rectangle, with room for the image drawn above the feet box
    public boolean intersects(int x, int y, int w, int h) {
        return Collision.rectsOverlap(x, y, w, h, posX - 32, posY - 80, width + 64, height + 80);
    }
}
