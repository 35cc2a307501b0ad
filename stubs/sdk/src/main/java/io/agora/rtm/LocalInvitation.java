// Stand-in for Agora RTM's outgoing call invitation. States: 0 idle, 1 sent, 2 received by peer,
// 3 accepted, 4 refused, 5 canceled, 6 failure.
package io.agora.rtm;

public class LocalInvitation {
    final String calleeId;
    String content = "";
    String channelId = "";
    String response = "";
    volatile int state;
    RemoteInvitation remote;
    RtmCallManager sender;

    LocalInvitation(String calleeId) {
        this.calleeId = calleeId;
    }

    public String getCalleeId() { return calleeId; }

    public String getContent() { return content; }

    public void setContent(String content) { this.content = content == null ? "" : content; }

    public String getChannelId() { return channelId; }

    public void setChannelId(String channelId) { this.channelId = channelId == null ? "" : channelId; }

    public String getResponse() { return response; }

    public int getState() { return state; }
}
