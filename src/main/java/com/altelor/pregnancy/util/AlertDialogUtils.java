/*
 * Builds holoeverywhere AlertDialogs of four kinds (plain message, item list, single choice,
 * multiple choice) from one shared builder setup, and can make a dialog stay open after a button
 * click. For that, changeAlertDialog uses reflection to swap the dialog's internal button Handler
 * for a ButtonHandler, which calls the click listener without dismissing. showAlertDialog does
 * that swap and then posts the show as a message instead of showing the dialog at once.
 */
package com.altelor.pregnancy.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.holoeverywhere.app.AlertDialog;

@SuppressLint("NewApi")
public class AlertDialogUtils {

    /**
     * Shows its dialog when it receives a message with what 0. It is created with the no-argument
     * Handler constructor, so it runs on the creating thread's Looper, which that thread must
     * have.
     */
    public static class ShowAlertDialogHander extends Handler {
        private AlertDialog mDialog;

        public ShowAlertDialogHander(AlertDialog dialog) {
            mDialog = dialog;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mDialog.show();
                    break;
                default:
            }
            super.handleMessage(msg);
        }
    }

    /**
     * The button handler is swapped before the show is posted, so clicks already reach the
     * ButtonHandler when the dialog appears. A null showHandler gets a fresh one bound to the
     * calling thread, and the dialog then opens on a later turn of that thread's message loop.
     */
    public static void showAlertDialog(AlertDialog dialog, ButtonHandler buttonHandler, ShowAlertDialogHander showHandler) {
        changeAlertDialog(dialog, buttonHandler);
        ShowAlertDialogHander mShowHandler = showHandler;
        if (mShowHandler == null)
            mShowHandler = new ShowAlertDialogHander(dialog);
        Message msg = Message.obtain();
        msg.what = 0;
        msg.setTarget(mShowHandler);
        msg.sendToTarget();
    }

    /**
     * 将alertDialog中的button默认的点击事件消失。
     * 
     * @param dialog
     * @param buttonHandler
     *            prevent the dialog from dismissing when a button is clicked
     */
    public static void changeAlertDialog(AlertDialog dialog, AlertDialogUtils.ButtonHandler buttonHandler) {
        ButtonHandler mButtonHandler = buttonHandler;
        if (mButtonHandler == null)
            mButtonHandler = new ButtonHandler(dialog);

        Class<?> cls = null;
        Object dlg = null;
        Field field = null;
        // Any reflection failure, such as a missing field, is swallowed, and the dialog keeps its
        // default click handling, which dismisses it.
        try {
            cls = dialog.getClass();
            // getDeclaredField only looks at the dialog's exact runtime class, not its
            // superclasses.
            field = cls.getDeclaredField("mAlert");
            field.setAccessible(true);

            // get the instances of the internal mAlertController
            dlg = field.get(dialog);
            field = dlg.getClass().getDeclaredField("mHandler");
            field.setAccessible(true);

            // change the mHandler instance of the mAlertController which handle
            // the dialog Button onclick.
            field.set(dlg, mButtonHandler);
        } catch (Exception e) {
        }
    }

    private static AlertDialog.Builder getBuilder(Context context, int iconResId, String title, String messge, int style, boolean isCancelable,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, View customView) {
        AlertDialog.Builder builder = null;
        // The themed Builder constructor is used only from API 11, and older versions ignore
        // style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 带style的alertdialog3.0才有
            builder = new AlertDialog.Builder(context, style);
        } else {
            builder = new AlertDialog.Builder(context);
        }

        // -1 means no icon, and a blank title or message is left out.
        if (iconResId != -1) {
            builder.setIcon(iconResId);
        }
        if (StringUtils.isNotBlank(title))
            builder.setTitle(title);
        if (StringUtils.isNotBlank(messge))
            builder.setMessage(messge);
        builder.setCancelable(isCancelable);
        // The negative button is added only when a positive listener is also given. Without a
        // positive listener both listeners are ignored and a plain OK button with no listener is
        // shown, so list, radio and checkbox dialogs built without listeners still get one.
        if (positiveListener != null) {
            builder.setPositiveButton(android.R.string.ok, positiveListener);
            if (negativeListener != null) {
                builder.setNegativeButton(android.R.string.cancel, negativeListener);
            }
        } else {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        return builder;
    }

    public static AlertDialog common(Context context, String messge, boolean isCancelable, DialogInterface.OnClickListener positiveListener) {
        // Message-only dialog with no icon, no title, style -1 and no cancel button.
        return common(context, -1, null, messge, -1, isCancelable, positiveListener, null, null);
    }

    public static AlertDialog common(Context context, int iconResId, String title, String messge, int style, boolean isCancelable,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, View customView) {
        AlertDialog.Builder builder = getBuilder(context, iconResId, title, messge, style, isCancelable, positiveListener, negativeListener, customView);
        AlertDialog dialog = builder.create();
        // The custom view is set on the created dialog, beside any message and buttons from the
        // builder.
        if (customView != null) {
            dialog.setView(customView);
        }
        return dialog;
    }

    public static AlertDialog list(Context context, int iconResId, String title, int style, boolean isCancelable, int itemsResId,
            DialogInterface.OnClickListener onClickListener) {
        // Loads the items from a string-array resource and delegates to the CharSequence overload.
        return list(context, iconResId, title, style, isCancelable, context.getResources().getStringArray(itemsResId), onClickListener);
    }

    public static AlertDialog list(Context context, int iconResId, String title, int style, boolean isCancelable, CharSequence[] items,
            DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = getBuilder(context, iconResId, title, null, style, isCancelable, null, null, null);
        builder.setItems(items, onClickListener);
        return builder.create();
    }

    public static AlertDialog radio(Context context, int iconResId, String title, int style, boolean isCancelable,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, int itemsResId, int checkedItem,
            DialogInterface.OnClickListener onClickListener) {
        return radio(context, iconResId, title, style, isCancelable, positiveListener, negativeListener, context.getResources()
                .getStringArray(itemsResId), checkedItem, onClickListener);
    }

    public static AlertDialog radio(Context context, int iconResId, String title, int style, boolean isCancelable,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, CharSequence[] items,
            int checkedItem, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = getBuilder(context, iconResId, title, null, style, isCancelable, positiveListener, negativeListener, null);
        // checkedItem is the index selected at first, and the click listener fires on each
        // selection, apart from the positive and negative buttons.
        builder.setSingleChoiceItems(items, checkedItem, onClickListener);
        return builder.create();
    }

    public static AlertDialog checkbox(Context context, int iconResId, String title, int style, boolean isCancelable,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, int itemsResId,
            boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener choiceListener) {
        return checkbox(context, iconResId, title, style, isCancelable, positiveListener, negativeListener, context.getResources()
                .getStringArray(itemsResId), checkedItems, choiceListener);
    }

    public static AlertDialog checkbox(Context context, int iconResId, String title, int style, boolean isCancelable,
            DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, CharSequence[] items,
            boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener choiceListener) {
        AlertDialog.Builder builder = getBuilder(context, iconResId, title, null, style, isCancelable, positiveListener, negativeListener, null);
        // checkedItems holds one starting state per item, in the same order as items.
        builder.setMultiChoiceItems(items, checkedItems, choiceListener);
        return builder.create();
    }

    public static class ButtonHandler extends Handler {
        // Button clicks have Message.what as the BUTTON{1,2,3} constant
        private static final int MSG_DISMISS_DIALOG = 1;

        /**
         * Weak, so the handler does not keep the dialog alive. get() returns null once the dialog
         * has been collected, and that null is passed to the listener.
         */
        private WeakReference<DialogInterface> mDialog;

        public ButtonHandler(DialogInterface dialog) {
            mDialog = new WeakReference<DialogInterface>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // Button messages use the BUTTON_* constants -1, -2 and -3, so they never collide with
            // MSG_DISMISS_DIALOG = 1. msg.obj is cast to the button's OnClickListener. The dismiss
            // message is dropped, which keeps the dialog open after a click.
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    // in the orignal code({@ AlertController.ButtonHandler}),
                    // here is the dismiss message handler.
                    ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog.get(), msg.what);
                    break;
                case MSG_DISMISS_DIALOG:
                    // ingore this message
            }
        }

    }

}
