/*
 * Counts items and equipment as stack objects in Vectors, with one stack per id in each list.
 * Items go to one of three tab lists by kind, and equipment goes to the list at its slotType. add
 * and addGoods create a stack only on a positive first amount and drop it once its count falls to
 * zero or below. pairs flattens every stack into id/count pairs for saving.
 */
package unnamed;

import java.util.Vector;

// Party inventory: gold, item stacks in the three item tabs, equipment stacks per slot type.
public class Inventory {
    public int gold;
    // tab 0 consumables (kind 0-3), tab 1 materials (kind 4), tab 2 quest items (kind 5+)
    public Vector[] items = new Vector[3];
    // indexed by Goods.slotType
    public Vector[] slots = new Vector[10];

    public Inventory() {
        for (int i = 0; i < items.length; i++) {
            items[i] = new Vector();
        }
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Vector();
        }
    }

    Vector listOf(Item item) {
        // Kind below 4 goes to tab 0, kind 4 to tab 1, and any other kind to tab 2; for example,
        // kind 7 goes to tab 2 and a negative kind to tab 0.
        return items[item.kind < 4 ? 0 : item.kind == 4 ? 1 : 2];
    }

    EquipEntry entryOf(Item item) {
        Vector list = listOf(item);
        for (int i = 0; i < list.size(); i++) {
            EquipEntry e = (EquipEntry) list.elementAt(i);
            // Stacks are matched by id, not by object identity, so two Item objects with the same
            // id share one stack.
            if (e.item.id == item.id) {
                return e;
            }
        }
        return null;
    }

    EquipSlot entryOf(Goods goods) {
        Vector list = slots[goods.slotType];
        for (int i = 0; i < list.size(); i++) {
            EquipSlot e = (EquipSlot) list.elementAt(i);
            if (e.goods.id == goods.id) {
                return e;
            }
        }
        return null;
    }

    // n may be negative; a stack that reaches 0 is dropped
    public void add(Item item, int n) {
        EquipEntry e = entryOf(item);
        if (e == null) {
            // Removing something that is not held does nothing, so no stack with a negative count
            // is ever created.
            if (n <= 0) {
                return;
            }
            e = new EquipEntry(item);
            listOf(item).addElement(e);
        }
        e.count += n;
        // Removing more than is held drops the stack, for example count 3 with n -5 gives -2 and
        // the stack is removed; the surplus is not recorded.
        if (e.count <= 0) {
            listOf(item).removeElement(e);
        }
    }

    // returns how many are left
    public int removeItem(Item item, int n) {
        add(item, -n);
        // This is 0 whenever the stack was dropped.
        return countOf(item);
    }

    public int countOf(Item item) {
        EquipEntry e = entryOf(item);
        return e == null ? 0 : e.count;
    }

    public void addGoods(Goods goods, int n) {
        EquipSlot e = entryOf(goods);
        if (e == null) {
            if (n <= 0) {
                return;
            }
            e = new EquipSlot(goods);
            // slotType must lie in 0..9, the range of the slots array.
            slots[goods.slotType].addElement(e);
        }
        e.count += n;
        if (e.count <= 0) {
            slots[goods.slotType].removeElement(e);
        }
    }

    public void removeGoods(Goods goods, int n) {
        addGoods(goods, -n);
    }

    public int countOf(Goods goods) {
        EquipSlot e = entryOf(goods);
        return e == null ? 0 : e.count;
    }

    // {id, count} pairs for the save game
    public int[] itemIds() {
        return pairs(items);
    }

    public int[] goodsIds() {
        return pairs(slots);
    }

    /**
     * The first pass sizes the result at two ints per stack; for example, two stacks in tab 0 and
     * one in tab 2 give 6 ints.
     */
    int[] pairs(Vector[] lists) {
        int n = 0;
        for (int i = 0; i < lists.length; i++) {
            n += lists[i].size();
        }
        int[] ids = new int[n * 2];
        int k = 0;
        for (int i = 0; i < lists.length; i++) {
            for (int j = 0; j < lists[i].size(); j++) {
                Object o = lists[i].elementAt(j);
                // The type test lets one method flatten both the item tabs and the equipment
                // slots.
                if (o instanceof EquipEntry) {
                    ids[k++] = ((EquipEntry) o).item.id;
                    ids[k++] = ((EquipEntry) o).count;
                } else {
                    ids[k++] = ((EquipSlot) o).goods.id;
                    ids[k++] = ((EquipSlot) o).count;
                }
            }
        }
        return ids;
    }
}
