/*
 * Parses the items array of a JSON object into an ApiResult of PostItems, each stamped with the
 * tab given at construction. For every post it builds an optional Circle and an optional owner
 * AuthorEntity with badges, copies the scalar fields, and passes images and audio through as raw
 * JSON. parse delegates to parsePosts, which reads the tab field set by the constructor.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.ApiResult;
import com.evlarix.bsbdj.entity.AuthorEntity;
import com.evlarix.bsbdj.entity.Circle;
import com.evlarix.bsbdj.entity.PostItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostListParser extends JsonParser{

    /**
     * Copied onto each post and compared against a fixed label to decide whether audio is kept;
     * must be non-null, since parsePosts calls equals on it for every post.
     */
    private String tab;

    @Override
    public Object parse(String result) throws JSONException {
        return parsePosts(result);
    }

    public PostListParser(String tab){
        this.tab = tab;
    }

    public ApiResult<PostItem> parsePosts(String result) throws JSONException {
        ApiResult<PostItem> list = new ApiResult<>();

        JSONObject j = new JSONObject(result);
        JSONArray array = j.optJSONArray("items");
        // When items is absent or not an array, the result is returned without setItems being
        // called.
        if(array != null){
            ArrayList<PostItem> all = new ArrayList<>();

            for(int i = 0; i < array.length(); i++){
                JSONObject pj = array.optJSONObject(i);
                PostItem post = new PostItem();
                post.setPostId(pj.optString("post_id"));
                // Circle and owner are attached only when present as objects; otherwise the post
                // keeps whatever defaults PostItem has.
                JSONObject cj = pj.optJSONObject("circle");
                if(cj != null){
                    Circle circle = new Circle();
                    circle.setId(cj.optString("id"));
                    circle.setName(cj.optString("name"));
                    circle.setLogoUrl(cj.optString("logo_url"));
                    circle.setIntroduction(cj.optString("introduction"));
                    circle.setAnnouncement(cj.optString("announcement"));
                    post.setCircle(circle);
                }
                JSONObject oj = pj.optJSONObject("owner");
                if(oj != null){
                    AuthorEntity o = new AuthorEntity();
                    o.setId(oj.optString("id"));
                    o.setNickname(oj.optString("nickname"));
                    o.setAnonymous(oj.optInt("is_anonymous"));
                    o.setAvatar(oj.optString("avatar"));
                    o.setGender(oj.optInt("gender"));
                    o.setLevel(oj.optInt("level"));
                    JSONArray badgeList = oj.optJSONArray("badges");
                    if(badgeList != null){
                        ArrayList<String> badges = new ArrayList<>();
                        for(int j1 = 0; j1 < badgeList.length(); j1++){
                            badges.add(badgeList.optString(j1));
                        }
                        o.setBadges(badges);
                    }
                    post.setOwner(o);
                }
                post.setCreatedAt(pj.optString("created_at_hm"));
                post.setType(pj.optInt("type"));
                post.setTitle(pj.optString("title"));
                post.setContent(pj.optString("content"));
                post.setStatus(pj.optInt("status"));
                post.setUid(pj.optInt("uid"));
                post.setSticky(pj.optInt("is_sticky"));
                // Images are stored as the raw JSONArray rather than converted, and only when
                // present.
                JSONArray images = pj.optJSONArray("images");
                if(images != null){
                    post.setImages(images);
                }
                post.setViewCount(pj.optInt("cnt_view"));
                post.setLikeCount(pj.optInt("cnt_like"));
                post.setCommentCount(pj.optInt("cnt_comment"));
                // Audio is copied unless the tab equals the one fixed label compared here; for
                // that tab, posts do not get audio even if the JSON has it.
                if(!tab.equals("解签列表") && pj.has("audio")){
                    post.setAudio(pj.optJSONObject("audio"));
                }
                post.setCollection(pj.optInt("collection"));
                post.setTab(tab);

                all.add(post);
            }

            list.setItems(all);
        }

        return list;
    }

}
