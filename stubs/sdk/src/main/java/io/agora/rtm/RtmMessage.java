// Stand-in for Agora RTM's text message.
package io.agora.rtm;

public class RtmMessage {
    private String text = "";
    boolean offline;
    long serverReceivedTs;

    public String getText() { return text; }

    public void setText(String text) { this.text = text == null ? "" : text; }

    public boolean isOfflineMessage() { return offline; }

    public long getServerReceivedTs() { return serverReceivedTs; }
}
