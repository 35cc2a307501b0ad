package com.evlarix.bsbdj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evlarix.bsbdj.ShowFromWXActivity;
import com.evlarix.bsbdj.utils.Constants;
import com.evlarix.bsbdj.utils.SnsLoginManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers here. An authorization with state "bond" (binding WeChat to the account) is
 * broadcast as "com.octinn.weixin" with the "code"; any other state is a login, done here by
 * SnsLoginManager. A share is broadcast as "com.octinn.shareresult" with "result" and "platform"
 * 256 (WeChat). A message shown from WeChat goes on to ShowFromWXActivity.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** WeChat platform of the results. */
    public static final int PLATFORM_WEIXIN = 256;
    /** Where the last share went: 256 a chat, 512 the moments (set by the sharer). */
    public static int sharePlatform = PLATFORM_WEIXIN;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        if (req instanceof ShowMessageFromWX.Req) {
            WXMediaMessage msg = ((ShowMessageFromWX.Req) req).message;
            startActivity(new Intent(this, ShowFromWXActivity.class).putExtra("showmsg_title", msg.title)
                    .putExtra("showmsg_message", ((WXAppExtendObject) msg.mediaObject).extInfo));
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp auth = (SendAuth.Resp) resp;
            if (auth.errCode != BaseResp.ErrCode.ERR_OK) {
                finish();
            } else if ("bond".equals(auth.state)) {
                Intent intent = new Intent("com.octinn.weixin");
                intent.setPackage(getPackageName());
                intent.putExtra("code", auth.code);
                sendBroadcast(intent);
                finish();
            } else {
                new SnsLoginManager(this).loginWithWeixinCode(auth.code);
            }
            return;
        }
        Intent intent = new Intent("com.octinn.shareresult");
        intent.setPackage(getPackageName());
        intent.putExtra("result", resp.errCode == BaseResp.ErrCode.ERR_OK);
        intent.putExtra("platform", PLATFORM_WEIXIN);
        sendBroadcast(intent);
        finish();
    }
}
