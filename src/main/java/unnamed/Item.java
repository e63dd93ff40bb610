/*
 * Plain data record for one consumable item, with public fields filled from outside and a toString
 * that gives only the name.
 */
package unnamed;

// Consumable item definition (item.tbd).
public class Item {
    public short id;
    public String name;
    public byte kind;
    public short hpAmount;
    public byte hpMode;
    public short mpAmount;
    public byte mpMode;
    public short attackAmount;
    public byte attackMode;
    public short price;
    public boolean usableInBattle;
    public byte targetType;
    public byte duration;
    public String description;

    public String toString() {
        return name;
    }
}
