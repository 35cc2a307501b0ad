// Stand-in for TakePhoto (com.jph.takephoto), a capture/pick-and-crop library that no registry
// serves. Written from the app's calls.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Camera capture into a temporary file next to the output, then a centre crop to the aspect ratio,
 * scaled to the output size and written as JPEG to the output Uri (withOwnCrop), or the system crop
 * screen writing to the output Uri.
 */
public class TakePhotoImpl implements TakePhoto {

    static final int REQUEST_CAPTURE = 0x7a01;
    static final int REQUEST_SYSTEM_CROP = 0x7a02;

    private static final String STATE_OUT = "takephoto_out";
    private static final String STATE_TEMP = "takephoto_temp";
    private static final String STATE_OPTIONS = "takephoto_options";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private Uri tempUri;
    private CropOptions cropOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable(STATE_OUT);
            tempUri = savedInstanceState.getParcelable(STATE_TEMP);
            int[] crop = savedInstanceState.getIntArray(STATE_OPTIONS);
            if (crop != null && crop.length == 5) {
                cropOptions = new CropOptions.Builder().setAspectX(crop[0]).setAspectY(crop[1])
                        .setOutputX(crop[2]).setOutputY(crop[3]).setWithOwnCrop(crop[4] == 1).create();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(STATE_OUT, outPutUri);
        outState.putParcelable(STATE_TEMP, tempUri);
        if (cropOptions != null) {
            outState.putIntArray(STATE_OPTIONS, new int[]{cropOptions.getAspectX(), cropOptions.getAspectY(),
                    cropOptions.getOutputX(), cropOptions.getOutputY(), cropOptions.isWithOwnCrop() ? 1 : 0});
        }
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        File out = new File(outPutUri.getPath());
        File temp = new File(out.getParentFile(), "capture_" + System.currentTimeMillis() + ".jpg");
        this.tempUri = Uri.fromFile(temp);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
        try {
            activity.startActivityForResult(intent, REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            listener.takeFail(TResult.of(null), "no camera app");
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_SYSTEM_CROP) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return true;
        }
        if (requestCode == REQUEST_CAPTURE) {
            onCaptured(data);
        } else {
            finishWith(new File(outPutUri.getPath()));
        }
        return true;
    }

    private void onCaptured(Intent data) {
        File temp = new File(tempUri.getPath());
        try {
            if (!temp.exists() || temp.length() == 0) {
                // Some camera apps return only a small bitmap in the "data" extra.
                Bitmap thumbnail = data == null ? null : (Bitmap) data.getParcelableExtra("data");
                if (thumbnail == null) {
                    listener.takeFail(TResult.of(null), "no photo taken");
                    return;
                }
                writeJpeg(thumbnail, temp);
            }
            if (cropOptions == null) {
                copy(temp, new File(outPutUri.getPath()));
                finishWith(new File(outPutUri.getPath()));
            } else if (cropOptions.isWithOwnCrop()) {
                cropInApp(temp, new File(outPutUri.getPath()));
                finishWith(new File(outPutUri.getPath()));
            } else {
                startSystemCrop();
            }
        } catch (IOException | RuntimeException e) {
            listener.takeFail(TResult.of(null), String.valueOf(e.getMessage()));
        } finally {
            if (cropOptions == null || cropOptions.isWithOwnCrop()) {
                temp.delete();
            }
        }
    }

    private void startSystemCrop() {
        Intent crop = new Intent("com.android.camera.action.CROP");
        crop.setDataAndType(tempUri, "image/*");
        crop.putExtra("crop", "true");
        crop.putExtra("aspectX", cropOptions.getAspectX());
        crop.putExtra("aspectY", cropOptions.getAspectY());
        crop.putExtra("outputX", cropOptions.getOutputX());
        crop.putExtra("outputY", cropOptions.getOutputY());
        crop.putExtra("scale", true);
        crop.putExtra("return-data", false);
        crop.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        crop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            activity.startActivityForResult(crop, REQUEST_SYSTEM_CROP);
        } catch (ActivityNotFoundException e) {
            try {
                cropInApp(new File(tempUri.getPath()), new File(outPutUri.getPath()));
                finishWith(new File(outPutUri.getPath()));
            } catch (IOException io) {
                listener.takeFail(TResult.of(null), String.valueOf(io.getMessage()));
            }
        }
    }

    private void finishWith(File file) {
        if (file.exists() && file.length() > 0) {
            listener.takeSuccess(TResult.of(new TImage(file.getAbsolutePath())));
        } else {
            listener.takeFail(TResult.of(null), "no image written");
        }
    }

    /** Centre crop to aspectX:aspectY, then scale to outputX x outputY (when given). */
    private void cropInApp(File source, File target) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("cannot read " + source);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int ax = cropOptions.getAspectX() > 0 ? cropOptions.getAspectX() : w;
        int ay = cropOptions.getAspectY() > 0 ? cropOptions.getAspectY() : h;
        int cropW = w;
        int cropH = (int) ((long) w * ay / ax);
        if (cropH > h) {
            cropH = h;
            cropW = (int) ((long) h * ax / ay);
        }
        int outW = cropOptions.getOutputX() > 0 ? cropOptions.getOutputX() : cropW;
        int outH = cropOptions.getOutputY() > 0 ? cropOptions.getOutputY() : cropH;
        Rect src = new Rect((w - cropW) / 2, (h - cropH) / 2, (w - cropW) / 2 + cropW, (h - cropH) / 2 + cropH);
        Bitmap out = Bitmap.createBitmap(outW, outH, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(bitmap, src, new Rect(0, 0, outW, outH), new Paint(Paint.FILTER_BITMAP_FLAG));
        bitmap.recycle();
        writeJpeg(out, target);
        out.recycle();
    }

    private static void writeJpeg(Bitmap bitmap, File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static void copy(File from, File to) throws IOException {
        try (InputStream in = new java.io.FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
