/*
 * A serializable pair of a thumbnail image path and a video path. The only constructor sets both,
 * and each can be replaced later through its setter.
 */
package com.ixvera.ailove.common.bean;

import java.io.Serializable;

public class VideoBean implements Serializable{

	private String thumbImagePath;
	private String videoPath;
	
	
	
	public VideoBean(String thumbImagePath, String videoPath) {
		super();
		this.thumbImagePath = thumbImagePath;
		this.videoPath = videoPath;
	}
	public String getThumbImagePath() {
		return thumbImagePath;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public void setThumbImagePath(String thumbImagePath) {
		this.thumbImagePath = thumbImagePath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	
	
	
}
