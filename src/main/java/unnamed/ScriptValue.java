package unnamed;

// Base of all script values; each accessor throws unless the value has that type
public abstract class ScriptValue {
    public int getValue() {
        throw new RuntimeException("int expected");
    }

    public boolean isTrue() {
        throw new RuntimeException("boolean expected");
    }

    public String getText() {
        throw new RuntimeException("string expected");
    }
}
