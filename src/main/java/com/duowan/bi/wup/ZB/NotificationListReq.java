/*
 * Encodes a notification-list request as four tagged fields: a UserId at tag 0, two ints at tags 1
 * and 2, and a long at tag 3. writeTo and readFrom must map each field to the same tag, so a
 * change to one has to be mirrored in the other. display prints the fields in tag order, and
 * equals and hashCode compare the same four fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class NotificationListReq extends JceStruct implements Cloneable {
	/**
	 * Created once, on the first readFrom, and then shared by every instance; it is handed to the
	 * stream as the type template for the struct decoded at tag 0.
	 */
	static UserId cache_tId;
	public UserId tId = null;
	public int iSrc = 0;
	public int iOnlyUnread = 0;
	public long lNextId = 0L;

	public NotificationListReq() {
	}

	@Override
	public void display(StringBuilder sb, int level) {
		JceDisplayer displayer = new JceDisplayer(sb,
				level);
		displayer.display(this.tId, "tId");
		displayer.display(this.iSrc, "iSrc");
		displayer.display(this.iOnlyUnread, "iOnlyUnread");
		displayer.display(this.lNextId, "lNextId");
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if ((o == null) || (getClass() != o.getClass()))
			return false;
		NotificationListReq other = (NotificationListReq) o;
		return (JceUtil.equals(this.tId, other.tId))
				&& (JceUtil.equals(this.iSrc, other.iSrc))
				&& (JceUtil.equals(this.iOnlyUnread,
						other.iOnlyUnread))
				&& (JceUtil.equals(this.lNextId, other.lNextId));
	}

	@Override
	public int hashCode() {
		int[] hashes = new int[4];
		hashes[0] = JceUtil.hashCode(this.tId);
		hashes[1] = JceUtil.hashCode(this.iSrc);
		hashes[2] = JceUtil.hashCode(this.iOnlyUnread);
		hashes[3] = JceUtil.hashCode(this.lNextId);
		return Arrays.hashCode(hashes);
	}

	@Override
	public void readFrom(JceInputStream is) {
		if (cache_tId == null)
			cache_tId = new UserId();
		this.tId = ((UserId) is.read(cache_tId, 0, false));
		// Each numeric read passes the field's current value as its fallback, so a stream without
		// that tag leaves the value unchanged (0 on a fresh object).
		this.iSrc = is.read(this.iSrc, 1, false);
		this.iOnlyUnread = is.read(this.iOnlyUnread, 2, false);
		this.lNextId = is.read(this.lNextId, 3, false);
	}

	@Override
	public void writeTo(JceOutputStream os) {
		// A null tId leaves tag 0 out of the output entirely, while tags 1 to 3 are always
		// written, even when they hold 0.
		if (this.tId != null)
			os.write(this.tId, 0);
		os.write(this.iSrc, 1);
		os.write(this.iOnlyUnread, 2);
		os.write(this.lNextId, 3);
	}

	public NotificationListReq(UserId tId, int iSrc,
			int iOnlyUnread, long lNextId) {
		this.tId = tId;
		this.iSrc = iSrc;
		this.iOnlyUnread = iOnlyUnread;
		this.lNextId = lNextId;
	}

	public String className() {
		return "ZB.NotificationListReq";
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
		return "com.duowan.bi.wup.ZB.NotificationListReq";
	}
}
