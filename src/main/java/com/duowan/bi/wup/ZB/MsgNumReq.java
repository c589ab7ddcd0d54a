/*
 * Holds a message-count request made of a UserId and two ints, and converts it to and from the JCE
 * wire format under tags 0 to 2. writeTo and readFrom must use the same tag for each field.
 * equals, hashCode and display all cover the same three fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class MsgNumReq extends JceStruct implements Cloneable
{
	public UserId tId;
	public int iSrc;
	public int iNotifyMsgId;

	public MsgNumReq()
	{
		// tId starts null, so writeTo leaves tag 0 out until a UserId is assigned.
		tId = null;
		iSrc = 0;
		iNotifyMsgId = 0;
	}
	public String className()
	{
		return "ZB.MsgNumReq";
	}

	public Object clone()
	{
		// If super.clone throws CloneNotSupportedException, the exception is swallowed and null is
		// returned.
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
		}
		return o;
	}
	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.MsgNumReq";
	}
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(tId, "tId");
		_ds.display(iSrc, "iSrc");
		_ds.display(iNotifyMsgId, "iNotifyMsgId");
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
		MsgNumReq other = (MsgNumReq) o;
		return (JceUtil.equals(tId, other.tId)) && (JceUtil.equals(iSrc, other.iSrc)) && (JceUtil.equals(iNotifyMsgId, other.iNotifyMsgId));
	}

	public int hashCode()
	{
		int[] hashes = new int[3];
		hashes[0] = JceUtil.hashCode(tId);
		hashes[1] = JceUtil.hashCode(iSrc);
		hashes[2] = JceUtil.hashCode(iNotifyMsgId);
		return Arrays.hashCode(hashes);
	}

	/**
	 * Blank UserId created on the first readFrom and then shared by every instance as the template
	 * passed to the tag 0 read.
	 */
	static UserId cacheTId;
	
	public MsgNumReq(UserId tId, int iSrc, int iNotifyMsgId)
	{
		this.tId = tId;
		this.iSrc = iSrc;
		this.iNotifyMsgId = iNotifyMsgId;
	}
	public void writeTo(JceOutputStream _os)
	{
		if (null != tId)
		{
			_os.write(tId, 0);
		}
		_os.write(iSrc, 1);
		_os.write(iNotifyMsgId, 2);
	}

	public void readFrom(JceInputStream _is)
	{
		if (null == cacheTId)
		{
			cacheTId = new UserId();
		}
		tId = (UserId) _is.read(cacheTId, 0, false);
		iSrc = _is.read(iSrc, 1, false);
		iNotifyMsgId = _is.read(iNotifyMsgId, 2, false);
	}

}
