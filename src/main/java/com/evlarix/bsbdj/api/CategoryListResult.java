/*
 * Carries two lists from a response, categories and festival items; each starts empty and is
 * replaced whole by its setter, and its getter returns the stored list itself.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.CategoryEntry;

import java.util.ArrayList;

public class CategoryListResult
  implements ApiEntity
{
  private ArrayList<CategoryEntry> categories = new ArrayList<CategoryEntry>();
  
  public ArrayList<CategoryEntry> getCategories()
  {
    return this.categories;
  }
  
  public void setCategories(ArrayList<CategoryEntry> categories)
  {
    // Stores the given list as is, null included, so getCategories may then return null.
    this.categories = categories;
  }

  /** The festivals of the festival screen. */
  private ArrayList<com.evlarix.bsbdj.entity.FestivalItem> items = new ArrayList<com.evlarix.bsbdj.entity.FestivalItem>();

  public ArrayList<com.evlarix.bsbdj.entity.FestivalItem> getItems()
  {
    return this.items;
  }

  public void setItems(ArrayList<com.evlarix.bsbdj.entity.FestivalItem> items)
  {
    this.items = items;
  }
}
