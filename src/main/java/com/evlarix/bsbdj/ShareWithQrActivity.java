package com.evlarix.bsbdj;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evlarix.bsbdj.utils.WeChatShareHelper;

/**
 * Shows a page's share picture (the local file "img", with its QR code) and shares it to a WeChat
 * friend or to the WeChat moments.
 */
public class ShareWithQrActivity extends BaseActivity {
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_with_qr);
        imagePath = getIntent().getStringExtra("img");
        if (TextUtils.isEmpty(imagePath)) {
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.iv_share_image)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        findViewById(R.id.tv_share_weixin).setOnClickListener(v -> share(true));
        findViewById(R.id.tv_share_timeline).setOnClickListener(v -> share(false));
    }

    private void share(boolean toFriend) {
        WeChatShareHelper.getInstance(getApplicationContext(), toFriend).shareImage(imagePath, "", "");
    }
}
