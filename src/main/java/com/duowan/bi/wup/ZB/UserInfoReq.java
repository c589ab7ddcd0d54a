/*
 * Holds a request made of a UserId at tag 0 and a long at tag 1, and converts it to and from the
 * JCE tagged binary form. display, equals and hashCode walk the same two fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserInfoReq extends JceStruct implements Cloneable
{

	public UserId tId = null;
	public long lUserId = 0L;

	public UserInfoReq()
	{
	}

	public UserInfoReq(UserId tId, long lUserId)
	{
		this.tId = tId;
		this.lUserId = lUserId;
	}

	public String className()
	{
		return "ZB.UserInfoReq";
	}

	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.UserInfoReq";
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(this.tId, "tId");
		_ds.display(this.lUserId, "lUserId");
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
		UserInfoReq other = (UserInfoReq) obj;

		return (JceUtil.equals(this.tId, other.tId) && JceUtil.equals(this.lUserId, other.lUserId));
	}

	@Override
	public int hashCode()
	{
		int result = 0;
		
		// With field hashes a and b, Arrays.hashCode gives 961+31a+b. For a=0 and b=1 that is 962.
		result = Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId), JceUtil.hashCode(this.lUserId)});
		
		return result;
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		// The UserId template is static, so it is created on the first read by any instance and
		// reused by every read after that.
		if(cache_tId == null){
			cache_tId = new UserId();
		}
		this.tId = (UserId) _is.read(cache_tId, 0, false);
		this.lUserId = _is.read(this.lUserId, 1, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		// A null tId omits tag 0, while lUserId is always written at tag 1.
		if (null != this.tId)
		{
			_os.write(this.tId, 0);
		}

		_os.write(this.lUserId, 1);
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
