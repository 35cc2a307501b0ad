// Stand-in for the NetEase NIM UI kit: the answer to a chat-quota check before a message is sent.
package com.netease.nim.uikit.api;

public interface ChatCheckListener {
    void hasChatNumber(int chatNumber);

    void noChatNumber();

    void onException();
}
