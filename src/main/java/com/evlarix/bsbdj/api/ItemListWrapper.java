/*
 * Wraps a list of Category entries that starts empty; setItems replaces it and getItems returns
 * the stored list.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Category;

import java.util.ArrayList;

public class ItemListWrapper
  implements ApiEntity
{
  private ArrayList<Category> items = new ArrayList<Category>();
  
  public ArrayList<Category> getItems()
  {
    return this.items;
  }
  
  public void setItems(ArrayList<Category> items)
  {
    this.items = items;
  }
}
