package unnamed;

// NPC definition (npc.tbd).
public class Quest {
    public short id;
    public String name;
    public String description;
    public String[] steps;
    public byte type;
    public byte level;
}
