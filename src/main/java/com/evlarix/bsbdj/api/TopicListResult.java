/*
 * Holds a named list of topics that starts empty and is replaced whole by setTopics.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Topic;

import java.util.ArrayList;

public class TopicListResult
  implements ApiEntity
{
  private ArrayList<Topic> topics = new ArrayList<Topic>();
  private String name;
  
  public ArrayList<Topic> getTopics()
  {
    return this.topics;
  }
  
  public void setTopics(ArrayList<Topic> topics)
  {
    this.topics = topics;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  /**
   * Builds a new list holding each topic's name in order; a null list passed to setTopics makes
   * this throw NullPointerException.
   */
  public ArrayList<String> getTopicNames()
  {
    ArrayList<String> result = new ArrayList<String>();
    for (Topic item : this.topics) {
      result.add(item.getName());
    }
    return result;
  }
}
