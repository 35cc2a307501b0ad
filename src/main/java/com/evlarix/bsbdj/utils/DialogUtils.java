package com.evlarix.bsbdj.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * The app's dialogs, all made with DialogHelper2: a title (none when empty), a text (HTML) or a
 * view, up to two buttons and an optional cancel or dismiss listener. A button listener may be
 * null: the button then only closes the dialog.
 */
public class DialogUtils {

    private static final String OK = "确定";
    private static final String CANCEL = "取消";

    private static DialogHelper2 show(Context context, String title, Object content,
                                      String positive, DialogHelper2.OnButtonClickListener positiveListener,
                                      String negative, DialogHelper2.OnButtonClickListener negativeListener,
                                      DialogHelper2.OnCancelListener cancelListener,
                                      DialogInterface.OnDismissListener dismissListener) {
        DialogHelper2.Builder builder = new DialogHelper2.Builder(context);
        builder.setTitle(title);
        if (content instanceof View) {
            builder.setContentView((View) content);
        } else if (content != null) {
            builder.setContentText(String.valueOf(content));
        }
        if (positive != null) {
            builder.setPositiveButton(positive, positiveListener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, negativeListener);
        }
        if (cancelListener != null) {
            builder.setCancelListener(cancelListener);
        }
        if (dismissListener != null) {
            builder.setDismissListener(dismissListener);
        }
        DialogHelper2 dialog = builder.create();
        dialog.show();
        return dialog;
    }

    // ---------------------------------------------------------------- one button

    public static void showConfirmDialog(Context context, String message, String positive,
                                         DialogHelper2.OnButtonClickListener listener) {
        show(context, null, message, positive, listener, null, null, null, null);
    }

    /** A titled text with one button that only closes it. */
    public static void showDialog(Context context, String title, String message, String positive) {
        show(context, title, message, positive, null, null, null, null, null);
    }

    public static void showAlert(Context context, String title, String message) {
        show(context, title, message, OK, null, null, null, null, null);
    }

    public static void showDialog(Context context, String title, Object content, String positive,
                                  DialogHelper2.OnButtonClickListener listener) {
        show(context, title, content, positive, listener, null, null, null, null);
    }

    public static void showConfirmDialog(Context context, String title, String message, String positive,
                                         DialogHelper2.OnButtonClickListener listener) {
        show(context, title, message, positive, listener, null, null, null, null);
    }

    /** One button; dismissing the dialog in any way calls dismissListener. */
    public static void showConfirmDialog(Context context, String title, String message, String positive,
                                         DialogHelper2.OnButtonClickListener listener,
                                         DialogInterface.OnDismissListener dismissListener) {
        show(context, title, message, positive, listener, null, null, null, dismissListener);
    }

    // ---------------------------------------------------------------- two buttons

    /** "确定" and "取消"; only "确定" calls the listener. */
    public static void showConfirmDialog(Context context, String message,
                                         DialogHelper2.OnButtonClickListener listener) {
        show(context, null, message, OK, listener, CANCEL, null, null, null);
    }

    public static void showConfirmDialog(Context context, String message,
                                         String positive, DialogHelper2.OnButtonClickListener positiveListener,
                                         String negative, DialogHelper2.OnButtonClickListener negativeListener) {
        show(context, null, message, positive, positiveListener, negative, negativeListener, null, null);
    }

    public static void showConfirmDialog(Context context, String title, String message,
                                         String positive, DialogHelper2.OnButtonClickListener positiveListener,
                                         String negative, DialogHelper2.OnButtonClickListener negativeListener) {
        show(context, title, message, positive, positiveListener, negative, negativeListener, null, null);
    }

    /** Two buttons under a title and a text or a view (e.g. an input). */
    public static void showDialog(Context context, String title, Object content,
                                  String positive, DialogHelper2.OnButtonClickListener positiveListener,
                                  String negative, DialogHelper2.OnButtonClickListener negativeListener) {
        show(context, title, content, positive, positiveListener, negative, negativeListener, null, null);
    }

    /** Two buttons; cancelling with back or outside the box calls cancelListener. */
    public static void showConfirmDialog(Context context, String title, String message,
                                         String positive, DialogHelper2.OnButtonClickListener positiveListener,
                                         String negative, DialogHelper2.OnButtonClickListener negativeListener,
                                         DialogHelper2.OnCancelListener cancelListener) {
        show(context, title, message, positive, positiveListener, negative, negativeListener, cancelListener, null);
    }

    public static void showDialog(Context context, String title, Object content,
                                  String positive, DialogHelper2.OnButtonClickListener positiveListener,
                                  String negative, DialogHelper2.OnButtonClickListener negativeListener,
                                  DialogHelper2.OnCancelListener cancelListener) {
        show(context, title, content, positive, positiveListener, negative, negativeListener, cancelListener, null);
    }

    // ---------------------------------------------------------------- lists

    /** A list of items; the listener gets the index tapped (-99 when cancelled). */
    public static void showListDialog(Context context, String title, String[] items,
                                      DialogHelper2.OnButtonClickListener listener) {
        DialogHelper2.Builder builder = new DialogHelper2.Builder(context);
        builder.setTitle(title);
        builder.setItems(items, null, listener);
        builder.create().show();
    }

    public static void showListDialog(Context context, String title, List<String> items,
                                      DialogHelper2.OnButtonClickListener listener) {
        showListDialog(context, title, items.toArray(new String[0]), listener);
    }

    // ---------------------------------------------------------------- progress

    /** A small box with a spinner and the message, not yet shown; back cancels it. */
    public static Dialog createProgressDialog(Context context, String message) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = AppUtils.dipToPx(context, 16);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(Color.parseColor("#cc000000"));
        box.addView(new ProgressBar(context));
        if (!StringUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            text.setPadding(0, pad / 2, 0, 0);
            box.addView(text);
        }
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        root.addView(box, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }
}
