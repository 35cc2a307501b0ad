/*
 * Describes a group by name, summary, cover URL and member list; name and summary can be set but
 * have no getter here.
 */
package com.evlarix.bsbdj.api;

import com.evlarix.bsbdj.entity.Member;

import java.util.ArrayList;

public class GroupInfo implements ApiEntity {

	private String name;
	private String summary;
	private String coverUrl;
	
	/**
	 * Starts empty; setMembers swaps in the caller's list.
	 */
	private ArrayList<Member> members = new ArrayList<Member>();
	
	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}


	public void setName(String name){
		this.name = name;
	}
		
	public void setSummary(String summary){
		this.summary = summary;
	}

	
	public ArrayList<Member> getMembers(){
		return members;
	}
	
	public void setMembers(ArrayList<Member> members){
		this.members = members;
	}

}
