/*
 * Draws the drawable stretched to a square whose side is the view's smaller dimension, then paints
 * that square through a circular BitmapShader. The scale type and super.onDraw are not used.
 */
package com.teldelio.crrecruit.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 圆形头像: 把图片画在一个圆里 */
public class CircularImage extends ImageView {

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		// In a 200x120 view the size is 120 and the circle has its centre at (60, 60) with radius
		// 60, pinned to the left edge and not centred.
		int size = Math.min(getWidth(), getHeight());
		// Before layout, or with no image, nothing is drawn.
		if (drawable == null || size == 0) {
			return;
		}
		// A new square bitmap is allocated on every draw.
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas square = new Canvas(bitmap);
		drawable.setBounds(0, 0, size, size);
		drawable.draw(square);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
	}
}
