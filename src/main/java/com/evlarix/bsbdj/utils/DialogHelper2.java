/*
 * Builds and shows a full-screen translucent dialog from the values a Builder collects: an
 * optional title, a content view, a list of item buttons and up to two action buttons.
 * Builder.create copies the builder's fields into a DialogHelper2 once, and showDialog inflates
 * R.layout.dialog and fills its title, content and button_area views from those fields. Every
 * generated button shares buttonClickListener, which reads the button's integer tag to pick a
 * listener and then dismisses the dialog. Cancelling reports -99 to the item listener before
 * calling the cancel listener, and one instance builds its Dialog at most once.
 */
package com.evlarix.bsbdj.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.R;

public class DialogHelper2 {
    private String title = null;
    private View contentView = null;
    private String positiveText = null;
    private OnButtonClickListener positiveListener = null;
    private String negativeText = null;
    private OnButtonClickListener negativeListener = null;
    private OnCancelListener cancelListener = null;
    private OnCancelImgListener cancelImgListener = null;

    /**
     * Item labels; item i gets tag i, so item tags run from 0 upward and never meet
     * Dialog.BUTTON_POSITIVE (-1) or Dialog.BUTTON_NEGATIVE (-2) used by the action buttons.
     */
    private String[] items = null;
    /**
     * Parallel to items; when not null it must be at least as long as items, and an entry of -1
     * marks that item for the bold style.
     */
    private int[] itemColors = null;
    private OnButtonClickListener itemListener = null;

    private OnDismissListener dismissListener = null;
    private Context context;
    private TextView titleView;
    /**
     * Set on the first showDialog call and never cleared, so it also serves as the guard against
     * building the window twice.
     */
    private Dialog dialog = null;
    private ImageView lineView;
    /**
     * Controls back-key and outside-touch cancelling and also the tap-on-root handler set up in
     * showDialog.
     */
    private boolean cancelable = true;

    /**
     * Shared by every button from createButton; the tag set there is either an item index or one
     * of the two Dialog button constants.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // The chosen listener runs first, and dismiss runs afterwards in every case, including
            // when no listener is set.
            if ((int) view.getTag() == Dialog.BUTTON_POSITIVE && positiveListener != null) {
                positiveListener.onClick(Dialog.BUTTON_POSITIVE);
            } else if ((int) view.getTag() == Dialog.BUTTON_NEGATIVE && negativeListener != null) {
                negativeListener.onClick(Dialog.BUTTON_NEGATIVE);
            } else {
                if (itemListener != null) {
                    itemListener.onClick((int) view.getTag());
                }
            }

            dialog.dismiss();
        }
    };

    public interface OnButtonClickListener {
        void onClick(int which);
    }

    /** A button listener of a confirm dialog. */
    public interface OnConfirmListener extends OnButtonClickListener {
    }

    public interface OnCancelListener {
        void onCancel(DialogInterface dialog);
    }

    public interface OnCancelImgListener {
        void onCancelImg();
    }

    /**
     * Copies each builder field at construction, so setters called on the builder after create do
     * not reach this instance.
     */
    DialogHelper2(DialogHelper2.Builder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.contentView = builder.contentView;
        this.positiveListener = builder.positiveListener;
        this.positiveText = builder.positiveText;
        this.negativeListener = builder.negativeListener;
        this.cancelListener = builder.cancelListener;
        this.cancelImgListener = builder.cancelImgListener;
        this.negativeText = builder.negativeText;
        this.items = builder.items;
        this.itemColors = builder.itemColors;
        this.itemListener = builder.itemListener;
        this.dismissListener = builder.dismissListener;
        this.cancelable = builder.cancelable;
    }

