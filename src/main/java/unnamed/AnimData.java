package unnamed;

// One animation sequence: the frame index shown at each step (one step per tick).
public class AnimData {
    public int[] frameIds;
    public int length;

    public AnimData(int[] frameIds) {
        this.frameIds = frameIds;
        this.length = frameIds.length;
    }
}
