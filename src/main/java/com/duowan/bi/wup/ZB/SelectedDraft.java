/*
 * Describes one selected draft as a JCE struct, with a nested Draft at tag 0 and the strings sUrl,
 * sPic and sPicContent at tags 1 to 3. It is the element type of the list in SelectedDraftRsp.
 * writeTo and readFrom walk the fields in the same tag order, and equals, hashCode and display
 * cover all four fields.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

public class SelectedDraft extends JceStruct implements Cloneable {

	public Draft tDraft = null;

	public String sUrl = "";

	public String sPic = "";

	public String sPicContent = "";

	public SelectedDraft() {
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer jd = new JceDisplayer(sb, l);
		jd.display(this.tDraft, "tDraft");
		jd.display(this.sUrl, "sUrl");
		jd.display(this.sPic, "sPic");
		jd.display(this.sPicContent, "sPicContent");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || getClass() != o.getClass()) {
			return false;
		}
		SelectedDraft t = (SelectedDraft) o;
		// Fields are compared in tag order, and the chain stops at the first mismatch.
		return (JceUtil.equals(this.tDraft, t.tDraft)
				&& JceUtil.equals(this.sUrl, t.sUrl)
				&& JceUtil.equals(this.sPic, t.sPic) && JceUtil.equals(
					this.sPicContent, t.sPicContent));
	}

	public int hashCode() {
		// Arrays.hashCode folds the four field hashes in order, so swapping the values of sUrl and
		// sPic changes the hash.
		return Arrays.hashCode(new int[] {JceUtil.hashCode(this.tDraft),
				JceUtil.hashCode(this.sUrl), JceUtil.hashCode(this.sPic),
				JceUtil.hashCode(this.sPicContent)});
	}

	public String className() {
		return "ZB.SelectedDraft";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.SelectedDraft";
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
		// The static Draft template is made on the first read and reused as the decode target type
		// for tag 0.
		if (cache_tDraft == null) {
			cache_tDraft = new Draft();
		}
		this.tDraft = ((Draft) _is.read(cache_tDraft, 0, false));

		// Each string tag is optional, and a missing one does not stop the later tags from being
		// read.
		this.sUrl = _is.readString(1, false);

		this.sPic = _is.readString(2, false);

		this.sPicContent = _is.readString(3, false);
	}

	public void writeTo(JceOutputStream _os) {
		// Every field is null-checked because the constructor accepts nulls, and a null field is
		// simply not written.
		if (this.tDraft != null) {
			_os.write(this.tDraft, 0);
		}
		if (this.sUrl != null) {
			_os.write(this.sUrl, 1);
		}
		if (this.sPic != null) {
			_os.write(this.sPic, 2);
		}
		if (this.sPicContent != null) {
			_os.write(this.sPicContent, 3);
		}
	}

	static Draft cache_tDraft;

	public SelectedDraft(Draft tDraft, String sUrl, String sPic,
			String sPicContent) {
		this.tDraft = tDraft;
		this.sUrl = sUrl;
		this.sPic = sPic;
		this.sPicContent = sPicContent;
	}
}
