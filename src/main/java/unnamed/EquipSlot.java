package unnamed;

// Inventory stack of one equipment piece.
public class EquipSlot {
    public Goods skill;
    public int count;

    public EquipSlot(Goods skill) {
        this.skill = skill;
    }

    public String toString() {
        return skill.name + " x" + count;
    }
}
