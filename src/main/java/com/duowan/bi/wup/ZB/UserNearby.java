/*
 * Holds a UserProfile with an int and a double beside it, and converts the three to and from the
 * JCE tagged binary form at tags 0, 1 and 2. equals, hashCode and display cover the same three
 * fields, and the profile reuses the UserProfile encoding nested at tag 0.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserNearby extends JceStruct implements Cloneable
{

	public UserProfile tProfile = null;
	public int iRelation = 0;
	public double dDistance = 0;

	public UserNearby()
	{
	}

	public UserNearby(UserProfile tProfile, int iRelation, double dDistance)
	{
		this.tProfile = tProfile;
		this.iRelation = iRelation;
		this.dDistance = dDistance;
	}

	public String className()
	{
		return "ZB.UserNearby";
	}

	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.UserNearby";
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(this.tProfile, "tProfile");
		_ds.display(this.iRelation, "iRelation");
		_ds.display(this.dDistance, "dDistance");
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
		UserNearby other = (UserNearby) obj;

		return (JceUtil.equals(this.tProfile, other.tProfile) && JceUtil.equals(this.iRelation, other.iRelation) && JceUtil
				.equals(this.dDistance, other.dDistance));
	}

	@Override
	public int hashCode()
	{
		int result = 0;
		
		// Three field hashes a, b and c combine as 29791+961a+31b+c. For field hashes 1, 2 and 3
		// that gives 29791+961+62+3 = 30817.
		result = Arrays.hashCode(new int[]{JceUtil.hashCode(this.tProfile), JceUtil.hashCode(this.iRelation),
				JceUtil.hashCode(this.dDistance)});
		
		return result;
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		// As in the other structs in this package, the UserProfile template is static, built on
		// the first read by any instance, and used only to tell the stream what to decode.
		if(cache_tProfile == null){
			cache_tProfile = new UserProfile();
		}
		this.tProfile = (UserProfile) _is.read(cache_tProfile, 0, false);
		this.iRelation = _is.read(this.iRelation, 1, false);
		this.dDistance = _is.read(this.dDistance, 2, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		// Only a null profile is skipped; the int and the double are always written.
		if (null != this.tProfile)
		{
			_os.write(this.tProfile, 0);
		}

		_os.write(this.iRelation, 1);
		_os.write(this.dDistance, 2);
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
