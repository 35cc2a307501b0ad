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
  
  /** The same list as {@link #getDetails()}. */
  public ArrayList<Question> getItems()
  {
    return this.details;
  }
  
  /** The questions of the list: the same list as {@link #getDetails()}. */
  public ArrayList<Question> getQuestions()
  {
    return this.details;
  }
  
  /** How often (in seconds) the question list wants to be refreshed; 0 when the server sets none. */
  private int refreshInterval;
  
  public int getRefreshInterval()
  {
    return this.refreshInterval;
  }
  
  public void setRefreshInterval(int refreshInterval)
  {
    this.refreshInterval = refreshInterval;
  }
}
