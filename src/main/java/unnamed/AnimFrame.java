package unnamed;

// One animation frame: a bounding box and image parts, all relative to the anchor.
public class AnimFrame {
    public int x, y, width, height;
    public int[] imageIndex, srcX, srcY, partWidth, partHeight, dx, dy;

    /**
     * All seven arrays have length parts; part p is entry p of each array.
     */
    public AnimFrame(int parts) {
        imageIndex = new int[parts];
        srcX = new int[parts];
        srcY = new int[parts];
        partWidth = new int[parts];
        partHeight = new int[parts];
        dx = new int[parts];
        dy = new int[parts];
    }
}
