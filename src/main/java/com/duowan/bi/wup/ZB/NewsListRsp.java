/*
 * Returns a page of news items as a JCE struct: the list at tag 0, the id for the next page at tag
 * 1 and an integer time value at tag 2. Each News element is itself a struct, so decoding this
 * list nests into struct decoding, with cache_vNews supplying the element type.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public class NewsListRsp extends JceStruct implements Cloneable {

	public ArrayList<News> vNews = null;
	public long lNextBeginId = 0;
	public int iGetTime = 0;

	public NewsListRsp() {
	}

	public void display(StringBuilder displayStringBuilder, int level) {
		JceDisplayer displayer = new JceDisplayer(displayStringBuilder, level);
		displayer.display(this.vNews, "vNews");
		displayer.display(this.lNextBeginId, "lNextBeginId");
		displayer.display(this.iGetTime, "iGetTime");
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || (getClass() != obj.getClass()))
			return false;
		NewsListRsp other = (NewsListRsp) obj;
		return (JceUtil.equals(this.vNews, other.vNews)) && (JceUtil.equals(this.lNextBeginId, other.lNextBeginId)) && (JceUtil.equals(this.iGetTime, other.iGetTime));
	}

	public int hashCode() {
		int i = 1;
		i = 31 * i + JceUtil.hashCode(this.vNews);
		i = 31 * i + JceUtil.hashCode(this.lNextBeginId);
		i = 31 * i + JceUtil.hashCode(this.iGetTime);
		return i;
	}

	/**
	 * Created on the first decode and reused by every later readFrom. Its single News entry only
	 * tells the stream the element type.
	 */
	static ArrayList<News> cache_vNews;

	public void readFrom(JceInputStream inputStream) {
		if (cache_vNews == null) {
			cache_vNews = new ArrayList<News>();
			News news = new News();
			cache_vNews.add(news);
		}
		this.vNews = ((ArrayList<News>) inputStream.read(cache_vNews, 0, false));
		this.lNextBeginId = inputStream.read(this.lNextBeginId, 1, false);
		// iGetTime keeps its current value if tag 2 is absent, because that value is passed as the
		// fallback.
		this.iGetTime = inputStream.read(this.iGetTime, 2, false);
	}

	public void writeTo(JceOutputStream outputStream) {
		if (this.vNews != null) {
			outputStream.write(this.vNews, 0);
		}
		// Primitive fields have no null state, so tags 1 and 2 are written every time, even when
		// zero.
		outputStream.write(this.lNextBeginId, 1);
		outputStream.write(this.iGetTime, 2);
	}

	public NewsListRsp(ArrayList<News> pNews, long pNextBeginId, int pGetTime) {
		this.vNews = pNews;
		this.lNextBeginId = pNextBeginId;
		this.iGetTime = pGetTime;
	}

	public String className() {
		return "ZB.NewsListRsp";
	}

	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
		}
		return o;
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.NewsListRsp";
	}
}
