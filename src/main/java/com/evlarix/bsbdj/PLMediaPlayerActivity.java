package com.evlarix.bsbdj;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays a post's video full screen: a local file just recorded or picked ("videoPath", "type" 1
 * for a fresh recording) or a post's video from the server ("path" names where it was opened,
 * "postId" the post).
 */
public class PLMediaPlayerActivity extends BaseActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pl_media_player);
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        String videoPath = getIntent().getStringExtra("videoPath");
        if (TextUtils.isEmpty(videoPath)) {
            showShortToast("视频地址无效");
            finish();
            return;
        }
        final View loading = findViewById(R.id.progress);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        Uri uri = videoPath.startsWith("/") ? Uri.fromFile(new java.io.File(videoPath)) : Uri.parse(videoPath);
        videoView.setVideoURI(uri);
        videoView.setOnPreparedListener(mp -> {
            loading.setVisibility(View.GONE);
            videoView.start();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            loading.setVisibility(View.GONE);
            showShortToast("视频播放失败");
            return true;
        });
        videoView.setOnCompletionListener(mp -> videoView.seekTo(0));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
