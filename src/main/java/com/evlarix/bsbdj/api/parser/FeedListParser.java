/*
 * Converts an answer-list JSON response into an AnswerListResp whose answers are Comment objects,
 * one per element of "items", in array order. parseFeedList first copies the scalar fields of each
 * element. For each optional nested key that is present (owner, activity_winner, replies, audio,
 * actions, marking), it builds the matching entity and attaches it to the Comment. Missing scalar
 * fields take org.json defaults: 0 from optInt and an empty string from optString. parse is the
 * JsonParser entry point and only delegates.
 */
package com.evlarix.bsbdj.api.parser;

import com.evlarix.bsbdj.api.AnswerListResp;
import com.evlarix.bsbdj.entity.AccompanyRecord;
import com.evlarix.bsbdj.entity.Activity2;
import com.evlarix.bsbdj.entity.AuthorEntity;
import com.evlarix.bsbdj.entity.ChatTag;
import com.evlarix.bsbdj.entity.Comment;
import com.evlarix.bsbdj.entity.CommentImage;
import com.evlarix.bsbdj.entity.Marking;
import com.evlarix.bsbdj.entity.Reply;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONArray;
import org.json.JSONObject;

public class FeedListParser extends JsonParser {

    @Override
    public Object parse(String jsonStr) throws JSONException {
        return parseFeedList(jsonStr);
    }

