/*
 * Requests a page of news for a user as a JCE struct: user id at tag 0, paging start id at tag 1,
 * a type code at tag 2 and a string at tag 3. Both methods walk the tags in ascending order.
 * Primitive fields are always written, while null references are dropped.
 */
package com.duowan.bi.wup.ZB;

import com.duowan.taf.jce.JceDisplayer;
import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;
import com.duowan.taf.jce.JceUtil;

public class NewsListReq extends JceStruct implements Cloneable {

    /**
     * tId starts null, so it is not written until set, while sOldGuid starts as an empty string
     * and is written by default.
     */
    public UserId tId = null;
    public long lBeginId = 0;
    public int iType = 0;
    public String sOldGuid = "";

    public NewsListReq() {
    }

    public void display(StringBuilder displayStringBuilder, int level) {
        JceDisplayer displayer = new JceDisplayer(displayStringBuilder, level);
        displayer.display(this.tId, "tId");
        displayer.display(this.lBeginId, "lBeginId");
        displayer.display(this.iType, "iType");
        displayer.display(this.sOldGuid, "sOldGuid");
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;
        NewsListReq other = (NewsListReq) obj;
        return (JceUtil.equals(this.tId, other.tId)) && (JceUtil.equals(this.lBeginId, other.lBeginId)) && (JceUtil.equals(this.iType, other.iType)) && (JceUtil.equals(this.sOldGuid, other.sOldGuid));
    }

    public int hashCode() {
        // After the four steps the result is 31^4 + 31^3*h(tId) + 31^2*h(lBeginId) + 31*h(iType) +
        // h(sOldGuid), with int overflow wrapping.
        int i = 1;
        i = 31 * i + JceUtil.hashCode(this.tId);
        i = 31 * i + JceUtil.hashCode(this.lBeginId);
        i = 31 * i + JceUtil.hashCode(this.iType);
        i = 31 * i + JceUtil.hashCode(this.sOldGuid);
        return i;
    }

    static UserId cache_tId;

    public void readFrom(JceInputStream inputStream) {
        if (cache_tId == null) {
            cache_tId = new UserId();
        }
        this.tId = ((UserId) inputStream.read(cache_tId, 0, false));
        // The present values of lBeginId and iType are passed in as fallbacks, so a missing
        // optional tag keeps what the object already held.
        this.lBeginId = inputStream.read(this.lBeginId, 1, false);
        this.iType = inputStream.read(this.iType, 2, false);
        this.sOldGuid = inputStream.readString(3, false);
    }

    public void writeTo(JceOutputStream outputStream) {
        if (this.tId != null) {
            outputStream.write(this.tId, 0);
        }
        outputStream.write(this.lBeginId, 1);
        outputStream.write(this.iType, 2);
        // An empty string is still written; only null skips tag 3.
        if (this.sOldGuid != null) {
            outputStream.write(this.sOldGuid, 3);
        }
    }

    public NewsListReq(UserId pId, long pBeginId, int pType, String pOldGuid) {
        this.tId = pId;
        this.lBeginId = pBeginId;
        this.iType = pType;
        this.sOldGuid = pOldGuid;
    }

    public String className() {
        return "ZB.NewsListReq";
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
        return "com.duowan.bi.wup.ZB.NewsListReq";
    }
}
