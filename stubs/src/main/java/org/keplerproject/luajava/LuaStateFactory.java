// Stand-in for org.keplerproject.luajava.LuaStateFactory (LuaJava 1.1): creates LuaStates, here backed by LuaJ.
package org.keplerproject.luajava;

public final class LuaStateFactory {

    private LuaStateFactory() {
    }

    /** A new, empty state: its libraries are loaded by openLibs()/openMath(). */
    public static LuaState newLuaState() {
        return new LuaState();
    }
}
