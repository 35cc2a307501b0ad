/*
 * Shows one image full screen with an optional index label. start packs the image address, the
 * label and a target size into an Intent, and onCreate reads them back with fallbacks. Two Glide
 * requests then target the same ImageView: a bitmap request into a sized SimpleTarget, and a
 * request straight into the view whose kind depends on the address suffix. The back button
 * finishes the activity.
 */
package com.evlarix.bsbdj.fragement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.BaseActivity;
import com.evlarix.bsbdj.R;

public class PreviewItemDivineActivity extends BaseActivity {

    /**
     * Width and height go in as int extras, so onCreate has to read them with getIntExtra; index
     * goes in as a String, not a number.
     */
    public static void start(Context context, String item, String index, int width, int height) {
        Intent intent = new Intent(context, PreviewItemDivineActivity.class);
        intent.putExtra("args_item", item);
        intent.putExtra("index", index);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_preview_divine);
        String arg = null;
        String index = null;
        // 500 by 500 is the target size when there is no Intent or an extra is absent; for
        // example, an Intent without "width" still gives image_w = 500.
        int image_w = 500;
        int image_h = 500;
        if (getIntent() != null) {
            arg = getIntent().getStringExtra("args_item");
            index = getIntent().getStringExtra("index");
            image_w = getIntent().getIntExtra("width", 500);
            image_h = getIntent().getIntExtra("height", 500);
        } else {
            arg = null;
        }
        // An empty address keeps the endsWith check and the Glide loads free of null; "" never
        // ends in "gif", so it takes the non-GIF branch.
        if (arg == null)
            arg = "";
        ImageView view = (ImageView) findViewById(R.id.image_view);
        ImageView back = (ImageView) findViewById(R.id.btnBack);
        TextView textView = (TextView) findViewById(R.id.tv_index);
        // A null or empty index hides the label instead of showing blank text.
        if (TextUtils.isEmpty(index)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText("" + index);
        }

        back.setOnClickListener(this::onBackClick);

        // This first load runs asynchronously; its bitmap is set only when one comes back and the
        // view is still empty.
        Glide.with(PreviewItemDivineActivity.this)
                .load(arg)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(image_w, image_h) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (bitmap != null && view.getDrawable() == null) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
        // The test is on the raw string suffix and is case-sensitive. "a.gif" takes the GIF
        // branch, which decodes an animated drawable, while "a.GIF" does not. Both branches cache
        // the downloaded source with SOURCE.
        if (arg.endsWith("gif")) {
            Glide.with(PreviewItemDivineActivity.this)
                    .load(arg)
                    .asGif()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(view);
        } else {
            Glide.with(PreviewItemDivineActivity.this)
                    .load(arg)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .into(view);
        }
    }

    private void onBackClick(View v) {
        VdsAgent.lambdaOnClick(v);
        // The isFinishing check keeps a second tap during closing from calling finish again.
        if (!PreviewItemDivineActivity.this.isFinishing()) {
            PreviewItemDivineActivity.this.finish();
        }
    }
}
