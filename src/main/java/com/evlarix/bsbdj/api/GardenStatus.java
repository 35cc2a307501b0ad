package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Question;

import java.util.ArrayList;

/**
 * Energy plus question details; details starts empty and setDetails stores the given list as is.
 */
public class GardenStatus
  implements ApiEntity
{
  private int energy;
  private ArrayList<Question> details = new ArrayList<Question>();
  
  public int getEnergy()
  {
    return this.energy;
  }
  
  public void setEnergy(int energy)
  {
    this.energy = energy;
  }
  
  public ArrayList<Question> getDetails()
  {
    return this.details;
  }
  
  public void setDetails(ArrayList<Question> details)
  {
    this.details = details;
  }
}
