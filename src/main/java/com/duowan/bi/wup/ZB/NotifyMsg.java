/*
 * Encodes one message as an int at tag 0, a list of NotifyMsgItem entries at tag 1 and an int at
 * tag 2. readFrom and writeTo process these tags in that order, and display, equals and hashCode
 * cover the same three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class NotifyMsg extends JceStruct implements Cloneable {
	public int iMsgId = 0;
	/**
	 * A one-element template list, created on the first readFrom and shared by all instances; the
	 * NotifyMsgItem inside tells the stream which element type to decode, which the erased generic
	 * type cannot do.
	 */
	static ArrayList<NotifyMsgItem> cache_vItem;
	public ArrayList<NotifyMsgItem> vItem = null;
	public int iNotifyTime = 0;

	public NotifyMsg() {
	}

	@Override
	public void display(StringBuilder sb, int level) {
		JceDisplayer displayer = new JceDisplayer(sb,
				level);
		displayer.display(this.iMsgId, "iMsgId");
		displayer.display(this.vItem, "vItem");
		displayer.display(this.iNotifyTime, "iNotifyTime");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if ((o == null) || (getClass() != o.getClass()))
			return false;
		NotifyMsg other = (NotifyMsg) o;
		return (JceUtil.equals(this.iMsgId, other.iMsgId))
				&& (JceUtil.equals(this.vItem, other.vItem))
				&& (JceUtil.equals(this.iNotifyTime, other.iNotifyTime));
	}

	@Override
	public int hashCode() {
		int[] hashes = new int[3];
		hashes[0] = JceUtil.hashCode(this.iMsgId);
		hashes[1] = JceUtil.hashCode(this.vItem);
		hashes[2] = JceUtil.hashCode(this.iNotifyTime);
		return Arrays.hashCode(hashes);
	}

	@Override
	public void readFrom(JceInputStream is) {
		// iMsgId is read before the template is prepared, which keeps the reads in the ascending
		// tag order that writeTo uses.
		this.iMsgId = is.read(this.iMsgId, 0, false);
		if (cache_vItem == null) {
			cache_vItem = new ArrayList();
			NotifyMsgItem item = new NotifyMsgItem();
			cache_vItem.add(item);
		}
		this.vItem = ((ArrayList) is.read(cache_vItem, 1,
				false));
		this.iNotifyTime = is.read(this.iNotifyTime, 2, false);
	}

	@Override
	public void writeTo(JceOutputStream os) {
		os.write(this.iMsgId, 0);
		// Only the list is null-checked; the two ints are always written.
		if (this.vItem != null)
			os.write(this.vItem, 1);
		os.write(this.iNotifyTime, 2);
	}

	public NotifyMsg(int iMsgId, ArrayList<NotifyMsgItem> vItem,
			int iNotifyTime) {
		this.iMsgId = iMsgId;
		this.vItem = vItem;
		this.iNotifyTime = iNotifyTime;
	}

	public String className() {
		return "ZB.NotifyMsg";
	}

	@Override
	public Object clone() {
		Object cloned = null;
		try {
			// super.clone copies only the reference, so the clone and the original share one vItem
			// list, and changes to its items affect both.
			cloned = super.clone();
		} catch (CloneNotSupportedException e) {
			// cannot happen, the class implements Cloneable
		}
		return cloned;
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.NotifyMsg";
	}
}
