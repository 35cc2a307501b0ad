package com.evlarix.bsbdj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evlarix.bsbdj.utils.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers a payment here. The answer is broadcast as "weixinpayresult" with
 * "onWeiXinPaySuccess", true when WeChat reports ERR_OK.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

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
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("weixinpayresult");
        intent.setPackage(getPackageName());
        intent.putExtra("onWeiXinPaySuccess", resp.errCode == BaseResp.ErrCode.ERR_OK);
        sendBroadcast(intent);
        finish();
    }
}
