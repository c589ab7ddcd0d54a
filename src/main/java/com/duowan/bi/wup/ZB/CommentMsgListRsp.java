/*
 * Holds a page of CommentMsg entries plus the id from which the next page starts, encoded as JCE
 * tags 0 and 1. Decoding the list relies on a static one-element template list, whose sole
 * CommentMsg tells the stream the element type. equals compares the list through JceUtil along
 * with the next id.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class CommentMsgListRsp extends JceStruct implements Cloneable {
    /**
     * Holds no real data. Its single element only describes the element type, and the list is
     * shared by all instances.
     */
    static ArrayList<CommentMsg> cache_vMsg = null;
    public long lNextBeginId = 0;
    public ArrayList<CommentMsg> vMsg = null;

    public CommentMsgListRsp() {
    }

    public CommentMsgListRsp(ArrayList<CommentMsg> in_vMsg, long in_lNextBeginId) {
        this.vMsg = in_vMsg;
        this.lNextBeginId = in_lNextBeginId;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A null list is omitted, so the output has no tag 0 at all. An empty list is still
        // written under tag 0.
        if (this.vMsg != null) {
            _os.write(this.vMsg, 0);
        }
        _os.write(this.lNextBeginId, 1);
    }

    public void readFrom(JceInputStream _is) {
        if (cache_vMsg == null) {
            cache_vMsg = new ArrayList<>();
            // An empty template would carry no element type, so one blank CommentMsg is added.
            cache_vMsg.add(new CommentMsg());
        }
        // The raw ArrayList cast is unchecked; the elements come back as CommentMsg because of the
        // template's element.
        this.vMsg = (ArrayList) _is.read(cache_vMsg, 0, false);
        this.lNextBeginId = _is.read(this.lNextBeginId, 1, false);
    }

    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vMsg, "vMsg");
        _ds.display(this.lNextBeginId, "lNextBeginId");
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        CommentMsgListRsp t = (CommentMsgListRsp) o;
        if (JceUtil.equals(this.vMsg, t.vMsg) && JceUtil.equals(this.lNextBeginId, t.lNextBeginId)) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return Arrays.hashCode(new int[]{JceUtil.hashCode(this.vMsg), JceUtil.hashCode(this.lNextBeginId)});
    }

    public String className() {
        return "ZB.CommentMsgListRsp";
    }

    public String fullClassName() {
        return "com.duowan.bi.wup.ZB.CommentMsgListRsp";
    }

    /**
     * The clone shares the same vMsg list object with this response.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }
}
