/*
 * Collects places one at a time into a list that starts empty and is never replaced, so getEntries
 * never returns null.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Place;

import java.util.ArrayList;

public class EntryListHolder
  implements ApiEntity
{
  private ArrayList<Place> entries = new ArrayList();
  
  public void addEntry(Place entry)
  {
    this.entries.add(entry);
  }
  
  public ArrayList<Place> getEntries()
  {
    return this.entries;
  }
}
