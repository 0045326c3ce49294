package com.pelverel.schoolmark;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Placeholder art for the image buttons that have no image: an ImageButton that writes its
 * content description on itself, so the word shows and hides with the button.
 */
public class ImageButtonConTesto extends ImageButton {

	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageButtonConTesto(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawText("" + getContentDescription(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
	}
}
