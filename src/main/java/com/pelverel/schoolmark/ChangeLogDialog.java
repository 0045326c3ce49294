package com.pelverel.schoolmark;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Shows the app's change log with an OK button. MainActivity shows it on the first launch only.
 */
public class ChangeLogDialog {

	Context context;

	public ChangeLogDialog(Context context) {
		this.context = context;
	}

	public void show() {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.app_name))
				.setMessage(context.getString(R.string.changelog))
				.setPositiveButton(context.getString(R.string.ok), null)
				.show();
	}
}
