package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

  /**
   * Five fields use tags 0 to 4 in declaration order. A new field needs a fresh tag from 5 upward,
   * because reusing or shifting 0 to 4 breaks peers that still use the old numbering.
   */
  public class LevelTaskRsp extends JceStruct implements Cloneable	 {

    public String sMsg = "";
    public int iState = 0;
    public int iLevel = 0;
    public String sTitle = "";
    public String sTitleUrl = "";

    public LevelTaskRsp() {
    }

    public LevelTaskRsp(String sMsg, int iState, int iLevel, String sTitle, String sTitleUrl) {
    this.sMsg = sMsg;
    this.iState = iState;
    this.iLevel = iLevel;
    this.sTitle = sTitle;
    this.sTitleUrl = sTitleUrl;
    }

    public String className() {
        return "ZB.LevelTaskRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.LevelTaskRsp";
    }

    public Object clone()	 {
      Object o = null;
      try {
        o = super.clone();
      } catch (CloneNotSupportedException e) {
      }

      return o;
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _out = new JceDisplayer(sb, level);
        _out.display(sMsg, "sMsg");
        _out.display(iState, "iState");
        _out.display(iLevel, "iLevel");
        _out.display(sTitle, "sTitle");
        _out.display(sTitleUrl, "sTitleUrl");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        LevelTaskRsp t = (LevelTaskRsp) o;
        return (JceUtil.equals(sMsg, t.sMsg))
                && (JceUtil.equals(iState, t.iState))
                && (JceUtil.equals(iLevel, t.iLevel))
                && (JceUtil.equals(sTitle, t.sTitle))
                && (JceUtil.equals(sTitleUrl, t.sTitleUrl));
    }

    /**
     * Arrays.hashCode combines the five per-field hashes, which are exactly the fields that equals
     * checks.
     */
    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(sMsg), JceUtil.hashCode(iState), JceUtil.hashCode(iLevel),
                JceUtil.hashCode(sTitle), JceUtil.hashCode(sTitleUrl)});
    }

    /**
     * Each read is not required, so a response missing any tag still decodes. The ints are given
     * their current values alongside their tags.
     */
    public void readFrom(JceInputStream _is) {
        sMsg = _is.readString(0, false);
        iState = _is.read(iState, 1, false);
        iLevel = _is.read(iLevel, 2, false);
        sTitle = _is.readString(3, false);
        sTitleUrl = _is.readString(4, false);
    }

    /**
     * Tags go out in ascending order 0 to 4. Each null string is skipped, while iState and iLevel
     * are always sent.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != sMsg) {
            _os.write(sMsg, 0);
        }
        _os.write(iState, 1);
        _os.write(iLevel, 2);
        if (null != sTitle) {
            _os.write(sTitle, 3);
        }
        if (null != sTitleUrl) {
            _os.write(sTitleUrl, 4);
        }
    }

  }
