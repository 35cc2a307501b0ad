package com.evlarix.bsbdj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.QiniuUploadResp;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.ImagePicker;
import com.evlarix.bsbdj.utils.QiniuUploader;
import com.evlarix.bsbdj.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The photos of a memory day in a grid: each photo, then an "add" tile. The add tile picks an
 * image through the screen's ImagePicker and uploads it to the anniversary image store; its url
 * joins the photos. Tapping a photo offers to make it the first one (the avatar) or to remove it.
 * The first photo is the memory day's avatar, so the callback hears when it changes.
 */
public class PhotoAdapter extends BaseAdapter {
    /** The item that stands for the add tile. */
    public static final String ADD = "add";

    public interface PhotoAdapterCallback {
        /** The first photo changed; it is getItem(0). */
        void onAvatarChanged();

        /** An upload started. */
        void onLoadStart();

        /** The upload ended, with or without success. */
        void onLoadEnd();
    }

    private final ArrayList<String> photos = new ArrayList<>();
    private final Activity activity;
    private final int screenWidth;
    private final ImagePicker imagePicker;
    private PhotoAdapterCallback callback;

    /** photos may be null (no photos yet). */
    public PhotoAdapter(List<String> photos, Activity activity, int screenWidth, ImagePicker imagePicker) {
        if (photos != null) {
            for (String photo : photos) {
                if (StringUtils.isNotEmpty(photo) && !ADD.equals(photo)) {
                    this.photos.add(photo);
                }
            }
        }
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.imagePicker = imagePicker;
    }

    public void setCallback(PhotoAdapterCallback callback) {
        this.callback = callback;
    }

    /** The photos, without the add tile. */
    public List<String> getPhotos() {
        return new ArrayList<>(photos);
    }

    /** Appends a photo (a url or a local path). */
    public void addPhoto(String photo) {
        if (StringUtils.isEmpty(photo)) {
            return;
        }
        photos.add(photo);
        notifyDataSetChanged();
        if (photos.size() == 1 && callback != null) {
            callback.onAvatarChanged();
        }
    }

    /**
     * The screen passes every result here. The add tile's picks come back through the screen's
     * ImagePicker (which the screen also feeds), and this adapter starts no screen of its own, so
     * there is nothing left for it to read.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public int getCount() {
        return photos.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < photos.size() ? photos.get(position) : ADD;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        int columns = parent instanceof GridView ? Math.max(1, ((GridView) parent).getNumColumns()) : 1;
        int size = screenWidth / columns;
        imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (position < photos.size()) {
            Glide.with(activity).load(photos.get(position)).placeholder(R.drawable.default_img).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoActions(position);
                }
            });
        } else {
            Glide.clear(imageView);
            imageView.setImageResource(R.drawable.action_add);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickPhoto();
                }
            });
        }
        return imageView;
    }

    private void showPhotoActions(final int position) {
        DialogUtils.showListDialog(activity, "", new String[]{"设为头像", "删除"},
                new DialogHelper2.OnButtonClickListener() {
                    @Override
                    public void onClick(int index) {
                        if (position >= photos.size()) {
                            return;
                        }
                        if (index == 0 && position > 0) {
                            photos.add(0, photos.remove(position));
                            notifyDataSetChanged();
                            if (callback != null) {
                                callback.onAvatarChanged();
                            }
                        } else if (index == 1) {
                            photos.remove(position);
                            notifyDataSetChanged();
                            if (position == 0 && callback != null) {
                                callback.onAvatarChanged();
                            }
                        }
                    }
                });
    }

    private void pickPhoto() {
        imagePicker.showPickerDialog(new ImagePicker.ImageCallback() {
            @Override
            public void onImageSelected(String uri) {
                String path = uri;
                if (StringUtils.isNotEmpty(path) && path.startsWith("file://")) {
                    path = path.substring(7);
                }
                upload(path);
            }
        });
    }

    private void upload(String path) {
        if (callback != null) {
            callback.onLoadStart();
        }
        QiniuUploader.uploadAnniversaryFile(activity, path, String.valueOf(path.hashCode()),
                new ResultCallback2<QiniuUploadResp>() {
                    @Override
                    public void onSuccess(int state, QiniuUploadResp result) {
                        if (callback != null) {
                            callback.onLoadEnd();
                        }
                        if (result == null || StringUtils.isEmpty(result.getUrl())) {
                            Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        addPhoto(result.getUrl());
                    }

                    @Override
                    public void onError(ApiException error) {
                        if (callback != null) {
                            callback.onLoadEnd();
                        }
                        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onStart() {
                        // Sent before the upload starts; onLoadStart has already been given.
                    }
                });
    }
}
