/*
 * Static helpers for power-of-two arithmetic, a version log line, and a needScale flag stored in
 * private shared preferences, which reads back false when unset.
 */
package com.lansavia.oneplus.glass.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class GlassUtils {

	public static boolean isPowerOfTwo(int value) {
        // Subtraction binds before &, so this clears the lowest set bit and gives 0 only for
        // single-bit values; values below 2 are rejected.
        return (value >= 2) && ((value - 1 & value) == 0);
    }
	
	/**
	 * Doubles i once per halving of value, so the result always exceeds value: 5 gives 8, 8 gives
	 * 16, 0 gives 2.
	 */
	public static int nextPowerOfTwo(int value) {
        int i = 2;
        while (true) {
            if (value <= 1)
                return i;
            value >>= 1;
            i <<= 1;
        }
    }

    public static void printVersion() {
        Log.i("OppoLockScreenGlassBoard", "printVersion , OppoLockScreenGlassBoard change time:2013/11/12 num 0002");
    }
	
	public static void setNeedScale(Context context, boolean needScale){
	     SharedPreferences.Editor editor = context.getApplicationContext()
	     .getSharedPreferences("oneplus_glass_settings", Context.MODE_PRIVATE).edit();
	     editor.putBoolean("needScale", needScale);
	     editor.commit(); 
	}

	public static boolean isNeedScale(Context context){
	    return context.getApplicationContext()
	     .getSharedPreferences("oneplus_glass_settings", Context.MODE_PRIVATE).getBoolean("needScale", false);
	}
}
