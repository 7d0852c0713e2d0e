// Stand-in for HoloEverywhere 2.x's org.holoeverywhere.app.ProgressDialog: the platform ProgressDialog
// (theme: a style resource, or one of the platform's AlertDialog THEME_* values).
package org.holoeverywhere.app;

import android.content.Context;

public class ProgressDialog extends android.app.ProgressDialog {

	public ProgressDialog(Context context) {
		super(context);
	}

	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}
}
