// Stand-in for org.keplerproject.luajava.LuaObject (LuaJava 1.1): a Java handle on one Lua value
// of a LuaState. Here it holds the LuaJ value itself; a table stays shared with Lua.
package org.keplerproject.luajava;

import org.luaj.vm2.LuaValue;

public class LuaObject {

    private final LuaState L;
    private final LuaValue value;

    LuaObject(LuaState L, LuaValue value) {
        this.L = L;
        this.value = value;
    }

    LuaValue value() {
        return value;
    }

    public LuaState getLuaState() {
        return L;
    }

    /** Pushes the value onto its state's stack. */
    public void push() {
        L.push(value);
    }

    public boolean isNil() {
        return value.isnil();
    }

    public boolean isBoolean() {
        return value.isboolean();
    }

    /** True for numbers and numeric strings, as lua_isnumber. */
    public boolean isNumber() {
        return value.isnumber();
    }

    /** True for strings and numbers, as lua_isstring. */
    public boolean isString() {
        return value.isstring();
    }

    public boolean isFunction() {
        return value.isfunction();
    }

    public boolean isTable() {
        return value.istable();
    }

    public boolean getBoolean() {
        return value.toboolean();
    }

    /** The number, 0 if the value is not convertible. */
    public double getNumber() {
        return value.todouble();
    }

    /** The string (numbers converted), or null. */
    public String getString() {
        return value.isstring() ? value.tojstring() : null;
    }

    /** The value as LuaState.toJavaObject gives it. */
    public Object getObject() {
        return L.toJava(value);
    }

    /** This table's field. */
    public LuaObject getField(String field) throws LuaException {
        return L.getLuaObject(this, field);
    }

    /**
     * Calls the value with the Java arguments (pushed as pushObjectValue does) and returns nres
     * results as toJavaObject converts them (all results for LUA_MULTRET). A Lua error becomes a
     * LuaException.
     */
    public Object[] call(Object[] args, int nres) throws LuaException {
        if (!value.isfunction() && !value.istable() && !value.isuserdata()) {
            throw new LuaException("Invalid object. Not a function, table or userdata .");
        }
        int top = L.getTop();
        push();
        int nargs = 0;
        if (args != null) {
            nargs = args.length;
            for (Object arg : args) {
                L.pushObjectValue(arg);
            }
        }
        int err = L.pcall(nargs, nres, 0);
        if (err != 0) {
            String str = L.isString(-1) ? L.toString(-1) : "";
            L.pop(1);
            throw new LuaException("Runtime error. " + str);
        }
        if (nres == LuaState.LUA_MULTRET) {
            nres = L.getTop() - top;
        }
        Object[] res = new Object[nres];
        for (int i = nres; i > 0; i--) {
            res[i - 1] = L.toJavaObject(-1);
            L.pop(1);
        }
        return res;
    }

    /** Calls the value and returns its first result. */
    public Object call(Object[] args) throws LuaException {
        return call(args, 1)[0];
    }

    @Override
    public String toString() {
        return value.tojstring();
    }
}
