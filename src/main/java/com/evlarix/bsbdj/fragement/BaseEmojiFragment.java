/*
 * A Fragment base that creates instances by reflection with a given argument Bundle, and copies
 * its arguments into a field in onCreate for subclasses to use.
 */
package com.evlarix.bsbdj.fragement;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseEmojiFragment extends Fragment {
  protected Bundle arguments;

  /**
   * The class needs an accessible no-arg constructor. If newInstance fails, the stack trace is
   * printed and fragment stays null, so setArguments throws a NullPointerException.
   */
  public static <T extends Fragment> T createFragment(Class clazz, Bundle args) {
    T fragment = null;
    try {
      fragment = (T) clazz.newInstance();
    } catch (java.lang.InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    arguments = getArguments();
  }


}
