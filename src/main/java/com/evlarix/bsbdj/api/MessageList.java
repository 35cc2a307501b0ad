package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.MessageItem;

import java.util.ArrayList;

/** The message box: one entry per conversation thread. */
public class MessageList implements ApiEntity {
    private final ArrayList<MessageItem> messages = new ArrayList<MessageItem>();

    public ArrayList<MessageItem> getMessages() {
        return messages;
    }

    public void addMessage(MessageItem item) {
        messages.add(item);
    }
}
