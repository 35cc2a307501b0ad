/*
 * Holds one page of PageItem entries with the page number, page size and total count, all plain
 * values set and read as given; the items list stays null until setItems is called.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.PageItem;

import java.util.ArrayList;

public class PagedResult
  implements ApiEntity
{
  private int page;
  private int pageSize;
  private int total;
  private ArrayList<PageItem> items;
  
  public ArrayList<PageItem> getItems()
  {
    return this.items;
  }
  
  public void setItems(ArrayList<PageItem> items)
  {
    this.items = items;
  }
  
  public int getPage()
  {
    return this.page;
  }
  
  public void setPage(int page)
  {
    this.page = page;
  }
  
  public int getPageSize()
  {
    return this.pageSize;
  }
  
  public void setPageSize(int pageSize)
  {
    this.pageSize = pageSize;
  }
  
  public int getTotal()
  {
    return this.total;
  }
  
  public void setTotal(int total)
  {
    this.total = total;
  }
}
