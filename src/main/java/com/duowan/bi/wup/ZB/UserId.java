/*
 * Holds a user identity made of a long, three strings and a byte array, and converts it to and
 * from the JCE tagged binary form at tags 0 to 4. The request structs in this package embed it as
 * their tag 0 field, so its layout is part of each of their encodings. equals, hashCode and
 * display walk all five fields in tag order.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class UserId extends JceStruct implements Cloneable
{

	public long lUid = 0L;
	public String sVersion = "";
	public String sCredit = "";
	public String sAccessToken = "";
	public byte vGuid[] = null;

	public UserId()
	{
	}

	public UserId(long lUid, String sVersion, String sCredit, String sAccessToken, byte[] vGuid)
	{
		this.lUid = lUid;
		this.sVersion = sVersion;
		this.sCredit = sCredit;
		this.sAccessToken = sAccessToken;
		this.vGuid = vGuid;
	}

	public String className()
	{
		return "ZB.UserId";
	}

	public String fullClassName()
	{
		return "com.duowan.bi.wup.ZB.UserId";
	}

	@Override
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(this.lUid, "lUid");
		_ds.display(this.sVersion, "sVersion");
		_ds.display(this.sCredit, "sCredit");
		_ds.display(this.sAccessToken, "sAccessToken");
		_ds.display(this.vGuid, "vGuid");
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
		UserId other = (UserId) obj;

		// All five fields take part, in the same order that hashCode uses, which keeps equal
		// objects hashing alike.
		return (JceUtil.equals(this.lUid, other.lUid) && JceUtil.equals(this.sVersion, other.sVersion)
				&& JceUtil.equals(this.sCredit, other.sCredit) && JceUtil.equals(this.sAccessToken, other.sAccessToken) && JceUtil
					.equals(this.vGuid, other.vGuid));
	}

	@Override
	public int hashCode()
	{
		int result = 0;
		
		result = Arrays.hashCode(new int[]{JceUtil.hashCode(this.lUid), JceUtil.hashCode(this.sVersion),
				JceUtil.hashCode(this.sCredit), JceUtil.hashCode(this.sAccessToken), JceUtil.hashCode(this.vGuid)});
		
		return result;
	}

	@Override
	public void readFrom(JceInputStream _is)
	{
		this.lUid = _is.read(this.lUid, 0, false);
		this.sVersion = _is.readString(1, false);
		this.sCredit = _is.readString(2, false);
		this.sAccessToken = _is.readString(3, false);
		// A one-element byte array is built once as a shared template that tells the stream tag 4
		// holds a byte sequence; the value the stream returns is what gets stored in vGuid.
		if(cache_vGuid == null){
			cache_vGuid = new byte[1];
			cache_vGuid[0] = 0;
		}
		this.vGuid = _is.read(cache_vGuid, 4, false);
	}

	@Override
	public void writeTo(JceOutputStream _os)
	{
		// lUid is a primitive and is always written. Each reference field after it is written only
		// when it is non-null, so a null string or array leaves its tag out.
		_os.write(this.lUid, 0);

		if (null != this.sVersion)
		{
			_os.write(this.sVersion, 1);
		}

		if (null != this.sCredit)
		{
			_os.write(this.sCredit, 2);
		}

		if (null != this.sAccessToken)
		{
			_os.write(this.sAccessToken, 3);
		}

		if (null != this.vGuid)
		{
			_os.write(this.vGuid, 4);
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
	
	static byte[] cache_vGuid = null;
}
