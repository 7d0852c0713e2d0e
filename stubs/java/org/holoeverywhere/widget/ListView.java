// Stand-in for HoloEverywhere 2.x's org.holoeverywhere.widget.ListView: the platform android.widget.ListView
// (layouts name this class, so it has the three inflation constructors).
package org.holoeverywhere.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ListView extends android.widget.ListView {

	public ListView(Context context) {
		super(context);
	}

	public ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