    public AnswerListResp parseFeedList(String jsonStr) throws JSONException {
        AnswerListResp result = new AnswerListResp();
        // Throws JSONException if jsonStr is not a JSON object.
        JSONObject obj = new JSONObject(jsonStr);
        if (obj.has("items")) {
            JSONArray array = obj.optJSONArray("items");
            // When "items" is not an array or has no elements, the result comes back without
            // setAnswers being called, the same as when the key is missing.
            if (array == null || array.length() <= 0) {
                return result;
            }
            ArrayList<Comment> list = new ArrayList<Comment>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject jo = array.optJSONObject(i);
                Comment commente = new Comment();
                // optInt yields 0 for an absent or non-numeric key, so a missing id reads the same
                // as an explicit 0.
                commente.setId(jo.optInt("id"));
                commente.setUid(jo.optString("uid"));
                commente.setCommentId(jo.optString("comment_id"));
                commente.setIsPostOwner(jo.optInt("is_post_owner"));
                commente.setCreatedAt(jo.optInt("created_at"));
                commente.setCreatedAtHm(jo.optString("created_at_hm"));
                commente.setPostFloorIdx(jo.optInt("post_floor_idx"));
                commente.setContent(jo.optString("content"));
                commente.setCntLike(jo.optInt("cnt_like"));
                commente.setIsLike(jo.optInt("is_like"));
                commente.setRemain(jo.optInt("remain"));

                if (jo.has("owner")) {
                    JSONObject ja = jo.optJSONObject("owner");
                    AuthorEntity owner = new AuthorEntity();
                    owner.setId(ja.optString("id"));
                    owner.setGender(ja.optInt("gender"));
                    owner.setAvatar(ja.optString("avatar"));
                    owner.setNickname(ja.optString("nickname"));
                    owner.setIsAnonymous(ja.optInt("is_anonymous"));
                    // is_senior becomes true only for exactly 1; a missing key, 0, or any other
                    // number such as 2 gives false.
                    owner.setSenior(ja.optInt("is_senior", 0) == 1);
                    // A missing cert_level_id is stored as -1, so it stays distinguishable from an
                    // explicit 0 sent by the server.
                    if (ja.has("cert_level_id")) {
                        owner.setCertLevelId(ja.optInt("cert_level_id"));
                    } else {
                        owner.setCertLevelId(-1);
                    }
                    owner.setCertName(ja.optString("cert_name"));
                    owner.setIsFollow(ja.optInt("is_follow"));
                    commente.setOwner(owner);
                }
                // Each activity_winner element keeps only its type and label.
                if (jo.has("activity_winner")) {
                    JSONArray activities = jo.optJSONArray("activity_winner");
                    ArrayList<Activity2> activ2 = new ArrayList<Activity2>();
                    for (int indx = 0; indx < activities.length(); indx++) {
                        Activity2 ta = new Activity2();
                        JSONObject jt = activities.optJSONObject(indx);
                        ta.setType(jt.optInt("type"));
                        ta.setLabel(jt.optString("label"));
                        activ2.add(ta);
                    }
                    commente.setActivityWinners(activ2);
                }
                // setReplies is called whenever the key exists, so an empty or non-array "replies"
                // value still gives the Comment an empty list.
                if (jo.has("replies")) {
                    JSONArray ja = jo.optJSONArray("replies");
                    ArrayList<Reply> reps = new ArrayList<Reply>();
                    if (ja != null && ja.length() > 0) {
                        for (int idx = 0; idx < ja.length(); idx++) {
                            JSONObject jc = ja.optJSONObject(idx);
                            Reply re = new Reply();
                            re.setCommentId(jc.optString("comment_id"));
                            re.setContent(jc.optString("content"));
                            // Reply owners and reply_to targets carry only id, gender, nickname
                            // and anonymity, fewer fields than the comment owner above, which also
                            // has avatar, seniority, certification and follow state.
                            if (jc.has("owner")) {
                                JSONObject jb = jc.optJSONObject("owner");
                                AuthorEntity owner = new AuthorEntity();
                                owner.setId(jb.optString("id"));
                                owner.setGender(jb.optInt("gender"));
                                owner.setNickname(jb.optString("nickname"));
                                owner.setIsAnonymous(jb.optInt("is_anonymous"));
                                re.setOwner(owner);
                            }
                            if (jc.has("reply_to")) {
                                JSONObject jo1 = jc.optJSONObject("reply_to");
                                AuthorEntity owner1 = new AuthorEntity();
                                owner1.setId(jo1.optString("id"));
                                owner1.setGender(jo1.optInt("gender"));
                                owner1.setNickname(jo1.optString("nickname"));
                                owner1.setIsAnonymous(jo1.optInt("is_anonymous"));
                                re.setReplyTo(owner1);
                            }
                            reps.add(re);
                        }
                    }
                    commente.setReplies(reps);
                }
                // is_charge, is_listen and is_pay become true only when their value is exactly 1.
                if (jo.has("audio")) {
                    AccompanyRecord audio = new AccompanyRecord();
                    JSONObject ja = jo.optJSONObject("audio");
                    audio.setCommentId(ja.optString("comment_id"));
                    audio.setResourceType(ja.optInt("resource_type"));
                    audio.setAudioMins(ja.optInt("audio_mins"));
                    audio.setCharge(ja.optInt("is_charge") == 1);
                    audio.setListen(ja.optInt("is_listen") == 1);
                    audio.setCntView(ja.optInt("cnt_view"));
                    audio.setPay(ja.optInt("is_pay") == 1);
                    commente.setAudio(audio);
                }
                // Each "actions" element is read as a CommentImage with its uri, img, width and
                // height.
                if (jo.has("actions")) {
                    JSONArray ja = jo.optJSONArray("actions");
                    ArrayList<CommentImage> images = new ArrayList<CommentImage>();
                    for (int idx = 0; idx < ja.length(); idx++) {
                        JSONObject obj2 = ja.optJSONObject(idx);
                        CommentImage image = new CommentImage();
                        image.setUri(obj2.optString("uri"));
                        image.setImage(obj2.optString("img"));
                        image.setWidth(obj2.optInt("width"));
                        image.setHeight(obj2.optInt("height"));
                        images.add(image);
                    }
                    commente.setActions(images);
                }
                // Reads the star rating plus the appeal and bad-marking flags, each flag true only
                // for the value 1. An optional "marks" array becomes ChatTag items with an id and
                // mark text.
                if (jo.has("marking")) {
                    JSONObject marking = jo.optJSONObject("marking");
                    Marking mark = new Marking();
                    mark.setStar(marking.optInt("star"));
                    mark.setAppeal(marking.optInt("is_appeal") == 1);
                    mark.setBadMarking(marking.optInt("is_bad_marking") == 1);
                    mark.setAppeal(marking.optInt("is_appeal") == 1);
                    mark.setBadMarking(marking.optInt("is_bad_marking") == 1);
                    if (marking.has("marks")) {
                        JSONArray ja = marking.optJSONArray("marks");
                        ArrayList<ChatTag> tags = new ArrayList<ChatTag>();
                        for (int index = 0; index < ja.length(); index++) {
                            JSONObject ja1 = ja.optJSONObject(index);
                            ChatTag tag = new ChatTag();
                            tag.setId(ja1.optInt("id"));
                            tag.setMark(ja1.optString("mark"));
                            tags.add(tag);
                        }
                        mark.setMarks(tags);
                    }
                    commente.setMarking(mark);
                }
                // is_marked and price are read outside the optional blocks, so every Comment gets
                // them, with 0 when absent.
                commente.setIsMarked(jo.optInt("is_marked"));
                commente.setPrice(jo.optInt("price"));

                list.add(commente);
            }
            result.setAnswers(list);
        }
        return result;
    }
}
