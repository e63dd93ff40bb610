/*
 * Field-only record with no methods: id, name, assets, type, level.
 */
package unnamed;

// NPC definition (npc.tbd).
public class Quest {
    public short id;
    public String name;
    public String animationName;
    public String[] imageNames;
    public byte type;
    public byte level;
}
