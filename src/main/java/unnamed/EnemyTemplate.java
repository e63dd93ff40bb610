package unnamed;

// Crafting recipe (comp.tbd): consumes equipment sourceId plus materials, yields equipment resultId.
public class EnemyTemplate {
    public short id;
    public String name;
    public short resultId;
    /**
     * Consumed together with the materials to produce resultId.
     */
    public short sourceId;
    // "itemIndex,count;itemIndex,count"
    public String materials;
}
