/*
 * Wraps a list of logistic steps; the list starts null, so getItems returns null until setItems
 * runs.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.LogisticStep;

import java.util.ArrayList;

public class DnListHolder
  implements ApiEntity
{
  private ArrayList<LogisticStep> items;
  
  public ArrayList<LogisticStep> getItems()
  {
    return this.items;
  }
  
  public void setItems(ArrayList<LogisticStep> items)
  {
    this.items = items;
  }
}
