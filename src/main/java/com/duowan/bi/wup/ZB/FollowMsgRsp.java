package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

  public class FollowMsgRsp extends JceStruct implements Cloneable	 {

    public ArrayList<FollowMsg> vMsg = null;
    public long lNextBeginId = 0;

    public FollowMsgRsp() {
    }

    public FollowMsgRsp(ArrayList<FollowMsg> vMsg, long lNextBeginId) {
    this.vMsg = vMsg;
    this.lNextBeginId = lNextBeginId;
    }

    public String className() {
        return "ZB.FollowMsgRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.FollowMsgRsp";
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
        _out.display(vMsg, "vMsg");
        _out.display(lNextBeginId, "lNextBeginId");
    }

    /**
     * Two responses are equal only if both the list (through JceUtil.equals) and lNextBeginId
     * match.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (null == o || getClass() != o.getClass()) {
            return false;
        }
        FollowMsgRsp t = (FollowMsgRsp) o;
        return (JceUtil.equals(vMsg, t.vMsg))
                && (JceUtil.equals(lNextBeginId, t.lNextBeginId));
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(vMsg), JceUtil.hashCode(lNextBeginId)});
    }

    public void readFrom(JceInputStream _is) {
        // The prototype list holds one sample FollowMsg because generics are erased at run time.
        // An empty list would give the stream no element type to decode into.
        if (null == cache_vMsg) {
            cache_vMsg = new ArrayList<FollowMsg>();
            FollowMsg msg = new FollowMsg();
            cache_vMsg.add(msg);
        }
        // The list comes back under tag 0 and is cast unchecked. Its element type rests only on
        // the sample in cache_vMsg.
        vMsg = (ArrayList<FollowMsg>) _is.read(cache_vMsg, 0, false);
        lNextBeginId = _is.read(lNextBeginId, 1, false);
    }

    public void writeTo(JceOutputStream _os) {
        // Only a null vMsg is skipped. An empty list is not null and is still written under tag 0.
        if (null != vMsg) {
            _os.write(vMsg, 0);
        }
        _os.write(lNextBeginId, 1);
    }

      static ArrayList<FollowMsg> cache_vMsg;
  }
