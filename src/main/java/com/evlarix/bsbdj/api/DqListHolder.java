/*
 * Wraps a list of coupon banners that starts empty; setItems replaces the list, and getItems hands
 * back that same list.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.CouponBanner;

import java.util.ArrayList;

public class DqListHolder
  implements ApiEntity
{
  private ArrayList<CouponBanner> items = new ArrayList();
  
  public ArrayList<CouponBanner> getItems()
  {
    return this.items;
  }
  
  public void setItems(ArrayList<CouponBanner> items)
  {
    this.items = items;
  }
}
