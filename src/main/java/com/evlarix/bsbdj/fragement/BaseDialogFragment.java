package com.evlarix.bsbdj.fragement;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the app's own dialog pages: a dialog without a title bar whose content view comes from
 * the subclass's onCreateView.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
    }
}
