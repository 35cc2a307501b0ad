/*
 * Wraps a list of transactions that starts empty and is replaced whole by setItems; getItems
 * returns the stored list itself.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Transaction;

import java.util.ArrayList;

public class DpListHolder
  implements ApiEntity
{
  private ArrayList<Transaction> items = new ArrayList();
  
  public ArrayList<Transaction> getItems()
  {
    return this.items;
  }
  
  public void setItems(ArrayList<Transaction> items)
  {
    this.items = items;
  }
}
