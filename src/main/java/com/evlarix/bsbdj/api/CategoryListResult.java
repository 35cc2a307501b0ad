package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.CategoryEntry;

import java.util.ArrayList;

public class CategoryListResult
  implements ApiEntity
{
  /**
   * Starts empty, so getCategories is non-null unless setCategories is given null.
   */
  private ArrayList<CategoryEntry> categories = new ArrayList<CategoryEntry>();
  
  public ArrayList<CategoryEntry> getCategories()
  {
    return this.categories;
  }
  
  public void setCategories(ArrayList<CategoryEntry> categories)
  {
    this.categories = categories;
  }
}
