// Stand-in for HoloEverywhere 2.x's org.holoeverywhere.widget.EditText: the platform android.widget.EditText
// (layouts name this class, so it has the three inflation constructors).
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {

	public EditText(Context context) {
		super(context);
	}

	public EditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
