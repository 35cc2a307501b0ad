/*
 * Wraps a list of topics; it starts empty and setTopics replaces the reference without copying.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Topic;

import java.util.ArrayList;

public class TopicList implements ApiEntity {

	private ArrayList<Topic> topics = new ArrayList<Topic>();
	
	public ArrayList<Topic> getTopics(){
		return topics;
	}
	
	public void setTopics(ArrayList<Topic> topics){
		this.topics = topics;
	}
}
