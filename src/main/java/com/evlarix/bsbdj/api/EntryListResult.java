/*
 * Collects order details one at a time, creating the list on the first add, so getEntries returns
 * null before any entry is added.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.api.OrderDetail;

import java.util.ArrayList;

public class EntryListResult
  implements ApiEntity
{
  private ArrayList<OrderDetail> entries;
  
  public ArrayList<OrderDetail> getEntries()
  {
    return this.entries;
  }
  
  public void addEntry(OrderDetail entry)
  {
    if (this.entries == null) {
      this.entries = new ArrayList<OrderDetail>();
    }
    this.entries.add(entry);
  }
}
