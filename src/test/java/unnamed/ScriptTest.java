/*
 * ScriptTest is its own interpreter callback. The Settings object runs a script file and calls
 * dispatchCommand for each library function, which logs the call, suspends on 41 and answers 88
 * with the choice field. run clears the log, runs a file and returns the log in Vector's bracketed
 * form, so each expectation is the exact list of calls in order. The mode byte the interpreter
 * writes back reads 2 while suspended and 3 once ended.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

// The interpreter's rules, run against a callback that records each library call as "id:arg,arg".
public class ScriptTest implements Callback {
    /**
     * One interpreter instance runs every script in a test, so a state left by one run would carry
     * into the next.
     */
    private final Settings script = new Settings(this);
    private final Vector calls = new Vector();
    private byte mode;
    private int choice;

    public byte getScriptMode() {
        return mode;
    }

    public void setScriptMode(byte mode) {
        this.mode = mode;
    }

    // 41 talk suspends like the game's dialogs; 88 choice answers; ids the game lacks throw
    public ScriptValue dispatchCommand(Vector args, int funcId) {
        if (funcId != 41 && funcId != 42 && funcId != 88) {
            throw new RuntimeException("unknown function " + funcId);
        }
        // Arguments are popped until none are left, and the expected strings show they come out in
        // source order, e.g. 41:1,-3,长老,你好. A MenuOption prints its text, any other value its
        // getValue, and commas go only between arguments.
        StringBuffer call = new StringBuffer(funcId + ":");
        while (!args.isEmpty()) {
            ScriptValue v = Settings.popObject(args);
            call.append(v instanceof MenuOption ? v.getText() : String.valueOf(v.getValue())).append(args.isEmpty() ? "" : ",");
        }
        calls.addElement(call.toString());
        if (funcId == 41) {
            script.suspend();
        }
        // Only 88 returns a value; 41 and 42 return null.
        return funcId == 88 ? new IntSetting(choice) : null;
    }

    private String run(String name) {
        calls.removeAllElements();
        script.run("/script/" + name);
        return calls.toString();
    }

    @Test
    public void conditionsPickTheirBranches() {
        choice = 1;
        assertEquals("[42:then, 42:even, 88:, 42:one]", run("rules.s"));
        // Precedence: 7 % 4 = 3 and 2 * 3 = 6, then 3 + 6 - 1 = 8.
        assertEquals("N = 7 % 4 + 2 * 3 - 1", 8, Settings.get("N").getValue());
        assertEquals(3, mode);
        // With choice 0, the answer to 88 sends the same script down its other branch.
        choice = 0;
        assertEquals("[42:then, 42:even, 88:, 42:not one]", run("rules.s"));
    }

    @Test
    public void aDialogSuspendsTheScriptUntilResumed() {
        assertEquals("arguments in source order", "[42:before, 41:1,-3,长老,你好]", run("talk.s"));
        assertEquals("suspended", 2, mode);
        // resume continues after the suspending 41 call, so 42:after joins the log and the script
        // ends.
        script.resume();
        assertEquals("[42:before, 41:1,-3,长老,你好, 42:after]", calls.toString());
        assertEquals("ended", 3, mode);
    }

    @Test
    public void anErrorEndsOnlyTheScript() {
        assertEquals("missing file", "[]", run("none.s"));
        assertEquals(3, mode);
        assertEquals("a parse error runs nothing", "[]", run("broken.s"));
        assertEquals(3, mode);
        assertEquals("an unknown function stops at its line", "[42:start]", run("crash.s"));
        assertEquals(3, mode);
        // crash.s ended on its error, so resume finds nothing to continue and the log is
        // unchanged.
        script.resume();
        assertEquals("nothing left to resume", "[42:start]", calls.toString());
        assertEquals("the interpreter still runs the next script", "[42:before, 41:1,-3,长老,你好]", run("talk.s"));
    }
}
