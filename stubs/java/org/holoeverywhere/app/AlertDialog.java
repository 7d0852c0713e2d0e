// Stand-in for HoloEverywhere 2.x's org.holoeverywhere.app.AlertDialog: the platform AlertDialog with
// a Builder that creates this class. Item lists are a ListView set as the dialog's view, and clicks
// reach the listeners as on the platform. The dialog keeps the platform's button controller in its
// own field "mAlert", where code that reroutes the button handler looks for it.
package org.holoeverywhere.app;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;

public class AlertDialog extends android.app.AlertDialog {

	/** android.app.AlertDialog's private controller (the object whose class declares mHandler). */
	private Object mAlert;

	protected AlertDialog(Context context, int theme) {
		super(context, theme);
		try {
			Field field = android.app.AlertDialog.class.getDeclaredField("mAlert");
			field.setAccessible(true);
			mAlert = field.get(this);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static class Builder {
		private final Context mContext;
		private final int mTheme;
		private int mIconId;
		private CharSequence mTitle;
		private CharSequence mMessage;
		private boolean mCancelable = true;
		private CharSequence mPositiveText;
		private DialogInterface.OnClickListener mPositiveListener;
		private CharSequence mNegativeText;
		private DialogInterface.OnClickListener mNegativeListener;
		private CharSequence[] mItems;
		private DialogInterface.OnClickListener mItemsListener;
		private int mChoiceMode = ListView.CHOICE_MODE_NONE;
		private int mCheckedItem = -1;
		private boolean[] mCheckedItems;
		private DialogInterface.OnMultiChoiceClickListener mMultiChoiceListener;

		public Builder(Context context) {
			this(context, 0);
		}

		/** theme: a style resource, or one of the platform's THEME_* values (others mean default). */
		public Builder(Context context, int theme) {
			mContext = context;
			mTheme = theme;
		}

		public Builder setIcon(int iconId) {
			mIconId = iconId;
			return this;
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			mMessage = message;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		/**
		 * Only the resource-id form exists here; HoloEverywhere, like the platform, also takes
		 * CharSequence text.
		 */
		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			mPositiveText = mContext.getText(textId);
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			mNegativeText = mContext.getText(textId);
			mNegativeListener = listener;
			return this;
		}

		/** A plain list: a tap calls listener with the row, then dismisses the dialog. */
		public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
			mItems = items;
			mItemsListener = listener;
			mChoiceMode = ListView.CHOICE_MODE_NONE;
			return this;
		}

		/** A radio list: a tap checks the row and calls listener; the dialog stays. */
		public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
			mItems = items;
			mItemsListener = listener;
			mCheckedItem = checkedItem;
			mChoiceMode = ListView.CHOICE_MODE_SINGLE;
			return this;
		}

		/** A checkbox list: a tap toggles the row, updates checkedItems and calls listener. */
		public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
				DialogInterface.OnMultiChoiceClickListener listener) {
			mItems = items;
			mCheckedItems = checkedItems;
			mMultiChoiceListener = listener;
			mChoiceMode = ListView.CHOICE_MODE_MULTIPLE;
			return this;
		}

		public AlertDialog create() {
			final AlertDialog dialog = new AlertDialog(mContext, mTheme);
			if (mIconId != 0) {
				dialog.setIcon(mIconId);
			}
			if (mTitle != null) {
				dialog.setTitle(mTitle);
			}
			if (mMessage != null) {
				dialog.setMessage(mMessage);
			}
			if (mPositiveText != null) {
				dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
			}
			if (mNegativeText != null) {
				dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
			}
			if (mItems != null) {
				// Here getListView() returns null for item lists, whereas the platform builder's
				// dialog returns the list.
				dialog.setView(createListView(dialog));
			}
			dialog.setCancelable(mCancelable);
			if (mCancelable) {
				dialog.setCanceledOnTouchOutside(true);
			}
			return dialog;
		}

		private ListView createListView(final AlertDialog dialog) {
			Context context = dialog.getContext();
			final ListView listView = new ListView(context);
			int layout;
			if (mChoiceMode == ListView.CHOICE_MODE_SINGLE) {
				layout = android.R.layout.simple_list_item_single_choice;
			} else if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
				layout = android.R.layout.simple_list_item_multiple_choice;
			} else {
				layout = android.R.layout.simple_list_item_1;
			}
			listView.setAdapter(new ArrayAdapter<CharSequence>(context, layout, android.R.id.text1, mItems));
			listView.setChoiceMode(mChoiceMode);
			if (mChoiceMode == ListView.CHOICE_MODE_SINGLE && mCheckedItem > -1) {
				listView.setItemChecked(mCheckedItem, true);
			} else if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE && mCheckedItems != null) {
				for (int i = 0; i < mCheckedItems.length && i < mItems.length; i++) {
					listView.setItemChecked(i, mCheckedItems[i]);
				}
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mChoiceMode == ListView.CHOICE_MODE_MULTIPLE) {
						boolean checked = listView.isItemChecked(position);
						if (mCheckedItems != null) {
							mCheckedItems[position] = checked;
						}
						if (mMultiChoiceListener != null) {
							mMultiChoiceListener.onClick(dialog, position, checked);
						}
						return;
					}
					if (mItemsListener != null) {
						mItemsListener.onClick(dialog, position);
					}
					if (mChoiceMode == ListView.CHOICE_MODE_NONE) {
						dialog.dismiss();
					}
				}
			});
			return listView;
		}
	}
}
