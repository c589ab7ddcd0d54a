/*
 * Holds a request made of a UserId and two long values, and converts it to and from the JCE tagged
 * binary form. writeTo emits tags 0 to 2 in field order and readFrom reads the same tags back,
 * each marked optional by the false argument. equals, hashCode and display all cover the same
 * three fields in the same order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserDraftReq extends JceStruct implements Cloneable
{

	public UserId tId = null;
	public long lUserId = 0L;
	public long lBeginId = 0L;
	
	public UserDraftReq(){}

	public UserDraftReq(UserId tId, long lUserId, long lBeginId)
	{
		this.tId = tId;
		this.lUserId = lUserId;
		this.lBeginId = lBeginId;
	}

	public String className()
	{
		return "ZB.UserDraftReq";
	}

	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.UserDraftReq";
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(this.tId, "tId");
		_ds.display(this.lUserId, "lUserId");
		_ds.display(this.lBeginId, "lBeginId");
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null || getClass() != obj.getClass())
		{
			return false;
		}
		UserDraftReq other = (UserDraftReq) obj;

		return (JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.lUserId, other.lUserId) && JceUtil.equals(
				this.lBeginId, other.lBeginId));
	}

	@Override
	public int hashCode()
	{
		int result = 0;
		
		result = Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lUserId),
				JceUtil.hashCode(this.lBeginId)});
		
		return result;
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		// The static template is built once, on the first read by any instance, and is handed to
		// the stream so it knows to decode tag 0 as a UserId.
		if(cache_tId == null){
			cache_tId = new UserId();
		}
		this.tId = (UserId) _is.read(cache_tId, 0, false);
		this.lUserId = _is.read(this.lUserId, 1, false);
		this.lBeginId = _is.read(this.lBeginId, 2, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		// A null tId leaves tag 0 out of the output entirely, while the two longs are always
		// written.
		if (null != this.tId)
		{
			_os.write(this.tId, 0);
		}

		_os.write(this.lUserId, 1);
		_os.write(this.lBeginId, 2);
	}

	@Override
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch (CloneNotSupportedException e)
		{
		}
		return o;

	}
	
	static UserId cache_tId = null;
}
