// Stand-in for Agora RTM's media upload/download progress.
package io.agora.rtm;

public class RtmMediaOperationProgress {
    public long totalSize;
    public long currentSize;
}
