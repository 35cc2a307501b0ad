package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/**
 * Questions, masters and companions beyond the shared routes: the companion page's tabs, a
 * master's chat marks (the ratings callers gave ended chats, with the master's replies) and the
 * chats a master missed.
 */
final class QuestionExtraRoutes extends Area {
    QuestionExtraRoutes(StubServer s) {
        super(s);
    }

    @Override
    void register() {
        s.route("GET /chat/tabs", r -> items(st.list("chat_tabs")));
        s.route("GET /chat/marks", this::marks);
        s.route("GET /chat/missed", this::missed);
    }

    /** The rated chats of a master (uid, else the signed-in user), newest first, a page at a time. */
    private Object marks(Req r) throws Fail {
        JSONObject master = userOf(r, "uid");
        boolean mine = isMe(r, master);
        List<JSONObject> rated = st.rows("calls", c -> uid(master).equals(c.optString("expert")) && c.has("star"));
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject c : page(rated, r)) {
            JSONObject caller = st.user(c.getString("uid"));
            items.add(obj("id", c.getString("id"), "score", c.getInt("star"), "date", time(c.getLong("created_at"), "yyyy-MM-dd"),
                    "content", c.optString("comment"), "reply_content", c.optString("mark_reply"),
                    "replyable", mine && !c.has("mark_reply") ? 1 : 0, "tags", keywordNames(c.optJSONArray("keywords")),
                    "user", obj("uid", Integer.parseInt(uid(caller)), "nickname", caller.optString("nickname"),
                            "avatar", url(caller.optString("avatar")), "tags", new JSONArray())));
        }
        return items(items);
    }

    /** The names of the chat keywords a mark chose (by id). */
    private JSONArray keywordNames(JSONArray ids) {
        JSONArray out = new JSONArray();
        List<String> chosen = list(ids);
        JSONObject all = st.data.optJSONObject("chat_keywords");
        for (String type : all == null ? new String[0] : Store.names(all)) {
            JSONArray a = all.getJSONArray(type);
            for (int i = 0; i < a.length(); i++) {
                JSONObject k = a.optJSONObject(i);
                if (k != null && chosen.contains(k.optString("id"))) out.put(k.optString("keyword"));
            }
        }
        return out;
    }

    /** The callers whose chats the signed-in master missed: a line and their avatars. */
    private Object missed(Req r) throws Fail {
        JSONObject me = me(r);
        List<JSONObject> calls = st.rows("calls", c -> uid(me).equals(c.optString("expert")) && "missed".equals(c.optString("state")));
        JSONArray avatars = new JSONArray();
        List<String> seen = new ArrayList<>();
        for (JSONObject c : calls) {
            if (seen.contains(c.getString("uid"))) continue;
            seen.add(c.getString("uid"));
            avatars.put(url(st.user(c.getString("uid")).optString("avatar")));
        }
        return obj("words", calls.isEmpty() ? "" : "你错过了" + calls.size() + "个连麦", "avatars", avatars);
    }
}
