/*
 * Wraps a list of Category2 entries that starts empty and is replaced whole by setItems; getItems
 * returns the stored list.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Category2;

import java.util.ArrayList;

public class FeedListResult
  implements ApiEntity
{
  private ArrayList<Category2> items = new ArrayList<Category2>();
  
  public ArrayList<Category2> getItems()
  {
    return this.items;
  }
  
  public void setItems(ArrayList<Category2> items)
  {
    this.items = items;
  }
}
