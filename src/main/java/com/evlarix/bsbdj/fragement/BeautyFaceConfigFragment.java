/*
 * Dialog that edits four integer settings with SeekBars, each mirrored in a TextView, and hands
 * the array to a listener when the dialog closes. newInstance stores the array in arguments;
 * onCreateView inflates and binds views; onActivityCreated reads the array back and sets up the
 * bars; onStart removes background dimming; onDismiss reports the result. Every bar writes only
 * its own slot of the shared values array.
 */
package com.evlarix.bsbdj.fragement;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.R;

public class BeautyFaceConfigFragment extends BaseDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Save only dismisses; results are delivered from onDismiss, so closing the dialog any
        // other way reports the values too.
        View view = inflater.inflate(R.layout.beautyface_layout, null);
        ButterKnife.bind(this, view);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BeautyFaceConfigFragment.this.dismiss();
            }
        });
        return view;
    }

    public BeautyFaceConfigFragment() {
        super();
    }


    /**
     * Slots are 0 meibai, 1 mopi, 2 baohe, 3 fennen; replaced by the argument array in
     * onActivityCreated, which needs at least four elements or initSeekBars throws.
     */
    int values[] = new int[4];
    @BindView(R.id.save)
    View save;
    @BindView(R.id.seek_meibai)
    SeekBar seekMeibai;
    @BindView(R.id.meibai_value)
    TextView meibaiTv;
    @BindView(R.id.seek_mopi)
    SeekBar seekMopi;
    @BindView(R.id.mopi_value)
    TextView mopiTv;
    @BindView(R.id.seek_baohe)
    SeekBar seekBaohe;
    @BindView(R.id.baohe_value)
    TextView baoheTv;
    @BindView(R.id.seek_fennen)
    SeekBar seekFennen;
    @BindView(R.id.fennen_value)
    TextView fennenTv;

    /**
     * May stay null, in which case edited values are not reported anywhere.
     */
    OnValuesChangedListener listener;

    public interface OnValuesChangedListener {
        void onValuesChanged(int[] values);
    }

    public static BeautyFaceConfigFragment newInstance(int[] value) {

        BeautyFaceConfigFragment fragment = new BeautyFaceConfigFragment();
        Bundle args = new Bundle();
        // Stored under key "value", which onActivityCreated reads back.
        args.putIntArray("value", value);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onStart() {
        super.onStart();
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams wl = win.getAttributes();
        // A dim amount of 0 leaves the screen behind the dialog undimmed; the dialog window exists
        // by onStart.
        wl.dimAmount = 0.0f;
        win.setAttributes(wl);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners set up next write into this same array, so it holds the live edits.
        values = getArguments().getIntArray("value");
        initSeekBars();
    }


    private void initSeekBars() {

        // Starting values are captured before listeners are attached, since setProgress below
        // fires them and they overwrite values.
        final int initMeibaiValue = values[0];
        final int initMopiValue = values[1];
        final int initBaoheValue = values[2];
        final int initFennenValue = values[3];

        seekMeibai.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic setProgress calls also write into values.
                values[0] = progress;
                meibaiTv.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only forwards the event to VdsAgent; there is no other handling.
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });
        seekMopi.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                values[1] = progress;
                mopiTv.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });
        seekFennen.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                values[3] = progress;
                fennenTv.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });
        seekBaohe.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                values[2] = progress;
                baoheTv.setText("" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            @Instrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                VdsAgent.onStopTrackingTouch(this, seekBar);
            }
        });

        // If a value exceeds a bar's max, setProgress clamps it and the listener stores the
        // clamped number, while the label below still shows the captured one.
        seekMeibai.setProgress(initMeibaiValue);
        seekMopi.setProgress(initMopiValue);
        seekBaohe.setProgress(initBaoheValue);
        seekFennen.setProgress(initFennenValue);
        // Labels are set directly because setProgress with the bar's current progress, such as 0
        // on a fresh bar, fires no callback.
        meibaiTv.setText("" + initMeibaiValue);
        mopiTv.setText("" + initMopiValue);
        baoheTv.setText("" + initBaoheValue);
        fennenTv.setText("" + initFennenValue);
    }

    //退出后执行回调
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Called on every dismissal path; passes the live values array.
        super.onDismiss(dialog);
        if (listener!=null){
            listener.onValuesChanged(values);
        }
    }

    /**
     * Null is ignored, so an existing listener cannot be cleared through this method.
     */
    public void setListener(OnValuesChangedListener listener){
        if (listener!=null){
            this.listener=listener;
        }
    }
}
