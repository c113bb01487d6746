/*
 * Moves Java values into Lua tables and reads tables and numbers back out through the LuaState
 * stack. Each setter pushes what it needs and pops it again, so the stack depth is the same after
 * the call.
 */
package com.quateren.meiyun.ui.testpaper.lua;

import com.quateren.meiyun.App;
import com.quateren.meiyun.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

public class LuaUtils {

	/**
	 * 
	 * 把LuaObject转化成{@link ArrayList}，但不删除LuaObject中数据
	 * @param obj
	 * @return
	 */
	public static ArrayList<LuaObject> toList(LuaObject obj){
		// Reads through the app-wide LuaState, not the one obj belongs to.
		LuaState state = App.getApp().getLuaState(); 
		ArrayList<LuaObject> luaObjects = new ArrayList<LuaObject>();
		if(obj == null || !obj.isTable()){
			return luaObjects; 
		}
		// Starts at index 0 and stops at the first nil, so a table filled from 1 with nothing at 0
		// gives an empty list; toLuaArray writes from 0, matching this.
		int i = 0;
		try {
			LuaObject firstObj = state.getLuaObject(obj, i);
			while(!firstObj.isNil()){
				luaObjects.add(firstObj);
				i++;
				firstObj = state.getLuaObject(obj, i);
			}
		} catch (LuaException e) {
			e.printStackTrace();
			MyLog.i("lua excep" + e);
		}
		return luaObjects; 
	}
	/**
	 * 创建一个新的lua数组，并设为同名全局变量
	 * @param lua
	 * @param name
	 * @return
	 */
	public static LuaObject toObject(LuaState lua, String name){
		// setGlobal pops the new table and binds it to name, replacing any earlier value of that
		// global.
		lua.newTable();
		lua.setGlobal(name);
		return lua.getLuaObject(name);
	}
	
	/**
	 * 把列表转化成lua中的数组
	 * @param lua
	 * @param tableName
	 * @param elements
	 * @return
	 */
	public static <T> LuaObject toLuaArray(LuaState lua, String tableName, List<T> elements){
		LuaObject obj = toObject(lua, tableName);
		try {
			for(int i=0; i<elements.size(); i++){
				T t = elements.get(i);
				setTableValue(obj, t, i);
			}
		} catch (LuaException e) {
			e.printStackTrace();
			MyLog.i("lua excep"+e);
		}
		return obj;
	}
	public static void setTableValue(LuaObject obj, Object t, int index) throws LuaException {
		obj.push();
		obj.getLuaState().pushObjectValue(t); // Pushes an object into the stack
		// rawSetI sets table[index] = value without metamethods and pops the value, so only the
		// table is left to pop.
		obj.getLuaState().rawSetI(-2, index); // 设置i索引
		obj.getLuaState().pop(1); // Pops the table from the stack
	}
	
	public static void setTableValue(LuaObject obj, String key, Object t) throws LuaException {
		obj.push();
		obj.getLuaState().pushObjectValue(t); // Pushes an object into the stack
		// setField also pops the value, leaving the table for the following pop.
		obj.getLuaState().setField(-2, key); // 设置key字段
		obj.getLuaState().pop(1); // Pops the table from the stack
	}

	public static long toLong(LuaObject object){
		return Double.valueOf(toDouble(object)).longValue();
	}

	public static int toInt(LuaObject object){
		// Non-numbers give 0, and fractions truncate toward zero, e.g. 2.9 gives 2 and -2.9 gives
		// -2.
		return Double.valueOf(toDouble(object)).intValue();
	}

	public static double toDouble(LuaObject object){
		if(object == null || !object.isNumber()){
			return 0D;
		}
		return object.getNumber();
	}
}
