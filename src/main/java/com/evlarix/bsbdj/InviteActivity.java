package com.evlarix.bsbdj;

import android.os.Bundle;
import android.widget.TextView;

import com.evlarix.bsbdj.utils.Constants;
import com.evlarix.bsbdj.utils.WeChatShareHelper;

/** Invites friends: sends them the app's download page through WeChat. */
public class InviteActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_invite);
        setTitle("邀请好友");
        ((TextView) findViewById(R.id.invite_text)).setText(getString(R.string.app_name) + "：占卜、问答和生日提醒，一起来玩吧");
        findViewById(R.id.invite_weixin).setOnClickListener(v -> {
            WeChatShareHelper wx = WeChatShareHelper.getInstance(this, true);
            if (!wx.isWeixinInstalled()) {
                showShortToast("微信未安装");
                return;
            }
            wx.shareWebpage(Constants.API_HOST + "/app/download", R.drawable.appicon,
                    ((TextView) findViewById(R.id.invite_text)).getText().toString(), "邀请你一起玩");
        });
    }
}
