/*
 * Holds one page of nearby users and the id to start the next page from, as a JCE struct. The list
 * is at tag 0 and the next id at tag 1, and readFrom and writeTo handle the tags in the same
 * ascending order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public class NearbyUserRsp extends JceStruct implements Cloneable {

	public ArrayList<UserNearby> vUser = null;
	public long lNextBeginId = 0;

	public NearbyUserRsp() {
	}

	public void display(StringBuilder displayStringBuilder, int level) {
		JceDisplayer displayer = new JceDisplayer(displayStringBuilder, level);
		displayer.display(this.vUser, "vUser");
		displayer.display(this.lNextBeginId, "lNextBeginId");
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || (getClass() != obj.getClass()))
			return false;
		NearbyUserRsp other = (NearbyUserRsp) obj;
		return (JceUtil.equals(this.vUser, other.vUser)) && (JceUtil.equals(this.lNextBeginId, other.lNextBeginId));
	}

	public int hashCode() {
		int i = 1;
		i = 31 * i + JceUtil.hashCode(this.vUser);
		i = 31 * i + JceUtil.hashCode(this.lNextBeginId);
		return i;
	}

	/**
	 * The template list holds one UserNearby element so the stream knows the element type when it
	 * decodes tag 0. It is built once and shared by all instances.
	 */
	static ArrayList<UserNearby> cache_vUser;

	public void readFrom(JceInputStream inputStream) {
		if (cache_vUser == null) {
			cache_vUser = new ArrayList<UserNearby>();
			UserNearby nearby = new UserNearby();
			cache_vUser.add(nearby);
		}
		this.vUser = ((ArrayList<UserNearby>) inputStream.read(cache_vUser, 0, false));
		this.lNextBeginId = inputStream.read(this.lNextBeginId, 1, false);
	}

	public void writeTo(JceOutputStream outputStream) {
		// A null list is left out instead of being written as empty, so the receiver sees no tag 0
		// at all.
		if (this.vUser != null) {
			outputStream.write(this.vUser, 0);
		}
		outputStream.write(this.lNextBeginId, 1);
	}

	public NearbyUserRsp(ArrayList<UserNearby> pUser, long pNextBeginId) {
		this.vUser = pUser;
		this.lNextBeginId = pNextBeginId;
	}

	public String className() {
		return "ZB.NearbyUserRsp";
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
		}
		return o;
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.NearbyUserRsp";
	}
}
