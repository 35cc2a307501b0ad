/*
 * Carries a page of chat identities with a next cursor and a token, plus the name and target of a
 * see-all entry. The items list starts empty and is replaced whole, while cursor and token can
 * only be written here.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.ChatIdentity;

import java.util.ArrayList;

public class ItemListResult
  implements ApiEntity
{
  private String nextCursor;
  private String token;
  /**
   * getItems returns this list itself, so a caller's changes show up here.
   */
  private ArrayList<ChatIdentity> items = new ArrayList<ChatIdentity>();
  
  public ArrayList<ChatIdentity> getItems()
  {
    return this.items;
  }
  
  public void setItems(ArrayList<ChatIdentity> items)
  {
    this.items = items;
  }
  
  public void setToken(String token)
  {
    this.token = token;
  }
  
  public void setNextCursor(String nextCursor)
  {
    this.nextCursor = nextCursor;
  }
  
  /** The name of the "see all" entry of the list. */
  private String allName;
  /** Where the "see all" entry leads. */
  private String allUri;
  
  public String getAllName()
  {
    return this.allName;
  }
  
  public void setAllName(String allName)
  {
    this.allName = allName;
  }
  
  public String getAllUri()
  {
    return this.allUri;
  }
  
  public void setAllUri(String allUri)
  {
    this.allUri = allUri;
  }
}
