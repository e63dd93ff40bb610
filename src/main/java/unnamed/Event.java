/*
 * Plain data record for one team skill. Besides its fields and a name-only toString, it only
 * checks whether a role template id is among the skill's members.
 */
package unnamed;

// Team skill definition (skill.tbd).
public class Event {
    public short id;
    public String name;
    public byte type;
    public short[] memberIds;
    public short requiredLevel;
    public short power;
    public String description;
    public String animName;
    public String[] animFrames;
    public byte area;
    public byte facing;
    public byte level;
    public short[] icons;

    /**
     * Linear scan that returns true on the first match, and false when memberIds is empty or lacks
     * the id.
     */
    public boolean accepts(int templateId) {
        for (int i = 0; i < memberIds.length; i++) {
            if (memberIds[i] == templateId) {
                return true;
            }
        }
        return false;
    }

    public String toString() {
        return name;
    }
}
