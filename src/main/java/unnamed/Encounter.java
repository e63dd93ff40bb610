package unnamed;

import java.util.Random;

// Random encounter table entry of a map, parsed from the script string
// "chance;e1,n1,r1;e2,n2,r2;e3,n3,r3;e4,n4,r4;goldMin,goldMax;itemId,itemPct;questId,questPct"
// (e = enemy.tbd id, n = count, r = level range above the player's level; unused groups 0,0,0).
public class Encounter {
    /**
     * One generator shared by all tables.
     */
    static Random random = new Random();

    public int chance;
    public int[] enemyIds = new int[4];
    public int[] counts = new int[4];
    public int[] levelRange = new int[4];
    int[] money;
    int[] item;
    int[] taskDrop;

    public static Encounter parse(String s) {
        String[] parts = Collision.split(s, ';');
        Encounter e = new Encounter();
        e.chance = Integer.parseInt(parts[0]);
        for (int i = 0; i < 4; i++) {
            int[] group = ints(parts[i + 1]);
            e.enemyIds[i] = group[0];
            e.counts[i] = group[1];
            e.levelRange[i] = group[2];
        }
        e.money = ints(parts[5]);
        e.item = ints(parts[6]);
        e.taskDrop = ints(parts[7]);
        return e;
    }

    static int[] ints(String s) {
        String[] parts = Collision.split(s, ',');
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Spaces around a number are ignored. Any other non-digit makes parseInt throw
            // NumberFormatException.
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    public int rollMoney() {
        // Inclusive range: 10,20 gives 10 to 20. A maximum below the minimum makes nextInt throw.
        return money[0] + random.nextInt(money[1] - money[0] + 1);
    }

    // item id or -1
    public int rollItemId() {
        // A percentage of 0 never drops; 100 or more always drops.
        return random.nextInt(100) < item[1] ? item[0] : -1;
    }

    // quest (task.tbd) id or -1
    public int rollTaskId() {
        return random.nextInt(100) < taskDrop[1] ? taskDrop[0] : -1;
    }
}
