/*
 * Holds a user's profile as plain text fields and a list of message items, each with a setter and,
 * for all but id and nickname, a getter that returns the stored value as given. Being
 * Serializable, a whole profile can be passed between components or stored, as long as the items
 * in the message list can be serialized too.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.MessageItem;

import java.io.Serializable;
import java.util.ArrayList;

public class UserProfile
  implements ApiEntity, Serializable
{
  private String id;
  private String nickname;
  private String avatar;
  private String signature;
  private String school;
  private String company;
  private String occupation;
  private String hobby;
  private String remark;
  /**
   * Starts empty; setMessages replaces it with the given list, which may be null, and getMessages
   * returns the stored list itself.
   */
  private ArrayList<MessageItem> messages = new ArrayList<MessageItem>();
  private String location;
  private String hometown;
  
  /**
   * id and nickname can be written but not read back through this class.
   */
  public void setId(String id)
  {
    this.id = id;
  }
  
  public void setNickname(String nickname)
  {
    this.nickname = nickname;
  }
  
  public String getAvatar()
  {
    return this.avatar;
  }
  
  public void setAvatar(String avatar)
  {
    this.avatar = avatar;
  }
  
  public String getSignature()
  {
    return this.signature;
  }
  
  public void setSignature(String signature)
  {
    this.signature = signature;
  }
  
  public String getSchool()
  {
    return this.school;
  }
  
  public void setSchool(String school)
  {
    this.school = school;
  }
  
  public String getCompany()
  {
    return this.company;
  }
  
  public void setCompany(String company)
  {
    this.company = company;
  }
  
  public String getOccupation()
  {
    return this.occupation;
  }
  
  public void setOccupation(String occupation)
  {
    this.occupation = occupation;
  }
  
  public String getHobby()
  {
    return this.hobby;
  }
  
  public void setHobby(String hobby)
  {
    this.hobby = hobby;
  }
  
  public String getRemark()
  {
    return this.remark;
  }
  
  public void setRemark(String remark)
  {
    this.remark = remark;
  }
  
  public ArrayList<MessageItem> getMessages()
  {
    return this.messages;
  }
  
  public void setMessages(ArrayList<MessageItem> messages)
  {
    this.messages = messages;
  }
  
  public String getLocation()
  {
    return this.location;
  }
  
  public void setLocation(String location)
  {
    this.location = location;
  }
  
  public String getHometown()
  {
    return this.hometown;
  }
  
  public void setHometown(String hometown)
  {
    this.hometown = hometown;
  }
}
