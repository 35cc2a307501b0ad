/*
 * Collects message entries one at a time, skipping null entries and creating the list on the first
 * add, so getEntries returns null until a non-null entry arrives.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.MessageEntry;

import java.util.ArrayList;

public class EntryCollection
  implements ApiEntity
{
  private ArrayList<MessageEntry> entries = null;
  
  public ArrayList<MessageEntry> getEntries()
  {
    return this.entries;
  }
  
  public void addEntry(MessageEntry entry)
  {
    if (entry == null) {
      return;
    }
    if (this.entries == null) {
      this.entries = new ArrayList();
    }
    this.entries.add(entry);
  }
}
