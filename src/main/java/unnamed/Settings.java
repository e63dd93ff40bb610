/*
 * Compiles a script resource line by line into a flat int array of opcode/operand pairs, with a
 * constants Vector and a table of source lines, then interprets it on a Vector stack. Library
 * calls (opcode 32 and up) hand their arguments, in source order, to callback.dispatchCommand. If
 * suspend is called during such a call, loop returns and a later resume continues from pc.
 * setScriptMode gets 1 on run and resume, 2 on suspension, 3 on END or error, and 0 on reset. The
 * variable table is static and shared by every interpreter.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

// Script interpreter (compiles /script/*.s text to stack code, runs it until a library call suspends) and the global variable table
public class Settings {
    /**
     * STORE puts only IntSetting values here, so scripts can keep ints and nothing else across
     * runs.
     */
    public static Hashtable variables = new Hashtable();

    // library function names, ids 32..115
    private static final String[] LIB = {
        "runScript", "loadMap", "showScene", "newScene", "setPlayerPos", "setPlayerDir", "addActor", "panTo",
        "panBack", "talk", "message", "effect", "hidePlayer", "setCamera", "wait", "faceAll",
        "moveAll", "encounterRate", "addEncounter", "playerAction", "hideAll", "movePlayer", "nop", "setForm",
        "setTrigger", "setTalk", "face", "hide", "move", "notice", "gainEquip", "gainItem",
        "offerQuest", "questActive", "hasItem", "selectTarget", "inTeam", "hint", "toTitle", "setActionCount",
        "setParam", "setTile", "trigger", "battle", "actorAction", "movePlayerFollow", "setActorPos", "actorToPlayer",
        "freeze", "leaveTeam", "moveEach", "panBy", "refreshTile", "focus", "unfocus", "menu",
        "choice", "music", "toMap", "playerPos", "cameraPos", "cameraFor", "playerValue", "actorValue",
        "setControl", "battleBg", "loseEquip", "loseItem", "itemShop", "equipShop", "makeShop", "gainGold",
        "clearTalk", "playerSetAction", "equip", "setUnitCount", "setFlagLeft", "setFlagRight", "hasDragon", "buyDragon",
        "mount", "unlocked", "buyUnlock", "rescueOffer"
    };
    /**
     * Parallel to PREC; an operator's index o is emitted as opcode BINARY + o, so binary's case
     * numbers depend on this order.
     */
    private static final String[] OPS = {"||", "&&", "==", "!=", "<", "<=", ">", ">=", "+", "-", "*", "/", "%"};
    /**
     * Precedence, lowest first: || is 1, && is 2, comparisons are 3, + and - are 4, and * / % are
     * 5.
     */
    private static final int[] PREC = {1, 2, 3, 3, 3, 3, 3, 3, 4, 4, 5, 5, 5};

    // opcodes 0..31 (each with one operand); 32 and up call library function <op> with <operand> arguments
    private static final int PUSH = 0, LOAD = 1, STORE = 2, LIST = 3, INDEX = 4, NOT = 5, NEG = 6,
            JMP = 7, JZ = 8, POP = 9, END = 10, BINARY = 11;

    private Callback callback;
    private String file;
    /**
     * Pairs of opcode and operand; instruction k occupies code[2k] and code[2k+1], and size counts
     * the ints in use.
     */
    private int[] code;
    /**
     * lines[k] is the source line of instruction k, used to report the line of runtime errors.
     */
    private int[] lines;
    private int size;
    private Vector consts = new Vector();
    private int pc;
    private Vector stack = new Vector();
    private boolean suspended;
    /**
     * True while loop is running, so a resume issued from inside a library call only clears the
     * flag and lets that loop continue.
     */
    private boolean executing;
    private int line;
    private Vector lineTokens;
    private int tokenPos;

    public Settings(Callback callback) {
        this.callback = callback;
    }

    public static void put(String name, IntSetting value) {
        variables.put(name, value);
    }

    // a variable never set reads as 0
    public static IntSetting get(String name) {
        IntSetting value = (IntSetting) variables.get(name);
        // A missing name yields a new IntSetting(0), which is not stored in the table.
        return value != null ? value : new IntSetting(0);
    }

    // name, value, name, value, ...
    public static Object[] pairs() {
        // Each key is followed by its value; the order follows the Hashtable enumeration and is
        // unspecified.
        Object[] result = new Object[variables.size() * 2];
        int i = 0;
        for (Enumeration e = variables.keys(); e.hasMoreElements(); i += 2) {
            result[i] = e.nextElement();
            result[i + 1] = variables.get(result[i]);
        }
        return result;
    }

    // library arguments are taken in source order
    public static ScriptValue popObject(Vector args) {
        // A null slot is the result of a library call that returned nothing, and it counts as a
        // missing argument.
        if (args.isEmpty() || args.elementAt(0) == null) {
            throw new RuntimeException("missing argument");
        }
        ScriptValue value = (ScriptValue) args.elementAt(0);
        // Taking from the front consumes arguments left to right; step throws if dispatchCommand
        // leaves any unused.
        args.removeElementAt(0);
        return value;
    }

    public static int popInt(Vector args) {
        return popObject(args).getValue();
    }

    public static boolean popBoolean(Vector args) {
        return popObject(args).isTrue();
    }

    public static String popString(Vector args) {
        return popObject(args).getText();
    }

    public void run(String path) {
        file = path;
        line = 0;
        suspended = false;
        stack.removeAllElements();
        try {
            // Load and syntax errors are reported through fail before any code runs, with `line`
            // at the line compile had reached.
            compile(load(path));
        } catch (Throwable e) {
            fail(e);
            return;
        }
        pc = 0;
        callback.setScriptMode((byte) 1);
        loop();
    }

    // the library function being executed must be waited for
    public void suspend() {
        // Ignored when no script is loaded.
        if (code != null) {
            suspended = true;
        }
    }

    public void resume() {
        if (code == null) {
            return;
        }
        suspended = false;
        // A second loop started from inside dispatchCommand would run instructions re-entrantly;
        // the outer loop sees the cleared flag after step returns.
        if (executing) {
            return;
        }
        callback.setScriptMode((byte) 1);
        loop();
    }

    public void reset() {
        code = null;
        suspended = false;
        callback.setScriptMode((byte) 0);
    }

    private void loop() {
        executing = true;
        try {
            while (code != null) {
                step();
                // The code check stops the loop without reporting suspension when the library call
                // reset the interpreter.
                if (suspended && code != null) {
                    executing = false;
                    callback.setScriptMode((byte) 2);
                    return;
                }
            }
        } catch (Throwable e) {
            // pc has already passed the failing instruction, so pc / 2 - 1 is its index; for
            // example, a failure at code[6..7] leaves pc at 8, giving index 3.
            line = lines[pc / 2 - 1];
            fail(e);
        }
        executing = false;
    }

    private void fail(Throwable e) {
        System.out.println("Script error " + file + ":" + line + ": " + e);
        code = null;
        suspended = false;
        executing = false;
        callback.setScriptMode((byte) 3);
    }

    private void step() {
        int op = code[pc];
        int arg = code[pc + 1];
        pc += 2;
        if (op >= 32) {
            Vector args = new Vector();
            // The top `arg` entries are the arguments; removing at base repeatedly takes them
            // bottom first, so stack [a, b, c] with arg 2 gives args [b, c].
            int base = stack.size() - arg;
            for (int i = 0; i < arg; i++) {
                args.addElement(stack.elementAt(base));
                stack.removeElementAt(base);
            }
            ScriptValue result = callback.dispatchCommand(args, op);
            if (!args.isEmpty()) {
                throw new RuntimeException("too many arguments");
            }
            // The result is pushed even when null; a call used as a statement is followed by POP,
            // while using a null result in an expression fails in pop.
            stack.addElement(result);
            return;
        }
        switch (op) {
            case PUSH:
                stack.addElement(consts.elementAt(arg));
                break;
            case LOAD:
                stack.addElement(get((String) consts.elementAt(arg)));
                break;
            case STORE:
                // Only ints can be stored; the value is unwrapped with getValue, which throws for
                // any value that is not an int.
                put((String) consts.elementAt(arg), new IntSetting(pop().getValue()));
                break;
            case LIST: {
                ScriptValue[] items = new ScriptValue[arg];
                // Filled backwards because the last element is on top of the stack.
                for (int i = arg - 1; i >= 0; i--) {
                    items[i] = pop();
                }
                stack.addElement(new IndexedList(items, false));
                break;
            }
            case INDEX: {
                // The index sits above the list on the stack, so it is popped first.
                int i = pop().getValue();
                stack.addElement(((IndexedList) pop()).get(i));
                break;
            }
            case NOT:
                stack.addElement(new BoolValue(!pop().isTrue()));
                break;
            case NEG:
                stack.addElement(new IntSetting(-pop().getValue()));
                break;
            case JMP:
                // Jump targets are code indices, which compile patches in after emitting the jump.
                pc = arg;
                break;
            case JZ:
                if (!pop().isTrue()) {
                    pc = arg;
                }
                break;
            case POP:
                stack.removeElementAt(stack.size() - 1);
                break;
            case END:
                // Clearing code makes the while loop in loop exit after this step.
                code = null;
                callback.setScriptMode((byte) 3);
                break;
            default:
                // Opcodes 11 to 23 are BINARY plus the operator's index in OPS.
                binary(op - BINARY);
        }
    }

    private void binary(int o) {
        // The right operand is on top, so it comes off first.
        ScriptValue b = pop();
        ScriptValue a = pop();
        if (o < 2) {
            // Both operands were already evaluated, so || and && do not short-circuit; in `f() ||
            // g()` both calls run.
            stack.addElement(new BoolValue(o == 0 ? a.isTrue() || b.isTrue() : a.isTrue() && b.isTrue()));
        } else if (o < 4) {
            // Equality compares text when the left operand is a string, and getValue of both sides
            // otherwise; o is 2 for == and 3 for !=.
            boolean same = a instanceof MenuOption ? a.getText().equals(b.getText()) : a.getValue() == b.getValue();
            stack.addElement(new BoolValue(same == (o == 2)));
        } else {
            int x = a.getValue();
            int y = b.getValue();
            switch (o) {
                case 4:
                    stack.addElement(new BoolValue(x < y));
                    break;
                case 5:
                    stack.addElement(new BoolValue(x <= y));
                    break;
                case 6:
                    stack.addElement(new BoolValue(x > y));
                    break;
                case 7:
                    stack.addElement(new BoolValue(x >= y));
                    break;
                case 8:
                    stack.addElement(new IntSetting(x + y));
                    break;
                case 9:
                    stack.addElement(new IntSetting(x - y));
                    break;
                case 10:
                    stack.addElement(new IntSetting(x * y));
                    break;
                case 11:
                    // Division or modulo by zero throws ArithmeticException, which loop catches
                    // and reports through fail.
                    stack.addElement(new IntSetting(x / y));
                    break;
                default:
                    stack.addElement(new IntSetting(x % y));
            }
        }
    }

    private ScriptValue pop() {
        ScriptValue value = (ScriptValue) stack.elementAt(stack.size() - 1);
        stack.removeElementAt(stack.size() - 1);
        if (value == null) {
            throw new RuntimeException("function has no value");
        }
        return value;
    }

    private String load(String path) throws IOException {
        InputStream in = getClass().getResourceAsStream(path);
        if (in == null) {
            throw new IOException("not found");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        // A leading byte order mark survives decoding and is removed in compile.
        return new String(out.toByteArray(), "UTF-8");
    }

    // one statement per line; if/else jumps are patched through the blocks stack (else entries negative)
    private void compile(String text) {
        // Starts with room for 32 instructions; emit grows both arrays together.
        code = new int[64];
        lines = new int[32];
        size = 0;
        consts.removeAllElements();
        Vector blocks = new Vector();
        line = 0;
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        // The `<=` bound also processes a last line without a newline, and line numbering stays
        // 1-based.
        for (int start = 0; start <= text.length(); ) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            line++;
            // Blank and comment-only lines give no tokens and no code but still advance the line
            // number.
            tokenize(text.substring(start, end));
            start = end + 1;
            if (!lineTokens.isEmpty()) {
                statement(blocks);
            }
        }
        if (!blocks.isEmpty()) {
            throw error("missing end");
        }
        // A script that runs off its last line stops here.
        emit(END, 0);
    }

    private void statement(Vector blocks) {
        Object first = lineTokens.elementAt(0);
        tokenPos = 1;
        if ("if".equals(first)) {
            expr(1);
            // emit returns the index of the operand slot, which is kept so the JZ target can be
            // patched at else or end.
            blocks.addElement(new Integer(emit(JZ, 0)));
        } else if ("else".equals(first)) {
            int at = popBlock(blocks);
            if (at < 0) {
                throw error("else after else");
            }
            // The JMP slot is stored negated so a second else can be recognised; the if's JZ is
            // then patched to jump just past this JMP, into the else branch.
            blocks.addElement(new Integer(-emit(JMP, 0)));
            code[at] = size;
        } else if ("end".equals(first)) {
            int at = popBlock(blocks);
            // end patches either the JZ of an if without else or the JMP of the else branch,
            // pointing it at the next instruction.
            code[at < 0 ? -at : at] = size;
        } else if ("stop".equals(first)) {
            emit(END, 0);
        } else if (lineTokens.size() > 1 && "=".equals(lineTokens.elementAt(1)) && isName(first)) {
            tokenPos = 2;
            expr(1);
            emit(STORE, constant(first));
        } else {
            tokenPos = 0;
            expr(1);
            // code[size - 2] is the opcode of the last instruction emitted; only library calls may
            // stand alone, so `x + 1` is rejected.
            if (code[size - 2] < 32) {
                throw error("statement is not a call");
            }
            // Drops the call's result so the stack stays balanced between statements.
            emit(POP, 0);
        }
        if (tokenPos < lineTokens.size()) {
            throw error("unexpected " + lineTokens.elementAt(tokenPos));
        }
    }

    private int popBlock(Vector blocks) {
        if (blocks.isEmpty()) {
            throw error("no if for this line");
        }
        int at = ((Integer) blocks.lastElement()).intValue();
        blocks.removeElementAt(blocks.size() - 1);
        return at;
    }

    // binary operators by precedence climbing
    private void expr(int min) {
        unary();
        int o;
        // Precedence climbing: the right operand is parsed with a minimum of PREC + 1, which makes
        // operators left-associative; `1 - 2 - 3` emits 1, 2, SUB, 3, SUB, computing (1 - 2) - 3.
        while (tokenPos < lineTokens.size() && (o = find(OPS, lineTokens.elementAt(tokenPos))) >= 0 && PREC[o] >= min) {
            tokenPos++;
            expr(PREC[o] + 1);
            emit(BINARY + o, 0);
        }
    }

    private void unary() {
        Object t = next();
        if ("!".equals(t)) {
            unary();
            emit(NOT, 0);
        } else if ("-".equals(t)) {
            unary();
            emit(NEG, 0);
        } else {
            primary(t);
            // Indexing binds tighter than unary operators and can be chained, as in `a[1][2]`.
            while (accept("[")) {
                expr(1);
                expect("]");
                emit(INDEX, 0);
            }
        }
    }

    private void primary(Object t) {
        if (t instanceof ScriptValue) {
            // Each literal adds a new constant entry; equal literals are not shared.
            emit(PUSH, constant(t));
        } else if ("true".equals(t) || "false".equals(t)) {
            emit(PUSH, constant(new BoolValue("true".equals(t))));
        } else if ("(".equals(t)) {
            expr(1);
            expect(")");
        } else if ("[".equals(t)) {
            // The number of elements becomes the LIST operand.
            emit(LIST, args("]"));
        } else if (isName(t)) {
            // A name followed by "(" is a call whose argument count becomes the operand; a bare
            // name loads a variable.
            if (accept("(")) {
                int n = args(")");
                emit(libId((String) t), n);
            } else {
                emit(LOAD, constant(t));
            }
        } else {
            throw error("unexpected " + t);
        }
    }

    private int args(String close) {
        int n = 0;
        // An empty list such as `wait()` gives 0 arguments.
        if (!accept(close)) {
            do {
                expr(1);
                n++;
            } while (accept(","));
            expect(close);
        }
        return n;
    }

    // a library name, or f<id> for any id from 32 on
    private int libId(String name) {
        // LIB names come first, for example loadMap is index 1 and becomes opcode 33; that is why
        // faceAll never reaches the f<id> parsing.
        int i = find(LIB, name);
        if (i >= 0) {
            return i + 32;
        }
        if (name.charAt(0) == 'f') {
            try {
                int id = Integer.parseInt(name.substring(1));
                if (id >= 32) {
                    return id;
                }
            } catch (NumberFormatException e) {
            }
        }
        throw error("unknown function " + name);
    }

    private Object next() {
        if (tokenPos >= lineTokens.size()) {
            throw error("unexpected end of line");
        }
        return lineTokens.elementAt(tokenPos++);
    }

    private boolean accept(String s) {
        if (tokenPos < lineTokens.size() && s.equals(lineTokens.elementAt(tokenPos))) {
            tokenPos++;
            return true;
        }
        return false;
    }

    private void expect(String s) {
        if (!accept(s)) {
            throw error(s + " expected");
        }
    }

    private int constant(Object value) {
        consts.addElement(value);
        return consts.size() - 1;
    }

    private int emit(int op, int arg) {
        // When full, code doubles and lines grows to size entries, which is half of the new code
        // length, keeping one line entry per instruction.
        if (size == code.length) {
            int[] c = new int[size * 2];
            System.arraycopy(code, 0, c, 0, size);
            code = c;
            int[] l = new int[size];
            System.arraycopy(lines, 0, l, 0, size / 2);
            lines = l;
        }
        code[size] = op;
        code[size + 1] = arg;
        lines[size / 2] = line;
        size += 2;
        return size - 1;
    }

    private RuntimeException error(String message) {
        return new RuntimeException(message);
    }

    // tokens: String for names and operators, IntSetting for numbers, MenuOption for "strings"
    private void tokenize(String s) {
        lineTokens = new Vector();
        int n = s.length();
        for (int i = 0; i < n; ) {
            char c = s.charAt(i);
            int j = i + 1;
            // Spaces and control characters separate tokens.
            if (c <= ' ') {
                i = j;
                continue;
            }
            // A # outside a string starts a comment that runs to the end of the line.
            if (c == '#') {
                break;
            }
            if (c >= '0' && c <= '9') {
                // Number literals are plain decimal digits, with no sign or fraction.
                while (j < n && s.charAt(j) >= '0' && s.charAt(j) <= '9') {
                    j++;
                }
                lineTokens.addElement(new IntSetting(Integer.parseInt(s.substring(i, j))));
            } else if (c == '"') {
                StringBuffer b = new StringBuffer();
                for (; j < n && s.charAt(j) != '"'; j++) {
                    char d = s.charAt(j);
                    // A backslash takes the next character literally, except that \n becomes a
                    // newline; for example, \" keeps a quote inside the string.
                    if (d == '\\' && j + 1 < n) {
                        d = s.charAt(++j);
                        if (d == 'n') {
                            d = '\n';
                        }
                    }
                    b.append(d);
                }
                // j stops on the closing quote and the post-increment steps past it; reaching the
                // end of the line first means no closing quote was found.
                if (j++ >= n) {
                    throw error("unclosed string");
                }
                lineTokens.addElement(new MenuOption(b.toString()));
            } else if (isNameChar(c)) {
                // A name starts with a letter or underscore and may continue with digits.
                while (j < n && (isNameChar(s.charAt(j)) || s.charAt(j) >= '0' && s.charAt(j) <= '9')) {
                    j++;
                }
                lineTokens.addElement(s.substring(i, j));
            } else {
                // Two-character operators are tried first, so `<=` is one token rather than `<`
                // and `=`; & and | are valid only as && and ||.
                if (j < n && find(OPS, s.substring(i, j + 1)) >= 0) {
                    j++;
                } else if ("()[],=!<>+-*/%".indexOf(c) < 0) {
                    throw error("bad character " + c);
                }
                lineTokens.addElement(s.substring(i, j));
            }
            i = j;
        }
    }

    private static boolean isNameChar(char c) {
        return c == '_' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

    private static boolean isName(Object t) {
        return t instanceof String && isNameChar(((String) t).charAt(0));
    }

    private static int find(String[] names, Object t) {
        for (int i = 0; i < names.length; i++) {
            // Comparing with names[i].equals means a token that is not a String, such as a number,
            // never matches.
            if (names[i].equals(t)) {
                return i;
            }
        }
        return -1;
    }
}
