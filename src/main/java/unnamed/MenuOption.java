/*
 * Holds one string; only getText is overridden, so the other accessors throw.
 */
package unnamed;

// Script string value
public class MenuOption extends ScriptValue {
    private String text;

    public MenuOption(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
