// Stand-in for org.keplerproject.luajava.LuaException (LuaJava 1.1): the checked exception of the Lua binding.
package org.keplerproject.luajava;

public class LuaException extends Exception {

    public LuaException(String message) {
        super(message);
    }

    public LuaException(Exception cause) {
        super(cause);
    }
}
