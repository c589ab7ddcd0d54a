/*
 * Wraps a single UserId at tag 0 and converts it to and from the JCE tagged binary form. equals
 * and hashCode depend on that one field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserLevelReq extends JceStruct implements Cloneable
{

	public UserId tId = null;

	public UserLevelReq()
	{
	}

	public UserLevelReq(UserId tId)
	{
		this.tId = tId;
	}

	public String className()
	{
		return "ZB.UserLevelReq";
	}

	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.UserLevelReq";
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(this.tId, "tId");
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
		UserLevelReq other = (UserLevelReq) obj;

		return (JceUtil.equals(this.tId, other.tId));
	}

	@Override
	public int hashCode()
	{
		int result = 0;
		
		result = Arrays.hashCode(new int[]{JceUtil.hashCode(this.tId)});
		
		return result;
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		// The template is static and is built lazily on the first read by any instance. Tag 0 is
		// read as optional, as the false argument marks it.
		if(cache_tId == null){
			cache_tId = new UserId();
		}
		this.tId = (UserId) _is.read(cache_tId, 0, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		// A null tId writes nothing, so the encoding of this request then carries no identity.
		if (null != this.tId)
		{
			_os.write(this.tId, 0);
		}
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
