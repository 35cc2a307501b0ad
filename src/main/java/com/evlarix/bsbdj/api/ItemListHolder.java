/*
 * Wraps a list of AccompanyItem entries that starts empty and is replaced whole by setItems;
 * getItems returns that same list.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.AccompanyItem;

import java.util.ArrayList;

public class ItemListHolder
  implements ApiEntity
{
  private ArrayList<AccompanyItem> items = new ArrayList();
  
  public ArrayList<AccompanyItem> getItems()
  {
    return this.items;
  }
  
  public void setItems(ArrayList<AccompanyItem> items)
  {
    this.items = items;
  }
}
