/*
 * Reduces a test strip image to one averaged color per column and hands the columns to the Lua
 * function predict, which returns the C line position, the T line position and the LH value. Each
 * column becomes a DataSet Lua table, and all of them go into an array named OvulateData. predict
 * is then called with that array and the image width. The Lua stack ends at the same depth it
 * started at, on success and on error alike.
 */
package com.quateren.meiyun.ui.testpaper.lua;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.quateren.meiyun.App;

import java.util.ArrayList;
import java.util.List;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

/**
 * 排卵试纸识别：把试纸图每一列的平均颜色交给 menses.lua 的 predict
 */
public class OvulateUtils {

	/**
	 * @param bmp BitmapUtil.getTestBmp 得到的图（640 宽），试纸横放在中间
	 * @return C 线、T 线的位置（0-639，没有则 0）和 LH 值（0 为识别失败）
	 */
	public static LuaOvResult predict(Bitmap bmp) throws LuaException {
		LuaState lua = App.getApp().getLuaState();
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		// 取中间五分之一的行（取景框对准的试纸）
		int rows = Math.max(1, height / 5);
		// Example: height 100 gives rows 20 and top 40, so rows 40 to 59 are read; height 4 gives
		// rows 1 and top 1.
		int top = (height - rows) / 2;
		int[] pixels = new int[width * rows];
		bmp.getPixels(pixels, 0, width, 0, top, width, rows);

		List<LuaObject> columns = new ArrayList<LuaObject>();
		for (int x = 0; x < width; x++) {
			int r = 0, g = 0, b = 0;
			for (int i = 0; i < rows; i++) {
				int color = pixels[i * width + x];
				r += Color.red(color);
				g += Color.green(color);
				b += Color.blue(color);
			}
			// Integer division truncates, so each channel average stays within 0 to 255.
			r /= rows;
			g /= rows;
			b /= rows;
			// Uses the weights 0.299, 0.587 and 0.114 scaled by 1000 (Rec. 601 luma). White
			// (255,255,255) gives 255.
			int y = (299 * r + 587 * g + 114 * b) / 1000; // 亮度
			columns.add(new DataSet(y, r, g, b).toLuaTable(lua));
		}
		LuaObject data = LuaUtils.toLuaArray(lua, "OvulateData", columns);

		// predict(data, n) 返回 C 位置、T 位置、LH 值
		lua.getGlobal("predict");
		lua.pushObjectValue(data);
		lua.pushNumber(width);
		// Two arguments, three results, no message handler. On failure the error string is left on
		// the stack, so it is popped before throwing.
		if (lua.pcall(2, 3, 0) != 0) {
			String msg = lua.toString(-1);
			lua.pop(1);
			throw new LuaException("predict: " + msg);
		}
		// The results sit at -3 to -1 in return order; the casts truncate any fractional values.
		int xLeft = (int) lua.toNumber(-3);
		int xRight = (int) lua.toNumber(-2);
		int lh = (int) lua.toNumber(-1);
		lua.pop(3);
		return new LuaOvResult(xLeft, xRight, lh);
	}
}
