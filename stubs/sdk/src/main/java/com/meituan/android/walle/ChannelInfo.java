// Stand-in for Walle (com.meituan.android.walle), a channel-packaging library that no registry
// serves. Written from the app's calls: reads the channel block Walle writes into an APK.
package com.meituan.android.walle;

import java.util.Map;

/** The channel name an APK was packed for, and any extra values packed with it. */
public class ChannelInfo {

    private final String channel;
    private final Map<String, String> extraInfo;

    public ChannelInfo(String channel, Map<String, String> extraInfo) {
        this.channel = channel;
        this.extraInfo = extraInfo;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }
}
