/*
 * Encodes a page of results as a list of Notification structs at tag 0 and a long at tag 1.
 * readFrom and writeTo use the same tag numbers, and display, equals and hashCode cover both
 * fields in that order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class NotificationListRsp extends JceStruct implements Cloneable {
	static ArrayList<Notification> cache_vNotification;
	public ArrayList<Notification> vNotification = null;
	public long lNextId = 0L;

	public NotificationListRsp() {
	}

	@Override
	public void display(StringBuilder sb, int level) {
		JceDisplayer displayer = new JceDisplayer(sb,
				level);
		displayer.display(this.vNotification, "vNotification");
		displayer.display(this.lNextId, "lNextId");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if ((o == null) || (getClass() != o.getClass()))
			return false;
		NotificationListRsp other = (NotificationListRsp) o;
		return (JceUtil.equals(this.vNotification,
				other.vNotification))
				&& (JceUtil.equals(this.lNextId, other.lNextId));
	}

	@Override
	public int hashCode() {
		int[] hashes = new int[2];
		hashes[0] = JceUtil.hashCode(this.vNotification);
		hashes[1] = JceUtil.hashCode(this.lNextId);
		return Arrays.hashCode(hashes);
	}

	@Override
	public void readFrom(JceInputStream is) {
		// The one-element list exists only as a type template: generics are erased at runtime, so
		// the stream learns the element type from the Notification placed inside. It is built once
		// and shared by all instances.
		if (cache_vNotification == null) {
			cache_vNotification = new ArrayList();
			Notification notification = new Notification();
			cache_vNotification.add(notification);
		}
		this.vNotification = ((ArrayList) is.read(
				cache_vNotification, 0, false));
		this.lNextId = is.read(this.lNextId, 1, false);
	}

	@Override
	public void writeTo(JceOutputStream os) {
		// A null list is not written, so tag 0 is simply absent from the output; lNextId is always
		// written.
		if (this.vNotification != null)
			os.write(this.vNotification, 0);
		os.write(this.lNextId, 1);
	}

	public NotificationListRsp(ArrayList<Notification> vNotification,
			long lNextId) {
		this.vNotification = vNotification;
		this.lNextId = lNextId;
	}

	public String className() {
		return "ZB.NotificationListRsp";
	}

	@Override
	public Object clone() {
		Object cloned = null;
		try {
			// super.clone is shallow, so a copy shares the same vNotification list object with the
			// original.
			cloned = super.clone();
		} catch (CloneNotSupportedException e) {
			// cannot happen, the class implements Cloneable
		}
		return cloned;
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.NotificationListRsp";
	}
}
