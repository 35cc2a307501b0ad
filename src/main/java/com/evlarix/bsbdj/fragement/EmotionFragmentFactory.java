package com.evlarix.bsbdj.fragement;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Makes the pages of the emoji panel. Type 1 is the full emoji set.
 */
public class EmotionFragmentFactory {
    public static final int TYPE_EMOJI = 1;
    public static final String KEY_TYPE = "emotion_type";

    private static EmotionFragmentFactory instance;

    private EmotionFragmentFactory() {
    }

    public static synchronized EmotionFragmentFactory getInstance() {
        if (instance == null) {
            instance = new EmotionFragmentFactory();
        }
        return instance;
    }

    /**
     * The page for the given type, or null for a type that has no page.
     */
    public Fragment createFragment(int type) {
        if (type != TYPE_EMOJI) {
            return null;
        }
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        return BaseEmojiFragment.createFragment(EmotiomComplateFragment.class, args);
    }
}
