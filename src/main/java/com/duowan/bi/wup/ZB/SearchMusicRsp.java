/*
 * Carries a music-search reply as a JCE struct, with a message string at tag 0 and a list of Music
 * entries at tag 1. writeTo emits each field under its tag, and readFrom reads the fields back
 * under the same tags, so the two methods must stay in step. The equals, hashCode and display
 * methods cover the same two fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SearchMusicRsp extends JceStruct implements
		Cloneable {

	public String sMsg = "";
	public ArrayList<Music> vMusic = null;

	public SearchMusicRsp() {
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer jd = new JceDisplayer(sb, l);
		jd.display(this.sMsg, "sMsg");
		jd.display(this.vMusic, "vMusic");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || getClass() != o.getClass()) {
			return false;
		}
		SearchMusicRsp t = (SearchMusicRsp) o;
		return (JceUtil.equals(this.sMsg, t.sMsg) && JceUtil.equals(this.vMusic,
				t.vMusic));
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] {JceUtil.hashCode(this.sMsg),
				JceUtil.hashCode(this.vMusic)});
	}

	public String className() {
		return "ZB.SearchMusicRsp";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.SearchMusicRsp";
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ce) {
		}
		return o;
	}

	public void readFrom(JceInputStream _is) {
		// The tag is read with required set to false, so a stream without tag 0 does not fail the
		// read.
		this.sMsg = _is.readString(0, false);
		// The static template list is built once, on the first readFrom by any instance. It holds
		// one empty Music so the stream knows the element type it must decode for tag 1.
		if (cache_vMusic == null) {
			cache_vMusic = new ArrayList<Music>();
			Music tmp1 = new Music();
			cache_vMusic.add(tmp1);
		}
		this.vMusic = ((ArrayList<Music>) _is.read(cache_vMusic, 1, false));
	}

	public void writeTo(JceOutputStream _os) {
		if (this.sMsg != null) {
			_os.write(this.sMsg, 0);
		}
		// Null fields are skipped, so a null vMusic goes out as an absent tag 1 rather than as an
		// empty list.
		if (this.vMusic != null) {
			_os.write(this.vMusic, 1);
		}
	}

	static ArrayList<Music> cache_vMusic;

	public SearchMusicRsp(String sMsg, ArrayList<Music> vMusic) {
		this.sMsg = sMsg;
		this.vMusic = vMusic;
	}
}
