// Stand-in for TakePhoto (com.jph.takephoto), a capture/pick-and-crop library that no registry
// serves. Written from the app's calls.
package com.jph.takephoto.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

/** Takes a photo with the camera and crops it; the result goes to a {@link TakeResultListener}. */
public interface TakePhoto {

    /**
     * Opens the camera; the photo is then cropped by the given options and written to outPutUri (a
     * file Uri).
     */
    void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options);

    /** Must receive the activity's results; returns true if the request was this one's. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    interface TakeResultListener {
        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
