package unnamed;

// Script list value: from an int[] (ints true; null gives an empty list) or a ScriptValue[]
public class IndexedList extends ScriptValue {
    private ScriptValue[] items;

    public IndexedList(Object data, boolean ints) {
        if (ints) {
            int[] values = data == null ? new int[0] : (int[]) data;
            items = new ScriptValue[values.length];
            for (int i = 0; i < values.length; i++) {
                items[i] = new IntSetting(values[i]);
            }
        } else {
            items = (ScriptValue[]) data;
        }
    }

    public ScriptValue get(int i) {
        return items[i];
    }

    public int size() {
        return items.length;
    }
}
