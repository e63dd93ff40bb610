/*
 * Field-only record with no methods or defaults: id, name, animation and image names, level and
 * base stats, per-stat growth bytes, reward, element, behaviour and drop fields.
 */
package unnamed;

// Enemy definition (enemy.tbd).
public class ItemData {
    public short id;
    public String name;
    public String animationName;
    public String[] imageNames;
    public short level;
    public byte type;
    public short hp;
    public short mp;
    public short attack;
    public short defense;
    public byte hpGrowth;
    public byte mpGrowth;
    public byte attackGrowth;
    public byte defenseGrowth;
    public byte speedGrowth;
    public short exp;
    public short gold;
    public byte element;
    public byte behavior;
    public byte moveType;
    public byte dropRate;
    public short dropId;
}
