package unnamed;

// Inventory stack of one item.
public class EquipEntry {
    public Item item;
    public int count;

    public EquipEntry(Item item) {
        this.item = item;
    }

    public String toString() {
        return item.name + " x" + count;
    }
}
