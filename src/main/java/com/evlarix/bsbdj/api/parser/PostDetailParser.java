/*
 * Parses a single post detail response into a PostDetail, reading everything from the top-level
 * "data" object. Scalar post fields are copied directly. Each optional section (circle, owner,
 * images, video_snap, activity, relevant_goods_id, share, vote, link) is parsed only when its key
 * is present. Vote parsing goes through VoteParser.parseVote, the routine VoteDataParser also
 * uses, so a Vote is built the same way in both responses. Without a "data" key the returned
 * PostDetail has nothing set.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.PostDetail;
import com.evlarix.bsbdj.api.QiniuUploadResp;
import com.evlarix.bsbdj.entity.Activity2;
import com.evlarix.bsbdj.entity.AuthorEntity;
import com.evlarix.bsbdj.entity.Circle;
import com.evlarix.bsbdj.entity.CommentImage;
import com.evlarix.bsbdj.entity.Share;
import com.evlarix.bsbdj.entity.ShareContent;
import com.evlarix.bsbdj.entity.Vote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class PostDetailParser extends JsonParser {

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parsePostDetail(jsonStr);
    }

    public PostDetail parsePostDetail(String jsonStr) throws JSONException {

        PostDetail post = new PostDetail();

        // Throws JSONException when jsonStr is not a JSON object.
        JSONObject allObject = new JSONObject(jsonStr);

        if (allObject.has("data")) {
            JSONObject obj = allObject.optJSONObject("data");
            if (obj.has("circle")) {
                JSONObject jo = obj.optJSONObject("circle");
                Circle circle = new Circle();
                circle.setId(jo.optString("id"));
                circle.setName(jo.optString("name"));
                circle.setLogoUrl(jo.optString("logo_url"));
                post.setCircle(circle);
            }
            if (obj.has("owner")) {

                JSONObject userObj = obj.optJSONObject("owner");

                AuthorEntity user = new AuthorEntity();

                user.setId(userObj.optString("id"));
                user.setNickname(userObj.optString("nickname"));
                user.setIsAnonymous(userObj.optInt("is_anonymous"));
                user.setAvatar(userObj.optString("avatar"));
                user.setGender(userObj.optInt("gender"));
                user.setLevel(userObj.optInt("level"));
                user.setLevelLogo(userObj.optString("level_logo"));
                // Badges are set only when the array has at least one element; an empty array
                // leaves the author's badges unset.
                if (userObj.has("badges")) {
                    JSONArray ja = userObj.optJSONArray("badges");
                    ArrayList<String> badges = new ArrayList<String>();
                    if (ja != null && ja.length() > 0) {
                        for (int idx = 0; idx < ja.length(); idx++) {
                            String id = ja.optString(idx);
                            badges.add(id);
                        }
                        user.setBadges(badges);
                    }
                }

                post.setAuthor(user);

            }
            // Each image element supplies a url, width and height and is stored as a
            // QiniuUploadResp, the same type used for video_snap below.
            if (obj.has("images")) {
                JSONArray imageObjs = obj.optJSONArray("images");

                ArrayList<QiniuUploadResp> al_image = new ArrayList<QiniuUploadResp>();
                for (int i = 0; i < imageObjs.length(); i++) {
                    QiniuUploadResp si = new QiniuUploadResp();
                    JSONObject sobj = imageObjs.optJSONObject(i);
                    si.setUrl(sobj.optString("url"));
                    si.setWidth(sobj.optInt("width"));
                    si.setHeight(sobj.optInt("height"));
                    al_image.add(si);
                }
                post.setImages(al_image);
            }
            if (obj.has("video_snap")) {
                JSONObject video = obj.optJSONObject("video_snap");
                QiniuUploadResp image_video = new QiniuUploadResp();
                image_video.setUrl(video.optString("url"));
                image_video.setWidth(video.optInt("width"));
                image_video.setHeight(video.optInt("height"));
                post.setVideoSnap(image_video);
            }

            // Several keys are stored under different names: created_at_hm becomes the time text,
            // location the info text, video the video path and video_mins the video duration.
            post.setPostId(obj.optString("post_id"));
            post.setUid(obj.optString("uid"));
            post.setCreatedAt(obj.optInt("created_at"));
            post.setTimeText(obj.optString("created_at_hm"));
            post.setInfoText(obj.optString("location"));
            post.setType(obj.optInt("type"));
            post.setTitle(obj.optString("title"));
            post.setContent(obj.optString("content"));
            post.setVideoPath(obj.optString("video"));
            post.setVideoDuration(obj.optInt("video_mins"));
            post.setCntView(obj.optInt("cnt_view"));
            post.setCntLike(obj.optInt("cnt_like"));
            post.setCntComment(obj.optInt("cnt_comment"));
            post.setCntCollection(obj.optInt("cnt_collection"));
            post.setIsLike(obj.optInt("is_like"));
            post.setIsCollection(obj.optInt("is_collection"));
            // These three flags are true only for exactly 1, while is_like and is_collection above
            // stay raw ints.
            post.setFollowingOwner(obj.optInt("is_following_owner") == 1);
            post.setRecommended(obj.optInt("is_recommend") == 1);
            post.setIsVote(obj.optInt("is_vote") == 1);
            post.setLabel(obj.optString("label"));
            // Activities here keep type, status and name, a different field set from the
            // activity_winner entries in FeedListParser.
            if (obj.has("activity")) {
                JSONArray activities = obj.optJSONArray("activity");
                ArrayList<Activity2> activity = new ArrayList<Activity2>();
                for (int i = 0; i < activities.length(); i++) {
                    JSONObject jo = activities.optJSONObject(i);
                    Activity2 ac = new Activity2();
                    ac.setType(jo.optInt("type"));
                    ac.setStatus(jo.optInt("status"));
                    ac.setName(jo.optString("name"));
                    activity.add(ac);
                }
                post.setActivities(activity);
            }
            // Goods ids are kept as strings; optString turns a numeric id such as 42 into "42".
            if (obj.has("relevant_goods_id")) {
                JSONArray ja = obj.optJSONArray("relevant_goods_id");
                ArrayList<String> relevants = new ArrayList<String>();
                for (int i = 0; i < ja.length(); i++) {
                    String arg = ja.optString(i);
                    relevants.add(arg);
                }
                post.setRelevantGoodsIds(relevants);
            }
            if (obj.has("share")) {
                JSONObject share = obj.optJSONObject("share");
                Share sh = new Share();
                sh.setLink(share.optString("link"));
                sh.setType(share.optString("type"));
                sh.setImage(share.optString("image"));
                sh.setThumb(share.optString("thumb"));
                // Each key of the share "content" object becomes one map entry under that key,
                // holding that entry's title and desc.
                if (share.has("content")) {
                    HashMap<String, ShareContent> shareMap = new HashMap<String, ShareContent>();
                    JSONObject content = share.optJSONObject("content");
                    Iterator iterator = content.keys();
                    while (iterator.hasNext()) {
                        // keys() is used as a raw Iterator here, hence the cast of each key to
                        // String.
                        String cls = (String) iterator.next();
                        JSONObject jo = content.optJSONObject(cls);
                        ShareContent share1 = new ShareContent();
                        share1.setTitle(jo.optString("title"));
                        share1.setDesc(jo.optString("desc"));
                        shareMap.put(cls, share1);
                    }
                    sh.setContentMap(shareMap);
                }
                post.setShare(sh);
            }
            if (obj.has("vote")) {
                // parseVote returns an empty Vote for null, so a "vote" key whose value is not an
                // object still gives the post a Vote.
                Vote vote = VoteParser.parseVote(obj.optJSONObject("vote"));
                post.setVote(vote);
            }
            if (obj.has("link")) {
                // An exception while reading the link block is caught here, so the read image
                // stays unset and the rest of the post is still returned.
                try {
                    JSONObject jo = obj.optJSONObject("link");
                    CommentImage mage = new CommentImage();
                    mage.setType(jo.optInt("type"));
                    mage.setImage(jo.optString("image"));
                    mage.setWidth(jo.optInt("width"));
                    mage.setHeight(jo.optInt("height"));
                    mage.setUri(jo.optString("uri"));
                    post.setReadImage(mage);
                } catch (Exception e) {

                }

            }

        }
        return post;
    }
}
