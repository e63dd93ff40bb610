package unnamed;

// Inventory stack of one equipment piece.
public class EquipSlot {
    public Goods goods;
    /**
     * Starts at 0; Inventory.addGoods adds the amount right after creating the stack.
     */
    public int count;

    public EquipSlot(Goods goods) {
        this.goods = goods;
    }

    public String toString() {
        return goods.name + " x" + count;
    }
}
