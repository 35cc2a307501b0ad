package com.evlarix.bsbdj.fragement;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

/**
 * One picture of the gallery, fitted to the page. The url gets the suffix appended (for example an
 * image-size parameter); a watermark text is laid over the picture's bottom corner when given.
 */
public class ImageDetailFragment extends Fragment {
    private static final String KEY_URL = "url";
    private static final String KEY_SUFFIX = "suffix";
    private static final String KEY_WATERMARK = "watermark";

    public static ImageDetailFragment newInstance(String url, String suffix, String watermark) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_SUFFIX, suffix);
        args.putString(KEY_WATERMARK, watermark);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        ImageView image = new ImageView(inflater.getContext());
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String url = args.getString(KEY_URL);
        String suffix = args.getString(KEY_SUFFIX);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(inflater.getContext()).load(TextUtils.isEmpty(suffix) ? url : url + suffix).into(image);
        }
        String watermark = args.getString(KEY_WATERMARK);
        if (!TextUtils.isEmpty(watermark)) {
            TextView mark = new TextView(inflater.getContext());
            mark.setText(watermark);
            mark.setAlpha(0.6f);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            int margin = (int) (12 * getResources().getDisplayMetrics().density);
            params.setMargins(margin, margin, margin, margin);
            root.addView(mark, params);
        }
        image.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        return root;
    }
}
