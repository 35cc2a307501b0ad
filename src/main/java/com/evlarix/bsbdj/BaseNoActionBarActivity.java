/*
 * Plain Activity base with no action bar setup. It offers a short toast, one tracked progress
 * dialog, and the same lifecycle bookkeeping as the other bases: StatsAgent and MobclickAgent page
 * tracking and the application's in-background flag.
 */
package com.evlarix.bsbdj;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.stat.StatsAgent;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseNoActionBarActivity extends Activity {

    /**
     * Replaced on each show and cleared only after a successful dismiss.
     */
    private Dialog progressDialog;

    public void showToast(String msg) {
        Toast mToast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), msg, Toast.LENGTH_SHORT);
        mToast.show();
        VdsAgent.showToast(mToast);
    }

    /**
     * Unlike the other bases, errors from creating or showing the dialog reach the caller.
     */
    public void showProgressDialog(String msg) {
        dismissProgressDialog();
        progressDialog = DialogUtils.createProgressDialog(this, msg);
        progressDialog.show();
        VdsAgent.showDialog(progressDialog);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {

            }

        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        ((MyApplication) getApplication()).setInBackground(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsAgent.onResume(getApplicationContext());
        MyApplication.getInstance().setInBackground(false);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatsAgent.onPause(getApplicationContext());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The dialog is dismissed before super.onDestroy runs.
     */
    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

}
