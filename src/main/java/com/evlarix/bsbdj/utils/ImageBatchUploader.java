/*
 * Uploads a list of images one at a time and replaces each local path with the URL the upload
 * returns. upload finds the first entry whose path does not start with "http" and passes it to
 * QiniuUploader along with a SequentialUploadCallback. Each success deletes the local file,
 * rewrites that entry and starts the next pending entry, so only one upload is in flight. The
 * files list is changed in place, and the listener set by upload receives it on the final success
 * or on the first error.
 */
package com.evlarix.bsbdj.utils;

import android.app.Activity;

import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.QiniuUploadResp;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * 多张图片上传
 */
public class ImageBatchUploader {

    /**
     * Changed in place; entries already starting with "http" count as uploaded and are skipped.
     */
    ArrayList<ImageItem> files;

    public ImageBatchUploader(ArrayList<ImageItem> files, Activity activity) {
        this.files = files;
        this.activity = activity;
    }

    public interface UploadListener {

        void onStart();
        void onFileStart(int index);

        void onSuccess(ArrayList<ImageItem> files);

        void onFailure(ArrayList<ImageItem> files);

    }

    Activity activity;
    UploadListener listener;


    /**
     * 逐次上传
     */
    public void upload(UploadListener listener) {
        this.listener = listener;
        SequentialUploadCallback callback = new SequentialUploadCallback();
        if (listener != null) {
            listener.onStart();
        }
        for (int i = 0; i < files.size(); i++) {
            if (!files.get(i).getPath().startsWith("http")) {
                callback.setIndex(i);
                QiniuUploader.uploadUserImage(activity, 3, files.get(i).getPath().substring(7), callback);
                return;
            }
        }
        // Reached only when no entry needs uploading, including an empty list, so onStart is
        // followed directly by onSuccess.
        if (listener != null) {
            listener.onSuccess(files);
        }
    }

    /**
     * 顺序进行图片上传，如果失败返回文件列表 files
     */
    class SequentialUploadCallback implements ResultCallback2<QiniuUploadResp> {
        /**
         * Position of the file in flight; it is set before each upload so that all three callbacks
         * act on that entry.
         */
        private int index;

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * QiniuUploader calls onStart before the upload begins, so it is reported as the start
         * of the file at index.
         */
        @Override
        public void onStart() {
            if (listener != null) {
                listener.onFileStart(index);
            }
        }

        @Override
        public void onError(ApiException error) {
            if (listener != null) {
                // Entries before index already hold URLs, and the rest keep their local paths.
                listener.onFailure(files);
            }
        }

        @Override
        public void onSuccess(int status, QiniuUploadResp qiniuUploadResp) {
            File file1 = new File(files.get(index).getPath().substring(7));
            if (file1.exists()) {
                file1.delete();
            }
            files.get(index).setPath(qiniuUploadResp.getUrl());
            int i = index + 1;
            while (i < files.size()) {
                if (!files.get(i).getPath().startsWith("http")) {
                    setIndex(i);
                    // Later files use key type 0 and reuse this same callback, so the chain runs
                    // until no pending entry remains.
                    QiniuUploader.uploadUserImage(activity, 0, files.get(i).getPath().substring(7), SequentialUploadCallback.this);
                    return; // 返回，回调函数中再变动结果
                }
                i++;
            }
            if (listener != null) {
                listener.onSuccess(files);
            }
        }
    }

}
