// Part of the Agora RTM stand-in: the in-memory "server" shared by every RtmClient of this process
// (who is logged in, who is in which channel). All state is guarded by this class's lock; callbacks
// go to the main thread, as the apps's listeners expect from the SDK's own thread.
package io.agora.rtm;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class RtmHub {
    static final Map<String, RtmClient> online = new HashMap<>();
    static final Map<String, List<RtmChannel>> channels = new HashMap<>();

    static List<RtmChannel> membersOf(String channelId) {
        List<RtmChannel> list = channels.get(channelId);
        if (list == null) channels.put(channelId, list = new ArrayList<>());
        return list;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static <T> void ok(ResultCallback<T> cb) {
        if (cb != null) post(() -> cb.onSuccess(null));
    }

    static <T> void fail(ResultCallback<T> cb, int code, String description) {
        if (cb != null) post(() -> cb.onFailure(new ErrorInfo(code, description)));
    }

    private RtmHub() {
    }
}
