package unnamed;

import java.util.Vector;

// What the script interpreter needs from the game: the script mode (gameMode) and the library functions
public interface Callback {
    byte getScriptMode();

    void setScriptMode(byte mode);

    /**
     * funcId selects the library function, and the result goes back to the interpreter.
     */
    ScriptValue dispatchCommand(Vector args, int funcId);
}
