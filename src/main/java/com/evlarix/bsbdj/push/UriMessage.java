/*
 * Push action that starts an activity from an intent carrying only the payload's uri as data, in a
 * new task.
 */
package com.evlarix.bsbdj.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.evlarix.bsbdj.utils.StringUtils;

public class UriMessage extends ActionTask {


    public UriMessage(int type) {
        super(type);
    }

    @Override
    public void perform(Context mContext) {
        setContext(mContext);
        try {
            // An empty uri returns before onFinished. A launch failure is only logged and also
            // skips onFinished.
            if (StringUtils.isEmpty(getUri())) {
                return;
            }
            Intent intent = new Intent();
            intent.setData(Uri.parse(getUri()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            onFinished();
        } catch (Exception e) {
            Log.e("push", e.getMessage());
        }
    }
}
