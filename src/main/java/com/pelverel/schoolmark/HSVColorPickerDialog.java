package com.pelverel.schoolmark;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks a colour with hue, saturation and value bars that start at the initial colour, under a
 * preview of the colour. OK hands the chosen colour to the listener; cancel hands nothing.
 */
public class HSVColorPickerDialog extends AlertDialog {

	public interface OnColorSelectedListener {
		void colorSelected(Integer color);
	}

	float[] hsv = new float[3];
	View preview;

	public HSVColorPickerDialog(Context context, int initialColor, final OnColorSelectedListener listener) {
		super(context);
		Color.colorToHSV(initialColor, hsv);

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		preview = new View(context);
		preview.setBackgroundColor(initialColor);
		ll.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 120));
		// Hue runs 0-360 degrees; saturation and value are shown as 0-100 percent.
		ll.addView(barra(context, 0, 360, 1));
		ll.addView(barra(context, 1, 100, 100));
		ll.addView(barra(context, 2, 100, 100));
		setView(ll);

		setButton(BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				listener.colorSelected(Color.HSVToColor(hsv));
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	SeekBar barra(Context context, final int componente, int max, final float scala) {
		SeekBar bar = new SeekBar(context);
		bar.setMax(max);
		bar.setProgress(Math.round(hsv[componente] * scala));
		// The listener is set after the start position, so the initial colour is kept exactly
		// until a bar moves.
		bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				hsv[componente] = progress / scala;
				preview.setBackgroundColor(Color.HSVToColor(hsv));
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		return bar;
	}
}
