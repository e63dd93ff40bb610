package unnamed;

// Quest/task definition (task.tbd).
public class Marker {
    public short id;
    public String name;
    public byte type;
    public String description;
    /**
     * Each ids array pairs index by index with the counts array that follows it.
     */
    public short[] materialIds;
    public short[] materialCounts;
    public short productId;
    public short cost;
    public short[] equipmentIds;
    public short[] equipmentCounts;
    public short[] rewardIds;
    public short[] rewardCounts;
    // script run when the task is done (may be empty)
    public String completionScript;
}
