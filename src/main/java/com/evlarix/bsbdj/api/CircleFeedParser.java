/*
 * Turns a circle feed JSON string into a FavouritePage whose posts follow the items array in
 * order. parse hands off to parseCircleFeed, which builds one PostItem per item and attaches the
 * nested circle, owner with badges, activities and audio only when those keys hold an object or
 * array. Missing scalar keys fall back to the org.json defaults, an empty string or zero.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.api.parser.JsonParser;
import com.evlarix.bsbdj.entity.Activity2;
import com.evlarix.bsbdj.entity.AuthorEntity;
import com.evlarix.bsbdj.entity.Circle;
import com.evlarix.bsbdj.entity.PostItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CircleFeedParser
  extends JsonParser
{
  @Override
  public Object parse(String jsonString)
    throws JSONException
  {
    return parseCircleFeed(jsonString);
  }
  
  public FavouritePage parseCircleFeed(String jsonString)
    throws JSONException
  {
    FavouritePage favouritePage = new FavouritePage();
    // Malformed input makes the JSONObject constructor throw JSONException, which passes straight
    // to the caller.
    JSONObject jo = new JSONObject(jsonString);
    JSONArray items = jo.optJSONArray("items");
    // When items is absent or not an array, setPosts is never called and the page keeps whatever
    // posts it starts with.
    if (items != null)
    {
      ArrayList<PostItem> posts = new ArrayList();
      for (int i = 0; i < items.length(); i++)
      {
        // optJSONObject returns null for an element that is not an object, and the calls that
        // follow would then throw NullPointerException, so every element must be an object.
        JSONObject item = items.optJSONObject(i);
        PostItem post = new PostItem();
        post.setPostId(item.optString("post_id"));
        JSONObject circleData = item.optJSONObject("circle");
        if (circleData != null)
        {
          Circle circle = new Circle();
          circle.setId(circleData.optString("id"));
          circle.setName(circleData.optString("name"));
          circle.setLogoUrl(circleData.optString("logo_url"));
          circle.setIntroduction(circleData.optString("introduction"));
          circle.setAnnouncement(circleData.optString("announcement"));
          post.setCircle(circle);
        }
        JSONObject ownerData = item.optJSONObject("owner");
        if (ownerData != null)
        {
          AuthorEntity author = new AuthorEntity();
          author.setId(ownerData.optString("id"));
          author.setNickname(ownerData.optString("nickname"));
          // is_anonymous is passed on as the raw int, unlike the 0/1 flags below, which are turned
          // into booleans.
          author.setAnonymous(ownerData.optInt("is_anonymous"));
          author.setAvatar(ownerData.optString("avatar"));
          author.setGender(ownerData.optInt("gender"));
          author.setLevel(ownerData.optInt("level"));
          JSONArray badgesData = ownerData.optJSONArray("badges");
          if (badgesData != null)
          {
            ArrayList<String> badges = new ArrayList();
            for (int b = 0; b < badgesData.length(); b++) {
              badges.add(badgesData.optString(b));
            }
            author.setBadges(badges);
          }
          post.setOwner(author);
        }
        // Only the value 1 counts as true; a missing key reads as 0 and gives false, and so does
        // 2.
        post.setRecommend(item.optInt("is_recommend") == 1);
        post.setCreatedAt(item.optInt("created_at"));
        post.setCreatedAtHm(item.optString("created_at_hm"));
        post.setLocation(item.optString("location"));
        post.setType(item.optInt("type"));
        post.setTitle(item.optString("title"));
        post.setContent(item.optString("content"));
        post.setStatus(item.optInt("status"));
        // images and audio are set only when present with the right type, so otherwise the post
        // keeps its own default; video_snap is passed on even when it is null.
        JSONArray images = item.optJSONArray("images");
        if (images != null) {
          post.setImages(images);
        }
        post.setVideo(item.optString("video"));
        post.setVideoSnap(item.optJSONObject("video_snap"));
        post.setVideoMins(item.optInt("video_mins"));
        post.setViewCount(item.optInt("cnt_view"));
        post.setLikeCount(item.optInt("cnt_like"));
        post.setCommentCount(item.optInt("cnt_comment"));
        post.setCollectionCount(item.optInt("cnt_collection"));
        post.setLiked(item.optInt("is_like") == 1);
        post.setTop(item.optInt("is_top") == 1);
        post.setVote(item.optInt("is_vote") == 1);
        post.setLabel(item.optString("label"));
        JSONArray activitiesData;
        // Activities are set only when the key holds an array; each entry becomes an Activity2 in
        // array order.
        activitiesData = item.optJSONArray("activity");
        if (activitiesData != null)
        {
          ArrayList<Activity2> activities = new ArrayList();
          for (int a = 0; a < activitiesData.length(); a++)
          {
            // Each activity entry must be an object too, since a null from optJSONObject would
            // throw on the next call.
            JSONObject activityData = activitiesData.optJSONObject(a);
            Activity2 activity = new Activity2();
            activity.setType(activityData.optInt("type"));
            activity.setStatus(activityData.optInt("status"));
            activity.setName(activityData.optString("name"));
            activities.add(activity);
          }
          post.setActivities(activities);
        }
        JSONObject audioJson = item.optJSONObject("audio");
        if (audioJson != null) {
          post.setAudio(audioJson);
        }
        posts.add(post);
      }
      favouritePage.setPosts(posts);
    }
    return favouritePage;
  }
}
