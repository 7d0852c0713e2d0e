/*
 * A compound view that inflates layout_actionbar, fills its back, title and action-item text views
 * from the actionBar styleable attributes, and adds the inflated tree as one full-size child. Text
 * is applied only when the attribute is not blank, and each of the three visibility attributes
 * follows its own rule.
 */
package com.altelor.pregnancy.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.altelor.pregancy.R;

import org.apache.commons.lang3.StringUtils;
import org.holoeverywhere.widget.TextView;

public class ActionBar extends RelativeLayout {

	public ActionBar(Context context) {
		this(context, null);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// All six attributes are read before recycle(), and a missing visibility attribute
		// defaults to View.VISIBLE, which is 0.
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.actionBar);
		String backText = attributes.getString(R.styleable.actionBar_backText);
		int backVisibility = attributes.getInt(R.styleable.actionBar_backVisibility, View.VISIBLE);
		
		String titleText = attributes.getString(R.styleable.actionBar_titleText);
		int titleVisibility = attributes.getInt(R.styleable.actionBar_titleVisibility, View.VISIBLE);
		
		String actionItemText = attributes.getString(R.styleable.actionBar_actionItemText);
		int actionItemVisibility = attributes.getInt(R.styleable.actionBar_actionItemVisibility, View.VISIBLE);
		
		attributes.recycle();

		//在这里采用Inflater方式进行加载actionbar
		View view = View.inflate(context, R.layout.layout_actionbar, null);
		
		TextView back = (TextView) view.findViewById(R.id.back);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView actionItem = (TextView) view.findViewById(R.id.action_item);

		if (StringUtils.isNotBlank(backText)) {
			back.setText(backText);
		}
		
		// Any value other than -1 goes straight to setVisibility, so 8 becomes View.GONE, and 1 is
		// replaced with INVISIBLE just below.
		if (backVisibility != -1) {
			back.setVisibility(backVisibility);
		}
		
		// 属性值1表示隐藏但保留位置
		if (backVisibility == 1) {
			back.setVisibility(View.INVISIBLE);
		}

		if (StringUtils.isNotBlank(titleText)) {
			title.setText(titleText);
		}
		
		if (titleVisibility != -1) {
			title.setVisibility(titleVisibility);
		}
		
		if (StringUtils.isNotBlank(actionItemText)) {
			actionItem.setText(actionItemText);
		}
		
		// The action item reacts only to the value 1; any other value, View.GONE (8) included,
		// leaves it visible.
		if (actionItemVisibility == 1) {
			actionItem.setVisibility(View.INVISIBLE);
		}
		
		this.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * defStyle is ignored, and the call goes to the two-argument constructor.
	 */
	public ActionBar(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

}
