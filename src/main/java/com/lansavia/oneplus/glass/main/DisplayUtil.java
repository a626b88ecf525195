/*
 * Converts dp to pixels by scaling with the display density and adding 0.5 to round; 10 dp at
 * density 1.5 gives 15.
 */
package com.lansavia.oneplus.glass.main;

import android.content.Context;

public class DisplayUtil {

	public static int designWidth = 922;

	public static int designHeight = 540;

	private static DisplayUtil instance = null;

	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
