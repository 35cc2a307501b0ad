/*
 * Records a short video as a series of sections with a camera preview, then joins them into one
 * file and opens it in PLMediaPlayerActivity. onCreate binds the views and calls initViews, which
 * configures a PLShortVideoRecorder and registers this activity as its record-state, focus and
 * save listener. Taps on the record button alternate between beginSection and endSection, and the
 * recorder's section callbacks keep the progress bar and the millisecond total in step. The
 * complete button, or reaching the maximum duration, calls concatSections, and the save callbacks
 * then start playback or report failure. The activity lifecycle methods forward resume, pause and
 * destroy to the recorder.
 */
package com.evlarix.bsbdj;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.qiniu.pili.droid.shortvideo.PLCameraSetting;
import com.qiniu.pili.droid.shortvideo.PLFaceBeautySetting;
import com.qiniu.pili.droid.shortvideo.PLRecordStateListener;
import com.qiniu.pili.droid.shortvideo.PLMicrophoneSetting;
import com.qiniu.pili.droid.shortvideo.PLRecordSetting;
import com.qiniu.pili.droid.shortvideo.PLFocusListener;
import com.qiniu.pili.droid.shortvideo.PLShortVideoRecorder;
import com.qiniu.pili.droid.shortvideo.PLVideoEncodeSetting;
import com.qiniu.pili.droid.shortvideo.PLVideoSaveListener;
import com.evlarix.bsbdj.fragement.BeautyFaceConfigFragment;
import com.evlarix.bsbdj.utils.ShortVideoPaths;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.utils.VideoRecordConfig;
import com.evlarix.bsbdj.view.FocusIndicator;
import com.evlarix.bsbdj.view.SectionProgressBar;
import com.evlarix.bsbdj.view.SquareGLSurfaceView;

import org.json.JSONObject;

