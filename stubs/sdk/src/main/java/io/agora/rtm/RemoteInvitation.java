// Stand-in for Agora RTM's incoming call invitation. States: 0 idle, 1 received, 2 accept sent,
// 3 refused, 4 accepted, 5 canceled, 6 failure.
package io.agora.rtm;

public class RemoteInvitation {
    final String callerId;
    final String content;
    final String channelId;
    String response = "";
    volatile int state = 1;
    final LocalInvitation local;

    RemoteInvitation(String callerId, LocalInvitation local) {
        this.callerId = callerId;
        this.content = local.content;
        this.channelId = local.channelId;
        this.local = local;
    }

    public String getCallerId() { return callerId; }

    public String getContent() { return content; }

    public String getChannelId() { return channelId; }

    public String getResponse() { return response; }

    public void setResponse(String response) { this.response = response == null ? "" : response; }

    public int getState() { return state; }
}
