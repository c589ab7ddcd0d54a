/*
 * Wraps a single UserProfile at tag 0 and converts it to and from the JCE tagged binary form.
 * equals, hashCode and display all rest on that one field.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserInfoRsp extends JceStruct implements Cloneable
{

	public UserProfile tProfile = null;

	public UserInfoRsp()
	{
	}

	public UserInfoRsp(UserProfile tProfile)
	{
		this.tProfile = tProfile;
	}

	public String className()
	{
		return "ZB.UserInfoRsp";
	}

	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.UserInfoRsp";
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(this.tProfile, "tProfile");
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
		UserInfoRsp other = (UserInfoRsp) obj;

		return (JceUtil.equals(this.tProfile, other.tProfile));
	}

	@Override
	public int hashCode()
	{
		int result = 0;
		
		// For one field, Arrays.hashCode reduces to 31 plus the field hash, so a field hash of 10
		// yields 41.
		result = Arrays.hashCode(new int[]{JceUtil.hashCode(this.tProfile)});
		
		return result;
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		// The static UserProfile is only a decoding template. It is shared across instances and
		// built on first use, and the value returned by the stream is what gets stored in
		// tProfile.
		if(cache_tProfile == null){
			cache_tProfile = new UserProfile();
		}
		this.tProfile = (UserProfile) _is.read(cache_tProfile, 0, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		// When tProfile is null this method writes nothing at all.
		if (null != this.tProfile)
		{
			_os.write(this.tProfile, 0);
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
	
	static UserProfile cache_tProfile = null;
}
