package com.evlarix.bsbdj.utils;

import androidx.fragment.app.Fragment;

/** A fragment that may take the back key before its activity does (see BackPressHandler). */
public class BackHandledFragment extends Fragment {

    /** True when the fragment used the back key (e.g. it closed a panel of its own). */
    public boolean onBackPressed() {
        return false;
    }
}
