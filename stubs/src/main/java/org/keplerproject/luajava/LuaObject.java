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

    /** True for numbers and numeric strings, as lua_isnumber. */
    public boolean isNumber() {
        return value.isnumber();
    }

    public boolean isTable() {
        return value.istable();
    }

    /** The number, 0 if the value is not convertible. */
    public double getNumber() {
        return value.todouble();
    }

    @Override
    public String toString() {
        return value.tojstring();
    }
}
