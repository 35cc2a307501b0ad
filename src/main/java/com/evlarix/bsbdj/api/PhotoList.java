/*
 * Holds a list of photos and can turn each one into an upload response object.
 */
package com.evlarix.bsbdj.api;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotoList implements ApiEntity, Serializable {

	private ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();

	public ArrayList<PhotoItem> getPhotos() {
		return photos;
	}

	public void setPhotos(ArrayList<PhotoItem> photos) {
		this.photos = photos;
	}
	
	/**
	 * Builds a new list with one QiniuUploadResp per photo, in the same order; url is copied raw
	 * while orientation goes through PhotoItem's converting getter. An empty photo list yields an
	 * empty result.
	 */
	public ArrayList<QiniuUploadResp> getUploadResponses(){
		ArrayList<QiniuUploadResp> ret = new ArrayList<QiniuUploadResp>();
		for(PhotoItem item : photos){
			QiniuUploadResp resp = new QiniuUploadResp();
			resp.setTid(item.getTid());
			resp.setPosition(item.getPosition());
			resp.setUrl(item.getUrl());
			resp.setWidth(item.getWidth());
			resp.setHeight(item.getHeight());
			resp.setOrientation(item.getOrientation());
			ret.add(resp);
		}
		return ret;
	}
	
}
