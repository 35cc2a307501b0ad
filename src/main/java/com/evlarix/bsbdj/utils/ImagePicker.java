package com.evlarix.bsbdj.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImagePicker {
    /**
     * The host whose startActivityForResult launches the picker, camera and crop screens; only
     * showPickerDialog checks it for null.
     */
    Activity activity;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public interface ImageCallback {
        public void onImageSelected(String uri);
    }

    private ImageCallback callback;

    public void showPickerDialog(ImageCallback callback) {
        if (activity == null)
            return;
        // Stored so saveCroppedHeadIcon can reach it after the activity round trips; each call
        // replaces the previous callback.
        this.callback = callback;

        DialogUtils.showListDialog(activity, "", new String[]{
                "从相册选取", "拍摄"
        }, new DialogHelper2.OnButtonClickListener() {

            @Override
            public void onClick(int index) {
                // Index 0 is the first list item, which picks from the gallery; index 1 opens the
                // camera; any other index does nothing.
                if (index == 0)
                    pickFromGallery();
                else if (index == 1)
                    captureFromCamera();
            }
        });
    }

    private void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        try {
            // 10000 equals PHOTO_GALLERY, the code onActivityResult routes into cropImage.
            activity.startActivityForResult(intent, 10000);
        } catch (ActivityNotFoundException e) {
            // Shown when no installed app handles the pick intent, so the
            // ActivityNotFoundException does not escape.
            Toast toast = Toast.makeText(activity, "没有找到相册相关可用程序", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * Holds the camera output path until its result arrives, then the path of the saved cropped
     * image.
     */
    private String imagePath = "";

    private void captureFromCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        imagePath = Environment.getExternalStorageDirectory().toString()
                + "/bsbdj/images";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String filePath = sdf.format(new Date()) + ".jpg";
        File path = new File(imagePath);
        if (!path.exists())
            path.mkdirs();

        File f = new File(imagePath, filePath);
        // imagePath becomes the full file path so onActivityResult can rebuild the URI, because
        // the camera writes the photo to this file rather than returning it in the result Intent.
        imagePath = imagePath + "/" + filePath;
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        // 10001 equals PHOTO_CAPTURE.
        activity.startActivityForResult(intent, 10001);
    }

    private static final int PHOTO_GALLERY = 10000;
    private static final int PHOTO_CAPTURE = 10001;
    private static final int PHOTO_CROP = 10002;

    /**
     * Any result other than RESULT_OK, such as a cancel, is ignored, and request codes other than
     * the three constants fall through the switch untouched.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PHOTO_GALLERY:
                // A gallery result carries the chosen image's content URI in data.
                cropImage(data.getData());
                break;

            case PHOTO_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    cropImage(Uri.fromFile(new File(imagePath)));
                }
                break;

            case PHOTO_CROP:
                if (data != null) {
                    saveCroppedHeadIcon(data);
                }
                break;
        }
    }

    /**
     * Reads the bitmap from the 'data' extra that cropImage requests through return-data; if
     * extras or bitmap are missing nothing is saved, and on IOException the trace is printed and
     * the callback is not called.
     */
    private void saveCroppedHeadIcon(Intent data) {
        Bundle extras = data.getExtras();
        String path = Environment.getExternalStorageDirectory().toString()
                + "/bsbdj/headIcon";
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdirs();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String filePath = sdf.format(new Date()) + ".png";
        filePath = path + "/" + filePath;
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            if (photo != null) {
                try {
                    BitmapSaver.save(photo, filePath);
                    // From here imagePath names the saved cropped file instead of the camera
                    // photo.
                    imagePath = filePath;
                    if (callback != null) {
                        // A Handler created here binds to the current thread's Looper, so the
                        // callback runs on that thread after this method returns.
                        Handler handler = new Handler();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onImageSelected("file://" + imagePath);
                            }
                        });
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks a crop activity for a 1:1 selection scaled to 300 by 300 pixels and returned inline as
     * a bitmap; the answer comes back to onActivityResult as PHOTO_CROP.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        activity.startActivityForResult(intent, PHOTO_CROP);
    }
}
