package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

import static stubserver.StubServer.obj;

/** Fortune routes beyond DivineRoutes: the astro dice throw (a planet, a sign and a house), share contents. */
final class FortuneExtraRoutes extends Area {
    FortuneExtraRoutes(StubServer s) {
        super(s);
    }

    @Override
    void register() {
        s.route("GET /divine/dice", this::dice);
        s.route("GET /share/content", this::shareContent);
    }

    /** What a page shares ("key": "tarot_sign", ...), from data.json "share_contents". */
    private Object shareContent(Req r) throws Fail {
        JSONObject c = st.data.getJSONObject("share_contents").optJSONObject(r.need("key"));
        if (c == null) throw new Fail(404, "没有分享内容");
        return obj("data", out(c));
    }

    /** One face of a die as the app reads it (SearchResultParser): name, explanation and picture. */
    private JSONObject face(int type, JSONObject f, String name, String meaning) {
        String image = url(f.optString("image"));
        return obj("id", type * 100 + f.optInt("id", 0), "type", type, "s_name", name, "content", meaning,
                "icon", image, "url", image, "width", 120, "height", 120, "orientation", "",
                "keywords", new JSONArray().put(name));
    }

    /** Throws the three dice at random; the throw is stored for the user. */
    private Object dice(Req r) throws Fail {
        JSONObject me = me(r), d = st.data.getJSONObject("dice");
        JSONArray planets = d.getJSONArray("planets"), houses = d.getJSONArray("houses");
        List<JSONObject> signs = st.list("astros");
        JSONObject planet = planets.getJSONObject(st.random.nextInt(planets.length()));
        JSONObject sign = signs.get(st.random.nextInt(signs.size()));
        JSONObject house = houses.getJSONObject(st.random.nextInt(houses.length()));
        st.insert("dice_throws", obj("uid", uid(me), "planet", planet.getString("name"), "sign", sign.getString("name"),
                "house", house.getString("name")));
        return obj("result", new JSONArray()
                .put(face(1, planet, planet.getString("name"), planet.getString("meaning")))
                .put(face(2, sign, sign.getString("name"), sign.getString("character")))
                .put(face(3, house, house.getString("name"), house.getString("meaning"))));
    }
}