public class TakeVideoActivity extends BaseFragmentActivity implements PLRecordStateListener, PLFocusListener, PLVideoSaveListener {
    private String logTag = "TAKEVideo";
    @BindView(R.id.preview)
    SquareGLSurfaceView preview;
    @BindView(R.id.focus_indicator)
    FocusIndicator focusIndicator;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.beauty)
    ImageView beauty;
    @BindView(R.id.flash)
    ImageView flash;
    @BindView(R.id.delLast)
    ImageView delLast;
    @BindView(R.id.complete)
    ImageView complete;
    @BindView(R.id.record)
    ImageView record;
    @BindView(R.id.changeCamera)
    ImageView changeCamera;
    @BindView(R.id.bottom_config_layout)
    RelativeLayout bottomConfigLayout;
    /**
     * Not bound by annotation: initViews looks it up by the same id as recordProgressbar, so both
     * fields refer to the one bar.
     */
    SectionProgressBar sectionProgress;
    @BindView(R.id.record_progressbar)
    SectionProgressBar recordProgressbar;
    @BindView(R.id.thumb)
    CircleImageView thumb;
    PLShortVideoRecorder recorder;
    private GestureDetector gestureDetector;
    private int focusX;
    private int focusY;
    /**
     * True only between a beginSection that succeeded and the next endSection; the record click
     * handler flips it.
     */
    private boolean recording;
    /**
     * Read from VideoRecordConfig and used in three places: as the record speed, to scale the
     * maximum duration (times 10 s), and to scale the first progress mark (times 3 s).
     */
    private double recordRatio;
    private String thumbUrl;
    private PLCameraSetting cameraPreviewSetting;
    boolean flashOn = false;
    boolean frontCamera = true;
    int[] beautyParams = {0, 0, 0, 0};
    private FocusIndicator focusView;
    /**
     * The four values below are the only ones updateViewState responds to; any other int leaves
     * every view as it was.
     */
    int stateIdle = 0;//初始状态，未开始录制
    int stateRecording = 1;//录制中
    int statePaused = 2;//录制已暂停
    int stateCompleted = 3;//录制已完成

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.takevideo_layout);
        // When an intent JSON is present, optString replaces this value, and it gives an empty
        // string if the key "thumbUrl" is missing.
        thumbUrl = getIntent().getStringExtra("thumb");
        JSONObject json = getIntentJson();
        if (json != null) {
            thumbUrl = json.optString("thumbUrl");
        }
        // Binding has to follow setContentView so the views can be found, and it has to come
        // before initViews, which reads thumb, changeCamera and the other bound fields.
        ButterKnife.bind(this);
        initViews();
    }

    /**
     * 初始化ui组件
     */
    private void initViews() {
        sectionProgress = (SectionProgressBar) findViewById(R.id.record_progressbar);
        final ImageView flashView = (ImageView) findViewById(R.id.flash);

        focusView = (FocusIndicator) findViewById(R.id.focus_indicator);

        // Each tap flips frontCamera to match the switched camera. The flash button is hidden
        // while the front camera is in use.
        findViewById(R.id.changeCamera).setOnClickListener(v -> {
            Log.e(logTag, "change camera");
            recorder.switchCamera();
            frontCamera = !frontCamera;
            flashView.setVisibility(frontCamera ? View.GONE : View.VISIBLE);
        });

        if (StringUtils.isNotEmpty(thumbUrl)) {
            // The thumbnail is taken from the video file at thumbUrl. With no path set, a plain
            // circle background is shown.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(thumbUrl, MediaStore.Video.Thumbnails.MINI_KIND);
            thumb.setImageBitmap(bitmap);
        } else {
            thumb.setBackgroundResource(R.drawable.circle_for_takevideo);
        }
        flashView.setOnClickListener(v -> {
            flashOn = !flashOn;
            recorder.setFlashEnabled(flashOn);
            flashView.setBackgroundResource(flashOn ? R.drawable.video_flash_close : R.drawable.video_flash);
        });
        findViewById(R.id.close).setOnClickListener(v -> finish());
        findViewById(R.id.beauty).setOnClickListener(v -> {
            findViewById(R.id.bottom_config_layout).setVisibility(View.GONE);
            BeautyFaceConfigFragment fragment = BeautyFaceConfigFragment
                    .newInstance(beautyParams);
            fragment.setListener(value -> {
                findViewById(R.id.bottom_config_layout).setVisibility(View.VISIBLE);
                beautyParams = value;
            });
            fragment.show(getSupportFragmentManager(), "beautyconfig");
        });
        SquareGLSurfaceView squarePreview = (SquareGLSurfaceView) findViewById(R.id.preview);
        recorder = new PLShortVideoRecorder();//实现录制功能的对象
        recorder.setRecordStateListener(this);//录制状态监听
        recorder.setFocusListener(this);//变焦监听
        cameraPreviewSetting = new PLCameraSetting();//摄像头预览设置
        // Looks for a third camera first, then the front one, then falls back to the back camera.
        PLCameraSetting.CAMERA_FACING_ID facing = chooseCameraFacing();//获取使用的摄像头
        cameraPreviewSetting.setCameraId(facing);//设置摄像头
        cameraPreviewSetting.setCameraPreviewSizeRatio(getPreviewSize(1));//设置分辨率
        cameraPreviewSetting.setCameraPreviewSizeLevel(getFpsConfig(3));//设置视频采集帧率
        PLMicrophoneSetting effectSetting = new PLMicrophoneSetting();
        PLVideoEncodeSetting videoEncodingSetting = new PLVideoEncodeSetting(this);//视频编码和编码质量配置
        videoEncodingSetting.setEncodingSizeLevel(getEncodeSetting(7));//设置编码格式
        videoEncodingSetting.setEncodingBitrate(getVideoBitrate(2));//设置编码质量
        com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting audioEncodingSetting = new com.qiniu.pili.droid.shortvideo.PLAudioEncodeSetting();//音频编码配置
        recordRatio = getMaxDuration(3);
        PLRecordSetting recordSetting = new PLRecordSetting();//短视频录制配置
        // The maximum length in milliseconds is the ratio times 10 s. For example, a ratio of 1.0
        // would give 10000 ms, and a ratio of 2.0 would give 20000 ms.
        recordSetting.setMaxRecordDuration((long) (recordRatio * 10 * 1000));//视频最长时长，单位ms
        recordSetting.setVideoCacheDir(ShortVideoPaths.SHORT_VIDEO_DIR);
        recordSetting.setVideoFilepath(ShortVideoPaths.RECORD_PATH);
        PLFaceBeautySetting markSetting = new PLFaceBeautySetting(1.0f, 0.5f, 0.5f);
        // prepare has to run before the lifecycle calls resume, pause and destroy reach the
        // recorder. onCreate calls it before onResume runs.
        recorder.prepare(squarePreview, cameraPreviewSetting, effectSetting, videoEncodingSetting,
                audioEncodingSetting, markSetting, recordSetting);
        recorder.setRecordSpeed(recordRatio);
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap point is shifted by half the indicator size so the indicator centres on
                // the finger. The stored offsets are applied as margins later, in onManualFocusStart.
                focusX = (int) e.getX() - focusView.getWidth() / 2;
                focusY = (int) e.getY() - focusView.getHeight() / 2;
                // The recorder gets the raw tap point, not the shifted one, together with the
                // indicator size as the focus area.
                recorder.manualFocus(focusView.getWidth(), focusView.getHeight(), (int) e.getX(), (int) e.getY());
                return false;
            }
        });
        squarePreview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                // Returning true passes every touch on the preview to the gesture detector, which
                // it needs to see the whole tap sequence.
                return true;
            }
        });
        updateViewState(stateIdle);
        ((ImageView) findViewById(R.id.record)).setOnClickListener(v -> {
            if (recording) {
                // The camera switch is disabled while a section is being recorded and enabled
                // again once it is paused.
                changeCamera.setClickable(true);
                recorder.endSection();//暂停录制
                updateViewState(statePaused);
            } else {
                changeCamera.setClickable(false);
                boolean ok = recorder.beginSection();//开始录制
                if (ok) {
                    updateViewState(stateRecording);
                } else {
                    showToast("无法开始视频段录制");
                    updateViewState(stateIdle);
                    changeCamera.setClickable(true);
                    return;
                }
            }
            recording = !recording;
        });
        // Puts the first mark at the ratio times 3 s. With a ratio of 1.0 that would be 3000 ms
        // out of a 10000 ms total.
        sectionProgress.setFirstPointTime((long) (recordRatio * 3 * 1000));
        sectionProgress.setTotalTime(this, recordSetting.getMaxRecordDuration());
    }

    /**
     * 根据参数设置视图的显示状态
     */
    private void updateViewState(int state) {
        // Idle shows the thumbnail and ready button and hides the progress bar. Recording and
        // paused both show the bar, but only paused offers delete-last and complete. Completed
        // hides every control except the bar.
        if (state == stateIdle) {
            thumb.setVisibility(View.VISIBLE);
            record.setVisibility(View.VISIBLE);
            record.setBackgroundResource(R.drawable.video_ready);
            changeCamera.setVisibility(View.VISIBLE);

            delLast.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
            recordProgressbar.setVisibility(View.GONE);
        } else if (state == stateRecording) {
            recordProgressbar.setVisibility(View.VISIBLE);
            thumb.setVisibility(View.GONE);
            record.setVisibility(View.VISIBLE);
            record.setBackgroundResource(R.drawable.video_recoring);
            changeCamera.setVisibility(View.VISIBLE);
            delLast.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
        } else if (state == statePaused) {
            recordProgressbar.setVisibility(View.VISIBLE);
            thumb.setVisibility(View.GONE);
            record.setVisibility(View.VISIBLE);
            record.setBackgroundResource(R.drawable.video_pause);
            changeCamera.setVisibility(View.VISIBLE);
            delLast.setVisibility(View.VISIBLE);
            complete.setVisibility(View.VISIBLE);
        } else if (state == stateCompleted) {
            recordProgressbar.setVisibility(View.VISIBLE);
            thumb.setVisibility(View.GONE);
            record.setVisibility(View.GONE);
            changeCamera.setVisibility(View.GONE);
            delLast.setVisibility(View.GONE);
            complete.setVisibility(View.GONE);
        }
    }

    /**
     * Bound to the thumbnail view by the view binding class, so tapping the thumbnail closes this
     * screen.
     */
    @OnClick
    public void gotoPickVideo() {
        finish();
    }

    @OnClick(R.id.delLast)
    public void delLast() {
        // On success the recorder calls onSectionDecreased, which removes the bar's last mark and
        // updates totalDuration. Failure only shows a toast.
        if (!recorder.deleteLastSection()) {
            showToast("回删视频段失败");
        }
    }

    @OnClick(R.id.complete)
    public void saveVideoAndFinish() {
        // totalDuration is in milliseconds and is kept current only by the section callbacks onSectionIncreased and
        // onSectionDecreased below. It is 0 until the first section is added.
        if (totalDuration < 2000) {
            showToast("最少录制2秒");
            return;
        }
        showDefaultProgressDialog();
        // The progress dialog shown here is hidden again in onSaveVideoSuccess on success or in onSaveVideoFailed on
        // failure.
        recorder.concatSections(this);
    }

    /**
     * Each of these getters indexes a VideoRecordConfig array. An index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private double getMaxDuration(int index) {
        return VideoRecordConfig.DURATION_RATIOS[index];
    }

    private int getVideoBitrate(int index) {
        return VideoRecordConfig.VIDEO_BITRATES[index];
    }

    private PLVideoEncodeSetting.VIDEO_ENCODING_SIZE_LEVEL getEncodeSetting(int index) {
        return VideoRecordConfig.ENCODE_SETTINGS[index];
    }

    private PLCameraSetting.CAMERA_PREVIEW_SIZE_RATIO getPreviewSize(int index) {
        return VideoRecordConfig.PREVIEW_SIZES[index];
    }

    private PLCameraSetting.CAMERA_PREVIEW_SIZE_LEVEL getFpsConfig(int index) {
        return VideoRecordConfig.FPS_CONFIGS[index];
    }

    private PLCameraSetting.CAMERA_FACING_ID chooseCameraFacing() {
        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_3RD;
        }
        if (PLCameraSetting.hasCameraFacing(PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT)) {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        } else {
            return PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        }
    }

    @Override
    public void onProgressUpdate(float ratio) {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * 手动聚焦开始监听
     */
    @Override
    public void onManualFocusStart(boolean supportedManual) {
        if (supportedManual) {
            Log.i(logTag, "manual focus begin success");
            // Cast to FrameLayout.LayoutParams, so the indicator must sit inside a FrameLayout.
            // The margins place its top-left corner at the offsets computed in onSingleTapUp.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) focusView.getLayoutParams();
            layoutParams.leftMargin = focusX;
            layoutParams.topMargin = focusY;
            focusView.setLayoutParams(layoutParams);
            focusView.focus();
        } else {
            focusView.focusCancel();
            Log.i(logTag, "manual focus not supported");
        }
    }

    /**
     * 手动聚焦结束监听
     */
    @Override
    public void onManualFocusStop(boolean success) {
        Log.i(logTag, "manual focus end result: " + success);
        if (success) {
            focusView.focusSuccess();
        } else {
            focusView.focusFail();
        }
    }

    /**
     * 手动聚焦取消监听
     */
    @Override
    public void onManualFocusCancel() {
        Log.i(logTag, "manual focus canceled");
        focusView.focusCancel();
    }

    @Override
    public void onAutoFocusStart() {

    }

    String errorMessage = "初始化失败";

    @Override
    public void onError(int errorCode) {
        // Code 4 stores the camera message and code 5 the microphone message. Any other code shows
        // whatever the field holds at that point, which is the initialisation text until a 4 or 5
        // has been received.
        if (errorCode == 4) {
            errorMessage = "摄像头配置错误";
        } else if (errorCode == 5) {
            errorMessage = "麦克风配置错误";
        }
        // The toast is posted to the UI thread, whatever thread the recorder calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(errorMessage);
            }
        });
    }

    /**
     * 开始录制
     */
    @Override
    public void onRecordStarted() {
        // The recorder reports start and stop, and only then does the progress bar's state change.
        // The button images are changed separately by updateViewState in the click handler.
        sectionProgress.setCurrentState(SectionProgressBar.State.START);
    }

    /**
     * 暂停录制
     */
    @Override
    public void onRecordStopped() {
        sectionProgress.setCurrentState(SectionProgressBar.State.PAUSE);
    }

    @Override
    public void onAutoFocusStop() {

    }

    private long totalDuration = 0;


    @Override
    public void onSectionRecording(long sectionDuration, long totalDuration, int sectionCount) {
    }

    /**
     * 视频段 增加片段
     */
    @Override
    public void onSectionIncreased(long sectionDuration, long totalDuration, int sectionCount) {
        Log.e(logTag, "onSectionIncreased: incDu:" + sectionDuration + "totalDuration:" + totalDuration + " sectionCount:" + sectionCount);
        sectionProgress.addBreakPointTime(totalDuration);
        // The parameter hides the field of the same name, so the field has to be written through
        // this.
        this.totalDuration = totalDuration;
        // Here the complete button is enabled by total time. In onSectionDecreased it depends on
        // the number of remaining sections.
        complete.setClickable(totalDuration > 0);
    }


    /**
     * 视频段 减少片段
     */
    @Override
    public void onSectionDecreased(long sectionDuration, long totalDuration, int sectionCount) {
        sectionProgress.removeLastBreakPoint();
        this.totalDuration = totalDuration;
        Log.i(logTag, "section decreased decDuration: " + sectionDuration + " totalDuration: " + totalDuration + " sectionCount: " + sectionCount);
        complete.setClickable(sectionCount > 0);
    }

    @Override
    public void onReady() {

    }

    /**
     * 录制监听 已达录制最长时长
     */
    @Override
    public void onRecordCompleted() {
        // Runs when the maximum duration from initViews is reached. It joins the sections straight
        // away, without the two-second check or the progress dialog used by saveVideoAndFinish.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("已达总拍摄时长");
                recorder.concatSections(TakeVideoActivity.this);
            }
        });
    }

    @Override
    public void onDurationTooShort() {
    }

    /**
     * 合成完成
     */
    @Override
    public void onSaveVideoSuccess(String videoPath) {
        hideDialog();
        Intent intent = new Intent();
        // Type 1 and the joined file's path are passed to the player. Finishing this activity
        // returns Back to the screen before it, not to the recorder.
        intent.setClass(TakeVideoActivity.this, PLMediaPlayerActivity.class);
        intent.putExtra("videoPath", videoPath);
        intent.putExtra("type", 1);
        startActivity(intent);
        finish();
    }

    /**
     * 合成录制失败
     */
    @Override
    public void onSaveVideoFailed(int errorCode) {
        hideDialog();
        showToast("拼接视频失败");
    }

    @Override
    public void onSaveVideoCanceled() {
        showToast("已取消");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from the recorder is discarded here and in onPause. onDestroy catches them
        // too but logs the message.
        try {
            recorder.resume();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            recorder.pause();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            recorder.destroy();
        } catch (Exception e) {
            Log.e(logTag, "onDestroy: " + e.getMessage());
        }
    }
}
