// Stand-in for HoloEverywhere 2.x's org.holoeverywhere.widget.TextView: the platform android.widget.TextView
// (layouts name this class, so it has the three inflation constructors).
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

	public TextView(Context context) {
		super(context);
	}

	public TextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
