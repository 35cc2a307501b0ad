// Stand-in for Agora RTM's image message.
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {
}
