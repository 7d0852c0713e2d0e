package com.altelor.pregnancy.util;

import android.content.DialogInterface;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.app.ProgressDialog;

public class ProgressDialogUtils {

    /**
     * 获取一个进度条对象
     * 
     * @param context 上下文
     * @param title 进度条标题
     * @param theme 进度条主题(-1表示为默认)
     * @param style 进度条样式(-1表示为默认)
     * @param isCancelable 是否可以取消
     */
    public static ProgressDialog builder(Activity context, String title, int theme, int style, boolean isCancelable) {
        // Delegates with icon and max set to -1, no message and no listeners, so the dialog has no
        // icon and a maximum of 100.
        return builder(context, -1, title, null, theme, style, -1, isCancelable, null, null);
    }

    /**
     * 获取一个进度条对象
     * 
     * @param context 上下文
     * @param iconResId 进度条图标资源id(-1表示不加上进度条图标)
     * @param title 进度条标题
     * @param message 进度条信息
     * @param theme 进度条主题(-1表示为默认)
     * @param style 进度条样式(-1样式即不设置)
     * @param max 进度条进度最大值(-1采用默认的100)
     * @param isCancelable 是否可以取消
     * @param cancleButtonListener cancel按钮的监听器(可以为空)
     * @param dismissListener 当dialog取消或消失（取消或者正常消失）时候调用
     */
    public static ProgressDialog builder(Activity context, int iconResId, String title, String message, int theme,
            int style, int max, boolean isCancelable, DialogInterface.OnClickListener cancleButtonListener,
            DialogInterface.OnDismissListener dismissListener) {

        // Every -1 argument below means "leave the dialog default" and skips the matching setter;
        // a real resource id or style equal to -1 cannot be passed through.
        final ProgressDialog pd;
        if (theme != -1) {
            pd = new ProgressDialog(context, theme);
        } else {
            pd = new ProgressDialog(context);
        }
        if (iconResId != -1) { // 进度条图标
            pd.setIcon(iconResId);
        }
        if (StringUtils.isNotBlank(title)) { // 进度条标题
            pd.setTitle(title);
        }
        if (StringUtils.isNotBlank(message)) { // 进度条信息
            pd.setMessage(message);
        }
        if (style != -1) { // 进度条样式
            pd.setProgressStyle(style);
        }
        // A max of -1 becomes 100; any other value, including 0 or a negative number, is passed to
        // setMax unchanged.
        if (max == -1) { // 进度条进度最大值
            pd.setMax(100); // 默认进度条最大值
        } else {
            pd.setMax(max);
        }
        pd.setCancelable(isCancelable); // 是否可以取消

        // The negative button is only added when a listener is given, and its label comes from the
        // platform cancel string.
        if (cancleButtonListener != null) { // 取消的按钮
            pd.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                    cancleButtonListener);
        }
        // 当dialog取消或消失（取消或者正常消失）时候调用
        if (dismissListener != null) {
            pd.setOnDismissListener(dismissListener);
        }
        // The dialog is built but not shown; the caller must call show() on it.
        return pd;
    }

}
