package com.evlarix.bsbdj.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat answers a payment here. The answer is broadcast as "weixinpayresult" with
 * "onWeiXinPaySuccess", true when WeChat reports ERR_OK.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("weixinpayresult");
        intent.setPackage(getPackageName());
        intent.putExtra("onWeiXinPaySuccess", resp.errCode == BaseResp.ErrCode.ERR_OK);
        sendBroadcast(intent);
        finish();
    }
}
