// Stand-in for Qiniu Pili short video SDK's recorder: no camera frames or encoder; a section lasts the
// clock time between beginSection and endSection (divided by the record speed), and concatSections
// writes a small MP4-shaped file (ftyp box + one mdat box listing the sections) at the record
// setting's file path. Camera presence comes from android.hardware.Camera. Callbacks are posted to
// the main looper.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PLShortVideoRecorder {
    public static final int ERROR_SETUP_CAMERA_FAILED = 4;
    public static final int ERROR_NO_SECTIONS = 1;
    public static final int ERROR_IO = 2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private PLRecordStateListener stateListener;
    private PLFocusListener focusListener;
    private PLCameraSetting cameraSetting;
    private PLRecordSetting recordSetting;
    private PLVideoEncodeSetting videoEncodeSetting;
    private PLFaceBeautySetting faceBeautySetting;
    private double speed = 1.0;
    private boolean prepared;
    private boolean ready;
    private boolean recording;
    private boolean flashEnabled;
    private long sectionStart;
    private final List<Long> sections = new ArrayList<>();

    public void setRecordStateListener(PLRecordStateListener listener) {
        this.stateListener = listener;
    }

    public void setFocusListener(PLFocusListener listener) {
        this.focusListener = listener;
    }

    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
        this.cameraSetting = cameraSetting;
        this.videoEncodeSetting = videoEncodeSetting;
        this.faceBeautySetting = faceBeautySetting;
        this.recordSetting = recordSetting;
        this.prepared = true;
    }

    public void setRecordSpeed(double speed) {
        this.speed = speed;
    }

    /** Opens the chosen camera: ready when it exists, else onError(ERROR_SETUP_CAMERA_FAILED). */
    public void resume() {
        if (!prepared) {
            return;
        }
        if (!PLCameraSetting.hasCameraFacing(cameraSetting.cameraId)) {
            post(() -> { if (stateListener != null) stateListener.onError(ERROR_SETUP_CAMERA_FAILED); });
            return;
        }
        ready = true;
        post(() -> { if (stateListener != null) stateListener.onReady(); });
    }

    public void pause() {
        if (recording) {
            endSection();
        }
        ready = false;
    }

    public void destroy() {
        pause();
        sections.clear();
        prepared = false;
    }

    public void switchCamera() {
        PLCameraSetting.CAMERA_FACING_ID other = cameraSetting.cameraId == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK
                ? PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT : PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
        if (PLCameraSetting.hasCameraFacing(other)) {
            cameraSetting.cameraId = other;
        }
    }

    /** The flash is only on the back camera. */
    public boolean setFlashEnabled(boolean enabled) {
        if (cameraSetting.cameraId == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT) {
            return false;
        }
        flashEnabled = enabled;
        return true;
    }

    public void manualFocus(int indicatorWidth, int indicatorHeight, int x, int y) {
        boolean ok = ready;
        post(() -> {
            if (focusListener == null) return;
            focusListener.onManualFocusStart(ok);
            if (ok) focusListener.onManualFocusStop(true);
        });
    }

    private long totalDuration() {
        long total = 0;
        for (long d : sections) total += d;
        return total;
    }

    public boolean beginSection() {
        if (!ready || recording || totalDuration() >= recordSetting.getMaxRecordDuration()) {
            return false;
        }
        recording = true;
        sectionStart = SystemClock.elapsedRealtime();
        post(() -> { if (stateListener != null) stateListener.onRecordStarted(); });
        return true;
    }

    public boolean endSection() {
        if (!recording) {
            return false;
        }
        recording = false;
        long before = totalDuration();
        long duration = (long) ((SystemClock.elapsedRealtime() - sectionStart) / speed);
        duration = Math.min(duration, recordSetting.getMaxRecordDuration() - before);
        sections.add(duration);
        long total = before + duration;
        int count = sections.size();
        final long d = duration;
        post(() -> {
            if (stateListener == null) return;
            stateListener.onRecordStopped();
            stateListener.onSectionIncreased(d, total, count);
            if (total >= recordSetting.getMaxRecordDuration()) stateListener.onRecordCompleted();
        });
        return true;
    }

    public boolean deleteLastSection() {
        if (recording || sections.isEmpty()) {
            return false;
        }
        long d = sections.remove(sections.size() - 1);
        long total = totalDuration();
        int count = sections.size();
        post(() -> { if (stateListener != null) stateListener.onSectionDecreased(d, total, count); });
        return true;
    }

    public void concatSections(PLVideoSaveListener listener) {
        if (recording) {
            endSection();
        }
        final List<Long> parts = new ArrayList<>(sections);
        final String path = recordSetting.getVideoFilepath();
        if (parts.isEmpty()) {
            post(() -> listener.onSaveVideoFailed(ERROR_NO_SECTIONS));
            return;
        }
        new Thread(() -> {
            try {
                write(path, parts, listener);
                post(() -> listener.onSaveVideoSuccess(path));
            } catch (IOException e) {
                post(() -> listener.onSaveVideoFailed(ERROR_IO));
            }
        }, "PLShortVideoRecorder-concat").start();
    }

    private void write(String path, List<Long> parts, PLVideoSaveListener listener) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        StringBuilder body = new StringBuilder();
        if (videoEncodeSetting != null) {
            body.append("size ").append(videoEncodeSetting.sizeLevel.width).append('x')
                    .append(videoEncodeSetting.sizeLevel.height).append(" bitrate ").append(videoEncodeSetting.bitrate).append('\n');
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(box("ftyp", "isom\0\0\2\0isommp41".getBytes(StandardCharsets.ISO_8859_1)));
            for (int i = 0; i < parts.size(); i++) {
                body.append("section ").append(i + 1).append(' ').append(parts.get(i)).append("ms\n");
                listener.onProgressUpdate((i + 1) / (float) parts.size());
            }
            out.write(box("mdat", body.toString().getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static byte[] box(String type, byte[] payload) {
        int size = 8 + payload.length;
        byte[] b = new byte[size];
        b[0] = (byte) (size >>> 24);
        b[1] = (byte) (size >>> 16);
        b[2] = (byte) (size >>> 8);
        b[3] = (byte) size;
        System.arraycopy(type.getBytes(StandardCharsets.ISO_8859_1), 0, b, 4, 4);
        System.arraycopy(payload, 0, b, 8, payload.length);
        return b;
    }

    private void post(Runnable r) {
        main.post(r);
    }
}
