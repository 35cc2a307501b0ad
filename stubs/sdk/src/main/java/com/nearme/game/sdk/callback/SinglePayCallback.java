// Stand-in for OPPO game center's single-payment callback.
package com.nearme.game.sdk.callback;

import com.nearme.game.sdk.common.model.biz.PayInfo;

public interface SinglePayCallback {
    void onSuccess(String message);

    void onFailure(String message, int code);

    void onCallCarrierPay(PayInfo payInfo, boolean isNetWorkError);
}
