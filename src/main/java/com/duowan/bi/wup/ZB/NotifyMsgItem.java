/*
 * Encodes one entry of a NotifyMsg as three strings on tags 0 to 2. writeTo and readFrom agree on
 * those tags, and display, equals and hashCode use all three fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class NotifyMsgItem extends JceStruct implements Cloneable {
	public String sPicture = "";
	public String sTitle = "";
	public String sUrl = "";

	public NotifyMsgItem() {
	}

	@Override
	public void display(StringBuilder sb, int level) {
		JceDisplayer displayer = new JceDisplayer(sb,
				level);
		displayer.display(this.sPicture, "sPicture");
		displayer.display(this.sTitle, "sTitle");
		displayer.display(this.sUrl, "sUrl");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if ((o == null) || (getClass() != o.getClass()))
			return false;
		NotifyMsgItem other = (NotifyMsgItem) o;
		return (JceUtil.equals(this.sPicture, other.sPicture))
				&& (JceUtil.equals(this.sTitle, other.sTitle))
				&& (JceUtil.equals(this.sUrl, other.sUrl));
	}

	@Override
	public int hashCode() {
		// For field hashes a, b and c, Arrays.hashCode gives ((31 + a) * 31 + b) * 31 + c, so
		// swapping two field values usually changes the hash.
		int[] hashes = new int[3];
		hashes[0] = JceUtil.hashCode(this.sPicture);
		hashes[1] = JceUtil.hashCode(this.sTitle);
		hashes[2] = JceUtil.hashCode(this.sUrl);
		return Arrays.hashCode(hashes);
	}

	@Override
	public void readFrom(JceInputStream is) {
		// readString receives no default argument, so a missing tag is not filled from the field's
		// current value.
		this.sPicture = is.readString(0, false);
		this.sTitle = is.readString(1, false);
		this.sUrl = is.readString(2, false);
	}

	@Override
	public void writeTo(JceOutputStream os) {
		// Each null string is skipped, so an item built with three nulls writes nothing at all.
		if (this.sPicture != null)
			os.write(this.sPicture, 0);
		if (this.sTitle != null)
			os.write(this.sTitle, 1);
		if (this.sUrl != null)
			os.write(this.sUrl, 2);
	}

	public NotifyMsgItem(String sPicture, String sTitle,
			String sUrl) {
		this.sPicture = sPicture;
		this.sTitle = sTitle;
		this.sUrl = sUrl;
	}

	public String className() {
		return "ZB.NotifyMsgItem";
	}

	@Override
	public Object clone() {
		Object cloned = null;
		try {
			cloned = super.clone();
		} catch (CloneNotSupportedException e) {
			// cannot happen, the class implements Cloneable
		}
		return cloned;
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.NotifyMsgItem";
	}
}
