/*
 * Uploads a forum post's media and then publishes the post, in the background. onStartCommand
 * reads a ForumEntity from the extras, saves a local copy and calls dispatch, which picks a path
 * by post type. Text-only posts are submitted at once. Image posts upload one image per callback,
 * recursively. Video posts upload the video and then its snapshot. submitPost reports the outcome
 * on EventBus as an "updatepost" or "UPDATEPOST_FAIL" response. Server codes 429 and 430 instead
 * fetch a captcha, show it in a dialog on the current activity, and resubmit with the typed code.
 * The entity, imageIndex and uploadedImages are shared across these asynchronous callbacks. On O
 * and later the service runs in the foreground, and on N and later each finishing path removes
 * that foreground notification.
 */
package com.evlarix.bsbdj.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.QiniuUploadResp;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.ForumEntity;
import com.evlarix.bsbdj.utils.ActivityStack;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.NotificationHelper;
import com.evlarix.bsbdj.utils.QiniuUploader;
import com.evlarix.bsbdj.utils.StringUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class PostForumService extends Service {

    /**
     * Index of the next image to handle. It is reset to 0 on every start command and advanced
     * before each upload begins, so the callback continues from the following image.
     */
    private int imageIndex;
    private ForumEntity entity;
    /**
     * Holds the upload results in list order. It is cleared in dispatch for image posts and then
     * replaces the entity's image list.
     */
    private ArrayList<QiniuUploadResp> uploadedImages = new ArrayList<QiniuUploadResp>();
    /**
     * Sent with the post only when greater than 0. Note that bundle.getInt returns 0 when
     * "is_operator" is absent, which also sends an empty value.
     */
    private int operatorId = -1;
    /**
     * Picks the "ask/posts" endpoint, and makes a failed submit delete the local copy instead of
     * keeping it.
     */
    private boolean fromTarot;

    @Override
    public void onCreate() {
        super.onCreate();


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses foreground notification id 1. The stopForeground(true) calls at the end of each
            // path remove it.
            startForeground(1, NotificationHelper.buildNotification(this, "上传服务运行中"));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                fromTarot = bundle.getBoolean("fromTarot", false);
                entity = (ForumEntity) bundle.getSerializable("ForumEntity");
                operatorId = bundle.getInt("is_operator");
                // The local copy is removed with myDel after the server accepts the post. On a
                // failed non-tarot submit it is updated by sign with the error message instead.
                entity.mySave();
                imageIndex = 0;
                dispatch();
            }
        }
        // START_NOT_STICKY means the system does not recreate the service after it is killed, so
        // an unfinished upload is not resumed.
        return START_NOT_STICKY;
    }

    private void dispatch() {
        if (entity == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                stopForeground(true);
            }
            return;
        }

        // 1: text only, 2: with images, 3: with video
        switch (entity.getType()) {
            case 1:
                submitPost();
                break;
            case 2:
                uploadedImages.clear();
                uploadImages();
                break;
            case 3:
                uploadVideo();
                break;
        }
    }

    /**
     * Recurses once per image. An image whose URL starts with "http" is reused as is, and a local
     * path is uploaded. A failed upload still moves on, but it drops that image. For example, the
     * images [remote R, local A that fails, local B that succeeds] end as [R, B'] before
     * submitPost runs.
     */
    private void uploadImages() {
        if (imageIndex < entity.getImages().size()) {
            final QiniuUploadResp resp = entity.getImages().get(imageIndex);
            final String imagePath = resp.getUrl();
            imageIndex++;
            // The "http" prefix also matches "https" URLs.
            if (imagePath.startsWith("http")) {
                resp.setPath(imagePath);
                uploadedImages.add(resp);
                uploadImages();
            } else {
                // The third argument is the path's hashCode as text, e.g. a hash of -12345 gives
                // "-12345", so equal paths give equal values.
                QiniuUploader.uploadForumFile(PostForumService.this, imagePath, String.valueOf(imagePath.hashCode()), new ResultCallback2<QiniuUploadResp>() {
                    @Override
                    public void onSuccess(int responseCode, QiniuUploadResp response) {
                        if (response != null) {
                            uploadedImages.add(response);
                        }
                        uploadImages();
                    }

                    @Override
                    public void onError(ApiException data) {
                        uploadImages();
                    }

                    @Override
                    public void onStart() {

                    }
                });
            }
        } else {
            entity.setImages(uploadedImages);
            submitPost();
        }
    }

    /**
     * Uploads the video first. On success, the returned URL replaces the local video path. The
     * snapshot is then uploaded if its URL is non-empty. A failed snapshot still submits the post,
     * with a toast, but a failed video ends the flow with a failure event.
     */
    private void uploadVideo() {
        String videoPath = entity.getVideo();
        QiniuUploader.uploadVideoFile(PostForumService.this, videoPath, String.valueOf(videoPath.hashCode()), new ResultCallback2<QiniuUploadResp>() {
            @Override
            public void onSuccess(int responseCode, QiniuUploadResp response) {
                // A null response ends the flow here: nothing is submitted and no event is posted.
                if (response != null) {
                    entity.setVideo(response.getUrl());
                    String imagePath = "";
                    if (entity.getVideoSnap() != null) {
                        imagePath = entity.getVideoSnap().getUrl();
                    }

                    if (!TextUtils.isEmpty(imagePath)) {
                        QiniuUploader.uploadForumFile(PostForumService.this, imagePath, String.valueOf(imagePath.hashCode()),
                                new ResultCallback2<QiniuUploadResp>() {
                                    @Override
                                    public void onSuccess(int responseCode, QiniuUploadResp response) {
                                        if (response != null) {
                                            entity.setVideoSnap(response);
                                        }
                                        submitPost();
                                    }

                                    @Override
                                    public void onError(ApiException data) {
                                        submitPost();
                                        showToast(data.getMessage());
                                    }

                                    @Override
                                    public void onStart() {

                                    }
                                });
                    } else {
                        submitPost();
                    }
                }

            }

            @Override
            public void onError(ApiException data) {
                showToast(data.getMessage());
                ApiResponse data2 = new ApiResponse("UPDATEPOST_FAIL");
                data2.put("message", data.getMessage());
                EventBus.getDefault().post(data2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    stopForeground(true);
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Reached from text posts, after the image or video uploads, and after captcha entry. It does
     * nothing once entity is null.
     */
    private void submitPost() {
        if (entity == null) {
            return;
        }
        String url = "forum/posts";
        if (fromTarot) {
            url = "ask/posts";
        }
        // This local variable shadows the field, e.g. 15 becomes "15", while 0 or -1 becomes "".
        String operatorId = this.operatorId + "";
        if (this.operatorId <= 0) {
            operatorId = "";
        }
        ApiClient.publishForumPost(url, entity, operatorId, new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int responseCode, ApiResponse response) {
                if (response == null) {
                    return;
                }
                // The local copy is deleted only after the server has accepted the post.
                entity.myDel();
                // Copies the response's "order_id", "post_id" and "price" into the "orderId",
                // "postId" and "payValue" keys, plus "message" when present.
                ApiResponse data = new ApiResponse("updatepost");
                data.put("orderId", response.get("order_id"));
                data.put("postId", response.get("post_id"));
                data.put("payValue", response.get("price"));
                if (response.get("message") != null) {
                    data.put("message", response.get("message"));
                }
                EventBus.getDefault().post(data);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    stopForeground(true);
                }
            }

            @Override
            public void onError(ApiException data) {
                // Tarot posts are dropped on any error. Other posts keep their local copy, matched
                // by sign, with the error text stored through setExplain.
                if (fromTarot) {
                    entity.myDel();
                } else {
                    entity.setExplain(data
                            .getMessage());
                    entity.updateAll("sign=?", entity.getSign());
                }

                // 429 / 430: the server asks for a captcha before accepting the post
                if (data.getCode() == 429 || data.getCode() == 430) {
                    showToast(data.getMessage());
                    // No failure event is posted on this path. The flow goes on through the
                    // captcha dialog instead.
                    fetchTicket();
                } else {
                    ApiResponse data2 = new ApiResponse("UPDATEPOST_FAIL");
                    data2.put("message", data
                            .getMessage());
                    EventBus.getDefault().post(data2);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        stopForeground(true);
                    }
                }
            }

            @Override
            public void onStart() {

            }

        });
    }


    /**
     * Stores the returned ticket on the entity, so the next submitPost sends it together with the
     * code typed by the user. A failed captcha request ends the flow with a failure event.
     */
    private void fetchTicket() {

        ApiClient.getCaptcha(new ResultCallback2<ApiResponse>() {

            @Override
            public void onError(ApiException data) {
                ApiResponse data2 = new ApiResponse("UPDATEPOST_FAIL");
                data2.put("message", data.getMessage());
                EventBus.getDefault().post(data2);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    stopForeground(true);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int responseCode, ApiResponse response) {
                if (response == null) {
                    return;
                }
                entity.setTicket(response.get("ticket"));
                String captchaBase64 = response.get("img");
                showCaptchaDialog(captchaBase64);

            }
        });

    }

    /**
     * Needs a current activity that is not finishing. Without one, no dialog is shown and no event
     * is posted.
     */
    public void showCaptchaDialog(final String imageData) {
        // 例如base64的一串字符串可以是图片的src的值data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAJMAAAAyCAYAAACjvZ12AAAHpUlEQV
        if (TextUtils.isEmpty(imageData)) {
            return;
        }

        Activity actUtil = ActivityStack.getInstance().getCurrentActivity();
        if (actUtil != null && !actUtil.isFinishing()) {
            Bitmap bitmap = decodeBase64(imageData);
            final int msg = R.layout.regist_email_code_dialog;
            View dialog = View.inflate(actUtil, msg, null);
            final EditText editText = (EditText) dialog.findViewById(R.id.input);
            ImageView codeImg = (ImageView) dialog.findViewById(R.id.codeImg);

            codeImg.setImageBitmap(bitmap);

            DialogUtils.showDialog(
                    actUtil,
                    "请输入验证码",
                    dialog,
                    "确定", new DialogHelper2.OnButtonClickListener() {

                        @Override
                        public void onClick(int which) {

                            // Empty input reopens the dialog with the same image, and the stored
                            // ticket is kept for the retry.
                            if (StringUtils.isEmpty(editText.getText().toString().trim())) {
                                showToast("输入的验证码为空");

                                showCaptchaDialog(imageData);
                            } else {
                                entity.setCode(editText.getText().toString().trim());
                                // The resubmit can fail again with 429 or 430, which repeats the
                                // captcha round.
                                submitPost();
                            }
                        }
                    },
                    "取消", (which -> {
                        ApiResponse data2 = new ApiResponse("UPDATEPOST_FAIL");
                        data2.put("message", "未输入验证码");
                        EventBus.getDefault().post(data2);
                    }));
        }
    }

    /**
     * Accepts either raw base64 or a data URI. For "data:image/png;base64,XXXX", only "XXXX" after
     * the comma is decoded. Bad base64 is caught and gives null, and BitmapFactory also returns
     * null for bytes that are not an image.
     */
    public Bitmap decodeBase64(String input) {
        String[] splits = input.split(",");
        String base64 = input;
        if (splits.length > 1) {
            base64 = splits[1];
        }
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
