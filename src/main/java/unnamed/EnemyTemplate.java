package unnamed;

// Crafting recipe (comp.tbd): consumes equipment sourceId plus materials, yields equipment sortId.
public class EnemyTemplate {
    public short id;
    public String name;
    public short sortId;
    public short sourceId;
    // "itemIndex,count;itemIndex,count"
    public String materials;
}
