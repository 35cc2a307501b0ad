package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Message2;

import java.util.ArrayList;

public class EntryCollection
  implements ApiEntity
{
  private ArrayList<Message2> entries = null;
  
  public ArrayList<Message2> getEntries()
  {
    return this.entries;
  }
  
  public void addEntry(Message2 entry)
  {
    // Null entries are dropped; getEntries stays null until a non-null entry arrives.
    if (entry == null) {
      return;
    }
    if (this.entries == null) {
      this.entries = new ArrayList();
    }
    this.entries.add(entry);
  }
}
