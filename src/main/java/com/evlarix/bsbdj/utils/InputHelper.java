package com.evlarix.bsbdj.utils;

import android.app.Activity;
import android.widget.EditText;

/**
 * The text field of a screen that the emoji panel writes into: the panel inserts into the focused
 * EditText, so setting a field gives it the focus.
 */
public class InputHelper {

    private final Activity activity;
    private EditText editText;

    private InputHelper(Activity activity) {
        this.activity = activity;
    }

    public static InputHelper with(Activity activity) {
        return new InputHelper(activity);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
        if (editText != null) {
            editText.requestFocus();
        }
    }

    public EditText getEditText() {
        return editText;
    }
}
