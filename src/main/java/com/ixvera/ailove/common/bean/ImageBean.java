/*
 * A serializable record of one image: its name, its path, a save type (material or normal, normal
 * by default), an optional attached video and a GIF flag. createImageBeans builds a batch of such
 * records, one per path, all with the same name and save type.
 */
package com.ixvera.ailove.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImageBean implements Serializable{

	public static final int TYPE_IMGSAVE_MATERIAL = 1;
	public static final int TYPE_IMGSAVE_NORMAL = 2;
    private String  name;
    private String  path;
    /**
     * A bean built with the no-argument constructor keeps TYPE_IMGSAVE_NORMAL until setImgSaveType
     * is called.
     */
    private int imgSaveType = TYPE_IMGSAVE_NORMAL;
    private VideoBean video;
    private boolean isGif;
    
    /**
     * Gives one bean per path, in list order, and keeps duplicates. An empty list gives an empty
     * result. Example: paths [a, b] with name n and type 1 give two beans, a and b, both named n
     * with type 1. paths must be non-null because the loop iterates it.
     */
    public static ArrayList<ImageBean> createImageBeans(List<String> paths, String name,int type){
    	ArrayList<ImageBean> images = new ArrayList<>();
    	for (String string : paths) {
    		ImageBean imageBean = new ImageBean();
    		imageBean.setPath(string);
    		imageBean.setName(name);
    		imageBean.setImgSaveType(type);
    		images.add(imageBean);
		}
    	return images;
    }
   
    
    

    public int getImgSaveType() {
		return imgSaveType;
	}

	
	public String getName() {
        return name;
    }
    
    
	public String getPath() {
        return path;
    }
	
	public VideoBean getVideo() {
		return video;
	}
	

	public boolean isGif() {
		return isGif;
	}


	public void setGif(boolean isGif) {
		this.isGif = isGif;
	}


	/**
	 * Takes any int. Nothing here limits it to the two constants.
	 */
	public void setImgSaveType(int imgSaveType) {
		this.imgSaveType = imgSaveType;
	}
	
   

    public void setName(String name) {
        this.name = name;
    }

   

    public void setPath(String path) {
        this.path = path;
    }


    public void setVideo(VideoBean video) {
		this.video = video;
	}
    
}
