/*
 * Displays one image full screen in a zoomable view, taking its URL from the fragment arguments.
 * newInstance stores the URL, and onViewCreated reads it and loads it through Glide, either as an
 * animated GIF or through loadImage. The listener in loadImage hides the loading indicator and, on
 * failure, shows a text that retries the load when tapped. A single tap closes the hosting
 * activity and a long press opens a save dialog for the URL. onDestroyView clears the bound views,
 * which is why the failure path checks tvErrorBg for null.
 */
package com.evlarix.bsbdj.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.utils.ThreadUtils;
import com.evlarix.bsbdj.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class MyPreviewItemFragment extends BaseFragment {
    @BindView(R.id.image_view)
    ImageViewTouch imageView;
    /**
     * Kept so that the retry tap can reload the same URL; it is set from the arguments in
     * onViewCreated.
     */
    private String imageUrl = "";
    @BindView(R.id.tv_error_bg)
    TextView tvErrorBg;
    Unbinder unbinder;

    private void closeActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The URL is stored under the key args_item. onViewCreated needs this entry, because its
     * endsWith call fails on a null URL.
     */
    public static MyPreviewItemFragment newInstance(String str) {
        MyPreviewItemFragment myPreviewItemFragment = new MyPreviewItemFragment();
        Bundle bundle = new Bundle();
        bundle.putString("args_item", str);
        myPreviewItemFragment.setArguments(bundle);
        return myPreviewItemFragment;
    }

    /**
     * Called from Glide's failure callback. It makes tvErrorBg hide itself on tap, show loading
     * and call loadImage again with the stored URL, then shows the error text through
     * ThreadUtils.runOnUiThread so the view changes on the UI thread.
     */
    private void setupErrorRetry(ImageView imageView) {
        this.tvErrorBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VdsAgent.lambdaOnClick(view);
                MyPreviewItemFragment.this.tvErrorBg.setVisibility(8);
                MyPreviewItemFragment.this.showLoading("");
                MyPreviewItemFragment myPreviewItemFragment = MyPreviewItemFragment.this;
                myPreviewItemFragment.loadImage(myPreviewItemFragment.imageUrl, imageView);
            }
        });
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                MyPreviewItemFragment.this.showErrorBg();
            }
        });
    }

    /**
     * Returns true so the long press counts as handled.
     */
    private boolean showSaveDialog(String str, View view) {
        SaveImgDialog.newInstance(str).show(getActivity().getSupportFragmentManager());
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_preview_forum, viewGroup, false);
        this.unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.unbinder.unbind();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        final String string = getArguments().getString("args_item");
        this.imageUrl = string;
        ImageViewTouch imageViewTouch = (ImageViewTouch) view.findViewById(R.id.image_view);
        imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
        // The check is case-sensitive and looks only at the end of the URL, so a URL ending in
        // "GIF", or with a query after ".gif", takes the loadImage path. GIFs are cached in their
        // source form, and only the loadImage path gets the failure and retry handling.
        if (string.endsWith("gif")) {
            Glide.with(getActivity()).load(string).asGif().placeholder(R.drawable.default_img)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageViewTouch);
        } else {
            loadImage(this.imageUrl, imageViewTouch);
        }
        // A single tap finishes the hosting activity, if there is one.
        imageViewTouch.setSingleTapListener(() -> closeActivity());
        imageViewTouch.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view2) {
                return MyPreviewItemFragment.this.showSaveDialog(string, view2);
            }
        });
    }

    /**
     * Both callbacks return false, so Glide still applies its own result handling to the target;
     * the listener only adds the loading and error-text handling.
     */
    private void loadImage(String str, final ImageView imageView) {
        Glide.with(getActivity()).load(str).fitCenter().placeholder(R.drawable.default_img).dontAnimate()
                .listener(new RequestListener<String, GlideDrawable>() {
            private void hideLoadingOnFailure() {
                MyPreviewItemFragment.this.dismissLoading();
            }

            private void hideLoadingOnSuccess() {
                MyPreviewItemFragment.this.dismissLoading();
            }

            @Override
            public boolean onException(Exception exc, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        hideLoadingOnFailure();
                    }
                });
                // tvErrorBg is null once onDestroyView has unbound the fragment. No retry is set
                // up then, although the loading indicator is still dismissed.
                if (MyPreviewItemFragment.this.tvErrorBg == null) {
                    return false;
                }
                MyPreviewItemFragment.this.setupErrorRetry(imageView);
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // If the activity is gone or finishing, the loading indicator is left as it is.
                if (MyPreviewItemFragment.this.getActivity() == null || MyPreviewItemFragment.this.getActivity().isFinishing()) {
                    return false;
                }
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        hideLoadingOnSuccess();
                    }
                });
                return false;
            }
        }).into(imageView);
    }

    private void showErrorBg() {
        if (this.tvErrorBg != null) {
            this.tvErrorBg.setVisibility(0);
        }
    }
}
