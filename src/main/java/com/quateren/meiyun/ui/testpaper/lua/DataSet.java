/*
 * Holds one color sample, a y position plus RGB values, and converts it to HSV, to Lua literal
 * text, to a Lua table or to a hex color string.
 */
package com.quateren.meiyun.ui.testpaper.lua;

import android.graphics.Color;

import java.io.Serializable;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

/**
 * 属性
 */

public class DataSet implements Serializable{
	public int y, r, g, b;
	
	public float[] getHsv(){
        float[] hsv   = new float[3];
        Color.RGBToHSV(r, g, b, hsv);
        return hsv;
	}
	
	/**
	 * 输出到lua中的格式
	 * 
	 * @param builder
	 */
	public void printLua(StringBuilder builder) {
		builder.append("{");
		builder.append(y).append(",");
		builder.append(r).append(",");
		builder.append(g).append(",");
		builder.append(b);
		builder.append("}");
	}
	
	public DataSet(int y, int r, int g, int b) {
		this.y = y;
		this.r = r;
		this.g = g;
		this.b = b;
	}
	
	/**
	 * Replaces the global LuaOvulation on each call and fills Lua indices 1 to 4; on a Lua error
	 * the table may be partly filled.
	 */
	public LuaObject toLuaTable(LuaState lua){
		LuaObject obj = LuaUtils.toObject(lua, "LuaOvulation");
		try {
			LuaUtils.setTableValue(obj, y, 1);
			LuaUtils.setTableValue(obj, r, 2);
			LuaUtils.setTableValue(obj, g, 3);
			LuaUtils.setTableValue(obj, b, 4);
		} catch (LuaException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	@Override
	public String toString() {
		return "DataSet [y=" + y + ", r=" + r + ", g=" + g + ", b=" + b + "]";
	}
	
	public String toString2 (){
        // Two lowercase hex digits per channel, e.g. 255,0,16 gives #ff0010.
        return String.format("#%02x%02x%02x", r, g, b);
	}
}
