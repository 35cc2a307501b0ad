/*
 * Wraps a list of CategoryItem entries that starts empty; setItems replaces it, null included, and
 * getItems returns the stored list.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.CategoryItem;

import java.util.ArrayList;

public class ItemListWrapperB
  implements ApiEntity
{
  private ArrayList<CategoryItem> items = new ArrayList<CategoryItem>();
  
  public ArrayList<CategoryItem> getItems()
  {
    return this.items;
  }
  
  public void setItems(ArrayList<CategoryItem> items)
  {
    this.items = items;
  }
}
