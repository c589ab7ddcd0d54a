/*
 * Returns a message string, a list of Music items and a long next-begin id, all serialized with
 * JCE under tags 0 to 2. The list is nested: writeTo hands the whole ArrayList to the stream.
 * readFrom decodes it by passing a one-element template list that holds a blank Music.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class MusicListRsp extends JceStruct implements Cloneable
{
	public String sMsg;
	public ArrayList<Music> vMusic;
	public long lNextBeginId;

	public MusicListRsp()
	{
		sMsg = "";
		// vMusic starts null, and writeTo then omits tag 1, so a response built this way carries
		// no list at all rather than an empty one.
		vMusic = null;
		lNextBeginId = 0L;
	}
	public String className()
	{
		return "ZB.MusicListRsp";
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
		return "com.duowan.bi.wup.ZB.MusicListRsp";
	}
	public void display(StringBuilder sb, int level)
	{
		JceDisplayer _ds = new JceDisplayer(sb, level);
		_ds.display(sMsg, "sMsg");
		_ds.display(vMusic, "vMusic");
		_ds.display(lNextBeginId, "lNextBeginId");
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
		MusicListRsp other = (MusicListRsp) o;
		return (JceUtil.equals(sMsg, other.sMsg)) && (JceUtil.equals(vMusic, other.vMusic)) && (JceUtil.equals(lNextBeginId, other.lNextBeginId));
	}

	public int hashCode()
	{
		int[] hashes = new int[3];
		hashes[0] = JceUtil.hashCode(sMsg);
		hashes[1] = JceUtil.hashCode(vMusic);
		hashes[2] = JceUtil.hashCode(lNextBeginId);
		return Arrays.hashCode(hashes);
	}

	/**
	 * Static template shared by all instances: a list holding one blank Music, built on the first
	 * readFrom.
	 */
	static ArrayList<Music> cacheVMusic;
	
	public MusicListRsp(String sMsg, ArrayList<Music> vMusic, long lNextBeginId)
	{
		this.sMsg = sMsg;
		this.vMusic = vMusic;
		this.lNextBeginId = lNextBeginId;
	}
	public void writeTo(JceOutputStream _os)
	{
		if (null != sMsg)
		{
			_os.write(sMsg, 0);
		}
		if (null != vMusic)
		{
			_os.write(vMusic, 1);
		}
		_os.write(lNextBeginId, 2);
	}

	public void readFrom(JceInputStream _is)
	{
		sMsg = _is.readString(0, false);
		if (null == cacheVMusic)
		{
			cacheVMusic = new ArrayList<Music>();
			Music tempVMusic = new Music();
			cacheVMusic.add(tempVMusic);
		}
		// The unchecked cast to ArrayList<Music> matches the type of the template list passed in.
		vMusic = (ArrayList<Music>) _is.read(cacheVMusic, 1, false);
		lNextBeginId = _is.read(lNextBeginId, 2, false);
	}

}
