/*
 * Carries a nearby-user query as a JCE struct: a user id at tag 0, a location at tag 1 and a
 * paging start id at tag 2. writeTo writes the tags in ascending order and readFrom reads them
 * back in that order, so tag numbers must match the peer's definition.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class NearbyUserReq extends JceStruct implements Cloneable {

	public UserId tId = null;
	public Location tLoc = null;
	public long lBeginId = 0;

	public NearbyUserReq() {
	}

	public void display(StringBuilder displayStringBuilder, int level) {
		JceDisplayer displayer = new JceDisplayer(displayStringBuilder, level);
		displayer.display(this.tId, "tId");
		displayer.display(this.tLoc, "tLoc");
		displayer.display(this.lBeginId, "lBeginId");
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || (getClass() != obj.getClass()))
			return false;
		NearbyUserReq other = (NearbyUserReq) obj;
		return (JceUtil.equals(this.tId, other.tId)) && (JceUtil.equals(this.tLoc, other.tLoc)) && (JceUtil.equals(this.lBeginId, other.lBeginId));
	}

	public int hashCode() {
		int i = 1;
		i = 31 * i + JceUtil.hashCode(this.tId);
		i = 31 * i + JceUtil.hashCode(this.tLoc);
		i = 31 * i + JceUtil.hashCode(this.lBeginId);
		return i;
	}

	/**
	 * Static and shared by all instances. It is created on the first readFrom and serves only as
	 * the template that tells the stream which struct type to decode for tag 0.
	 */
	static UserId cache_tId;

	static Location cache_tLoc;

	public void readFrom(JceInputStream inputStream) {
		if (cache_tId == null) {
			cache_tId = new UserId();
		}
		this.tId = ((UserId) inputStream.read(cache_tId, 0, false));

		if (cache_tLoc == null) {
			cache_tLoc = new Location();
		}
		this.tLoc = ((Location) inputStream.read(cache_tLoc, 1, false));
		// The current lBeginId is passed as the fallback, so an absent optional tag 2 leaves the
		// field unchanged.
		this.lBeginId = inputStream.read(this.lBeginId, 2, false);
	}

	public void writeTo(JceOutputStream outputStream) {
		// A null struct is skipped, so its tag is absent on the wire. readFrom accepts this
		// because it marks every read as optional.
		if (this.tId != null) {
			outputStream.write(this.tId, 0);
		}
		if (this.tLoc != null) {
			outputStream.write(this.tLoc, 1);
		}
		outputStream.write(this.lBeginId, 2);
	}

	public NearbyUserReq(UserId pId, Location pLoc, long pBeginId) {
		this.tId = pId;
		this.tLoc = pLoc;
		this.lBeginId = pBeginId;
	}

	public String className() {
		return "ZB.NearbyUserReq";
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
		return "com.duowan.bi.wup.ZB.NearbyUserReq";
	}
}
