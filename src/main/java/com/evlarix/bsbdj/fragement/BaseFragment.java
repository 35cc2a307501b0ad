/*
 * Shared helpers for fragments: toasts through the application context, a single loading dialog,
 * screen width, login and network checks, and a position and load counter. onResume marks the
 * application as not in the background.
 */
package com.evlarix.bsbdj.fragement;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.utils.BackHandledFragment;
import com.evlarix.bsbdj.utils.DialogUtils;

public class BaseFragment extends BackHandledFragment {
  /**
   * At most one loading dialog is kept; showLoading dismisses the previous one first.
   */
  private Dialog loadingDialog;
  private int position;
  private int loadCount = 0;

  protected void showToast(String msg) {
    if (getActivity() == null)
      return;
    // Uses the application context, but still does nothing once the fragment has no activity.
    Toast toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
    toast.show();
    VdsAgent.showToast(toast);
  }

  public int getScreenWidth() {
    try {
      DisplayMetrics dm = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
      return dm.widthPixels;
    } catch (Exception e) {
      return 0;
    }
  }

  public boolean isLoggedIn() {
    return MyApplication.getInstance().isLoggedIn();
  }

  public void showLoading(String text) {
    dismissLoading();
    if (getActivity() == null)
      return;
    loadingDialog = DialogUtils.createProgressDialog(getActivity(), text);
    loadingDialog.show();
    VdsAgent.showDialog(loadingDialog);
  }

  protected void dismissLoading() {
    if (loadingDialog != null) {
      try {
        loadingDialog.dismiss();
        // The reference is cleared only after dismiss succeeds; if dismiss throws, it stays set.
        loadingDialog = null;
      } catch (Exception e) {
      }
    }
  }


  @Override
  public void onResume() {
    super.onResume();
    MyApplication app = MyApplication.getInstance();
    app.setInBackground(false);
  }

  public boolean isNetworkAvailable() {
    return ApiClient.isNetworkConnected(MyApplication.getInstance().getApplicationContext());
  }

  public void incrementLoadCount() {
    loadCount++;
  }

  public int getPosition() {
    return position;
  }

  public boolean isFirstLoad() {
    // True only after exactly one incrementLoadCount call; later calls make it false again.
    return loadCount == 1;
  }

  public void setPosition(int position) {
    this.position = position;
  }

  public void onLoaded() {

  }

}