    /**
     * Makes one dialog button whose tag is the index passed in, with text size taken in pixels
     * from the font_30 dimension. The visible text color is decided by bold, because that
     * setTextColor runs after the one using res and replaces it: bold gives the first hex color,
     * otherwise the second.
     */
    public Button createButton(String text, int index, int res, boolean bold) {
        Button button = new Button(context);
        button.setText(text);
        button.setTag(index);
        button.setTextColor(context.getResources().getColor(res));
        button.setOnClickListener(buttonClickListener);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_30));
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.btn_alpha_selector);
        if (bold) {
            button.setTextColor(Color.parseColor("#f75a53"));
        } else {
            button.setTextColor(Color.parseColor("#737373"));
        }
        return button;
    }

    /**
     * The tag Dialog.BUTTON_POSITIVE routes this button's click to positiveListener.
     */
    public Button createPositiveButton() {
        return createButton(positiveText, Dialog.BUTTON_POSITIVE, R.color.white, true);
    }

    public Button createNegativeButton() {
        return createButton(negativeText, Dialog.BUTTON_NEGATIVE, R.color.grey, false);
    }

    /**
     * Shows as a normal application window; showDialog(true) is the system alert variant.
     */
    public void show() {
        showDialog(false);
    }

    /**
     * Returns at once when a Dialog already exists or context is null, so repeat calls on one
     * instance, even after dismissal, show nothing new. The window fills the screen with a 0.5 dim
     * behind it, then title, close image, content, items and buttons are filled in from the copied
     * builder fields.
     */
    public void showDialog(boolean isSystem) {
        if (dialog != null || context == null) {
            return;
        }
        Resources res = context.getResources();
        // Read as the height given to every item and action button below.
        int btnPadding = res.getDimensionPixelSize(R.dimen.btn_medium_height);
        res.getDimensionPixelSize(R.dimen.btn_medium_width);
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.x = 0;
        wl.y = 0;
        wl.gravity = Gravity.CENTER;
        wl.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(wl);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.dialog);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        titleView = (TextView) dialog.findViewById(R.id.title);
        lineView = (ImageView) dialog.findViewById(R.id.line);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.background);
        // With no title, both the title text and its divider are hidden and the background gets a
        // thin top padding from AppUtils.dipToPx instead.
        if (title == null || StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            linearLayout.setPadding(0, AppUtils.dipToPx(context, 1), 0, 0);
        } else {
            lineView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        // Showing the close image also swallows the back key, so with this listener set the dialog
        // leaves only through the image, a button, a root tap when cancelable, or dismiss.
        if (cancelImgListener != null) {
            dialog.findViewById(R.id.cancelImg).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.cancelImg).setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    cancelImgListener.onCancelImg();
                    dialog.dismiss();
                }
            });
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    // Returning true marks every back-key event as handled, so the dialog's
                    // default back-key cancel never happens.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        // The window fills the screen, so a tap on the root stands in for touching outside. It
        // cancels the dialog only when the dialog is cancelable.
        dialog.findViewById(R.id.root).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (cancelable) {
                    dialog.cancel();
                }
            }
        });

        LinearLayout content = (LinearLayout) dialog.findViewById(R.id.content);
        // Added at full width with wrap-content height, ahead of any item buttons in the same
        // container.
        if (contentView != null) {
            content.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // Each item becomes a button tagged with its index, with a thin divider between
        // neighbours; for three items, dividers follow items 0 and 1 only, giving two.
        if (items != null) {
            int len = items.length;
            for (int i = 0; i < len; i++) {
                Button button;
                // An itemColors entry of -1 gives the bold style; a null itemColors leaves every
                // item plain.
                if (itemColors != null && itemColors[i] == -1) {
                    button = createButton(items[i], i, R.color.red, true);
                } else {
                    button = createButton(items[i], i, R.color.dark, false);
                }
                button.setHeight(btnPadding);
                content.addView(button);

                if (i < len - 1) {
                    ImageView line = new ImageView(context);
                    line.setBackgroundColor(Color.parseColor("#f2f2f2"));
                    line.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(context, 1)));
                    content.addView(line);
                }
            }
        }

        LinearLayout buttonArea = (LinearLayout) dialog.findViewById(R.id.button_area);
        // Both buttons get zero width and weight 1 so they split the row evenly, negative on the
        // left and positive on the right.
        if (positiveText != null && negativeText != null) {
            Button negativeButton = createNegativeButton();
            negativeButton.setHeight(btnPadding);
            negativeButton.setBackgroundResource(R.drawable.dialog_grey_half_selector);
            buttonArea.addView(negativeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            Button positiveButton = createPositiveButton();
            positiveButton.setHeight(btnPadding);
            positiveButton.setBackgroundResource(R.drawable.dialog_red_half_selector);
            positiveButton.setTextColor(Color.WHITE);
            positiveButton.setLineSpacing(1,1);
            buttonArea.addView(positiveButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        } else if (positiveText != null) {
            Button positiveButton = createPositiveButton();
            positiveButton.setBackgroundResource(R.drawable.dialog_red_full_selector);
            positiveButton.setHeight(btnPadding);
            positiveButton.setTextColor(Color.WHITE);
            buttonArea.addView(positiveButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if (negativeText != null) {
            Button negativeButton = createNegativeButton();
            negativeButton.setHeight(btnPadding);
            negativeButton.setBackgroundResource(R.drawable.dialog_grey_full_selector);
            buttonArea.addView(negativeButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            buttonArea.setVisibility(View.GONE);
        }

        // Runs on back key, outside touch or the root tap, not on the button handlers, which
        // dismiss rather than cancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // -99 通知列表项监听器对话框已取消
                if (itemListener != null){
                    // Chosen so it cannot equal an item index or either button constant.
                    itemListener.onClick(-99);
                }
                if (cancelListener != null) {
                    cancelListener.onCancel(dialog);
                }
            }
        });

        // Only set when one was given, so otherwise the Dialog keeps no dismiss listener from this
        // class.
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }

        // TYPE_SYSTEM_ALERT lets the window appear above other apps; Android gates this window
        // type behind the system alert window permission.
        if (isSystem) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        // Shows only for an Activity context that is not finishing; otherwise the Dialog stays
        // built but hidden, and the dialog != null guard stops later calls from showing it.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * Does nothing before the first showDialog, since dialog is still null; the Dialog object is
     * kept after dismissal.
     */
    public void dismiss() {
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Collects dialog settings through chained setters, each returning this builder.
     */
    public static class Builder {
        /**
         * Defaults to a non-empty title, so the title row shows unless setTitle is given null or
         * an empty string.
         */
        private String title = "提示";
        private View contentView = null;
        private String positiveText = null;
        private OnButtonClickListener positiveListener = null;
        private String negativeText = null;
        private OnButtonClickListener negativeListener = null;
        private OnCancelListener cancelListener = null;
        private OnCancelImgListener cancelImgListener = null;

        private OnDismissListener dismissListener = null;
        private boolean cancelable = true;

        private String[] items = null;
        private int[] itemColors = null;
        private OnButtonClickListener itemListener = null;

        private Context context;
        private DialogHelper2 dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public DialogHelper2.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Wraps the text in a centered TextView parsed as HTML; this and setContentView both
         * assign contentView, so only the last of the two calls counts.
         */
        public DialogHelper2.Builder setContentText(String text) {
            TextView textView = new TextView(context);
            textView.setText(Html.fromHtml(text));
            textView.setTextColor(context.getResources().getColor(R.color.dark));
            textView.setLineSpacing(1, 1.2f);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(AppUtils.dipToPx(context, 28),
                    AppUtils.dipToPx(context, 15),
                    AppUtils.dipToPx(context, 28),
                    AppUtils.dipToPx(context, 15));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimensionPixelSize(R.dimen.font_30));
            this.contentView = textView;
            return this;
        }

        public DialogHelper2.Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public DialogHelper2.Builder setPositiveButton(String text, OnButtonClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public DialogHelper2.Builder setNegativeButton(String text, OnButtonClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public DialogHelper2.Builder setCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public DialogHelper2.Builder setCancelImgListener(OnCancelImgListener listener) {
            this.cancelImgListener = listener;
            return this;
        }

        /**
         * Item labels, optional per-item colors, and the listener that gets item indices on click
         * and -99 on cancel.
         */
        public DialogHelper2.Builder setItems(String[] items, int[] colors, OnButtonClickListener listener) {
            this.items = items;
            this.itemColors = colors;
            this.itemListener = listener;
            return this;
        }

        public DialogHelper2.Builder setDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public DialogHelper2.Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Caches the first instance, so later create calls return it unchanged even if setters ran
         * in between.
         */
        public DialogHelper2 create() {
            if (dialog == null) {
                dialog = new DialogHelper2(this);
            }
            return dialog;
        }
    }
}
