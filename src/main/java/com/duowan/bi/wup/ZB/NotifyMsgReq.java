/*
 * Encodes a request made of a UserId at tag 0 and a long at tag 1. readFrom and writeTo mirror
 * each other on those tags, and display, equals and hashCode cover both fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class NotifyMsgReq extends JceStruct implements Cloneable {
	/**
	 * Created lazily on the first readFrom and shared by every instance; the stream uses it as the
	 * type template for the struct at tag 0.
	 */
	static UserId cache_tId;
	public UserId tId = null;
	public long lBeginId = 0L;

	public NotifyMsgReq() {
	}

	@Override
	public void display(StringBuilder sb, int level) {
		JceDisplayer displayer = new JceDisplayer(sb,
				level);
		displayer.display(this.tId, "tId");
		displayer.display(this.lBeginId, "lBeginId");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if ((o == null) || (getClass() != o.getClass()))
			return false;
		NotifyMsgReq other = (NotifyMsgReq) o;
		return (JceUtil.equals(this.tId, other.tId))
				&& (JceUtil.equals(this.lBeginId, other.lBeginId));
	}

	@Override
	public int hashCode() {
		int[] hashes = new int[2];
		hashes[0] = JceUtil.hashCode(this.tId);
		hashes[1] = JceUtil.hashCode(this.lBeginId);
		return Arrays.hashCode(hashes);
	}

	@Override
	public void readFrom(JceInputStream is) {
		if (cache_tId == null)
			cache_tId = new UserId();
		this.tId = ((UserId) is.read(cache_tId, 0, false));
		// The current lBeginId is passed as the fallback, so a stream without tag 1 leaves the
		// value unchanged.
		this.lBeginId = is.read(this.lBeginId, 1, false);
	}

	@Override
	public void writeTo(JceOutputStream os) {
		// A null tId leaves tag 0 out of the output, while lBeginId at tag 1 is always written.
		if (this.tId != null)
			os.write(this.tId, 0);
		os.write(this.lBeginId, 1);
	}

	public NotifyMsgReq(UserId tId, long lBeginId) {
		this.tId = tId;
		this.lBeginId = lBeginId;
	}

	public String className() {
		return "ZB.NotifyMsgReq";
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
		return "com.duowan.bi.wup.ZB.NotifyMsgReq";
	}
}
