/*
 * Pairs a draft with its list of comments as a JCE struct, with the draft at tag 0 and the comment
 * list at tag 1. Both fields are references, so writeTo omits either one when it is null and
 * readFrom reads both as optional.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;

public class News extends JceStruct implements Cloneable {

	public Draft tDraft = null;
	public ArrayList<Comment> vComment = null;

	public News() {
	}

	public void display(StringBuilder displayStringBuilder, int level) {
		JceDisplayer displayer = new JceDisplayer(displayStringBuilder, level);
		displayer.display(this.tDraft, "tDraft");
		displayer.display(this.vComment, "vComment");
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if ((obj == null) || (getClass() != obj.getClass()))
			return false;
		News other = (News) obj;
		return (JceUtil.equals(this.tDraft, other.tDraft)) && (JceUtil.equals(this.vComment, other.vComment));
	}

	public int hashCode() {
		int i = 1;
		// The result is (31 + hash(tDraft)) * 31 + hash(vComment), folding the fields in the same
		// order that equals compares them.
		i = 31 * i + JceUtil.hashCode(this.tDraft);
		i = 31 * i + JceUtil.hashCode(this.vComment);
		return i;
	}

	static Draft cache_tDraft;

	/**
	 * Filled lazily with a single Comment so the stream can infer the element type of tag 1. Like
	 * cache_tDraft, it is static and shared.
	 */
	static ArrayList<Comment> cache_vComment;

	public void readFrom(JceInputStream inputStream) {
		if (cache_tDraft == null) {
			cache_tDraft = new Draft();
		}
		// Decoding tag 0 needs the draft template, so the template is created just before this
		// read.
		this.tDraft = ((Draft) inputStream.read(cache_tDraft, 0, false));
		if (cache_vComment == null) {
			cache_vComment = new ArrayList<Comment>();
			Comment comment = new Comment();
			cache_vComment.add(comment);
		}
		this.vComment = ((ArrayList<Comment>) inputStream.read(cache_vComment, 1, false));
	}

	public void writeTo(JceOutputStream outputStream) {
		if (this.tDraft != null) {
			outputStream.write(this.tDraft, 0);
		}
		if (this.vComment != null) {
			outputStream.write(this.vComment, 1);
		}
	}

	public News(Draft pDraft, ArrayList<Comment> pComment) {
		this.tDraft = pDraft;
		this.vComment = pComment;
	}

	public String className() {
		return "ZB.News";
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
		return "com.duowan.bi.wup.ZB.News";
	}
}
