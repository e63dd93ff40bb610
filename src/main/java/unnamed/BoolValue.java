package unnamed;

// Script boolean value; reads as 1/0 where an int is wanted
public class BoolValue extends ScriptValue {
    private boolean value;

    public BoolValue(boolean value) {
        this.value = value;
    }

    public int getValue() {
        return value ? 1 : 0;
    }

    public boolean isTrue() {
        return value;
    }
}
