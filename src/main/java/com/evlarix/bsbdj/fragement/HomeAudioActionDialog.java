package com.evlarix.bsbdj.fragement;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlarix.bsbdj.R;

/**
 * Bottom sheet on a master's homepage for their voice introduction: one action that plays it (or
 * stops it while it plays) and a cancel.
 */
public class HomeAudioActionDialog extends BaseBottomDialog {

    public interface ActionListener {
        void onAction();
    }

    private static final String KEY_PLAYING = "playing";
    private ActionListener listener;

    public static HomeAudioActionDialog newInstance(boolean playing, ActionListener listener) {
        HomeAudioActionDialog dialog = new HomeAudioActionDialog();
        Bundle args = new Bundle();
        args.putBoolean(KEY_PLAYING, playing);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public int setLayoutId() {
        return R.layout.dialog_home_audio_action;
    }

    @Override
    public void initViews(View view) {
        boolean playing = getArguments() != null && getArguments().getBoolean(KEY_PLAYING);
        TextView action = view.findViewById(R.id.tv_action);
        action.setText(playing ? "停止播放" : "播放语音介绍");
        action.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onAction();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    @Override
    public String getDialogTag() {
        return "home_audio_action";
    }
}
