// Stand-in for org.keplerproject.luajava.LuaState (LuaJava 1.1, a JNI binding of Lua 5.1).
// The Lua C API stack is kept here as a list of LuaJ values; chunks run on LuaJ (org.luaj:luaj-jse).
package org.keplerproject.luajava;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.Bit32Lib;
import org.luaj.vm2.lib.CoroutineLib;
import org.luaj.vm2.lib.PackageLib;
import org.luaj.vm2.lib.StringLib;
import org.luaj.vm2.lib.TableLib;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JseBaseLib;
import org.luaj.vm2.lib.jse.JseIoLib;
import org.luaj.vm2.lib.jse.JseMathLib;
import org.luaj.vm2.lib.jse.JseOsLib;
import org.luaj.vm2.lib.jse.LuajavaLib;

import java.util.ArrayList;

public class LuaState {

    /** nresults for "all results". */
    public static final int LUA_MULTRET = -1;
    public static final int LUA_ERRRUN = 2;
    public static final int LUA_ERRSYNTAX = 3;

    private final Globals globals;
    private final ArrayList<LuaValue> stack = new ArrayList<LuaValue>();

    LuaState() {
        // Like lua_open(): no library yet, but chunks can be compiled and run.
        globals = new Globals();
        LoadState.install(globals);
        LuaC.install(globals);
    }

    // ---- libraries ----

    /** luaL_openlibs: the standard libraries (as JsePlatform.standardGlobals loads them). */
    public void openLibs() {
        globals.load(new JseBaseLib());
        globals.load(new PackageLib());
        globals.load(new Bit32Lib());
        globals.load(new TableLib());
        globals.load(new StringLib());
        globals.load(new CoroutineLib());
        globals.load(new JseMathLib());
        globals.load(new JseIoLib());
        globals.load(new JseOsLib());
        globals.load(new LuajavaLib());
    }

    /** luaopen_math: (re)loads the math table. */
    public void openMath() {
        globals.load(new JseMathLib());
    }

    // ---- running chunks ----

    /**
     * luaL_dostring: compiles and runs the chunk. Returns 0 on success (its results are left on
     * the stack), otherwise LUA_ERRSYNTAX or LUA_ERRRUN with the error message on the stack.
     */
    public int LdoString(String str) {
        LuaValue chunk;
        try {
            chunk = globals.load(str);
        } catch (LuaError e) {
            stack.add(e.getMessageObject());
            return LUA_ERRSYNTAX;
        }
        try {
            push(chunk.invoke());
        } catch (LuaError e) {
            stack.add(e.getMessageObject());
            return LUA_ERRRUN;
        }
        return 0;
    }

    /** lua_call: calls the function below the nargs arguments on top; errors propagate as LuaError. */
    public void call(int nargs, int nresults) {
        int base = stack.size() - nargs - 1;
        LuaValue f = stack.get(base);
        Varargs args = LuaValue.varargsOf(stack.subList(base + 1, stack.size()).toArray(new LuaValue[nargs]));
        truncate(base);
        pushResults(f.invoke(args), nresults);
    }

    /**
     * lua_pcall: like call(), but an error leaves its message (passed through the handler at
     * errfunc, when errfunc is not 0) on the stack and returns LUA_ERRRUN.
     */
    public int pcall(int nargs, int nresults, int errfunc) {
        LuaValue handler = errfunc == 0 ? null : value(errfunc);
        int base = stack.size() - nargs - 1;
        try {
            call(nargs, nresults);
            return 0;
        } catch (LuaError e) {
            truncate(base);
            LuaValue msg = e.getMessageObject();
            stack.add(handler == null ? msg : handler.call(msg));
            return LUA_ERRRUN;
        }
    }

    // ---- stack ----

    public void pop(int n) {
        truncate(stack.size() - n);
    }

    public void pushNil() {
        stack.add(LuaValue.NIL);
    }

    public void pushNumber(double n) {
        stack.add(LuaValue.valueOf(n));
    }

    public void pushString(String s) {
        stack.add(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
    }

    public void pushBoolean(boolean b) {
        stack.add(LuaValue.valueOf(b));
    }

    /**
     * Pushes a Java value the way LuaJava does: null as nil, Boolean, Number and String as Lua
     * values, a LuaObject as the value it stands for, anything else as a Java userdata.
     */
    public void pushObjectValue(Object obj) throws LuaException {
        if (obj == null) {
            pushNil();
        } else if (obj instanceof Boolean) {
            pushBoolean((Boolean) obj);
        } else if (obj instanceof Number) {
            pushNumber(((Number) obj).doubleValue());
        } else if (obj instanceof String) {
            pushString((String) obj);
        } else if (obj instanceof LuaObject) {
            ((LuaObject) obj).push();
        } else if (obj instanceof byte[]) {
            stack.add(LuaValue.valueOf((byte[]) obj));
        } else {
            stack.add(CoerceJavaToLua.coerce(obj));
        }
    }

    // ---- tables and globals ----

    public void newTable() {
        stack.add(LuaValue.tableOf());
    }

    public void getGlobal(String name) {
        stack.add(globals.get(name));
    }

    /** Pops a value and stores it as the global name. */
    public void setGlobal(String name) {
        globals.set(name, stack.get(stack.size() - 1));
        pop(1);
    }

    /** t[k] = top (metamethods apply), then pops the value. */
    public void setField(int idx, String k) {
        LuaValue t = value(idx);
        t.set(k, stack.get(stack.size() - 1));
        pop(1);
    }

    /** t[n] = top without metamethods, then pops the value. */
    public void rawSetI(int idx, int n) {
        LuaValue t = value(idx);
        t.rawset(n, stack.get(stack.size() - 1));
        pop(1);
    }

    // ---- reading values ----

    /** The number at idx, 0 if it is not convertible. */
    public double toNumber(int idx) {
        return value(idx).todouble();
    }

    /** The string at idx (numbers are converted), or null. */
    public String toString(int idx) {
        LuaValue v = value(idx);
        return v.isstring() ? v.tojstring() : null;
    }

    // ---- LuaObjects ----

    public LuaObject getLuaObject(String globalName) {
        return new LuaObject(this, globals.get(globalName));
    }

    public LuaObject getLuaObject(LuaObject parent, Number name) throws LuaException {
        return new LuaObject(this, field(parent, LuaValue.valueOf(name.doubleValue())));
    }

    // ---- internals ----

    LuaValue value(int idx) {
        int i = idx > 0 ? idx - 1 : stack.size() + idx;
        if (i < 0 || i >= stack.size()) {
            return LuaValue.NONE;
        }
        return stack.get(i);
    }

    void push(LuaValue v) {
        stack.add(v);
    }

    private void push(Varargs results) {
        for (int i = 1; i <= results.narg(); i++) {
            stack.add(results.arg(i));
        }
    }

    private void pushResults(Varargs results, int nresults) {
        if (nresults == LUA_MULTRET) {
            push(results);
        } else {
            for (int i = 1; i <= nresults; i++) {
                stack.add(results.arg(i));
            }
        }
    }

    private void truncate(int n) {
        while (stack.size() > n) {
            stack.remove(stack.size() - 1);
        }
    }

    private LuaValue field(LuaObject parent, LuaValue key) throws LuaException {
        if (parent.getLuaState() != this) {
            throw new LuaException("Object must have the same LuaState as the parent!");
        }
        LuaValue t = parent.value();
        if (!t.istable() && !t.isuserdata()) {
            throw new LuaException("Object parent should be a table or userdata .");
        }
        try {
            return t.get(key);
        } catch (LuaError e) {
            throw new LuaException(e);
        }
    }
}
