// Stand-in for HoloEverywhere 2.x's org.holoeverywhere.LayoutInflater: a thin wrapper that inflates
// layouts through the platform android.view.LayoutInflater of the given context.
package org.holoeverywhere;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LayoutInflater {
	private final android.view.LayoutInflater mInflater;

	private LayoutInflater(android.view.LayoutInflater inflater) {
		mInflater = inflater;
	}

	public static LayoutInflater from(Context context) {
		return new LayoutInflater(android.view.LayoutInflater.from(context));
	}

	public static View inflate(Context context, int resource, ViewGroup root) {
		return from(context).inflate(resource, root);
	}

	public View inflate(int resource) {
		return inflate(resource, null);
	}

	/** As the platform: the view is added to root when root is not null. */
	public View inflate(int resource, ViewGroup root) {
		// Unlike HoloEverywhere, plain XML tags inflate platform widgets here.
		return mInflater.inflate(resource, root);
	}
}
