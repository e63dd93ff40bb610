package unnamed;

// Text note attached to a map tile.
public class MapNote {
    /**
     * x and y locate the tile the note belongs to.
     */
    public int x;
    public int y;
    public String text;

    public MapNote(int x, int y, String text) {
        this.x = x;
        this.y = y;
        this.text = text;
    }
}
