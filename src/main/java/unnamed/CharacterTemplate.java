/*
 * Plain data record for one playable role's names, base stats and growth values; the fields are
 * public and filled from outside, and there is no logic.
 */
package unnamed;

// Playable role template (role.tbd).
public class CharacterTemplate {
    public short id;
    public String name;
    public String imageName;
    public String[] animationNames;
    public String description;
    public String[] skillNames;
    public short level;
    public byte job;
    public short hp;
    public short mp;
    public short attack;
    public short defense;
    public short accuracy;
    public short evasion;
    public short speed;
    public short luck;
    public byte hpGrowth;
    public byte mpGrowth;
    public byte attackGrowth;
}
