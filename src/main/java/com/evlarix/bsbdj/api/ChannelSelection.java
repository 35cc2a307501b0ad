/*
 * Holds a named channel with two lists of price items and keeps one selection within each list.
 * selectItem and selectOtherItem each walk only their own list and set every item's selected flag
 * by comparing ids with the chosen item, so the two lists' selections stay independent.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.PriceItem;

import java.util.ArrayList;

public class ChannelSelection
  implements ApiEntity
{
  private String name;
  private ArrayList<PriceItem> items = new ArrayList();
  private ArrayList<PriceItem> otherItems = new ArrayList();
  
  public ArrayList<PriceItem> getItems()
  {
    return this.items;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setItems(ArrayList<PriceItem> items)
  {
    this.items = items;
  }
  
  // Marks only the item matching the selection as selected
  public void selectItem(PriceItem selectedItem)
  {
    // Every other item is cleared in the same pass, so choosing item 2 after item 1 leaves only
    // item 2 selected; a choice whose id is in no item leaves all unselected.
    for (PriceItem item : this.items) {
      if (item.getId() == selectedItem.getId()) {
        item.setSelected(true);
      } else {
        item.setSelected(false);
      }
    }
  }
  
  public void selectOtherItem(PriceItem selectedItem)
  {
    for (PriceItem item : this.otherItems) {
      if (item.getId() == selectedItem.getId()) {
        item.setSelected(true);
      } else {
        item.setSelected(false);
      }
    }
  }
  
  public ArrayList<PriceItem> getOtherItems()
  {
    return this.otherItems;
  }
  
  public void setOtherItems(ArrayList<PriceItem> otherItems)
  {
    this.otherItems = otherItems;
  }
}
