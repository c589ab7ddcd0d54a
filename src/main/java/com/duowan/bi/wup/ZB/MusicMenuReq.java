/*
 * Wraps a single UserId as a menu request and carries it in JCE tag 0. The UserId is written only
 * when it is non-null and is read back through a shared static template.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MusicMenuReq extends JceStruct implements Cloneable
{
	public UserId tId;

	public MusicMenuReq()
	{
		tId = null;
	}
	public String className()
	{
		return "ZB.MusicMenuReq";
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
		return "com.duowan.bi.wup.ZB.MusicMenuReq";
	}
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(tId, "tId");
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
		MusicMenuReq other = (MusicMenuReq) o;
		return (JceUtil.equals(tId, other.tId));
	}

	public int hashCode()
	{
		// With one entry h, Arrays.hashCode gives 31 + h.
		int[] hashes = new int[1];
		hashes[0] = JceUtil.hashCode(tId);
		return Arrays.hashCode(hashes);
	}

	/**
	 * Blank UserId built by the first readFrom and reused by every later read in any instance.
	 */
	static UserId cacheTId;
	
	public MusicMenuReq(UserId tId)
	{
		this.tId = tId;
	}
	public void writeTo(JceOutputStream _os)
	{
		// A null tId means nothing at all is written for this struct.
		if (null != tId)
		{
			_os.write(tId, 0);
		}
	}

	public void readFrom(JceInputStream _is)
	{
		if (null == cacheTId)
		{
			cacheTId = new UserId();
		}
		tId = (UserId) _is.read(cacheTId, 0, false);
	}

}
