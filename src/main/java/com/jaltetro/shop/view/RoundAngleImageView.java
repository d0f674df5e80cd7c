/*
 * Clips the image view's drawing to a rounded rectangle. The path is rebuilt on every resize and
 * applied around the normal drawing in onDraw.
 */
package com.jaltetro.shop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：绘制时裁去四角（半径 6dp），对任何方式设置的图片都有效
 */
public class RoundAngleImageView extends ImageView {

	private final Path clip = new Path();
	private final float radius;

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 6dp to pixels; at density 2 the radius is 12px.
		radius = 6 * context.getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Restoring to the saved count removes the clip once the image is drawn, so later drawing
		// on the same canvas is not clipped.
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
