// Stand-in for the NetEase NIM UI kit: reads custom message JSON into a CustomAttachment.
package com.netease.nim.uikit.common.adapter;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

public class CustomAttachParser implements MsgAttachmentParser {
    @Override
    public MsgAttachment parse(String attach) {
        return attach == null ? null : new CustomAttachment(attach);
    }
}
