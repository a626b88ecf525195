package com.lansavia.oneplus.glass.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws the battery image that LockScreenView shows beside the charge animation: an outline
 * filled to the battery level, green once full.
 */
public class ChargeView {
	private final int width;
	private final int height;
	private int level = 0;
	private boolean full = false;
	private Bitmap chargeBitmap;

	public ChargeView(Context context) {
		width = DisplayUtil.dpToPx(context, 24);
		height = DisplayUtil.dpToPx(context, 40);
	}

	public void setBatteryLevel(int level, boolean full) {
		this.level = level;
		this.full = full;
	}

	public boolean isFullyCharged() {
		return full;
	}

	/**
	 * Charging has ended, so the battery no longer counts as full.
	 */
	public void endChargeView() {
		full = false;
	}

	public Bitmap createChargeBitmap() {
		chargeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(chargeBitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int cap = height / 10;
		int border = Math.max(2, width / 12);

		paint.setColor(Color.WHITE);
		canvas.drawRect(width / 3, 0, width - width / 3, cap, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(border);
		canvas.drawRect(border / 2f, cap + border / 2f, width - border / 2f, height - border / 2f, paint);

		// The fill rises from the bottom of the body in proportion to the level.
		int inside = height - cap - 2 * border;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(full ? Color.GREEN : Color.WHITE);
		canvas.drawRect(border, height - border - inside * level / 100f, width - border, height - border, paint);
		return chargeBitmap;
	}

	public void recycleBitmap() {
		if (chargeBitmap != null) {
			chargeBitmap.recycle();
			chargeBitmap = null;
		}
	}
}
