/*
 * Accumulates a comment list from a response: comments, replies and extras are added one at a
 * time, with the reply and extra lists created on the first add. Only comments can be read back,
 * and getComments returns a fresh empty list instead of null when the field is null.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.ExtraItem;
import com.evlarix.bsbdj.entity.ReplyItem;
import com.evlarix.bsbdj.entity.UserProfile;

import java.util.ArrayList;

public class CommentListResult
  implements ApiEntity
{
  /**
   * Starts empty; the null checks in getComments and addComment still cover a null field.
   */
  private ArrayList<UserProfile> comments = new ArrayList();
  private ArrayList<ReplyItem> replies = null;
  private long timestamp;
  private ArrayList<ExtraItem> extras = null;
  
  public ArrayList<UserProfile> getComments()
  {
    if (this.comments == null) {
      return new ArrayList();
    }
    return this.comments;
  }
  
  public void addComment(UserProfile comment)
  {
    if (this.comments == null) {
      this.comments = new ArrayList();
    }
    this.comments.add(comment);
  }
  
  public void addReply(ReplyItem reply)
  {
    if (this.replies == null) {
      this.replies = new ArrayList();
    }
    this.replies.add(reply);
  }
  
  public void addExtra(ExtraItem extra)
  {
    if (this.extras == null) {
      this.extras = new ArrayList();
    }
    this.extras.add(extra);
  }
  
  public void setTimestamp(long timestamp)
  {
    this.timestamp = timestamp;
  }
}
