/*
 * Stand-in for RoundedBitmapMaker of the pull-to-refresh list widget library
 * (yaochangwei.pulltorefreshlistview), which no registry serves: makes a copy of a bitmap with
 * rounded corners.
 */
package yaochangwei.pulltorefreshlistview.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedBitmapMaker {

	/** Corner radius in dp. */
	private static final float CORNER_RADIUS_DP = 8f;

	private RoundedBitmapMaker() {
	}

	/**
	 * A new bitmap of the same size with the corners rounded off (transparent outside); the
	 * source is left as it is, so the caller may recycle it.
	 */
	public static Bitmap getRoundedBitmap(Context context, Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		float radius = Math.min(CORNER_RADIUS_DP * context.getResources().getDisplayMetrics().density,
				Math.min(width, height) / 2f);
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		return output;
	}
}
