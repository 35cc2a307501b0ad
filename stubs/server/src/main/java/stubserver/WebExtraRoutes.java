package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The app's own pages beyond the start: recommended apps (each downloadable from the server) and
 * the update package that the version answer names.
 */
final class WebExtraRoutes extends Area {
    WebExtraRoutes(StubServer s) {
        super(s);
    }

    @Override
    void register() {
        s.route("GET /apps/more", this::moreApps);
        for (JSONObject a : st.list("more_apps")) {
            serve(a.getString("target"), "APK " + a.getString("package"));
        }
        JSONObject v = st.data.getJSONObject("version");
        serve(v.getString("url"), "APK com.evlarix.bsbdj " + v.get("ver"));
    }

    /** A download's bytes under its /files/ path (an app package stands in as a short text). */
    private void serve(String path, String content) {
        if (path.startsWith("/files/")) {
            st.files.putIfAbsent(path.substring("/files/".length()), content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Apps to recommend (a top-level array), paged. */
    private Object moreApps(StubServer.Req r) {
        JSONArray out = new JSONArray();
        for (JSONObject a : page(st.list("more_apps"), r)) out.put(out(a));
        return out;
    }
}
