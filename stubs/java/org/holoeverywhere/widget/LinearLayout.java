// Stand-in for HoloEverywhere 2.x's org.holoeverywhere.widget.LinearLayout: the platform android.widget.LinearLayout
// (layouts name this class, so it has the three inflation constructors).
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class LinearLayout extends android.widget.LinearLayout {

	public LinearLayout(Context context) {
		super(context);
	}

	public LinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
