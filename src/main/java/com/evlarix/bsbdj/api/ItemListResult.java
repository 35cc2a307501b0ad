package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.ChatIdentity;

import java.util.ArrayList;

/**
 * Items starts as an empty list, so getItems is non-null unless setItems is given null.
 */
public class ItemListResult
  implements ApiEntity
{
  private String nextCursor;
  private String token;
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
}
