/*
 * Holds a title, a name and a list of text items that starts empty and grows only through
 * addEntry. The name is read back through getNameValue, and getEntries returns the stored list
 * itself.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.TextItem;

import java.util.ArrayList;

public class TagInfo
  implements ApiEntity
{
  private String title;
  private ArrayList<TextItem> entries = new ArrayList();
  private String name;
  
  public String getTitle()
  {
    return this.title;
  }
  
  public void setTitle(String title)
  {
    this.title = title;
  }
  
  public String getNameValue()
  {
    return this.name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public ArrayList<TextItem> getEntries()
  {
    return this.entries;
  }
  
  public void addEntry(TextItem textItem)
  {
    this.entries.add(textItem);
  }
}
