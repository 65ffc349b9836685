/*
 * Draws a horizontal progress bar. The progress_background drawable fills the view, and the
 * progress_foreground bitmap is painted over it at its own size from the top-left. The bitmap is
 * clipped to progressWidth and the measured height.
 */
package com.evletra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.res.DrawableIds;

public class LinearProgressbar extends View {
	private Context context;
	private Bitmap bitmap;
	float progress = 0;
	/**
	 * Pixel width of the visible foreground; at the default of 0 the clip is empty and only the
	 * background shows.
	 */
	float progressWidth;
	private int measuredWidth ;
	private int measuredHeight ;

	public LinearProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.setBackgroundResource(DrawableIds.progress_background);
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = BitmapFactory
				.decodeResource(this.context.getResources(),
						DrawableIds.progress_foreground);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// save and restore keep the clip from affecting anything drawn on the canvas after this
		// view.
		canvas.save();
		canvas.clipRect(0, 0, progressWidth, measuredHeight);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.restore();
	
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Stores the size computed by super.onMeasure in the fields and applies it.
		measuredWidth = getMeasuredWidth();
		measuredHeight = getMeasuredHeight();
		setMeasuredDimension(measuredWidth, measuredHeight);
		
	}
}
