/*
 * Builds a music-list query from a UserId, an int type and a long begin id, serialized by JCE
 * under tags 0 to 2. The UserId is written only when it is non-null. On read it is decoded through
 * a static template that all instances share.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicListReq extends JceStruct implements Cloneable
{
	public UserId tId;
	public int iType;
	public long lBeginId;

	public MusicListReq()
	{
		// While tId is null, writeTo emits only tags 1 and 2.
		tId = null;
		iType = 0;
		lBeginId = 0L;
	}
	public String className()
	{
		return "ZB.MusicListReq";
	}

	public Object clone()
	{
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.MusicListReq";
	}
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(tId, "tId");
		_ds.display(iType, "iType");
		_ds.display(lBeginId, "lBeginId");
	}

	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		MusicListReq other = (MusicListReq) o;
		return (JceUtil.equals(tId, other.tId)) && (JceUtil.equals(iType, other.iType)) && (JceUtil.equals(lBeginId, other.lBeginId));
	}

	public int hashCode()
	{
		// Uses the same fields as equals and combines them in tag order through Arrays.hashCode.
		int[] hashes = new int[3];
		hashes[0] = JceUtil.hashCode(tId);
		hashes[1] = JceUtil.hashCode(iType);
		hashes[2] = JceUtil.hashCode(lBeginId);
		return Arrays.hashCode(hashes);
	}

	/**
	 * Created lazily on the first readFrom and then reused by all instances as the UserId template
	 * for tag 0.
	 */
	static UserId cacheTId;
	
	public MusicListReq(UserId tId, int iType, long lBeginId)
	{
		this.tId = tId;
		this.iType = iType;
		this.lBeginId = lBeginId;
	}
	public void writeTo(JceOutputStream _os)
	{
		if (null != tId)
		{
			_os.write(tId, 0);
		}
		_os.write(iType, 1);
		_os.write(lBeginId, 2);
	}

	public void readFrom(JceInputStream _is)
	{
		if (null == cacheTId)
		{
			cacheTId = new UserId();
		}
		tId = (UserId) _is.read(cacheTId, 0, false);
		iType = _is.read(iType, 1, false);
		lBeginId = _is.read(lBeginId, 2, false);
	}

}
