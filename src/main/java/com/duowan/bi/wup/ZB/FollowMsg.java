package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.Arrays;

  /**
   * Wire struct with tags 0 to 3. readFrom and writeTo must give each field the same tag. Changing
   * a tag on one side only makes the fields decode under the wrong names.
   */
  public class FollowMsg extends JceStruct implements Cloneable	 {

    public long lUserId = 0;
    public String sNickname = "";
    public String sIcon = "";
    public int iFollowTime = 0;

    public FollowMsg() {
    }

    public FollowMsg(long lUserId, String sNickname, String sIcon, int iFollowTime) {
    this.lUserId = lUserId;
    this.sNickname = sNickname;
    this.sIcon = sIcon;
    this.iFollowTime = iFollowTime;
    }

    public String className() {
        return "ZB.FollowMsg";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.FollowMsg";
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
        _out.display(lUserId, "lUserId");
        _out.display(sNickname, "sNickname");
        _out.display(sIcon, "sIcon");
        _out.display(iFollowTime, "iFollowTime");
    }

    /**
     * Because it compares getClass, a subclass instance never equals a FollowMsg.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        FollowMsg t = (FollowMsg) o;
        return (JceUtil.equals(lUserId, t.lUserId))
                && (JceUtil.equals(sNickname, t.sNickname))
                && (JceUtil.equals(sIcon, t.sIcon))
                && (JceUtil.equals(iFollowTime, t.iFollowTime));
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(lUserId), JceUtil.hashCode(sNickname),
                JceUtil.hashCode(sIcon), JceUtil.hashCode(iFollowTime)});
    }

    /**
     * Every field is read as not required (false), so a stream lacking a tag still decodes instead
     * of failing.
     */
    public void readFrom(JceInputStream _is) {
        lUserId = _is.read(lUserId, 0, false);
        sNickname = _is.readString(1, false);
        sIcon = _is.readString(2, false);
        iFollowTime = _is.read(iFollowTime, 3, false);
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(lUserId, 0);
        // A null string is left out of the stream entirely. lUserId and iFollowTime are always
        // written, zero included.
        if (null != sNickname) {
            _os.write(sNickname, 1);
        }
        if (null != sIcon) {
            _os.write(sIcon, 2);
        }
        _os.write(iFollowTime, 3);
    }

}
