// Stand-in for HoloEverywhere 2.x's org.holoeverywhere.widget.ProgressBar: the platform android.widget.ProgressBar
// (layouts name this class, so it has the three inflation constructors).
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressBar extends android.widget.ProgressBar {

	public ProgressBar(Context context) {
		super(context);
	}

	public ProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
