// Stand-in for Agora RTM's file message.
package io.agora.rtm;

public class RtmFileMessage extends RtmMessage {
}
