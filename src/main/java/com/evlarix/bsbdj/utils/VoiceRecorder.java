package com.evlarix.bsbdj.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Records the microphone into a file of the app's cache (folder "voice") for at most
 * maxDuration seconds. Progress (seconds recorded) and volume (0-100) are reported every
 * interval tenths of a second; the recording ends with stop() or at the maximum.
 */
public class VoiceRecorder {

    public interface VoiceRecorderCallback {
        void onPrepare();

        void onStart();

        void onProgress(int seconds);

        void onVolumeChanged(int level);

        void onError(String msg);

        void onComplete(File recordFile, int recordTime);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int maxDuration = 60;
    private int interval = 10;
    private MediaRecorder recorder;
    private File file;
    private long startTime;
    private VoiceRecorderCallback callback;

    public VoiceRecorder(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The longest recording in seconds. */
    public void setMaxDuration(int seconds) {
        this.maxDuration = seconds;
    }

    /** How often progress and volume are reported, in tenths of a second. */
    public void setInterval(int tenths) {
        this.interval = Math.max(1, tenths);
    }

    /**
     * Starts recording into name + extension, from audioSource (MediaRecorder.AudioSource) with
     * audioEncoder (MediaRecorder.AudioEncoder); ".m4a" and ".mp4" give MPEG-4, others 3GPP.
     */
    public void start(String name, int audioSource, int audioEncoder, String extension, VoiceRecorderCallback callback) {
        this.callback = callback;
        callback.onPrepare();
        File dir = new File(context.getCacheDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        file = new File(dir, name + extension);
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(audioSource);
            boolean mpeg4 = ".m4a".equalsIgnoreCase(extension) || ".mp4".equalsIgnoreCase(extension);
            recorder.setOutputFormat(mpeg4 ? MediaRecorder.OutputFormat.MPEG_4 : MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(audioEncoder);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            release();
            callback.onError(e.getMessage());
            return;
        }
        startTime = System.currentTimeMillis();
        callback.onStart();
        handler.postDelayed(tick, interval * 100L);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
            callback.onProgress(seconds);
            try {
                callback.onVolumeChanged(Math.min(100, recorder.getMaxAmplitude() * 100 / 32767));
            } catch (RuntimeException e) {
                // no amplitude while stopping
            }
            if (seconds >= maxDuration) {
                stop();
            } else {
                handler.postDelayed(this, interval * 100L);
            }
        }
    };

    /** Ends the recording; the callback gets the file and the seconds recorded. */
    public void stop() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(tick);
        int seconds = (int) ((System.currentTimeMillis() - startTime) / 1000);
        boolean ok = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            ok = false;
        }
        release();
        if (ok) {
            callback.onComplete(file, seconds);
        } else {
            callback.onError("record failed");
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
