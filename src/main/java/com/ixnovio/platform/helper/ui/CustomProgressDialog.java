package com.ixnovio.platform.helper.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ProgressBar;

/** A plain progress dialog: a spinner with no title. */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Activity activity) {
		super(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(activity));
	}
}
