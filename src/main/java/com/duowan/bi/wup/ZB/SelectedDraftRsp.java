/*
 * Returns selected drafts as a JCE struct holding one list of SelectedDraft at tag 0. Each list
 * element carries its own nested Draft, so one read decodes three struct levels. Equality and
 * hashing depend on the list only.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class SelectedDraftRsp extends JceStruct implements
		Cloneable {

	public ArrayList<SelectedDraft> vSelected = null;

	public SelectedDraftRsp() {
	}

	public void display(StringBuilder sb, int l) {
		JceDisplayer jd = new JceDisplayer(sb, l);
		jd.display(this.vSelected, "vSelected");
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (null == o || getClass() != o.getClass()) {
			return false;
		}
		SelectedDraftRsp t = (SelectedDraftRsp) o;
		return JceUtil.equals(this.vSelected, t.vSelected);
	}

	public int hashCode() {
		return Arrays.hashCode(new int[] {JceUtil.hashCode(this.vSelected)});
	}

	public String className() {
		return "ZB.SelectedDraftRsp";
	}

	public String fullClassName() {
		return "com.duowan.bi.wup.ZB.SelectedDraftRsp";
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
		// A single blank SelectedDraft inside the static list tells the stream the element type.
		// It is created once, on the first read by any instance.
		if (cache_vSelected == null) {
			cache_vSelected = new ArrayList<SelectedDraft>();
			SelectedDraft tmp1 = new SelectedDraft();
			cache_vSelected.add(tmp1);
		}
		this.vSelected = ((ArrayList<SelectedDraft>) _is.read(cache_vSelected,
				0, false));
	}

	public void writeTo(JceOutputStream _os) {
		// A null list is left out of the output rather than written as an empty list.
		if (this.vSelected != null) {
			_os.write(this.vSelected, 0);
		}
	}

	static ArrayList<SelectedDraft> cache_vSelected;

	public SelectedDraftRsp(ArrayList<SelectedDraft> vSelected) {
		this.vSelected = vSelected;
	}
}
