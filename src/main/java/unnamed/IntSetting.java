package unnamed;

// Script int value (also the value type of the global variable table)
public class IntSetting extends ScriptValue {
    private int value;

    public IntSetting(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isTrue() {
        return value != 0;
    }
}
