// Stand-in for the NetEase NIM UI kit: asked by MessageFragment whether the user may send a message now.
package com.netease.nim.uikit.api;

public interface IMChatCheckInter {
    void checkChatNumber(ChatCheckListener listener);
}
