package unnamed;

// Equipment definition (equip.tbd).
public class Goods {
    /**
     * Seven names for thirteen values. The six rates reuse the first six names with a '%'; speed
     * has no rate.
     */
    static final String[] STAT_NAMES = {"生命", "魔法", "攻击", "防御", "命中", "闪避", "速度"};

    public short id;
    public String name;
    public byte slotType;
    public byte level;
    public byte quality;
    public short hp;
    public short mp;
    public short attack;
    public short defense;
    public short accuracy;
    public short evasion;
    public short speed;
    public byte hpRate;
    public byte mpRate;
    public byte attackRate;
    public byte defenseRate;
    public byte accuracyRate;
    public byte evasionRate;
    public short price;
    public byte iconIndex;
    public String description;
    public String[] effectNames;
    public String imageName;
    // hero restriction of the shops; equip.tbd has none, so every piece fits every hero
    public int slot = -1;

    // flat stats, then percentage rates
    int[] values() {
        return new int[] {hp, mp, attack, defense, accuracy, evasion, speed,
                hpRate, mpRate, attackRate, defenseRate, accuracyRate, evasionRate};
    }

    // bonus line, with the change against another piece in brackets
    String compare(Goods other) {
        int[] v = values();
        // Without another piece the values are compared with themselves, so no bracketed change
        // appears.
        int[] o = other == null ? v : other.values();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < v.length; i++) {
            // A stat that is zero on both pieces is left out.
            if (v[i] == 0 && o[i] == 0) {
                continue;
            }
            // Negative numbers carry their own '-', so '+' goes only before zero or more.
            sb.append(STAT_NAMES[i % STAT_NAMES.length]).append(v[i] < 0 ? "" : "+").append(v[i]);
            if (i >= STAT_NAMES.length) {
                sb.append('%');
            }
            if (v[i] != o[i]) {
                // The bracket holds the change: 5 against 8 gives (-3), 8 against 5 gives (+3).
                sb.append('(').append(v[i] > o[i] ? "+" : "").append(v[i] - o[i]).append(')');
            }
            sb.append(' ');
        }
        return sb.toString().trim();
    }

    public String getAttributes() {
        return compare(null);
    }

    public String getDescription() {
        return description;
    }

    // text shown when this piece would replace `current` (null = empty slot; 相同装备 for the same piece)
    public String describe(Goods current) {
        // Same piece means same id.
        if (current != null && current.id == id) {
            return GameScreen.sameEquipText + "\n" + description;
        }
        return compare(current) + "\n" + description;
    }

    public String toString() {
        return name;
    }
}
