/*
 * Bottom dialog that offers to save a remote image to external storage. newInstance puts the URL
 * in the arguments Bundle, and onActivityCreated reads it back and wires the two buttons. Both
 * buttons dismiss the dialog first; save then calls saveImage. saveImage builds a file name from
 * the URL's hashCode and extension and hands the download to DownloadTask. Its callback toasts the
 * outcome and asks the media scanner to index the saved file. The toasts use the application
 * context because they appear after the dialog is gone.
 */
package com.evlarix.bsbdj.fragement;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.download.DownloadTask;

import java.io.File;

public class SaveImgDialog extends BottomDialog {
    /**
     * Computed once when the class loads, from the external storage root; every saved image goes
     * into this single directory.
     */
    private static final String SAVE_DIR = Environment.getExternalStorageDirectory().toString() + "/365shengri/image/";

    private TextView saveText;
    private TextView cancelText;
    /**
     * Set only in onActivityCreated from the arguments; it stays null when the dialog was built
     * without newInstance.
     */
    private String imgUrl;
    public static SaveImgDialog newInstance(String imgUrl) {
        SaveImgDialog dialog = new SaveImgDialog();
        Bundle bundle = new Bundle();
        bundle.putString("imgUrl", imgUrl);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        saveText = view.findViewById(R.id.tv_save);
        cancelText = view.findViewById(R.id.tv_cancel);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            imgUrl = args.getString("imgUrl");
        }
        // Dismissing before saveImage is harmless because saveImage touches no view of the dialog;
        // the download and its toasts outlive the dialog.
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
                saveImage(imgUrl);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    private void saveImage(String imgUrl) {
        // A null or empty URL saves nothing and shows no toast.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        // The extension keeps the dot and everything after the last dot, e.g. ".../a.png" gives
        // ".png"; it is empty when the last dot is not after the last slash.
        int dotIndex = imgUrl.lastIndexOf(".");
        String fileType = dotIndex > imgUrl.lastIndexOf("/") ? imgUrl.substring(dotIndex, imgUrl.length()) : "";
        // Because the name comes from String.hashCode, the same URL always maps to the same file;
        // saving one image twice targets one file. A negative hash gives a name that starts with a
        // minus sign.
        String fileName = imgUrl.hashCode() + fileType;
        new DownloadTask(imgUrl, SAVE_DIR, fileName, new DownloadTask.DownloadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // A success is reported and scanned only if the file exists on disk; otherwise
                // nothing is shown.
                if (file.exists()) {
                    showToast("成功保存在:" + file.getAbsolutePath());
                    //通知媒体库扫描新保存的图片
                    MediaScannerConnection.scanFile(MyApplication.getInstance().getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
                }
            }

            @Override
            public void onProgress(long cacheLen, long size) {

            }

            @Override
            public void onError(ApiException exc) {
                showToast("保存失败");
            }

            @Override
            public void onCancel() {

            }
        }).execute();
    }

    private void showToast(String message) {
        // The application context is used because the dialog's own context may be gone by the time
        // a download callback runs.
        Toast toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * The layout, the 0.6 width ratio and outside-tap cancelling reach BottomDialog through these
     * overrides.
     */
    @Override
    public int getLayoutId() {
        return R.layout.dialog_save_img;
    }

    @Override
    public float getWidthRatio() {
        return 0.6f;
    }

    @Override
    public boolean isOutsideCancelable() {
        return true;
    }
}
