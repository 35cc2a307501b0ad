package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.BirthdayMessage;
import java.util.ArrayList;

public class BirthdayMsgResponse implements ApiEntity {
    private ArrayList<BirthdayMessage> messages = new ArrayList<BirthdayMessage>();

    public ArrayList<BirthdayMessage> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<BirthdayMessage> messages) {
        this.messages = messages;
    }

    public void add(BirthdayMessage message) {
        messages.add(message);
    }
}
