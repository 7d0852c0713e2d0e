// Stand-in for ShareSDK's cn.sharesdk.framework.TitleLayout: the title bar of the authorisation page,
// a LinearLayout.
package cn.sharesdk.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TitleLayout extends LinearLayout {

	public TitleLayout(Context context) {
		super(context);
	}

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
